/*
 * Shows a centered logo on a white full-screen canvas for about five seconds, then hands control
 * back to the midlet. The constructor loads images and starts a thread on run, which repaints
 * roughly every 50 ms and finally calls Go(true); key and pointer input do nothing meanwhile.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashScreen extends Canvas implements Runnable {
    boolean inputLocked = false;
    private boolean loaded = false;
    Image musicIcon;
    Image yesIcon;
    Image noIcon;
    Image logoImage;
    GameMIDlet midlet;

    SplashScreen(GameMIDlet midlet) {
        this.midlet = midlet;

        try {
            Font.getDefaultFont();


            this.musicIcon = SpriteSet.loadImage("/music.png");
            this.yesIcon = SpriteSet.loadImage("/yes.png");
            this.noIcon = SpriteSet.loadImage("/no.png");
            this.logoImage = SpriteSet.loadImage("/company_logo.png");
        } catch (Exception e) {

        }
        this.setFullScreenMode(true);
        (new Thread(this)).start();
    }

    public final void run() {
        long startTime = System.currentTimeMillis();

        // Time counts from the start of run, so sleeps and painting both use up the 5000 ms.
        while(System.currentTimeMillis() - startTime < 5000L) {
            this.repaint();
            this.serviceRepaints();

            try {
                Thread.sleep(50L);
            } catch (Exception e) {

            }
        }
        this.midlet.Go(true);
    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        // Anchor 0 means top-left, so subtracting half the logo's size centers it.
        g.drawImage(this.logoImage, this.getWidth() / 2 - this.logoImage.getWidth() / 2, this.getHeight() / 2 - this.logoImage.getHeight() / 2, 0);

    }

    protected final void keyPressed(int keyCode) {
    }

    public final void pointerPressed(int x, int y) {
        if(this.inputLocked) {
            return;
        }

    }
}
