import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds animation sequences. Each slot keeps its frame array, a total duration in durations, and
 * the width and height of its first frame. The static methods are collision and scene scripts that
 * act on GameScreen2 state.
 */
public class SpriteSet {

    Image[][] frames;
    int count;
    int[] durations;
    int[] widths;
    int[] heights;
    private static final Timer shellTimer = new Timer();

    public SpriteSet() {
    }

    public static void addEffect (Image effectImage, int effectId, int x, int y) {

        // Effect 100 is drawn straight onto the engine graphics and is not kept as an actor, so it
        // shows only for the current frame.
        if (effectId == 100) {
            //drawn directly, not as an actor
            SpriteSet.drawImage (GameScreen.gameEngine.graphics, effectImage, x, y);
            return;
        }


        // Effect 115 moves down 1 pixel per step and is confined to a 10-pixel band from y-5 to
        // y+5.
        if (effectId == 115) {
            SpriteSet coinSprite = new SpriteSet (1);
            coinSprite.addFrames (Player2.coin, 900);
            //an actor bounded to a thin strip around y:
            Actor coin = new Actor (coinSprite, 0, 0,
                    new Rect (0, y - 5, GameScreen2.stage.width, y + 5),
                    3, effectId);

            coin.setPosition (x, y);
            coin.setVelocity (0, 1);

            GameScreen2.stage.addObject (coin);
            return;
        }

        // Every other effect id, such as the 114 from onHitSpecial, becomes a stationary actor
        // within fixed 420x260 bounds.
        Actor effect = new Actor (effectImage, new Rect (0, 0, 420, 260), 3, effectId);
        effect.setPosition (x, y);
        effect.setVelocity (0, 0);
        GameScreen2.stage.addObject (effect);


    }

    /* addTimedEffect places an effect actor of the given type (passed in kind)
     * that moves vertically with the given speed (passed in speed)
     */
    public static void addTimedEffect (Image effectImage, int kind, int x, int y, int s, int speed) {

        // The kind argument selects the effect type and speed is the vertical velocity. Type 118 is
        // bounded by the stage plus a 20-pixel margin.
        if (kind == 118) {
            Actor effect = new Actor (effectImage,
                    new Rect (0, 0, GameScreen2.stage.width + 20, GameScreen2.stage.height + 20),
                    4, kind);
            effect.setPosition (x, y);
            effect.setVelocity (0, speed);
            GameScreen2.stage.addObject (effect);
            return;
        }

        // Types 119 and 120 differ only in the third Actor argument. The kinds are distinct, so at
        // most one branch runs even without a return.
        if (kind == 119) {
            Actor effect = new Actor (effectImage,
                    new Rect (0, 0, 420, 260),
                    4, kind);
            effect.setPosition (x, y);
            effect.setVelocity (0, speed);
            GameScreen2.stage.addObject (effect);
        }

        if (kind == 120) {
            Actor effect = new Actor (effectImage,
                    new Rect (0, 0, 420, 260),
                    3, kind);
            effect.setPosition (x, y);
            effect.setVelocity (0, speed);
            GameScreen2.stage.addObject (effect);
        }

    }

