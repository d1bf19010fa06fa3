/*
 * Answers a new sound prompt both ways. Yes, given by tapping the corner, keeps the volume at 70.
 * No, given by the right soft key, sets it to 0 and keeps 70 as the previous level.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SoundPromptTest {

    @Test
    public void yesKeepsTheSavedVolumeAndOpensTheMenu() throws Exception {
        final SoundPromptScreen prompt = Emulator.prompt();
        // The tap repeats on each poll until the screen changes, because the prompt takes its
        // answer only once its logo has gone.
        Emulator.await(() -> {
            prompt.pointerPressed(10, 230); // the yes corner
            return Emulator.current() != prompt;
        }, 8000);
        Emulator.awaitScreen(MenuCanvas.class);
        assertEquals(70, GameMIDlet.level);
    }

    @Test
    public void noTurnsTheSoundOffAndOpensTheMenu() throws Exception {
        final SoundPromptScreen prompt = Emulator.prompt();
        Emulator.await(() -> {
            prompt.keyPressed(-7);
            return Emulator.current() != prompt;
        }, 8000);
        Emulator.awaitScreen(MenuCanvas.class);
        assertEquals(0, GameMIDlet.level);
        assertEquals(70, GameMIDlet.previousLevel);
    }
}
