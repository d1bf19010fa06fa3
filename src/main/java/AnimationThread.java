/**
 * Runs the menu's walking-actor animation on its own thread, which the constructor starts right
 * away. The loop runs while the owning MenuCanvas keeps running true. Each pass advances the walk
 * frame, moves the actor, repaints the canvas synchronously and sleeps to hold a period of about
 * 25 ms. It writes actorX, actorDirection and actorFrame straight into the canvas's fields.
 */
final class AnimationThread implements Runnable {
    private MenuCanvas menuCanvas;
    private boolean movingRight;
    private int frameDelay;
    private int frameCounter;
    Thread thread;

    AnimationThread(final MenuCanvas menuCanvas) {
        this.menuCanvas = menuCanvas;
        frameDelay = 25;
        frameCounter = 0;
        movingRight = true;
        thread = new Thread(this);
        thread.start();
    }

    public final void run() {
        while (menuCanvas.running) {
            final long currentTimeMillis = System.currentTimeMillis();
            // The counter climbs 0 to 5 before its reset pass, so actorFrame advances once every
            // six passes and cycles 0, 1, 2.
            if (frameCounter == 5) {
                frameCounter = 0;
                if (menuCanvas.actorFrame == 2) {
                    menuCanvas.actorFrame = 0;
                } else {
                    ++menuCanvas.actorFrame;
                }
            } else {
                ++frameCounter;
            }
            // The actor walks right until actorX reaches the image width minus 20. It then walks
            // left until actorX drops to -1, which turns it around again.
            if (movingRight && menuCanvas.actorX < menuCanvas.menuImage.getWidth() - 20) {
                ++menuCanvas.actorX;
                menuCanvas.actorDirection = 1;
            } else {
                movingRight = false;
                --menuCanvas.actorX;
                menuCanvas.actorDirection = 0;
                if (menuCanvas.actorX < 0) {
                    movingRight = true;
                }
            }
            menuCanvas.repaint();
            menuCanvas.serviceRepaints();
            // The sleep is the delay minus the time this pass took. A 30 ms pass gives -5, which
            // is clamped to 5 ms so the loop still yields.
            long n = frameDelay - (System.currentTimeMillis() - currentTimeMillis);
            if (n <= 0L) {
                n = 5L;
            }
            try {
                Thread.sleep(n);
            } catch (Exception ex) {
                System.out.println("thread sleep error");
            }
        }
    }
}
