/*
 * Checks world selection on the menu. The first test writes 2 as the best map before a start reads
 * it, then taps to open the selection, go back, try the locked map 3 and start map 2. The second
 * test moves the cursor, goes back and then checks that select starts map 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class WorldSelectionTest {

    private static final int WORLD_BACKGROUND = 0x6DCFF6;

    @Test
    public void unlockedMapsStartLockedOnesDoNotAndBackReturnsToTheMenu() throws Exception {
        Emulator.prompt();
        RecordStore store = RecordStore.openRecordStore("AOT", false);
        // Record 2 holds the best map as text, and it must be written before the next start, which
        // reads it.
        store.setRecord(2, "2".getBytes(), 0, 1);
        store.closeRecordStore();
        final MenuCanvas menu = Emulator.menu(); // this start reads the best map, 2

        menu.pointerPressed(200, 100);
        // Pixel 5 of the top row tells the screens apart: 0x6DCFF6 means world selection and
        // 0x3C82C8 means the menu.
        assertEquals(WORLD_BACKGROUND, Emulator.paint(g -> menu.paint(g))[5] & 0xFFFFFF);
        menu.pointerPressed(20, 200); // back
        assertEquals(0x3C82C8, Emulator.paint(g -> menu.paint(g))[5] & 0xFFFFFF);

        menu.pointerPressed(200, 100);
        // A tap on a locked map must leave the same menu on screen after 300 ms.
        menu.pointerPressed(190, 75); // map 3, locked
        Thread.sleep(300);
        assertSame(menu, Emulator.current());

        menu.pointerPressed(140, 75); // map 2
        final GameScreen game = Emulator.awaitScreen(GameScreen.class);
        Emulator.await(() -> "Pause".equals(game.state), 8000);
        assertEquals(2, GameScreen2.stageNumber);
    }

    @Test
    public void backForgetsTheWorldCursorSoSelectStartsMapOne() throws Exception {
        MenuCanvas menu = Emulator.menu();
        menu.pointerPressed(200, 100);
        // Three downs move the world cursor away from map 1, so select can start map 1 only if
        // back cleared it.
        for (int i = 0; i < 3; i++) {
            menu.keyPressed(menu.getKeyCode(Canvas.DOWN));
        }
        menu.pointerPressed(20, 200); // back
        menu.keyPressed(-5);
        final GameScreen game = Emulator.awaitScreen(GameScreen.class);
        Emulator.await(() -> "Pause".equals(game.state), 8000);
        assertEquals(1, GameScreen2.stageNumber);
    }
}
