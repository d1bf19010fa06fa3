/*
 * Drives the main menu by key and tap. Select starts map 1. Taps along the bottom open options,
 * help and about, and each of them goes back to a newly made menu. The right soft key asks the
 * platform to open the studio page, and then the MIDlet ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs in name order: the last test ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @Test
    public void selectStartsMapOne() throws Exception {
        Emulator.menu().keyPressed(-5);
        final GameScreen game = Emulator.awaitScreen(GameScreen.class);
        Emulator.await(() -> "Pause".equals(game.state), 8000);
        // Both the menu's start level and the game's stage number must be 1.
        assertEquals(1, GameMIDlet.startLevel);
        assertEquals(1, GameScreen2.stageNumber);
    }

    @Test
    public void tapsOpenOptionsHelpAndAboutAndBackReturnsToANewMenu() throws Exception {
        MenuCanvas menu = Emulator.menu();
        // Taps at y 220 choose by x: 120 opens options, 70 help and 20 about; (5, 235) is the back
        // corner of options and help.
        menu.pointerPressed(120, 220);
        Emulator.awaitScreen(OptionsCanvas.class).pointerPressed(5, 235);
        MenuCanvas next = Emulator.awaitScreen(MenuCanvas.class);
        assertNotSame(menu, next);

        menu = next;
        menu.pointerPressed(70, 220);
        Emulator.awaitScreen(HelpScreen.class).pointerPressed(5, 235);
        next = Emulator.awaitScreen(MenuCanvas.class);
        assertNotSame(menu, next);

        menu = next;
        menu.pointerPressed(20, 220);
        Emulator.awaitScreen(AboutCanvas.class).keyPressed(-5);
        assertNotSame(menu, Emulator.awaitScreen(MenuCanvas.class));
    }

    @Test
    public void theRightSoftKeyAsksForTheStudioPage() throws Exception {
        Emulator.menu().keyPressed(-7);
        Emulator.await(() -> Emulator.platformRequests.contains("http://www.gamestudio.example/fb/facebook.php"), 3000);
        Emulator.await(Emulator::ended, 3000);
    }
}
