import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game draws its text as one small image per character. The glyphs are drawn once from the
 * device's default font, each into its own image with the background keyed out, in one colour
 * that reads on the black, near-white and light-blue screens.
 */
final class TextImages {
    private static final int COLOUR = 0xFFFF6600;
    private static Image[] glyphs;
    private static int glyphHeight;

    TextImages() {
        if (glyphs != null) {
            return;
        }
        Font font = Font.getDefaultFont();
        glyphHeight = font.getHeight();
        Image[] table = new Image[127];
        for (char c = ' '; c < 127; c++) {
            int w = Math.max(1, font.charWidth(c));
            Image canvas = Image.createImage(w, glyphHeight);
            Graphics g = canvas.getGraphics();
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, w, glyphHeight);
            g.setColor(0x000000);
            g.setFont(font);
            g.drawChar(c, 0, 0, Graphics.TOP | Graphics.LEFT);
            int[] rgb = new int[w * glyphHeight];
            canvas.getRGB(rgb, 0, w, 0, 0, w, glyphHeight);
            for (int i = 0; i < rgb.length; i++) {
                rgb[i] = (rgb[i] & 0xFFFFFF) == 0xFFFFFF ? 0 : COLOUR;
            }
            table[c] = Image.createRGBImage(rgb, w, glyphHeight, true);
        }
        glyphs = table;
    }

    /**
     * One glyph image per character; a character outside printable ASCII shows as '?'.
     */
    static Image[] renderText(String text) {
        Image[] images = new Image[text.length()];
        for (int i = 0; i < images.length; i++) {
            char c = text.charAt(i);
            images[i] = glyphs[c >= ' ' && c < 127 ? c : '?'];
        }
        return images;
    }

    /**
     * How far above the bottom edge a line of glyphs starts so that it shows whole.
     */
    static int getBottomMargin() {
        return glyphHeight + 2;
    }
}