    /**
     * Every scene type builds a sprite from fixed Player2 frame sets and adds an actor moving
     * left. Type 110 moves 2 pixels per step and the rest move 1. Unknown types add nothing.
     */
    public static void startScene (int type, int x, int y) {
        // The y offset applies to every type before the branch.
        y -= 5;
        if (type == 102) {
            SpriteSet cutScene2Sprite = new SpriteSet (3);
            // A duration of 0 makes getFrameDuration return 0 for these sequences.
            cutScene2Sprite.addFrames (Player2.goombaWalk, 0);
            cutScene2Sprite.addFrames (Player2.goombaWalkAlt, 0);
            cutScene2Sprite.addFrames (Player2.goombaFlat, 0);

            Rect bounds = new Rect (0, 0, 420, 260);
            Actor cutScene2 = new Actor (cutScene2Sprite, 0, 0, bounds, 3, 102);
            cutScene2.setPosition (x, y);
            cutScene2.setVelocity (-1, 0);
            cutScene2.paused = true;
            cutScene2.step = 20;
            GameScreen2.stage.addObject (cutScene2);
            return;
        }

        if (type == 101) {
            SpriteSet cutScene2Sprite = new SpriteSet (3);
            cutScene2Sprite.addFrames (Player2.goombaWalk, 0);
            cutScene2Sprite.addFrames (Player2.goombaWalkAlt, 0);
            cutScene2Sprite.addFrames (Player2.goombaFlat, 0);

            Rect bounds = new Rect (0, 0, 420, 260);
            Actor cutScene2 = new Actor (cutScene2Sprite, 0, 0, bounds, 3, 101);
            cutScene2.setPosition (x, y);
            cutScene2.setVelocity (-1, 0);
            cutScene2.paused = false;
            cutScene2.step = 20;
            GameScreen2.stage.addObject (cutScene2);
            return;
        }

        if (type == 103) {
            SpriteSet cutScene2Sprite = new SpriteSet (3);
            cutScene2Sprite.addFrames (Player2.goombaWalk, 0);
            cutScene2Sprite.addFrames (Player2.goombaWalkAlt, 0);
            cutScene2Sprite.addFrames (Player2.goombaFlat, 0);

            Rect bounds = new Rect (0, 0, 420, 260);
            Actor cutScene2 = new Actor (cutScene2Sprite, 0, 0, bounds, 3, 103);
            cutScene2.setPosition (x, y);
            cutScene2.setVelocity (-1, 0);
            cutScene2.paused = true;
            cutScene2.step = 10;
            GameScreen2.stage.addObject (cutScene2);
            return;
        }

        if (type == 104) {
            SpriteSet cutScene2Sprite = new SpriteSet (3);
            cutScene2Sprite.addFrames (Player2.goombaWalk, 0);
            cutScene2Sprite.addFrames (Player2.goombaWalkAlt, 0);
            cutScene2Sprite.addFrames (Player2.goombaFlat, 0);

            Rect bounds = new Rect (0, 0, 420, 260);
            Actor cutScene2 = new Actor (cutScene2Sprite, 0, 0, bounds, 3, 102);
            cutScene2.setPosition (x, y);
            cutScene2.setVelocity (-1, 0);
            cutScene2.paused = true;
            cutScene2.step = 30;
            GameScreen2.stage.addObject (cutScene2);
            return;
        }

        if (type == 105) {
            SpriteSet cutScene2Sprite = new SpriteSet (4);
            cutScene2Sprite.addFrames (Player2.turtleWalk, 0);
            cutScene2Sprite.addFrames (Player2.turtleShell, 0);
            cutScene2Sprite.addFrames (Player2.turtleWalkAlt, 0);
            cutScene2Sprite.addFrames (Player2.turtleShellAlt, 0);

            Rect bounds = new Rect (0, 0, 420, 260);
            Actor cutScene2 = new Actor (cutScene2Sprite, 0, 0, bounds, 3, 105);
            cutScene2.setPosition (x, y);
            cutScene2.setVelocity (-1, 0);
            cutScene2.paused = true;
            cutScene2.step = 30;
            GameScreen2.stage.addObject (cutScene2);
            return;
        }

        if (type == 106) {
            SpriteSet cutScene2Sprite = new SpriteSet (4);
            cutScene2Sprite.addFrames (Player2.plantFrames, 0);
            cutScene2Sprite.addFrames (Player2.plantFramesAlt, 0);
            cutScene2Sprite.addFrames (Player2.plantBite, 0);
            cutScene2Sprite.addFrames (Player2.plantDown, 0);

            Rect bounds = new Rect (0, 0, 420, 260);
            Actor cutScene2 = new Actor (cutScene2Sprite, 0, 0, bounds, 3, 105);
            cutScene2.setPosition (x, y);
            cutScene2.setVelocity (-1, 0);
            cutScene2.paused = true;
            cutScene2.step = 30;
            GameScreen2.stage.addObject (cutScene2);
            return;
        }

        if (type == 107) {
            SpriteSet cutScene2Sprite = new SpriteSet (4);
            cutScene2Sprite.addFrames (Player2.flyFrames, 0);
            cutScene2Sprite.addFrames (Player2.flyDown, 0);
            cutScene2Sprite.addFrames (Player2.flyAlt, 0);
            cutScene2Sprite.addFrames (Player2.flyBounce, 0);

            Rect bounds = new Rect (0, 0, 420, 260);
            Actor cutScene2 = new Actor (cutScene2Sprite, 0, 0, bounds, 3, 105);
            cutScene2.setPosition (x, y);
            cutScene2.setVelocity (-1, 0);
            cutScene2.paused = true;
            cutScene2.step = 30;
            GameScreen2.stage.addObject (cutScene2);
            return;
        }

        if (type == 108) {
            SpriteSet cutScene2Sprite = new SpriteSet (2);
            // These durations are spread across each set's frames; 600 over 6 frames gives 100 per
            // frame.
            cutScene2Sprite.addFrames (Player2.spikeFrames, 600);
            cutScene2Sprite.addFrames (Player2.spikeAlt, 900);


            Rect bounds = new Rect (0, 0, 420, 260);
            Actor cutScene2 = new Actor (cutScene2Sprite, 0, 0, bounds, 3, 108);
            cutScene2.setPosition (x, y);
            cutScene2.setVelocity (-1, 0);
            cutScene2.paused = false;
            cutScene2.step = 40;
            GameScreen2.stage.addObject (cutScene2);
            return;
        }

        if (type == 109) {
            SpriteSet cutScene2Sprite = new SpriteSet (2);
            cutScene2Sprite.addFrames (Player2.spikeDown, 600);
            cutScene2Sprite.addFrames (Player2.spikeDownAlt, 900);


            Rect bounds = new Rect (0, 0, 420, 260);
            Actor cutScene2 = new Actor (cutScene2Sprite, 0, 0, bounds, 3, 108);
            cutScene2.setPosition (x, y);
            cutScene2.setVelocity (-1, 0);
            cutScene2.paused = false;
            cutScene2.step = 40;
            GameScreen2.stage.addObject (cutScene2);
            return;
        }

        if (type == 110) {
            SpriteSet cutScene2Sprite = new SpriteSet (1);
            cutScene2Sprite.addFrames (Player2.platform, 150);

            Rect bounds = new Rect (0, 0, 420, 260);
            Actor cutScene2 = new Actor (cutScene2Sprite, 0, 0, bounds, 3, 110);
            cutScene2.setPosition (x, y);
            cutScene2.setVelocity (-2, 0);
            cutScene2.paused = false;
            cutScene2.step = 50;
            GameScreen2.stage.addObject (cutScene2);
            return;
        }


    }


