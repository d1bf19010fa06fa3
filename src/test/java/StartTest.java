/*
 * A start of the MIDlet must leave record 1, the volume, at 70 and record 2, the best map, at 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {

    @Test
    public void startsAtTheSoundPromptWithDefaultRecords() throws Exception {
        Emulator.prompt();
        assertEquals("70", Emulator.record(1));
        assertEquals("1", Emulator.record(2));
    }
}
