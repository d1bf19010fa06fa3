/*
 * Changes sound and volume on the options screen and leaves with select, which saves the volume as
 * record 1. It then checks that the next start of the MIDlet reads the saved value back.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class OptionsTest {

    @Test
    public void soundAndVolumeAreSavedOnBackAndReadAtTheNextStart() throws Exception {
        Emulator.menu().pointerPressed(120, 220);
        OptionsCanvas options = Emulator.awaitScreen(OptionsCanvas.class);
        int left = options.getKeyCode(Canvas.LEFT);
        int right = options.getKeyCode(Canvas.RIGHT);

        // Left turns the sound off, to level 0; right turns it back on at 70.
        options.keyPressed(left);
        assertEquals(0, GameMIDlet.level);
        options.keyPressed(right);
        assertEquals(70, GameMIDlet.level);

        // Down selects the volume row; two rights and then a left move one step up in all, from 70
        // to 80.
        options.keyPressed(options.getKeyCode(Canvas.DOWN));
        options.keyPressed(right);
        options.keyPressed(right);
        options.keyPressed(left);
        assertEquals(80, GameMIDlet.previousLevel);
        options.keyPressed(-5);
        Emulator.awaitScreen(MenuCanvas.class);
        assertEquals("80", Emulator.record(1));

        // Clearing level proves that the 80 seen after the restart comes from the saved record.
        GameMIDlet.level = 0;
        Emulator.prompt();
        assertEquals(80, GameMIDlet.level);
    }
}