    //start script events:
    private static boolean resolveCollision (Actor hero, Actor object) {


        //hero is below the object: nothing to resolve
        if (hero.getBounds().top > object.getBounds().top) {
            // A larger top means the hero is lower on screen, so nothing is reset.
            return true;
        }

        //reset the hero's sequence and give back control:

        int seq = GameScreen2.hero.getSequence();
        // Sequences 4 and 5 map back to 0 and 1, and any other sequence is left as it is. Control
        // is returned in every case that gets past the check above.
        if (seq == 4) {
            GameScreen2.hero.setSequence (0, false, -1);
        } else if (seq == 5) {
            GameScreen2.hero.setSequence (1, false, -1);
        }

        GameScreen2.canControl = true;
        return true;

    }

    /**
     * Always returns false. A stomp knocks the object out, and any other contact counts down and
     * removes it.
     */
    public static boolean onCollideDamage (Actor hero, Actor object) {

        //ignore the event while the hero is invulnerable
        if (GameScreen2.invulnerable) {
            return false;
        }

        //No reaction if already in sequence 2:
        if (object.getSequence() == 2) {
            return false;
        }

        //If hero almost fully above the object, the object is knocked out
        //and the hero bounces up
        if (hero.getBounds().bottom - 8 <= object.getBounds().top) {
            // The 8-pixel tolerance counts as a stomp a hero bottom of up to 8 below the object
            // top. With a top of 100, a bottom of 108 stomps and 109 does not.
            object.setSequence (2, false, -1);
            object.setVelocity (0, 6);
            hero.setVelocity (hero.getVelocity().x, -6);
            return false;
        } else {
            //if hero is NOT above the object:
            Actor.countdown (object);
            GameScreen2.stage.removeObject (object);

            return false;
        }

    }

