/*
 * Checks the house ad from both quit paths. A local ad server, started once for the class as the
 * HTTP proxy, serves a fixed link, text and image. One test quits a game through the pause menu to
 * reach the ad prompt. The other quits from the menu to reach the exit screen. Each answers with
 * the right soft key and waits until the game asks the platform to open the ad link.
 */
import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Runs in name order: the last test ends the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {

    private static final String LINK = "http://shop.example/get?id=7&src=game";
    private static final String TEXT = "Try our new racing game";
    private static Process server;

    @BeforeClass
    public static void houseAd() throws Exception {
        // houseAdServer sets the proxy system properties itself, so they are in place before
        // either test starts the game.
        server = Emulator.houseAdServer("--link", LINK, "--text", TEXT, "--image", "src/main/resources/company_logo.png");
    }

    @AfterClass
    public static void stop() {
        server.destroy();
    }

    @Test
    public void adPromptAfterAGameShowsTheAdAndItsYesOpensTheLink() throws Exception {
        GameScreen game = Emulator.game();
        // Waits up to 5 s for the ad to load before pausing, so that quitting has an ad to show.
        Emulator.await(() -> GameMIDlet.adLoaded, 5000);
        // -5 pauses the game and brings up the menu that the next tap uses.
        game.keyPressed(-5);
        game.pointerPressed(200, 145); // quit, on the pause menu
        AdPromptCanvas prompt = Emulator.awaitScreen(AdPromptCanvas.class);
        assertEquals(TEXT, GameMIDlet.adText);
        // -7, the right soft key, answers yes; the link must reach platformRequests within 3 s,
        // and then the menu must come back.
        prompt.keyPressed(-7);
        Emulator.await(() -> Emulator.platformRequests.contains(LINK), 3000);
        Emulator.awaitScreen(MenuCanvas.class);
    }

    @Test
    public void exitCanvasShowsTheAdAtQuitAndOpensItsLink() throws Exception {
        MenuCanvas menu = Emulator.menu();
        Emulator.await(() -> GameMIDlet.adLoaded, 5000);
        menu.pointerPressed(380, 20); // quit
        ExitCanvas exit = Emulator.awaitScreen(ExitCanvas.class);
        // The loaded ad image must be 200 px wide, the width of the logo file passed to the
        // server.
        assertEquals(200, GameMIDlet.adImage.getWidth());
        exit.keyPressed(-7);
        Emulator.await(() -> Emulator.platformRequests.contains(LINK), 3000);
        Emulator.await(Emulator::ended, 3000);
    }
}
