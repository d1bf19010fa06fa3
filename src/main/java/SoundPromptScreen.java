/*
 * Shows a logo for five seconds on its own thread, then asks whether to turn sound on. Keys or
 * taps on the yes and no icons call midlet.Go with true or false, and soundChosen makes sure that
 * happens only once. All input is ignored until the logo phase ends.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SoundPromptScreen extends Canvas implements Runnable {

    boolean soundChosen = false;
    /**
     * Written by the timer thread and read by paint and the input handlers, which switch from logo
     * to prompt when it turns true.
     */
    private boolean introFinished = false;
    Image musicIcon;
    Image yesIcon;
    Image noIcon;
    Image logoImage;
    GameMIDlet midlet;

    SoundPromptScreen(GameMIDlet aMidlet) {
        midlet = aMidlet;
        try {
            musicIcon = SpriteSet.loadImage("/music.png");
            yesIcon = SpriteSet.loadImage("/yes.png");
            noIcon = SpriteSet.loadImage("/no.png");
            logoImage = SpriteSet.loadImage("/company_logo.png");

        } catch (Exception err) {
        }
        this.setFullScreenMode(true);
        new Thread(this).start();
    }

    public void run() {
        // show the logo for five seconds
        long startTime = System.currentTimeMillis();
        // Repaints about every 50 ms for 5000 ms, so around 100 frames, before showing the prompt.
        while (System.currentTimeMillis() - startTime < 5000) {
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }
        introFinished = true;
        repaint();
        serviceRepaints();
    }

    public void paint(Graphics g) {
        if (!introFinished) {
            // Draw intro screen ("company" logo)
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());

            g.drawImage(logoImage,
                    this.getWidth() / 2 - logoImage.getWidth() / 2,
                    this.getHeight() / 2 - logoImage.getHeight() / 2,
                    Graphics.TOP | Graphics.LEFT);
            return;
        }

        // Draw menu
        g.setColor(250, 250, 250);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        // The music icon is centred, then raised 60 px above the middle.
        g.drawImage(
                musicIcon,
                this.getWidth() / 2 - musicIcon.getWidth() / 2,
                this.getHeight() / 2 - musicIcon.getHeight() / 2-60,
                Graphics.TOP | Graphics.LEFT);

        int offset = 0;
               // TEXT
                String t = "Enable Sounds?";
                Image[] c = TextImages.renderText(t);
                // Centring assumes 10 px per character: the 14-character prompt starts 70 px left
                // of centre.
                int length = t.length() * 10;
                for (int i = 0; i < c.length; i++) {

                    g.drawImage(c[i], this.getWidth() / 2 - length / 2 + offset, this.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
                    offset += c[i].getWidth() + 1;

                }

        // Yes sits in the bottom-left corner and no in the bottom-right, matching the tap areas
        // below.
        g.drawImage(yesIcon, 0,
                this.getHeight() - yesIcon.getHeight(),
                Graphics.TOP | Graphics.LEFT);


        g.drawImage(noIcon, this.getWidth()- noIcon.getWidth(),
                this.getHeight() - noIcon.getHeight(),
                Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        if (!introFinished) {
            return;
        }
        if (soundChosen) {
            return;
        }
        String keyRepeated = getKeyName(keyCode);
        // The select and soft keys and key 5 turn sound on; -7 and key 1 turn it off.
        if (keyCode == -5 || keyCode == -6 || keyCode == -10 || keyCode == KEY_NUM5) {
            soundChosen = true;
            midlet.Go(true);
            System.out.println("sound enabled");
        } else if (keyCode == -7 || keyCode == KEY_NUM1) {
            soundChosen = true;
            midlet.Go(false);
            System.out.println("sound disabled");
        }
    }

    public void pointerPressed(int x, int y) {

        if (soundChosen) {
            return;
        }
        if (!introFinished) {
            return;
        }
        // Tap areas are 1.5 times each icon, measured from its own bottom corner; a tap on yes
        // sends key 5, and a tap on no sends -7.
        if (x <= 3 * yesIcon.getWidth() / 2 & y >= this.getHeight() - 3 * yesIcon.getHeight() / 2) {
            keyPressed(KEY_NUM5);
        } else if (x >= this.getWidth() - 3 * noIcon.getWidth() / 2 & y >= this.getHeight() - 3 * noIcon.getHeight() / 2) {
            keyPressed(-7);
        }
    }
}
