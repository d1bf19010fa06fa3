/*
 * Shows an about screen that returns to the midlet's main view on a confirm key, a back command or
 * a tap near the back icon. The constructor and sizeChanged set the shared GameMIDlet.isPortrait
 * flag from the canvas width, and paint reads it to choose between a rotate-device message and the
 * about image. All input funnels into keyPressed, whose exiting flag lets only the first exit
 * request through.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AboutScreen extends Canvas implements CommandListener {
    /**
     * Once set, keyPressed and pointerPressed ignore all input, so setMain_about runs at most once
     * per instance.
     */
    boolean exiting = false;
    private GameMIDlet midlet;
    Image aboutImage;
    Image backIcon;

    AboutScreen(GameMIDlet midlet) {
        if(this.getWidth() == 360) {
            GameMIDlet.isPortrait = true;
        } else {
            GameMIDlet.isPortrait = false;
        }
        this.midlet = midlet;

        try {
            this.aboutImage = SpriteSet.loadImage("/about.png");
            this.backIcon = SpriteSet.loadImage("/back.png");
        } catch (Exception e) {

        }

        this.setFullScreenMode(true);
        this.setCommandListener(this);
    }

    public final void paint(Graphics g) {
        if(GameMIDlet.isPortrait) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());

            Image[] glyphs = TextImages.renderText("Please switch");
            String message = "Please switch";
            // Centering estimates 10 pixels per character; for "to" below that gives 20, so the
            // first glyph starts 10 pixels left of center.
            int stringWidth = "Please switch".length() * 10;
            int xpos_message = 0;
            for(int index = 0; index < glyphs.length; ++index) {
                // Anchor 20 is TOP|LEFT; the three lines sit 15 pixels apart vertically.
                g.drawImage(glyphs[index], this.getWidth() / 2 - stringWidth / 2 + xpos_message, this.getHeight() / 2 - 20, 20);
                xpos_message += glyphs[index].getWidth() + 1;
            }

            Image[] glyphs1 = TextImages.renderText("to");
            String message1 = "to";
            int stringWidth1 = "to".length() * 10;
            int xpos_message3 = 0;
            for(int index = 0; index < glyphs1.length; ++index) {
                g.drawImage(glyphs1[index], this.getWidth() / 2 - stringWidth1 / 2 + xpos_message3, this.getHeight() / 2 - 5, 20);
                xpos_message3 += glyphs1[index].getWidth() + 1;
            }

            Image[] glyphs2 = TextImages.renderText("landscape view.");
            String message2 = "landscape view";
            int stringWidth2 = "landscape view".length() * 10;
            int xpos_message2 = 0;
            for(int index = 0; index < glyphs2.length; ++index) {
                g.drawImage(glyphs2[index], this.getWidth() / 2 - stringWidth2 / 2 + xpos_message2, this.getHeight() / 2 + 10, 20);
                xpos_message2 += glyphs2[index].getWidth() + 1;
            }

        } else {

            // The back icon sits flush with the bottom-left corner, where pointerPressed looks for
            // taps.
            g.drawImage(this.aboutImage, 0, 0, 0);
            g.drawImage(this.backIcon, 0, this.getHeight() - this.backIcon.getHeight(), 0);

        }

    }

    protected final void keyPressed(int keyCode) {
        if(this.exiting) {
            return;
        }

        try {
            this.getGameAction(keyCode);
        } catch (Exception e) {

        }

        // 53 is the key code for digit 5.
        if(keyCode == -5 || keyCode == 53 || keyCode == -10 || keyCode == -6) {
            this.exiting = true;
            this.midlet.setMain_about();
        }
    }

    protected final void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    /**
     * Applies the constructor's 360-pixel rule again on each resize and repaints, so paint
     * switches views.
     */
    protected final void sizeChanged(int width, int height) {
        if(width == 360) {
            GameMIDlet.isPortrait = true;
            this.hideNotify();

        } else {
            GameMIDlet.isPortrait = false;
            this.showNotify();
        }

        this.repaint();
    }

    public final void pointerPressed(int x, int y) {
        if(this.exiting) {
            return;
        }

        // The hit area is 1.5 times the icon size from the bottom-left; a 40x40 icon accepts x up
        // to 60 within 60 pixels of the bottom.
        if(x <= this.backIcon.getWidth() * 3 / 2 && y >= this.getHeight() - this.backIcon.getHeight() * 3 / 2) {
            this.keyPressed(-5);
            return;
        }

    }

    public final void commandAction(Command command, Displayable displayable) {
        // 2 is Command.BACK
        if(command.getCommandType() == 2) {
            // Going through keyPressed makes the exiting check apply to the back command too.
            this.keyPressed(-5);
        }
    }
}
