/*
 * Checks that each screen, narrowed to a portrait width, sets GameMIDlet.isPortrait and paints a
 * different picture, and that widening it again clears the flag. A second test checks that turning
 * a running game pauses it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.function.Consumer;

import javax.microedition.lcdui.Graphics;

import org.junit.Test;

public class RotationTest {

    /**
     * Paints the screen upright, narrows it to width and expects the portrait flag and a changed
     * picture; it then sets 400 wide again and expects landscape.
     */
    private static void assertRotatePrompt(Consumer<Graphics> paint, Consumer<Integer> sizeChanged, int width) {
        int[] upright = Emulator.paint(paint);
        sizeChanged.accept(width);
        assertTrue(GameMIDlet.isPortrait);
        assertFalse(Arrays.equals(upright, Emulator.paint(paint)));
        sizeChanged.accept(400);
        assertFalse(GameMIDlet.isPortrait);
    }

    @Test
    public void eachScreenAsksToBeTurnedAtTheWrongWidth() throws Exception {
        MenuCanvas menu = Emulator.menu();
        assertRotatePrompt(g -> menu.paint(g), w -> menu.sizeChanged(w, 240), 240);

        menu.pointerPressed(120, 220);
        OptionsCanvas options = Emulator.awaitScreen(OptionsCanvas.class);
        assertRotatePrompt(g -> options.paint(g), w -> options.sizeChanged(w, 240), 240);
        // -5 leaves options and help for the menu, where the next tap opens the next screen.
        options.keyPressed(-5);

        Emulator.awaitScreen(MenuCanvas.class).pointerPressed(70, 220);
        HelpScreen help = Emulator.awaitScreen(HelpScreen.class);
        assertRotatePrompt(g -> help.paint(g), w -> help.sizeChanged(w, 240), 240);
        help.keyPressed(-5);

        Emulator.awaitScreen(MenuCanvas.class).pointerPressed(20, 220);
        AboutCanvas about = Emulator.awaitScreen(AboutCanvas.class);
        assertRotatePrompt(g -> about.paint(g), w -> about.sizeChanged(w, 240), 240);

        // The exit screen is built here instead of being reached through the menu, and it is
        // narrowed to 320 rather than 240.
        ExitCanvas exit = new ExitCanvas(GameMIDlet.instance);
        assertRotatePrompt(g -> exit.paint(g), w -> exit.sizeChanged(w, 240), 320);
    }

    @Test
    public void turningTheGamePausesIt() throws Exception {
        GameScreen game = Emulator.game();
        // Swapping to 240 wide by 400 high must set portrait, clear GameScreen2.ready and bring up
        // the pause menu, whose state reads "Resume".
        game.sizeChanged(240, 400);
        assertTrue(GameMIDlet.isPortrait);
        assertFalse(GameScreen2.ready);
        assertEquals("Resume", game.state);
    }
}
