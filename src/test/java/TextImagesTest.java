/*
 * Checks the glyph table. Three characters give three images. '?' and a character outside
 * printable ASCII share one glyph. Every pixel of 'A' is either fully clear or the exact ink
 * colour, with some of each.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class TextImagesTest {

    @Test
    public void eachCharacterIsAGlyphOnAClearBackground() throws Exception {
        Emulator.prompt(); // the MIDlet builds the glyphs before its first screen
        Image[] glyphs = TextImages.renderText("A?\u00e9");
        assertEquals(3, glyphs.length);
        assertSame(glyphs[1], glyphs[2]);
        Image a = glyphs[0];
        int[] rgb = new int[a.getWidth() * a.getHeight()];
        a.getRGB(rgb, 0, a.getWidth(), 0, 0, a.getWidth(), a.getHeight());
        int clear = 0;
        int ink = 0;
        for (int i = 0; i < rgb.length; i++) {
            // Alpha 0 counts as clear; ink must equal the colour exactly, alpha included.
            clear += rgb[i] >>> 24 == 0 ? 1 : 0;
            ink += rgb[i] == 0xFFFF6600 ? 1 : 0;
        }
        assertTrue(clear > 0 && ink > 0 && clear + ink == rgb.length);
    }
}
