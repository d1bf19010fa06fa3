/*
 * Plays map 1 through real key and pointer events. One test walks into the gap to lose a life,
 * then jumps the gap on the next run and reaches map 2, which must be saved as the best map. The
 * other presses and lifts the on-screen jump-right button, then quits through an on-screen
 * question back to the menu, after which the game loop thread must have ended.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class GameplayTest {

    /**
     * The jump check turns this into a screen x by subtracting the scroll mapX.
     */
    private static final int GAP = 24 * 20; // where map 1's gap starts on the map

    @Test
    public void mapOneLosesALifeInTheGapThenReachesTheExit() throws Exception {
        GameScreen game = Emulator.game();
        Actor hero = GameScreen2.hero;
        // 54 and 50 are the key codes of '6' and '2'.
        game.keyPressed(54); // walk right into the gap
        // Lives must drop to 1 from the fall into the gap.
        Emulator.await(() -> GameScreen2.lives == 1, 20000);
        game.keyReleased(54);
        // Waits for the respawn to settle: no reset or stage change pending, and the hero's bottom
        // below 190, before it walks on.
        Emulator.await(() -> !GameScreen2.needsReset && !GameScreen2.stageDone && hero.getBounds().bottom > 190, 8000);
        assertTrue(GameScreen2.coinCount > 0);

        game.keyPressed(54);
        Emulator.await(() -> {
            // Presses jump on each poll once the hero's right edge is within 4 px of the gap, but
            // only while the game accepts control.
            if (GameScreen2.canControl && hero.getBounds().right >= GAP - GameScreen2.player.mapX - 4) {
                game.keyPressed(50); // jump the gap
            }
            return GameScreen2.stageNumber == 2;
        }, 30000);
        game.keyReleased(54);
        assertEquals(1, GameScreen2.lives);
        // Reaching map 2 must raise the best map to 2 and store it as record 2.
        assertEquals(2, GameMIDlet.bestStage);
        assertEquals("2", Emulator.record(2));
    }

    @Test
    public void liftingTheJumpRightButtonEndsTheRunAndTheQuitKeyAsksOnScreenThenEndsTheLoop() throws Exception {
        GameScreen game = Emulator.game();
        Thread loop = game.gameThread;
        // A tap at (350, 200) holds the jump-right button, so rightHeld is set until the pointer
        // lifts.
        game.pointerPressed(350, 200);
        assertTrue(GameScreen2.rightHeld);
        game.pointerReleased(350, 200);
        assertFalse(GameScreen2.rightHeld);

        // -7 asks to quit; after 200 ms the screen's paint must differ from the bare frame buffer,
        // since the question is drawn over it.
        game.keyPressed(-7);
        Thread.sleep(200);
        assertFalse(Arrays.equals(Emulator.paint(g -> g.drawImage(GameScreen.frameBuffer, 0, 0, 0)), Emulator.paint(game::paint)));
        game.keyPressed(-5); // yes: game over
        game.keyPressed(-5); // back to the menu
        Emulator.awaitScreen(MenuCanvas.class);
        // Once the menu is back, the game thread must end within 2 s.
        loop.join(2000);
        assertFalse(loop.isAlive());
    }
}
