/*
 * With an ad server that has no ad, a game loads no ad and keeps "noAd" as its download URL.
 * Quitting a game goes straight to the menu without an ad prompt, and quitting from the menu ends
 * the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class NoAdTest {

    @Test
    public void noAdLeavesGamesToTheMenuAndQuitEndsAtOnce() throws Exception {
        Process server = Emulator.houseAdServer();
        try {
            GameScreen game = Emulator.game();
            assertFalse(GameMIDlet.adLoaded);
            assertEquals("noAd", GameMIDlet.downloadUrl);
            game.keyPressed(-5);
            game.pointerPressed(200, 145); // quit, on the pause menu
            Emulator.awaitScreen(MenuCanvas.class).pointerPressed(380, 20);
            Emulator.await(Emulator::ended, 3000);
        } finally {
            server.destroy();
        }
    }
}
