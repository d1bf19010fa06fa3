/*
 * Starts one game on map 1 for the whole class and pauses its loop. The tests then call the game's
 * methods directly to check passable cells, markers spawning as the view scrolls, drawing, stomps
 * and side hits, pickups and coins, the shared timer that revives a stomped shell creature, the
 * wrap from the last map with the best map saved, and game over. All tests share one stage, so a
 * helper reloads map 1 before the map checks, and each test first sets the globals it relies on,
 * such as invulnerable, timeLeft and lives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that play rests on, checked on map 1 with its game loop paused.
 */
public class RulesTest {

    private static GameScreen game;

    @BeforeClass
    public static void pausedGame() throws Exception {
        game = Emulator.game();
        // -5 pauses the loop; the 200 ms sleep gives it time to take effect before any test
        // changes the stage.
        game.keyPressed(-5);
        Thread.sleep(200);
    }

    private static Player2 mapOne() {
        // Reloads map 1 with the scroll at 0; loadMap rereads the file, so markers already turned
        // to '0' come back and the columns in view spawn again.
        GameScreen2.stage.removeOtherKinds(GameScreen2.hero);
        GameScreen2.player.mapX = 0;
        assertTrue(GameScreen2.player.loadMap("map1.dat"));
        return GameScreen2.player;
    }

    private static Actor newest() {
        // The last element of the stage's list is taken as the actor that was just spawned.
        return (Actor) GameScreen2.stage.objects.lastElement();
    }

    private static int count(int kind) {
        int n = 0;
        for (int i = 0; i < GameScreen2.stage.objects.size(); i++) {
            n += ((Actor) GameScreen2.stage.objects.elementAt(i)).kind == kind ? 1 : 0;
        }
        return n;
    }

    private static void standOn(Actor creature) {
        // Puts the hero's feet exactly on the creature's top edge, at its left, so the contact
        // comes from above.
        GameScreen2.hero.setPosition(creature.getBounds().left, creature.getBounds().top - GameScreen2.hero.getHeight());
    }

    @Test
    public void skyPassableTilesAndTheEdgesLetTheHeroThroughGroundDoesNot() {
        mapOne();
        // At 20 px a cell, (30, 100) is column 1 row 5, (105, 45) is column 5 row 2, and (490,
        // 205) is column 24 row 10, the first column of the gap.
        assertTrue(GameScreen2.isOpen(30, 100)); // '0'
        assertTrue(GameScreen2.isOpen(105, 45)); // '8'
        assertTrue(GameScreen2.isOpen(490, 205)); // the gap
        assertTrue(GameScreen2.isOpen(30, -1)); // above the stage
        assertTrue(GameScreen2.isOpen(30, 232)); // the bottom 10 px
        assertFalse(GameScreen2.isOpen(30, 205)); // '1'
    }

    @Test
    public void markersBecomeActorsOnceWhenTheirColumnScrollsIntoView() {
        Player2 player = mapOne();
        // The exit marker is at column 40, 800 px across, beyond a 400 px view, so loading does
        // not spawn it.
        assertEquals('h', player.map[9][40]);
        assertEquals(0, count(117));
        // Whichever actor spawned last at load is kept so the test can check that scrolling shifts
        // it.
        Actor coin = newest();
        int coinX = coin.getBounds().left;
        // In 4 px steps move clamps the last step to maxX; the extra call has a shift of 0 and
        // returns early.
        while (player.mapX < player.maxX) {
            player.move(4, 2, 400, 240);
        }
        player.move(4, 2, 400, 240);
        assertEquals(player.maxX, player.mapX);
        assertEquals('0', player.map[9][40]);
        assertEquals(1, count(117));
        // Each move shifted the actor left by that move's shift, and the shifts add up to maxX.
        assertEquals(coinX - player.maxX, coin.getBounds().left);
        // A missing map resource makes loadMap return false instead of throwing.
        assertFalse(player.loadMap("map9.dat"));
    }

    @Test
    public void followDrawsTheCellsInViewAndLeavesTheSkyOpen() {
        Player2 player = mapOne();
        // Fills the buffer with a marker colour so that an undrawn sky cell keeps it.
        GameScreen.bufferGraphics.setColor(0x123456);
        GameScreen.bufferGraphics.fillRect(0, 0, 400, 240);
        player.follow(400, 240);
        int[] sky = new int[1];
        int[] ground = new int[1];
        GameScreen.frameBuffer.getRGB(sky, 0, 1, 30, 100, 1, 1);
        GameScreen.frameBuffer.getRGB(ground, 0, 1, 30, 205, 1, 1);
        assertEquals(0x123456, sky[0] & 0xFFFFFF);
        assertEquals(0x82501E, ground[0] & 0xFFFFFF); // block 1 of the placeholder sheet
    }