    /**
     * Returns true only when the hero bounces off the side. A hero within 5 pixels above the top,
     * or in sequence 2, is left alone.
     */
    public static boolean landOnGround (Actor hero, Actor object) {

        //ignore the event if the hero is in sequence 2


        if (hero.getSequence() == 2) {
            return false;
        }

        //just above the platform continue and resolve the collision:
        if (hero.getBounds().bottom - 5 <= object.getBounds().top) {
            return false;
        }

        //Bounce the player off the platform
        hero.setVelocity (-hero.getVelocity().x, hero.getVelocity().y);

        //depending on relative position to the box
        //set the appropriate sprite
        if (hero.getBounds().left < object.getBounds().left) {
            //hero will be at the left side of the object
            hero.setSequence (0, false, -1);
        } else {
            //player at the right of the object
            hero.setSequence (1, false, -1);
        }
        return true;

    }

    public static boolean onHitSpecial (Actor hero, Actor object) {

        //spring bumper:
        //ignore the event while the hero is invulnerable
        if (GameScreen2.invulnerable) {
            return false;
        }

        //If player almost fully above the object, player moves upward
        //using the just above case to prevent get-stuck at an edge

        if (hero.getBounds().bottom - 8 <= object.getBounds().top) {
            // Effect 114 is placed at the object's top-left. Its bounds are read before the object
            // is removed.
            addEffect (GameScreen2.player.blocks[27], 114, object.getBounds().left, object.getBounds().top);

            //'destroy' bumper
            //then bump hero
            GameScreen2.stage.removeObject (object);
            // At -10, the bumper lifts harder than the -6 used by the other stomps.
            hero.setVelocity (hero.getVelocity().x, -10);

            return true;

        } else {
            //if player is NOT above the object:
            Actor.countdown (object);
            GameScreen2.stage.removeObject (object);

            return false;
        }

    }

    //pillbug creature:
    //invincible until hit from above..
    public static boolean onShellHit (Actor hero, Actor object) {

        //ignore the event while the hero is invulnerable
        if (GameScreen2.invulnerable) {
            return false;
        }

        //If creature is already upturned:
        if (object.getSequence() == 1) {
            return false;
        }
        // Sequences 1 and 3 are both upturned states, so stomping an upturned creature does
        // nothing.
        if (object.getSequence() == 3) {
            return false;
        }


        //If player almost fully above the creature, it changes state (upturned)
        //using the just above case to prevent get-stuck at an edge

        if (hero.getBounds().bottom - 8 <= object.getBounds().top) {

            // Sequence 0 turns into 1 and any other sequence turns into 3. The creature stops, and
            // an ActorTimerTask fires after 5000 ms on the one shellTimer that every stomp shares.
            if (object.getSequence() == 0) {
                object.setSequence (1, false, -1);
            } else {
                object.setSequence (3, false, -1);
            }
            object.setVelocity (0, 0);

            shellTimer.schedule (new ActorTimerTask (object), 5000);


            hero.setVelocity (hero.getVelocity().x, -6);
            return false;
        } else {
            //if player is NOT above the creature:
            Actor.countdown (object);

            return false;
        }

    }

