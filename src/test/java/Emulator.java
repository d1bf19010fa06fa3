import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts GameMIDlet once in MicroEmulator's headless mode, sharing this JVM's statics, and waits
 * for what the game shows.
 */
final class Emulator {

    /** The URLs that the game asked the platform to open. */
    static final Vector<String> platformRequests = new Vector<String>();

    /**
     * A new sound prompt: the first start of the MIDlet, or the game's next start after that.
     */
    static SoundPromptScreen prompt() throws Exception {
        if (GameMIDlet.instance == null) {
            // the headless emulator reports each platformRequest as a message ending in the URL
            Message.addListener((level, title, text, thrown) -> platformRequests.addElement(text.substring(text.lastIndexOf(' ') + 1)));
            Headless.main(new String[] {"--resizableDevice", "400", "240", "--appclassloader", "system", "GameMIDlet"});
            return awaitScreen(SoundPromptScreen.class);
        }
        final Displayable before = current();
        GameMIDlet.instance.startMainApp();
        await(() -> current() != before && current() instanceof SoundPromptScreen, 15000);
        return (SoundPromptScreen) current();
    }

    /**
     * The menu, reached by answering yes on a new sound prompt once its logo has gone.
     */
    static MenuCanvas menu() throws Exception {
        final SoundPromptScreen prompt = prompt();
        await(() -> {
            prompt.keyPressed(-5);
            return current() != prompt;
        }, 8000);
        return awaitScreen(MenuCanvas.class);
    }

    /**
     * Map 1 started from the menu and loaded.
     */
    static GameScreen game() throws Exception {
        menu().keyPressed(-5);
        final GameScreen game = awaitScreen(GameScreen.class);
        await(() -> "Pause".equals(game.state), 8000);
        return game;
    }

    /**
     * Starts the house-ad stand-in with the given ad (none: it answers "No Ad") as this JVM's HTTP
     * proxy, as the README starts the game against it.
     */
    static Process houseAdServer(String... ad) throws Exception {
        ServerSocket probe = new ServerSocket(0);
        String port = String.valueOf(probe.getLocalPort());
        probe.close();
        List<String> command = new ArrayList<String>(Arrays.asList("python3", "stubs/house_ad_server.py", "--port", port));
        command.addAll(Arrays.asList(ad));
        Process server = new ProcessBuilder(command).redirectErrorStream(true).start();
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        return server;
    }

    /**
     * What a screen's paint draws on a 400x240 screen.
     */
    static int[] paint(Consumer<Graphics> paint) {
        Image screen = Image.createImage(400, 240);
        paint.accept(screen.getGraphics());
        int[] rgb = new int[400 * 240];
        screen.getRGB(rgb, 0, 400, 0, 0, 400, 240);
        return rgb;
    }

    static Displayable current() {
        return GameMIDlet.instance.display.getCurrent();
    }

    static boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != GameMIDlet.instance;
    }

    static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; the display shows " + current());
            }
            Thread.sleep(20);
        }
    }

    static <T> T awaitScreen(final Class<T> type) throws InterruptedException {
        await(() -> GameMIDlet.instance != null && type.isInstance(current()), 15000);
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
