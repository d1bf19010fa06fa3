/*
 * Shows a full-screen about picture with a back button picture in its bottom-left corner, or, when
 * the canvas is 240 pixels wide, a centered prompt asking the user to turn the device. The
 * constructor and sizeChanged both set the shared static GameMIDlet.isPortrait flag, and paint
 * reads it to pick the layout. Key presses, key repeats, taps on the back area and a BACK command
 * all end in keyPressed, which exits through midlet.setMain_about().
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class AboutCanvas extends Canvas implements CommandListener {


    /** The GameMIDlet to keep callback stuff */
    private GameMIDlet midlet;
    Image aboutImage;
    Image backImage;
    boolean exiting = false;

    /** Constructor */
    AboutCanvas(GameMIDlet midlet) {

        // The 240-pixel width test decides the shared GameMIDlet.isPortrait flag, which paint
        // reads on every frame.
        if (getWidth() == 240) {
            GameMIDlet.isPortrait = true;
        } else {
            GameMIDlet.isPortrait = false;
        }
        this.midlet = midlet;
        // SpriteSet.loadImage catches its own errors and returns null, so a missing file leaves
        // the field null instead of reaching this catch.
        try {
            //try to load the about image:
            aboutImage = SpriteSet.loadImage ("/about.png");
            backImage = SpriteSet.loadImage ("/back.png");
        } catch (Exception ex) {
        }
        setFullScreenMode (true);
        setCommandListener (this);
    }

    public final void paint (Graphics g) {
        // In portrait mode a three-line prompt replaces the about image, and paint returns
        // early.
        if (GameMIDlet.isPortrait) {
            g.setColor (0, 0, 0);
            g.fillRect (0, 0, getWidth(), getHeight());
            Image[] text = TextImages.renderText ("Please switch");
            String s = "Please switch";
            // Each line is centered on an estimate of 10 pixels per character, not on the real
            // image widths. "Please switch" has 13 characters, so w is 130, and on a
            // 240-pixel-wide canvas drawing starts at x = 120 - 65 = 55.
            int w = s.length() *10;
            int xlen = 0;
            for (int i = 0; i < text.length; i++) {
                g.drawImage (text[i], getWidth() / 2 - w / 2 + xlen, getHeight() / 2 - 20, Graphics.LEFT | Graphics.TOP);
                // Each image is placed right after the previous one, with a 1-pixel gap.
                xlen += text[i].getWidth();
                xlen += 1;
            }
            text = TextImages.renderText ("to");
            s = "to";
            w = s.length() *10;
            xlen = 0;
            for (int i = 0; i < text.length; i++) {
                g.drawImage (text[i], getWidth() / 2 - w / 2 + xlen, getHeight() / 2 -5, Graphics.LEFT | Graphics.TOP);
                xlen += text[i].getWidth();
                xlen += 1;
            }
            text = TextImages.renderText ("landscape view.");
            s = "landscape view";
            w = s.length() *10;
            xlen = 0;
            for (int i = 0; i < text.length; i++) {
                g.drawImage (text[i], getWidth() / 2 - w / 2 + xlen, getHeight() / 2 +10, Graphics.LEFT | Graphics.TOP);
                xlen += text[i].getWidth();
                xlen += 1;
            }
            return;
        }
        g.drawImage (aboutImage, 0, 0, 0);
        // Anchor 0 counts as TOP|LEFT in MIDP, so the about image starts at the top-left corner
        // and the back image sits flush with the bottom-left corner.
        g.drawImage (backImage, 0, this.getHeight() - backImage.getHeight(), 0);
    }

    /** keyPressed handling */
    protected final void keyPressed (int keyCode) {
        // exiting is never cleared in this class, so after the first exit key further keys,
        // repeats and taps do nothing, and setMain_about runs at most once per canvas.
        if (exiting) {
            return;
        }
        try {
            getGameAction (keyCode);
        } catch (Exception e) {
        }

        if (keyCode == -5 || keyCode == 53 || keyCode == -10 || keyCode == -6) {
            exiting = true;
            midlet.setMain_about();
        }

    }


    protected final void keyRepeated (int keyCode) {
        keyPressed (keyCode);
    }

    protected final void sizeChanged (int w, int h) {
        if (w == 240) {
            GameMIDlet.isPortrait = true;
            hideNotify();
        } else {
            GameMIDlet.isPortrait = false;
            showNotify();
        }
        repaint();
    }




    public final void pointerPressed (int x, int y) {
        if (exiting) {
            return;
        }
        // The tap area is 1.5 times the back image in each direction, measured from the
        // bottom-left corner. A 40x20 image accepts x <= 60 and y >= height - 30.
        if (x <= backImage.getWidth() * 3 / 2 && y >= this.getHeight() - backImage.getHeight() * 3 / 2) {
            keyPressed (-5);
        }
    }

    /** commandAction handling */
    public final void commandAction (Command c, Displayable s) {
        if (c.getCommandType() == Command.BACK) {
            keyPressed (-5);
        }
    }




}