    //player touched the side, the object is not removed
    public static boolean onSideHit (Actor hero, Actor object) {

        //ignore the event while the hero is invulnerable
        if (GameScreen2.invulnerable) {
            return false;
        }

        //No reaction if already stopped:
        if (object.getSequence() == 1) {
            return false;
        }

        //If player almost fully above the object, the object stops
        //using the just above case to prevent get-stuck at an edge

        if (hero.getBounds().bottom - 8 <= object.getBounds().top) {
            // The stopped object stays on stage. Side contact only counts down and never removes
            // it.
            object.setSequence (1, false, 1);
            hero.setVelocity (hero.getVelocity().x, -6);
            return false;
        } else {

            //if player is NOT above the object:
            Actor.countdown (object);
            //***Side events do not remove the object***

            return false;

        }

    }

    //hero touches & triggers a platform that moves downward
    public static boolean onFallHit (Actor hero, Actor object) {

        //ignore the event while the hero is invulnerable
        if (GameScreen2.invulnerable) {
            return false;
        }

        //If player almost fully above platform, platform moves downward
        //using the just above case to prevent get-stuck at an edge
        if (hero.getBounds().bottom - 10 <= object.getBounds().top) {
            //just uses object position to determine motion:
            object.setPosition (object.getBounds().left, object.getBounds().top + 20);
            // Each stomp within 10 pixels shifts the platform 20 pixels down, and repeated stomps
            // keep moving it.
            hero.setVelocity (hero.getVelocity().x, -6);
            return false;
        } else {
            Actor.countdown (object);
            return false;
        }

    }

    /**
     * Always returns true. Each call takes 20 from a positive timeLeft. At 30 it drops to 10 and
     * lifts the hero; at 10 it clamps to 0 and plays the death animation once. At 0 nothing
     * happens.
     */
    public static boolean decreaseTimer() {
        //decrease time as long as timer is positive
        if (GameScreen2.timeLeft > 0) {
            GameScreen2.timeLeft -= 20;
            if (GameScreen2.timeLeft <= 0) {
                GameScreen2.timeLeft = 0;
                //out of time:
                Actor.playDeathAnimation();
                return true;
            }

//lift player upward
            GameScreen2.hero.setVelocity (0, -16);
        }

        return true;
    }

//the following scripts add time or lives upon contact with objects
//and the objects are removed
    public static boolean scoreTen (Actor object) {
        // These pickups add to timeLeft rather than a score, and the object is removed in each
        // case.
        GameScreen2.timeLeft += 10;

        GameScreen2.stage.removeObject (object);
        return false;
    }

    public static boolean scoreFive (Actor object) {
        GameScreen2.timeLeft += 5;

        GameScreen2.stage.removeObject (object);
        return false;
    }

    public static boolean scoreFifty (Actor object) {
        GameScreen2.timeLeft += 50;

        GameScreen2.stage.removeObject (object);
        return false;
    }

    public static boolean countCoin (Actor object) {
        GameScreen2.coinCount++;
        //give extra life if collected 50 coins
        if (GameScreen2.coinCount >= 50) {
            GameScreen2.coinCount = 0;
            GameScreen2.lives++;
        }
        GameScreen2.stage.removeObject (object);
        return false;
    }

    public static boolean addLife (Actor object) {
        GameScreen2.lives++;
        GameScreen2.stage.removeObject (object);
        return false;
    }

    //generic event, does not destroy object
    public static boolean bumpPlayer (Actor hero, Actor object) {

        // This lifts GameScreen2.hero 6 pixels, not the hero argument, and then restores its
        // sequence and control.
        GameScreen2.hero.setPosition (GameScreen2.hero.getBounds().left, GameScreen2.hero.getBounds().top - 6);
        resolveCollision (hero, object);
        return false;
    }


