/*
 * Shows the instructions image with a back button in landscape, or a rotate-the-device prompt in
 * portrait. The select and soft keys, key 5, or a tap near the back button return once through
 * midlet.setMain_help, and the leaving flag ignores any later input.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class HelpScreen extends Canvas {

    GameMIDlet midlet;
    /**
     * Set on the first exit, so that repeated or held keys call setMain_help only once.
     */
    boolean leaving = false;
    Image instructionsImage;
    Image backImage;

    HelpScreen(GameMIDlet aMidlet) {
        int width = this.getWidth();
        // Shares the static GameMIDlet.isPortrait with GameScreen, so the screen most recently
        // built or resized decides its value.
        if (width == 240) {
            GameMIDlet.isPortrait = true;
        } else {
            GameMIDlet.isPortrait = false;
        }

        midlet = aMidlet;
        try {
            // If the instructions image fails to load, the back image is not loaded either, and
            // paint would then fail.
            instructionsImage = Image.createImage(this.getClass().getResourceAsStream("/" + "shortIns" + ".png"));
            backImage = SpriteSet.loadImage("/back.png");
        } catch (Exception err) {
        }
        this.setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        if (GameMIDlet.isPortrait) {
            // portrait orientation: ask the user to rotate the device
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            String t = "Please switch";
            int offset = 0;
            Image[] c = TextImages.renderText(t);
            int length = t.length() * 10;
            for (int i = 0; i < c.length; i++) {

                g.drawImage(c[i], this.getWidth() / 2 - length / 2 + offset, this.getHeight() / 2 - 20, Graphics.TOP | Graphics.LEFT);
                offset += c[i].getWidth() + 1;

            }
            t = "to";
            offset = 0;
            c = TextImages.renderText(t);
            length = t.length() * 10;
            for (int i = 0; i < c.length; i++) {

                g.drawImage(c[i], this.getWidth() / 2 - length / 2 + offset, this.getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT);
                offset += c[i].getWidth() + 1;

            }
            t = "landscape view";
            offset = 0;
            c = TextImages.renderText("landscape view.");
            length = t.length() * 10;
            for (int i = 0; i < c.length; i++) {

                g.drawImage(c[i], this.getWidth() / 2 - length / 2 + offset, this.getHeight() / 2 + 10, Graphics.TOP | Graphics.LEFT);
                offset += c[i].getWidth() + 1;

            }
            return;
        }
        // The instructions fill from the top left, and the back button sits at the bottom-left
        // corner.
        g.drawImage(instructionsImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.drawImage(backImage, 0, this.getHeight() - backImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {

        if (leaving) {
            return;
        }
        int action = -1;
        try {
            action = getGameAction(keyCode);
        } catch (Exception ex) {
        }
        if (keyCode == -5 || keyCode == KEY_NUM5 || keyCode == -10 || keyCode == -6) {
            leaving = true;
            midlet.setMain_help();
        }
    }

    protected void keyRepeated(int keyCode) {

        // A held key is treated as repeated presses; leaving stops any after the first exit.
        keyPressed(keyCode);
    }

    protected void sizeChanged(int newWidth, int newHeight) {
        if (newWidth == 240) {
            GameMIDlet.isPortrait = true;
            // Width 240 counts as portrait here as well, and the flag is read by the next paint.
            hideNotify();
        } else {
            GameMIDlet.isPortrait = false;
            showNotify();
        }
        repaint();
    }

    public void pointerPressed(int x, int y) {

        if (leaving) {
            return;
        }
        // The tap area is 1.5 times the back image, from the bottom-left corner. A 40x30 image
        // gives x at most 60 and y at least the height minus 45.
        if (x <= 3 * backImage.getWidth() / 2 & y >= this.getHeight() - 3 * backImage.getHeight() / 2) {
            keyPressed(-5);
        }

    }
}
