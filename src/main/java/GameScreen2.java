/*
 * Runs one screen of a side-scrolling platformer on a MIDP device, keeping nearly all of its state
 * in static fields that Actor, SpriteSet, Player2 and GameScreen also read and call back into.
 * start must run first to build the GameScene. loadLevel then resets the per-stage values, builds
 * the hero, loads the button images, map and background, and starts the music. updateGame is the
 * per-tick step: it applies gravity, updates every actor, sends overlapping pairs to SpriteSet
 * handlers by kind code, draws the background, HUD and touch buttons, and checks for a fall off
 * the stage or an expired timer. handleKey turns input into walking, scrolling and jumps, and
 * nextStage saves progress, reloads the sprites and moves on to the next map.
 */
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class GameScreen2 implements Runnable{
	/**
	 * On-screen touch buttons, both normal and pressed images; updateGame draws the pressed image
	 * while the matching held flag is true.
	 */
	static Image leftButton,rightButton,upButton,upLeftButton,upRightButton,leftPressed,rightPressed,upPressed
	;
	static GameScreen canvas;
	static GameScene stage;
	private GameMIDlet midlet;
	Graphics graphics;
	static Player2 player;
	private static Image background;
	static Actor hero;
/**
 * canControl gates sequence changes and jump starts in handleKey; a jump clears it, so no second
 * jump can start until it is set true again. stageDone makes handleKey ignore all input, and
 * needsReset asks updateGame to move the hero to spawnPoint.
 */
static boolean ready,gameIsOver,leftHeld,rightHeld,upHeld,canControl,stageDone,invulnerable,needsReset;
	/**
	 * scrollX is the background offset in pixels, raised by moveStep on each scrolling step and
	 * wrapped in drawHud. lives is shown as lives+1, and the timer reaching zero or below triggers
	 * the death animation.
	 */
	static int scrollX,stageNumber,lives,timeLeft
				,coinCount;
	/**
	 * moveStep is the horizontal pixels per handleKey call, maxFallSpeed caps the downward
	 * velocity, and bgIndex picks a background from 1 to 7.
	 */
	private static int moveStep,maxStage,maxFallSpeed,bgIndex;
	static int tick=0;
	/**
	 * Respawn position filled in by findSpawn and applied by updateGame when needsReset is set.
	 */
	private static Point spawnPoint;
	GameScreen2() { }
	GameScreen2(GameMIDlet m) { midlet=m; }
	/**
	 * Keeps the Graphics used by all drawing and stores the canvas in the static field before the
	 * scene is built, so the scene and later static calls can reach it; any exception is reported
	 * as false.
	 */
	final boolean start(GameScreen c,boolean hasSave,Graphics g) {
		try {
			//define stage
			graphics=g;
			stage=new GameScene(GameScreen2.canvas=c,hasSave);
			if(stage==null){
				return false;
			}
			// getFrameRate returns this value.
			stage.frameRate=40;
			stage.stopMusic();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * Must run after start, because it reads stage.width and stage.height and adds the hero to the
	 * stage.
	 */
	final void loadLevel() {
		try {
			//define default varz
			ready=canControl=true;
			gameIsOver=stageDone=invulnerable=needsReset=false;
			scrollX=0;
			moveStep=4;
			stageNumber=GameMIDlet.startLevel;
			maxFallSpeed=9;
			lives=2;
			timeLeft=50;
			coinCount=0;
			bgIndex=1;
			spawnPoint=new Point(50,0);
			// define hero actor
			try {
				// Sequences are added in a fixed order that handleKey depends on: 0 stand left, 1
				// stand right, 2 run left, 3 run right, 4 jump left, 5 jump right, 6 dead.
				SpriteSet set=new SpriteSet(12);
				Image img1=Image.createImage("/player/standLeft.png");
				set.addFrames(SpriteSet.sliceFrames(img1,0,0,1,1,22,50),0);
				img1=Image.createImage("/player/standRight.png");
				set.addFrames(SpriteSet.sliceFrames(img1,0,0,1,1,22,50),0);
				img1=Image.createImage("/player/runLeft.png");
				set.addFrames(SpriteSet.sliceFrames(img1,0,0,6,1,41,50),600);
				img1=Image.createImage("/player/runRight.png");
				set.addFrames(SpriteSet.sliceFrames(img1,0,0,6,1,41,50),600);
				img1=Image.createImage("/player/jumpLeft.png");
				set.addFrames(SpriteSet.sliceFrames(img1,0,0,1,1,32,50),0);
				img1=Image.createImage("/player/jumpRight.png");
				set.addFrames(SpriteSet.sliceFrames(img1,0,0,1,1,32,50),0);
				img1=Image.createImage("/player/dead.png");
				set.addFrames(SpriteSet.sliceFrames(img1,0,0,1,1,24+4+1,50),0);
				// The rectangle starts 200 px above the stage top and its height is raised by the
				// same 200, so the hero's area reaches above the visible top.
				Rect r=new Rect(0,-200,stage.width,stage.height+200);
				
				// Kind 99 marks the hero, and every hero case in updateGame's collision dispatch
				// tests for 99.
				hero=new Actor(set,1,0,r,0,99);
				hero.setPosition(0,50);
				hero.setVelocity(0,0);
				// Once added to the stage objects, the hero is updated and collision-checked in
				// updateGame like any other actor.
				stage.addObject(hero);
			} catch (Exception ex) {
				System.out.println("errror:"+ex);
			}
			leftButton=SpriteSet.loadImage("/left.png");
			upButton=SpriteSet.loadImage("/up.png");
			upLeftButton=SpriteSet.loadImage("/up_left.png");
			rightButton=SpriteSet.loadImage("/right.png");
			upRightButton=SpriteSet.loadImage("/up_right.png");
			leftPressed=SpriteSet.loadImage("/left_p.png");
			upPressed=SpriteSet.loadImage("/up_p.png");
			rightPressed=SpriteSet.loadImage("/right_p.png");
            // Player2 must exist before loadSprites, which writes player.blocks.
            player=new Player2(stage);
            loadSprites();
            try{
                InputStreamReader inputreader = new InputStreamReader(
                getClass().getResourceAsStream("map.dat"));
			// Reads a single character and subtracts the code of '0', so a file starting with '5'
			// gives maxStage 5. An empty file gives -1 - 48 = -49, and nextStage then always wraps
			// back to stage 1.
			maxStage = inputreader.read() - 48;
			inputreader.close();
            }catch(Exception wewe){
                System.out.println("cannot read map.dat");
            	stage.showError("can not read map.dat");
           }
            // The map name is built from the stage number, for example "map3.dat" for stage 3.
            if(!player.loadMap("map" + stageNumber+".dat")) stage.showError("can not read mapX.dat");
            
			//define background
			bgIndex=stageNumber;
			// Seven is subtracted once, so stages 8 to 14 reuse bg1 to bg7; stage 9 gives bg2.
			if(bgIndex>7)bgIndex-=7;
			background=SpriteSet.loadImage("/bg"+bgIndex+".png");
			//play music
			canvas.loadSound(306);
			canvas.startSound(306);
		} catch(Exception ex) {
		}
	}
	/**
	 * Draws the scrolling background, then the three HUD counters, then every stage object, so
	 * actors appear on top of both.
	 */
	final void drawHud() {
		int w=background.getWidth();
		int sw=stage.width;
		// This method also changes shared state: once scrollX reaches the image width it is reset
		// to 0. Example with width 480 and stage width 320: scrollX 200 leaves 280 < 320 visible,
		// so a second copy is drawn at x 280 to fill the gap, while scrollX 100 leaves 380 and one
		// copy at -100 is enough.
		if(scrollX>=w){
			scrollX=0;
			SpriteSet.drawImage(graphics,background,scrollX,0);
		}
		else{
			if(w-scrollX<sw){
				SpriteSet.drawImage(graphics,background,-scrollX,0);
				SpriteSet.drawImage(graphics,background,w-scrollX,0);
			}
			else{
				SpriteSet.drawImage(graphics,background,-scrollX,0);
			}
		}
		// Each counter is an icon from the block frames followed by rendered text images placed
		// left to right with a 1 px gap. With lives 2 the text reads " x 3".
		SpriteSet.drawImage(graphics,player.blocks[40],15,0);
		int spx=0;
		Image[] dText=TextImages.renderText(" x "+(lives+1));
		for (int i=0;i<dText.length;i++){
			SpriteSet.drawImage(graphics,dText[i],38+spx,7);
			spx+=dText[i].getWidth();
			spx++;
		}
		SpriteSet.drawImage(graphics,player.blocks[27],130,0);
		spx=0;
		dText=TextImages.renderText(" x "+timeLeft);
		for (int i=0;i<dText.length;i++){
			SpriteSet.drawImage(graphics,dText[i],150+spx,7);
			spx+=dText[i].getWidth();
			spx++;
		}
		SpriteSet.drawImage(graphics,player.blocks[28],255,0);
		spx=0;
		dText=TextImages.renderText(" x "+coinCount);
		for (int i=0;i<dText.length;i++){
			SpriteSet.drawImage(graphics,dText[i],275+spx,7);
			spx+=dText[i].getWidth();
			spx++;
		}
		stage.paintObjects(graphics);
	}
	final void updateGame() {
		// Gravity adds 1 per tick until vertical speed reaches maxFallSpeed (9), which is the
		// fastest fall. A jump starts at -14, so it rises for 14 ticks.
		if(hero.getVelocity().y<maxFallSpeed)hero.velocity.y=hero.velocity.y+1; //gravity
        // When falling at full speed with both bottom corners (2 px inset) clear in the stage, an
        // open map tile 18 px from the left edge pulls the hero 1 px down.
        if (canControl && hero.getVelocity().y >= maxFallSpeed &&
              !stage.collidesAt(hero.getBounds().left + 2,
                                      hero.getBounds().
                                      bottom + 1) &&
              !stage.collidesAt(hero.getBounds().right - 2,
                                      hero.getBounds().
                                      bottom + 1)) {
            if(isOpen(hero.bounds.left+18,hero.bounds.bottom + 1)) {
            	hero.setPosition(hero.getBounds().left,hero.getBounds().top+1);
            }
        }
        // update actors
        for(int i=0; i<stage.objects.size(); i++) {
            Actor actor=(Actor)stage.objects.elementAt(i);
            // A copy of the bounds is taken before update so that a handler returning true can put
            // the actor back where it started this tick.
            Rect bounds=new Rect(actor.bounds);
            int collision;
            collision=actor.update();
            // An update result of 1002 removes the actor from the stage.
            if(collision==1002) {
                stage.objects.removeElementAt(i);
                i--;
            } else {
                // Kind 100 actors never look for their own collisions, but they can still be the
                // neighbor of kinds 102 and 103 in the landOnGround cases.
                if(actor.kind!=100) {
                    boolean changed=false;
                    // The scan covers every object, including earlier ones, so the same pair can
                    // be met from either side. That is why each branch tests both orders and
                    // passes the two actors in the order the SpriteSet method expects.
                    for(int t=0; t!=stage.objects.size(); t++) {
                        Actor neighbor=(Actor)stage.objects.elementAt(t);
                        if(actor!= neighbor && actor.collidesWith(neighbor)) {
                            if((neighbor.kind == 99 && actor.kind == 115) ||
                                    (neighbor.kind == 115 && actor.kind == 99)) {
                                changed = ((neighbor.kind == 99) ? SpriteSet.countCoin(actor)
                                        : SpriteSet.countCoin(neighbor));
                            } else if((neighbor.kind == 99 && actor.kind == 118) ||
                                    (neighbor.kind == 118 && actor.kind == 99)) {
                                changed = ((neighbor.kind == 99)
                                        ? SpriteSet.bumpPlayer(neighbor, actor)
                                        : SpriteSet.bumpPlayer(actor, neighbor));
                            } else if((neighbor.kind == 99 && actor.kind == 119) ||
                                    (neighbor.kind == 119 && actor.kind == 99)) {
                                changed = ((neighbor.kind == 99)
                                        ? SpriteSet.bumpPlayerAlt(neighbor, actor)
                                        : SpriteSet.bumpPlayerAlt(actor, neighbor));
                            } else if((neighbor.kind== 99 && actor.kind== 120) ||
                                    (neighbor.kind== 120 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)?SpriteSet.bounceOff(neighbor,actor)
                                        :SpriteSet.bounceOff(actor,neighbor);
                            } else if((neighbor.kind== 99 && actor.kind== 112) ||
                                    (neighbor.kind== 112 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)?SpriteSet.scoreTen(actor)
                                        :SpriteSet.scoreTen(neighbor);
                            } else if((neighbor.kind== 99 && actor.kind== 113) ||
                                    (neighbor.kind== 113 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)?SpriteSet.scoreFive(actor)
                                        :SpriteSet.scoreFive(neighbor);
                            } else if((neighbor.kind== 99 && actor.kind== 114) ||
                                    (neighbor.kind== 114 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)?SpriteSet.scoreFifty(actor)
                                        :SpriteSet.scoreFifty(neighbor);
                            } else if((neighbor.kind== 99 && actor.kind== 116) ||
                                    (neighbor.kind== 116 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)?SpriteSet.addLife(actor)
                                        :SpriteSet.addLife(neighbor);
                            } else if((neighbor.kind== 99 && actor.kind== 102) ||
                                    (neighbor.kind== 102 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)
                                        ?SpriteSet.onCollideDamage(neighbor,actor)
                                        :SpriteSet.onCollideDamage(actor,neighbor);
                            } else if((neighbor.kind== 102 && actor.kind== 100) ||
                                    (neighbor.kind== 100 && actor.kind== 102)) {
                                changed=(neighbor.kind== 102)
                                        ?SpriteSet.landOnGround(neighbor,actor)
                                        :SpriteSet.landOnGround(actor,neighbor);
                            } else if((neighbor.kind== 99 && actor.kind== 101) ||
                                    (neighbor.kind== 101 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)
                                        ?SpriteSet.onCollideDamage(neighbor,actor)
                                        :SpriteSet.onCollideDamage(actor,neighbor);
                            } else if((neighbor.kind== 99 && actor.kind== 103) ||
                                    (neighbor.kind== 103 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)?SpriteSet.onHitSpecial(neighbor,actor)
                                        :SpriteSet.onHitSpecial(actor,neighbor);
                            } else if((neighbor.kind== 103 && actor.kind== 100) ||
                                    (neighbor.kind== 100 && actor.kind== 103)) {
                                changed=(neighbor.kind== 103)
                                        ?SpriteSet.landOnGround(neighbor,actor)
                                        :SpriteSet.landOnGround(actor,neighbor);
                            } else if((neighbor.kind== 99&& actor.kind== 105) ||
                                    (neighbor.kind== 105 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)?SpriteSet.onShellHit(neighbor,actor)
                                        :SpriteSet.onShellHit(actor,neighbor);
                            } else if((neighbor.kind== 99 && actor.kind== 108) ||
                                    (neighbor.kind== 108 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)?SpriteSet.onSideHit(neighbor,actor)
                                        :SpriteSet.onSideHit(actor,neighbor);
                            } else if((neighbor.kind== 99 && actor.kind== 110) ||
                                    (neighbor.kind== 110 && actor.kind== 99)) {
                                changed=(neighbor.kind== 99)?SpriteSet.onFallHit(neighbor,actor)
                                        :SpriteSet.onFallHit(actor,neighbor);
                            } else if((neighbor.kind== 99 && actor.kind== 111) ||
                                    (neighbor.kind== 111 && actor.kind== 99)) {
                                // This pair always calls decreaseTimer, whichever of the two is
                                // the hero.
                                changed=SpriteSet.decreaseTimer();
                            } else {
                                if((neighbor.kind== 99 && actor.kind== 117) ||
                                        (neighbor.kind== 117 && actor.kind== 99)) {
                                    // Kind 117 touching the hero starts the next stage through the
                                    // shared engine instance; no position is restored.
                                    GameScreen.gameEngine.nextStage();
                                }
                                changed = false;
                            }
                            // A true result undoes this tick's move by restoring the bounds saved
                            // before update.
                            if(changed) {
                                actor.setBounds(bounds);
                            }
                            // only the first overlapping actor is handled
                            break;
                        }
                    }
                }
                // A paused actor sinks 4 px per tick while the point 4 px below its bottom-right
                // corner is clear.
                if(actor.paused && !stage.collidesAt(actor.getBounds().right, actor.getBounds().bottom+4)) actor.setPosition(actor.getBounds().left,actor.getBounds().top+4);
                // Kind 101 patrols a ledge: in sequence 0 it checks below its left corner and in
                // sequence 1 below its right corner. Where the ground ends it switches sequence
                // and negates its x velocity, for example -2 becomes 2.
                if(actor.kind==101) {
                    if(actor.getSequence()==0) {
                        if(!stage.collidesAt(actor.getBounds().left, actor.getBounds().bottom+4)){
                            actor.setSequence(1,false,-1);
                            actor.setVelocity(-actor.getVelocity().x,actor.getVelocity().y);
                        }
                    } else  if(actor.getSequence()==1) {
                    	if(!stage.collidesAt(actor.getBounds().right, actor.getBounds().bottom+ 4)){
                    		actor.setSequence(0,false,-1);
                            actor.setVelocity(-actor.getVelocity().x,actor.getVelocity().y);
                        }
                    }
                }
            }
        }
        // The respawn is applied after the actor loop so the hero's own update this tick cannot
        // overwrite it.
        if (needsReset) {
            hero.setPosition(spawnPoint);
            needsReset = false;
        }
        // Drawing comes after all updates, and the touch buttons are drawn after the HUD and the
        // objects so they sit on top.
        drawHud();
        player.follow(stage.width, stage.height);
        if(leftHeld) SpriteSet.drawImage(graphics,leftPressed,40,180);
        else SpriteSet.drawImage(graphics,leftButton,40,180);
        if(rightHeld) SpriteSet.drawImage(graphics,rightPressed,110,180);
        else SpriteSet.drawImage(graphics,rightButton,110,180);
        // The diagonal jump buttons are drawn only when multiTouch is off.
        if(!GameMIDlet.multiTouch){
	        SpriteSet.drawImage(graphics,upLeftButton,250,180);
        }
        if(upHeld) SpriteSet.drawImage(graphics,upPressed,290,160);
        else SpriteSet.drawImage(graphics,upButton,290,160);
        if(!GameMIDlet.multiTouch){
	        SpriteSet.drawImage(graphics,upRightButton,330,180);
        }
		// hero fell below the stage
		if(hero.getBounds().top>=stage.height + 50){
			stage.stopMusic();
			stage.plays(1,"dead-wav.mid");
			stageDone=true;
			canvas.stopSound(306);
			canvas.releaseSound(306);
			// Resetting the music position makes the level music start from the beginning when it
			// is next played.
			canvas.musicPosition=0;
			canvas.loadSound(303);
			canvas.startSound(303);
			// The sound loaded just before is started before loseLife and stopped and released
			// right after it returns.
			Actor.loseLife();
			canvas.stopSound(303);
			canvas.releaseSound(303);
		}
		// This is checked every tick, so the death animation is called again on each tick while
		// timeLeft stays at or below zero.
		if(timeLeft<=0)Actor.playDeathAnimation();
	}
	/**
	 * Two separate try blocks mean a failure loading the block frames does not stop the actor
	 * frames from loading. The HUD draws block frames 27, 28 and 40, so the block set must hold at
	 * least 41 frames.
	 */
	private static void loadSprites() {
		try {
			player.blocks=SpriteSet.sliceFrames(Image.createImage("/blocks"),0,0,10,6,20,20);
		} catch (Exception ex) {
			System.out.println("Error:38398:"+ex);
		}
		try {
			// Each line loads the "/actors" sheet again and cuts one animation out of it.
			Player2.goombaWalk=SpriteSet.sliceFrames(Image.createImage("/actors"),0,3,1,1,29,25);
			Player2.goombaWalkAlt=SpriteSet.sliceFrames(Image.createImage("/actors"),30,3,1,1,29,25);
			Player2.goombaFlat=SpriteSet.sliceFrames(Image.createImage("/actors"),59,17,1,1,29,8);
			Player2.turtleWalk=SpriteSet.sliceFrames(Image.createImage("/actors"),0,29,2,1,26,26);
			Player2.turtleShell=SpriteSet.sliceFrames(Image.createImage("/actors"),52,28,1,1,26,26);
			Player2.turtleWalkAlt=SpriteSet.sliceFrames(Image.createImage("/actors"),104,29,2,1,26,26);
			Player2.turtleShellAlt=SpriteSet.sliceFrames(Image.createImage("/actors"),78,28,1,1,26,26);
			Player2.plantFrames=SpriteSet.sliceFrames(Image.createImage("/actors"),0,52,2,1,26,26);
			Player2.plantFramesAlt=SpriteSet.sliceFrames(Image.createImage("/actors"),52,52,1,1,26,26);
			Player2.plantBite=SpriteSet.sliceFrames(Image.createImage("/actors"),104,52,2,1,26,26);
			Player2.plantDown=SpriteSet.sliceFrames(Image.createImage("/actors"),78,52,1,1,26,26);
			Player2.flyFrames=SpriteSet.sliceFrames(Image.createImage("/actors"),0,130,2,1,26,26);
			Player2.flyDown=SpriteSet.sliceFrames(Image.createImage("/actors"),52,130,1,1,26,26);
			Player2.flyAlt=SpriteSet.sliceFrames(Image.createImage("/actors"),104,130,2,1,26,26);
			Player2.flyBounce=SpriteSet.sliceFrames(Image.createImage("/actors"),78,130,1,1,26,26);
			Player2.spikeFrames=SpriteSet.sliceFrames(Image.createImage("/actors"),0,78,3,1,21,26);
			Player2.spikeAlt=SpriteSet.sliceFrames(Image.createImage("/actors"),63,78,3,1,21,26);
			Player2.spikeDown=SpriteSet.sliceFrames(Image.createImage("/actors"),0,104,3,1,21,26);
			Player2.spikeDownAlt=SpriteSet.sliceFrames(Image.createImage("/actors"),63,104,3,1,21,26);
			Player2.platform=SpriteSet.sliceFrames(Image.createImage("/actors"),0,156,3,1,65,16);
			Player2.coin=SpriteSet.sliceFrames(Image.createImage("/coin.png"),0,0,9,1,19,19);
		} catch (Exception ex) {
			System.out.println("Error:844nd:"+ex);
		}
	}
	/**
	 * Movement is driven by the held flags, not by id, so the hero walks on every call while
	 * leftHeld or rightHeld is true, whatever event arrived. This method only clears those flags,
	 * on the release ids.
	 */
	static void handleKey(String id) {
		try {
			if(stageDone) return;
			if(leftHeld&&ready) {
				int temp=moveStep;
				Actor play=hero;
				GameScene s=stage;
				if(canControl) {
					play.setSequence(2,false,-1);
				}
				// A left step happens only if the left edge is above 0 and three probe points at
				// the new left edge are all clear: the top, 3 px above the bottom, and mid-height.
				// With moveStep 4, a left edge of 10 becomes 6.
				if(play.getBounds().left>0&&!s.collidesAt(play.getBounds().left-temp, play.getBounds().top)&&!s.collidesAt(play.getBounds().left-temp, play.getBounds().bottom-3)&&!s.collidesAt(play.getBounds().left-temp, play.getBounds().top+play.getHeight()/2)) {
						play.setPosition(play.getBounds().left-temp, play.getBounds().top);
				}
			}
			if(rightHeld&&ready) {
				int temp=moveStep;
				Actor play=hero;
				GameScene s=stage;
				Player2 p=player;
				
				if(canControl) {
					play.setSequence(3,false, -1);
				}
				// The hero walks right until its left edge reaches a third of the stage width, and
				// after that the map scrolls instead. With width 320 the limit is 106, so a left
				// edge of 104 moves to 108 and the next call scrolls.
				if(play.getBounds().left<stage.width/3&&!s.collidesAt(play.getBounds().right+temp, play.getBounds().top)&&!s.collidesAt(play.getBounds().right+temp, play.getBounds().bottom-3)&&!s.collidesAt(play.getBounds().right+temp, play.getBounds().top+play.getHeight()/2)) {
					play.setPosition(play.getBounds().left+temp, play.getBounds().top);
				}else if(!s.collidesAt(play.getBounds().right+temp, play.getBounds().top)&&!s.collidesAt(play.getBounds().right+temp, play.getBounds().bottom-3)&&!s.collidesAt(play.getBounds().right+temp, play.getBounds().top+play.getHeight()/2)) {
					// past the first third of the screen the map scrolls instead
					scrollX=scrollX+temp;
					// The background offset and the map are moved by the same moveStep, so both
					// scroll together.
					p.move(temp,2,s.width,s.height);
				}
			}
			// Releasing a direction switches to the standing sequence facing that way, but only
			// while canControl is true, so a release in mid-jump keeps the jump pose.
			if(id.equals("left_release")) {
				leftHeld=false;
				if(!canControl) return;
				hero.setSequence(0,false,-1);
			}
			else if(id.equals("right_release")) {
				rightHeld=false;
				if(!canControl) return;
				hero.setSequence(1,false,-1);
			}
			else if(id.equals("up")) {
				// Left-facing sequences 0 and 2 pick jump sequence 4, and right-facing 1 and 3
				// pick 5. The upward speed of 14 is then reduced by gravity in updateGame, and
				// upHeld is not cleared here.
				if(ready&&canControl) {
					upHeld=true;
					canControl=false;
					Actor play=hero;
					int s=play.getSequence();
					if(s==0||s==2)play.setSequence(4,false,-1);
					else if(s==1||s==3)play.setSequence(5,false,-1);
					play.setVelocity(0,-14);
				}
			}
		} catch (Exception ex) {
		}
	}
	public static int getFrameRate() {
		return stage.frameRate;
	}
	/**
	 * The scene's canvas is asked to show the game-over screen.
	 */
	static void gameOver(int i){
		stage.canvas.gameOver(0);
	}
	public static void findSpawn()
	{
		try {
			spawnPoint.y = 0;
			spawnPoint.x = 51;
			// Columns are scanned from x 50 in 10 px steps, and each column from y 50 downward.
			// The first solid cell ends both loops by pushing bx past the width. Only x is taken
			// from the scan; y stays 0.
			for (int bx = 50; bx <= stage.width; bx += 10) {
				for (int by = 50; by <= stage.height; by += 10) {
					if (!isOpen(bx, by)) {
						spawnPoint.x = bx;
						bx = stage.width + 10;
						break;
					}
				}
			}
			// The scan only yields 50, 60, 70 and so on, so 51 marks "no solid cell found". In that
			// case the spawn falls back to the stage objects.
			if (spawnPoint.x == 51) {
				// Copies the stage objects so that sorting does not change their order on the
				// stage.
				Vector group = new Vector();
				for (int i = 0; i < stage.objects.size(); i++) {
					group.insertElementAt(stage.objects.elementAt(i), i);
				}
				int i = 0;
				// The swap puts the actor with the larger left edge first, which sorts the copy
				// from right to left.
				for (i = 0; i < group.size() - 1; i++) {
					for (int e = i + 1; e < group.size(); e++) {
						if (((Actor)group.elementAt(i)).getBounds().left < ((Actor)group.elementAt(e)).getBounds().left) {
							Object tmp = group.elementAt(i);
							group.setElementAt(group.elementAt(e), i);
							group.setElementAt(tmp, e);
						}
					}
				}
				spawnPoint.x=50;
				spawnPoint.y=0;
				// The list runs right to left and each match overwrites the last, so the leftmost
				// kind 118, 119 or 120 actor with a top above 0 and a left edge of at least 5
				// wins. For left edges 300, 120 and 40 the spawn x becomes 40.
				for (i = 0; i < group.size(); i++) {
					Actor actor = (Actor)group.elementAt(i);
					if ((actor.kind == 118 || actor.kind == 119 || actor.kind == 120) && actor.getBounds().top>0) {
						if (actor.getBounds().left >= 5) {
							spawnPoint.x = actor.getBounds().left;
							spawnPoint.y=0;
						}
					}
				}
			}
			// Removes every actor of kinds 101 to 111 from the stage; i-- makes up for the shift
			// after each removal.
			for(int i=0;i<stage.objects.size();i++) {
				Actor actor=(Actor)stage.objects.elementAt(i);
				if(actor.kind==101||actor.kind==102||actor.kind==103||actor.kind==104||actor.kind==105||actor.kind==106||actor.kind==107||actor.kind==108||actor.kind==109||actor.kind==110||actor.kind==111) {
					stage.objects.removeElement(actor);
					i--;
				}
			}
		} catch (Exception ex) {
		}
	}
	public final void nextStage() {
		try {
			canvas.stopSound(306);
			canvas.releaseSound(306);
			canvas.musicPosition=0;
			hero.setPosition(0,0);
			stage.drawAt(lives+1,stageNumber+1,"stage complete",2000);
			// Only a new highest stage is saved, as decimal text in record 2 of "AOT". If that
			// record does not exist, setRecord throws, the store is still closed, and bestStage is
			// still raised in memory.
			if(GameMIDlet.bestStage<stageNumber+1){
				try{
					String cr=new Integer(stageNumber+1).toString();
					byte data[]=cr.getBytes();
					RecordStore r=RecordStore.openRecordStore("AOT",true);
					try{
						r.setRecord(2,data,0,data.length);
					}finally{
						r.closeRecordStore();
					}
				}catch(Exception w){
					System.out.println("rmsExcep:"+w);
				}
				GameMIDlet.bestStage=stageNumber+1;
			}
			
	        // Clearing the image references first lets the old images be reclaimed before
	        // loadSprites creates new ones.
	        background=null;
	        player.blocks=null;
	        Player2.goombaWalk=null;
	        Player2.goombaWalkAlt=null;
	        Player2.goombaFlat=null;
	        Player2.turtleWalk=null;
	        Player2.turtleShell=null;
	        Player2.turtleWalkAlt=null;
	        Player2.turtleShellAlt=null;
	        Player2.plantFrames=null;
	        Player2.plantFramesAlt=null;
	        Player2.plantBite=null;
	        Player2.plantDown=null;
	        Player2.flyFrames=null;
	        Player2.flyDown=null;
	        Player2.flyAlt=null;
	        Player2.flyBounce=null;
	        Player2.spikeFrames=null;
	        Player2.spikeAlt=null;
	        Player2.spikeDown=null;
	        Player2.spikeDownAlt=null;
	        Player2.platform=null;
	        loadSprites();

	        // This blocks the calling thread for two seconds, and an interrupt is ignored.
	        try{Thread.sleep(2000);}catch(Exception wina){}
			stage.removeOtherKinds(hero);
            //loadMap
            player.mapX=0;player.mapY=0;
            player.maxX=0;player.maxY=0;
            // After the last stage play wraps to stage 1: with maxStage 5, stage 5 is followed by
            // stage 1.
            if(stageNumber>=maxStage)stageNumber=1;
            else stageNumber++;
            if(!player.loadMap("map" + stageNumber+".dat")) stage.showError("can not read mapX.dat");
			//define background
			bgIndex=stageNumber;
			if(bgIndex>7)bgIndex-=7;
			background=null;
			// Picks the same files that loadLevel builds by name. Any other value falls back to
			// bg1, for example stage 15, which gives bgIndex 8.
			switch(bgIndex) {
			 case 1:
				 background=SpriteSet.loadImage("/bg1.png");
				 break;
			case 2:
				background=SpriteSet.loadImage("/bg2.png");
				break;
			case 3:
				background=SpriteSet.loadImage("/bg3.png");
				break;
			case 4:
				background=SpriteSet.loadImage("/bg4.png");
				break;
			case 5:
				background=SpriteSet.loadImage("/bg5.png");
				break;
			case 6:
				background=SpriteSet.loadImage("/bg6.png");
				break;
			case 7:
				background=SpriteSet.loadImage("/bg7.png");
				break;
			default:background=SpriteSet.loadImage("/bg1.png");
				break;
			}
			canvas.loadSound(306);
			canvas.startSound(306);
		} catch(Exception ex) {
			System.out.println("Error:320d98"+ex);
		}
	}
    /**
     * For the hero and for every kind except 108, this swaps sequence with prevSequence and
     * restarts the animation with the earlier loop limit, so the actor returns to the sequence it
     * played before. Kind 108 is removed from the stage instead.
     */
    public static void handleEvent(Actor actor) {
        if(actor.kind== 99) {
            // Ending invulnerability moves the hero 19 px down, gives a small upward speed and
            // clears both held directions.
            if(invulnerable) {
                invulnerable=false;
                hero.setPosition(hero.getBounds().left,hero.getBounds().top+19);
                hero.setVelocity(0,-2);
                rightHeld=false;
                leftHeld=false;
                return;
            }
            int tempSequence=actor.sequence;
            actor.sequence=actor.prevSequence;
            actor.prevSequence=tempSequence;
            actor.frame=0;
            actor.loops=0;
            actor.maxLoops=actor.prevLimit;
        } else if(actor.kind==108) {
        	stage.removeObject(actor);
        } else {
			 int tempSequence=actor.sequence;
             actor.sequence= 		actor.prevSequence;
             actor.prevSequence=tempSequence;
             actor.frame=0;
             actor.loops=0;
             actor.maxLoops=actor.prevLimit;
        }
    }
	public final void run() {
	}
	
	public static boolean isOpen(int x,int y) {
		// Anything above the stage or within its bottom 10 px counts as open, so no row outside
		// the map is read.
		if(y<0||y>=stage.height - 10) return true;
		else{
			// The screen point is shifted by the map scroll and divided into 20 px tiles. Example:
			// x 45 with mapX 100 gives column 145/20 = 7, and y 70 with mapY 0 gives row 3.
			x+=player.mapX;
			y+=player.mapY;
			int tile=player.map[y/ 20][x/ 20];
			// tile codes that count as open
			return(tile=='0'||tile=='8'||tile=='9'||tile=='a'||tile=='g'||tile=='h'||tile=='l'||tile=='m'||tile=='r'||tile=='s'||tile=='t'||tile=='u'||tile=='F'||tile=='G'||tile=='H'||tile=='J'||tile=='P'||tile=='Q'||tile=='R'||tile=='S'||tile=='T'||tile=='U'||tile=='V'||tile=='W'||tile=='X'||tile=='Y');
		}
	}
}