    public static boolean bumpPlayerAlt (Actor hero, Actor object) {

        GameScreen2.hero.setPosition (GameScreen2.hero.getBounds().left, GameScreen2.hero.getBounds().top - 6);
        resolveCollision (hero, object);
        return false;
    }

    /**
     * Returns true, unlike the bump scripts. It sends the object down 2 pixels per step.
     */
    public static boolean bounceOff (Actor hero, Actor object) {

        object.setVelocity (0, 2);

        resolveCollision (hero, object);

        return true;
    }

    /**
     * The length is only the initial capacity, and addFrames grows past it one slot at a time.
     */
    public SpriteSet (int length) {
        durations = new int[length];
        widths = new int[length];
        heights = new int[length];
        frames = new Image[length][];
    }

    public void addFrames (Image[] newFrames, int duration) {
        // The duration is the total for the whole sequence. newFrames must have
        // at least one frame, because its first frame gives the width and height.
        int index = count++;

        if (index >= frames.length) {
            durations = ArrayUtil.resize (durations, 1);
            widths = ArrayUtil.resize (widths, 1);
            heights = ArrayUtil.resize (heights, 1);

            Image[][] framesTemp = new Image[frames.length + 1][];
            System.arraycopy (frames, 0, framesTemp, 0, frames.length);
            frames = framesTemp;
        }

        durations[index] = duration;
        widths[index] = newFrames[0].getWidth();
        heights[index] = newFrames[0].getHeight();
        frames[index] = newFrames;
    }

    public int frameCount (int sequence) {
        return frames[sequence].length;
    }

    public int getDuration (int sequence) {
        return durations[sequence];
    }

    public int getFrameDuration (int sequence) {
        // Integer division of the total by the frame count: 900 over 6 frames gives 150, and 0
        // gives 0.
        return durations[sequence] / frames[sequence].length;
    }

    public void drawFrame (Graphics g, int sequence, int frame, int x, int y) {
        // Null frames are skipped, so a sequence can contain empty slots.
        if (frames[sequence][frame] != null) {
            g.drawImage (frames[sequence][frame], x, y, Graphics.LEFT | Graphics.TOP);
        }
    }

    public static void drawImage (Graphics g, Image image, int x, int y) {
        g.drawImage (image, x, y, Graphics.LEFT | Graphics.TOP);
    }


    /**
     * Tiles are read row by row, so index = y*tilesX + x. With tilesX 4 and width 16, tile 5 comes
     * from (posx+16, posy+height).
     */
    public static Image[] sliceFrames (Image image, int posx, int posy, int tilesX, int tilesY,
            int width, int height) {
        Image[] tiles = new Image[tilesX * tilesY];

        for (int y = 0, index = 0; y < tilesY; y++) {
            for (int x = 0; x < tilesX; x++, index++) {
                int sx = posx + (x * width);
                int sy = posy + (y * height);
                int w = width;
                int h = height;
                int[] rgbBuffer = new int[w * h];


                image.getRGB (rgbBuffer, 0, w, sx, sy, w, h);

                if (sx + w > image.getWidth() || sy + h > image.getHeight()) {
                    System.out.println ("Warning: attempting extract using (" + sx + "," + sy + "," + w + "," + h + ") when image is " +
                            "(" + image.getWidth() + "," + image.getHeight() + ")");
                }

                tiles[index] = Image.createRGBImage (rgbBuffer, w, h, true);
            }
        }

        return tiles;
    }


    /**
     * Returns null on any load failure and only logs it, so callers must allow a null image.
     */
    public static Image loadImage (String filename) {
        Image finalImage = null;
        try {
            finalImage = Image.createImage (filename);

        } catch (Exception e) {
            System.out.println ("Error 44843:" + e);
            //just ignore this particular error
        }
        return finalImage;
    }
}