    @Test
    public void aStompKnocksACreatureOutButSideContactCostsEnergy() {
        // The hero must be hittable and start at 50 energy, so the side hit's cost shows as 50
        // falling to 30.
        GameScreen2.invulnerable = false;
        GameScreen2.timeLeft = 50;
        // Kind 101 is the creature of the P marker.
        SpriteSet.startScene(101, 200, 100);
        Actor stomped = newest();
        standOn(stomped);
        SpriteSet.onCollideDamage(GameScreen2.hero, stomped);
        // A stomp puts the creature in sequence 2, bounces the hero up at -6 and costs no energy.
        assertEquals(2, stomped.getSequence());
        assertEquals(-6, GameScreen2.hero.getVelocity().y);
        assertEquals(50, GameScreen2.timeLeft);

        SpriteSet.startScene(101, 200, 100);
        Actor touched = newest();
        // The hero stands 20 px left of the creature and 10 px above its top, so the contact is
        // from the side.
        GameScreen2.hero.setPosition(180, touched.getBounds().top - 10);
        SpriteSet.onCollideDamage(GameScreen2.hero, touched);
        assertEquals(30, GameScreen2.timeLeft);
        assertFalse(GameScreen2.stage.objects.contains(touched));
        assertTrue(GameScreen2.invulnerable);
        // Reset so that later tests start with a hittable hero.
        GameScreen2.invulnerable = false;
    }

    @Test
    public void pickupsAddEnergyAndTheFiftiethCoinALife() {
        GameScreen2.timeLeft = 50;
        // Kind 112 is the first energy pickup, drawn here with block 27.
        SpriteSet.addEffect(GameScreen2.player.blocks[27], 112, 100, 100);
        Actor pickup = newest();
        // The three score calls add 65 energy between them, from 50 to 115; the first already
        // takes the pickup off the stage, and the other two still add energy.
        SpriteSet.scoreTen(pickup);
        assertFalse(GameScreen2.stage.objects.contains(pickup));
        SpriteSet.scoreFive(pickup);
        SpriteSet.scoreFifty(pickup);
        assertEquals(115, GameScreen2.timeLeft);

        GameScreen2.lives = 2;
        // From 48 coins, the 49th leaves lives at 2, and the 50th resets the count to 0 and adds a
        // life.
        GameScreen2.coinCount = 48;
        SpriteSet.countCoin(pickup);
        assertEquals(2, GameScreen2.lives);
        SpriteSet.countCoin(pickup);
        assertEquals(0, GameScreen2.coinCount);
        assertEquals(3, GameScreen2.lives);
        SpriteSet.addLife(pickup);
        assertEquals(4, GameScreen2.lives);
    }

    /**
     * Counts threads whose names start with "Timer-", the default names of java.util.Timer
     * threads.
     */
    private static int timerThreads() {
        int n = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            n += thread.getName().startsWith("Timer-") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aStompedShellCreatureTurnsBackAndWalksAfterFiveSeconds() throws Exception {
        GameScreen2.invulnerable = false;
        // Taken before the stomps, so the later check counts only the timers they start.
        int timers = timerThreads();
        // Kind 105 is the creature of the T marker.
        SpriteSet.startScene(105, 200, 100);
        Actor shell = newest();
        standOn(shell);
        SpriteSet.onShellHit(GameScreen2.hero, shell);
        // Stomped, it shows sequence 1 and stands still until ActorTimerTask runs handleEvent and
        // sets its velocity back to -1.
        assertEquals(1, shell.getSequence());
        assertEquals(0, shell.getVelocity().x);
        SpriteSet.startScene(105, 200, 100);
        Actor second = newest();
        standOn(second);
        SpriteSet.onShellHit(GameScreen2.hero, second);
        assertTrue(timerThreads() <= timers + 1); // the stomps share one timer
        // The revive is due after about five seconds; 7 s leaves room for the timer's delay.
        Emulator.await(() -> shell.getSequence() == 0, 7000);
        assertEquals(-1, shell.getVelocity().x);
    }

    @Test
    public void theLastMapWrapsToTheFirstAndTheBestMapIsSaved() throws Exception {
        // From map 3, nextStage wraps to map 1, and both bestStage and record 2 must become 4.
        GameScreen2.stageNumber = 3;
        GameScreen.gameEngine.nextStage();
        assertEquals(1, GameScreen2.stageNumber);
        assertEquals(4, GameMIDlet.bestStage);
        assertEquals("4", Emulator.record(2));
    }

    @Test
    public void losingTheLastLifeEndsTheGame() {
        GameScreen2.lives = 1;
        // From 1 life, the first loss reaches 0 without game over; only a loss at 0 ends the game.
        Actor.loseLife();
        assertEquals(0, GameScreen2.lives);
        assertNotEquals("game over", game.message);
        Actor.loseLife();
        assertEquals("game over", game.message);
    }
}
