import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The current map and the sprite sheets. A map file holds the rows of the map, one line of chars
 * each, every char a 20x20 cell. '0' is open sky. Any other char is drawn with the block that
 * TILES gives it; GameScreen2.isOpen says which of them the hero passes through, and every
 * other one is solid ground.
 *
 * Marker chars become actors once, when their column comes into view, and their cell turns to '0':
 * P Q R S T U V W X Y are the creatures and the falling platform of SpriteSet.startScene, kinds
 * 101 to 110 in that order; l is the hazard (111), r, t and u the energy pickups 112, 113 and 114,
 * s a coin (115), m the extra life (116), h the exit (117), and F, G and H the moving platforms
 * 118, 119 and 120. A pickup, the exit and a platform show the block of their marker char.
 */
final class Player2 {
    private static final String TILES = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWX";
    private static final String MARKERS = "PQRSTUVWXYlrtusmhFGH";

    static Image[] goombaWalk, goombaWalkAlt, goombaFlat, turtleWalk, turtleShell, turtleWalkAlt,
            turtleShellAlt, plantFrames, plantFramesAlt, plantBite, plantDown, flyFrames, flyDown,
            flyAlt, flyBounce, spikeFrames, spikeAlt, spikeDown, spikeDownAlt, platform, coin;

    Image[] blocks;
    char[][] map;
    int mapX, mapY, maxX, maxY;
    private GameScene stage;
    private int spawnedColumns;

    Player2(GameScene stage) {
        this.stage = stage;
    }

    /**
     * Reads the named map resource and brings out the actors in view; false when it can't be read.
     */
    boolean loadMap(String name) {
        try {
            InputStream in = getClass().getResourceAsStream(name);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                bytes.write(b);
            }
            in.close();
            Vector rows = new Vector();
            String text = new String(bytes.toByteArray());
            int start = 0;
            while (start < text.length()) {
                int end = text.indexOf('\n', start);
                if (end == -1) {
                    end = text.length();
                }
                String row = text.substring(start, end).trim();
                if (row.length() > 0) {
                    rows.addElement(row.toCharArray());
                }
                start = end + 1;
            }
            map = new char[rows.size()][];
            rows.copyInto(map);
            maxX = Math.max(0, map[0].length * 20 - stage.width);
            maxY = Math.max(0, map.length * 20 - stage.height);
            spawnedColumns = 0;
            spawnColumns(stage.width);
            return true;
        } catch (Exception ex) {
            System.out.println("cannot read " + name + ":" + ex);
            return false;
        }
    }

    /**
     * Draws the cells in view of a w x h screen at (mapX, mapY); open sky is left undrawn.
     */
    void follow(int w, int h) {
        for (int row = mapY / 20; row < map.length && row * 20 - mapY < h; row++) {
            for (int col = mapX / 20; col < map[row].length && col * 20 - mapX < w; col++) {
                int tile = TILES.indexOf(map[row][col]);
                if (tile > 0 && tile < blocks.length) {
                    SpriteSet.drawImage(GameScreen.gameEngine.graphics, blocks[tile], col * 20 - mapX, row * 20 - mapY);
                }
            }
        }
    }

    /**
     * Scrolls the map right (dir 2, the only way it scrolls) by step, up to maxX. The other actors
     * shift left by the same amount so that they keep their place on the map.
     */
    void move(int step, int dir, int w, int h) {
        int shift = dir == 2 ? Math.min(step, maxX - mapX) : 0;
        if (shift <= 0) {
            return;
        }
        mapX += shift;
        for (int i = 0; i < stage.objects.size(); i++) {
            Actor actor = (Actor) stage.objects.elementAt(i);
            if (actor != GameScreen2.hero) {
                actor.setPosition(actor.getBounds().left - shift, actor.getBounds().top);
            }
        }
        spawnColumns(w);
    }

    private void spawnColumns(int w) {
        for (; spawnedColumns < map[0].length && spawnedColumns * 20 < mapX + w; spawnedColumns++) {
            int col = spawnedColumns;
            for (int row = 0; row < map.length; row++) {
                char c = map[row][col];
                int kind = 101 + MARKERS.indexOf(c);
                if (kind < 101) {
                    continue;
                }
                int x = col * 20 - mapX;
                int y = row * 20 - mapY;
                if (kind <= 110) {
                    SpriteSet.startScene(kind, x, y);
                } else if (kind <= 117) {
                    SpriteSet.addEffect(blocks[TILES.indexOf(c)], kind, x, y);
                } else {
                    // 118 sinks, 119 rises, and 120 waits for the hero to step on it
                    SpriteSet.addTimedEffect(blocks[TILES.indexOf(c)], kind, x, y, 0, kind == 118 ? 1 : kind == 119 ? -1 : 0);
                }
                map[row][col] = '0';
            }
        }
    }
}
