import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once in MicroEmulator's headless mode, sharing this JVM's statics, and waits
 * for what the game shows.
 */
final class Emulator {

    static void start() throws Exception {
        if (GameMIDlet.instance == null) {
            Headless.main(new String[] {"--resizableDevice", "400", "240", "--appclassloader", "system", "GameMIDlet"});
        }
        awaitScreen(SoundPromptScreen.class);
    }

    static Displayable current() {
        return GameMIDlet.instance.display.getCurrent();
    }

    static <T> T awaitScreen(Class<T> type) throws InterruptedException {
        for (int i = 0; i < 300 && !type.isInstance(GameMIDlet.instance == null ? null : current()); i++) {
            Thread.sleep(50);
        }
        if (!type.isInstance(current())) {
            throw new AssertionError("expected " + type.getName() + " but the display shows " + current());
        }
        return type.cast(current());
    }

    static String record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore("AOT", false);
        try {
            return new String(store.getRecord(id));
        } finally {
            store.closeRecordStore();
        }
    }
}
