import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameplayTest {

    private static final int GAP = 24 * 20; // where map 1's gap starts on the map

    @Test
    public void mapOneLosesALifeInTheGapThenReachesTheExit() throws Exception {
        GameScreen game = Emulator.game();
        Actor hero = GameScreen2.hero;
        game.keyPressed(54); // walk right into the gap
        Emulator.await(() -> GameScreen2.lives == 1, 20000);
        game.keyReleased(54);
        Emulator.await(() -> !GameScreen2.needsReset && !GameScreen2.stageDone && hero.getBounds().bottom > 190, 8000);
        assertTrue(GameScreen2.coinCount > 0);

        game.keyPressed(54);
        Emulator.await(() -> {
            if (GameScreen2.canControl && hero.getBounds().right >= GAP - GameScreen2.player.mapX - 4) {
                game.keyPressed(50); // jump the gap
            }
            return GameScreen2.stageNumber == 2;
        }, 30000);
        game.keyReleased(54);
        assertEquals(1, GameScreen2.lives);
        assertEquals(2, GameMIDlet.credits);
        assertEquals("2", Emulator.record(2));
    }
}
