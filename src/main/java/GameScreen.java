/*
 * Runs the game on its own thread, with the game logic in GameScreen2 drawing into a shared
 * 400x240 off-screen image that paint copies to the screen. The constructor creates that image and
 * the engine, loads the pause graphics and starts the thread. run shows a level splash, starts and
 * loads the engine, then loops: update, block while GameScreen2.ready is false, repaint, then
 * sleep out the rest of the frame. Key and pointer handlers turn input into GameScreen2
 * held-direction flags and handleKey calls, and drive pause, quit and game over through state,
 * message, confirmingQuit and gameOverActive. Music (id 306) and the death sound (id 303) are
 * loaded, started, stopped and released by id.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

final class GameScreen extends Canvas implements Runnable {

    /**
     * When true, the pause button is not drawn and pointerPressed ignores every touch.
     */
    boolean inputLocked = false;
    Image pauseImage;
    private Player deathPlayer;
    private Player musicPlayer;
    private boolean gameEnded;
    private boolean gameOverActive;
    /**
     * Screen mode read by paint and the input handlers: "" until the level is loaded, "Pause"
     * while playing, "Resume" while the pause menu shows, "Yes" while the quit prompt shows,
     * "Menu" after game over.
     */
    String state;
    static Graphics bufferGraphics;
    public static Image frameBuffer;
    public static Image pauseButtonImage;
    boolean running;
    private boolean confirmingQuit;
    /**
     * Text drawn centred near the top while paused, when it is "game over" or the state is "Yes".
     */
    String message;
    static GameMIDlet midlet;
    static GameMIDlet midletInstance;
    static GameScreen2 gameEngine;
    Thread gameThread;
    private boolean fromMenu;
    Font font;
    /**
     * Media time of the music saved when it is stopped for a pause or quit prompt, so
     * loadSound(306) can seek back to it.
     */
    long musicPosition;

    GameScreen(GameMIDlet aMidlet, boolean informedWay) {
        int width = this.getWidth();
        // A width of exactly 240 is taken as portrait; any other width counts as landscape.
        if (width == 240) {
            GameMIDlet.isPortrait = true;
        } else {
            GameMIDlet.isPortrait = false;
        }

        try {
            message = "";
            gameOverActive = false;
            gameEnded = false;
            confirmingQuit = false;
            state = "";
            fromMenu = informedWay;

            font = Font.getDefaultFont();
            musicPosition = 0;

            // All game and splash drawing goes into this static buffer; paint copies it to the
            // screen.
            frameBuffer = Image.createImage(400, 240); //playArea=400*240
            bufferGraphics = frameBuffer.getGraphics();
            gameEngine = new GameScreen2(GameScreen.midlet);
            running = true;
            GameScreen.midlet = aMidlet;
            midletInstance = aMidlet;
            this.setFullScreenMode(true);
            pauseImage = SpriteSet.loadImage("/pauseMenu.png");
            pauseButtonImage = Image.createImage("/pause.png");
            // Any exception above, such as a missing image, skips the thread start, so the game
            // loop never runs.
            gameThread = new Thread(this);
            gameThread.start();
        } catch (Exception err) {
        }
    }

    public final void paint(Graphics g) {
        if (GameMIDlet.isPortrait) {
            // portrait orientation: ask the user to rotate the device
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            String t = "Please switch";
            int offset = 0;
            // Each string becomes one image per glyph. Centring assumes 10 px per character:
            // "Please switch" has 13 characters, so it starts 65 px left of centre, and each glyph
            // then moves the pen by its own width plus 1.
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
        try {
            int offset;
            // ready is true while playing; then only the frame and, unless input is locked, the
            // pause button at x 365 are drawn.
            if (GameScreen2.ready == true) {
                g.drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                if (!inputLocked) {
                    g.drawImage(pauseButtonImage, 365, 0, 0);//pause
                }
            } else {
                g.drawImage(frameBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(255, 255, 255);

                // The paused overlays depend on state; "Menu" and "Yes" also print the state word
                // at the bottom left.
                if (state.equals("Menu") || state.equals("Yes")) {
                    g.drawString(state, 0, this.getHeight() - font.getHeight(), 0);
                }
                if (state.equals("Resume")) {
                    g.drawImage(pauseImage, 0, 0, 0);
                }
                String t;
                if (message.equals("game over") || state.equals("Yes")) {
                    t = message;
                    offset = 0;
                    Image[] c = TextImages.renderText(t);
                    int length = t.length() * 10;
                    for (int i = 0; i < c.length; i++) {

                        g.drawImage(c[i], frameBuffer.getWidth() / 2 - length / 2 + offset, 30, Graphics.TOP | Graphics.LEFT);
                        offset += c[i].getWidth() + 1;

                    }
                }

            }
        } catch (Exception e) {
            System.out.println("---");
        }
    }

    public final void run() {
        try {
            try {
                // Splash with 3 lives and the start level, held 500 ms plus the 1000 ms sleep
                // below before the engine starts.
                showLevelSplash(3, GameMIDlet.startLevel, 500);
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {

                }
                // The engine gets this canvas, whether play came from the menu, and the buffer's
                // Graphics to draw into.
                gameEngine.start(this, fromMenu, bufferGraphics);
                gameEngine.loadLevel();
                // A non-empty state is what lets keyPressed start handling keys.
                state = "Pause";
            } catch (Exception ex) {
            }
        } catch (Exception ex) {
            System.out.println("MyCanvas: Error 22309:" + ex);
        }

        // The main loop:
        int wait = 1000 / GameScreen2.getFrameRate();
        while (running) {
            try {
                long time = System.currentTimeMillis();
                // Full-screen mode is set again on every frame.
                this.setFullScreenMode(true);
                gameEngine.updateGame();

                // wait while the game is paused
                try {
                    // Blocks in 1 ms steps while paused or asking to quit, until running ends. No
                    // repaint happens here, so overlays painted by the key handlers stay on
                    // screen.
                    while (GameScreen2.ready == false && running) {
                        Thread.sleep(1);
                    }
                } catch (Exception e) {
                }

                // serviceRepaints makes the copy finish before the timing below is taken.
                repaint();
                serviceRepaints();

                GameScreen2.handleKey("undefined");
                time = System.currentTimeMillis() - time;
                // Sleep only the rest of the frame: with wait 50 and a 12 ms frame it sleeps 38
                // ms; a 60 ms frame still sleeps 5 ms.
                if (wait - time > 0) {
                    time = wait - time;
                } else {
                    time = 5;
                }

                try {
                    Thread.sleep(time);
                } catch (Exception ex) {
                    System.out.println("thread sleep error");
                }
            } catch (Exception exp) {
            }
        }//end game loop
    }

    public final void refresh() {
        repaint();
        serviceRepaints();
    }

    /**
     * Letter keys are given by their ASCII codes: 102, 104, 110, 114, 116, 118 and 121 are 'f',
     * 'h', 'n', 'r', 't', 'v' and 'y'.
     */
    protected final void keyPressed(int keyCode) {
        // ignore key events till level is loaded
        if (state.equals("")) {
            return;
        }
        try {
            int tempAction = -1;
            try {
                tempAction = getGameAction(keyCode);
            } catch (Exception ex) {
            }
            String keyRepeated = getKeyName(keyCode);
            // select and soft keys: pause/resume, confirm quit or leave after game over
            if (keyCode == -5 || keyCode == -6 || keyCode == -10) {
                // Both flags are set only by gameOver or the pause-menu quit tap, so this branch
                // leaves the game.
                if (confirmingQuit && gameOverActive) {
                    // The store is written only when bestStage, the best stage reached,
                    // improves.
                    if (GameMIDlet.bestStage < GameScreen2.stageNumber) {
                        try {
                            // save the reached stage
                            Integer levelInt = new Integer(GameScreen2.stageNumber);
                            String levelStr = levelInt.toString();
                            String keyRecord = "AOT";
                            byte levelRecord[] = levelStr.getBytes();
                            RecordStore rs = RecordStore.openRecordStore(keyRecord, true);
                            // Record 2 of "AOT" holds the stage as decimal text. If it does not
                            // exist, setRecord throws, the store is still closed, and bestStage is
                            // still updated in memory below.
                            try {
                                rs.setRecord(2, levelRecord, 0, levelRecord.length);
                            } finally {
                                rs.closeRecordStore();
                            }
                        } catch (Exception e) {
                            System.out.println("rmsExcep:" + e);
                        }
                        GameMIDlet.bestStage = GameScreen2.stageNumber;
                    }
                    stopSound(306);
                    releaseSound(306);
                    // Ending running stops the game loop after its current frame.
                    running = false;


                    // The next screen is the main canvas when downloadUrl is "noAd", and an
                    // AdPromptCanvas otherwise.
                    if (GameMIDlet.downloadUrl.equals("noAd")) {
                        midletInstance.setMain_canvas();
                    } else {
                        midletInstance.adHandler = new AdPromptCanvas(GameScreen.midlet);
                        midletInstance.display.setCurrent(midletInstance.adHandler);
                    }

                    gameOverActive = false;
                    return;
                }
                // The quit prompt is showing: this press confirms it, and gameOver sets
                // gameOverActive so the next press takes the leave branch above.
                if (confirmingQuit) {
                    GameScreen2.gameIsOver = true;
                    gameOver(0);
                    stopSound(303);
                    releaseSound(303);
                    stopSound(306);
                    releaseSound(306);
                    return;
                }
                // Pausing sets ready to false, which blocks the game loop.
                if (GameScreen2.ready == true) {
                    GameScreen2.ready = false;
                    state = "Resume";

                    try {
                        // The pause menu is drawn into the buffer, so it stays in every later
                        // frame copy while the loop is blocked.
                        bufferGraphics.drawImage(pauseImage, 0, 0, 0);
                        this.repaint();
                        this.serviceRepaints();
                    } catch (Exception e) {
                    }

                    repaint();
                    try {
                        if (musicPlayer != null) {
                            // The position is saved before release so a resume can continue the
                            // music from here.
                            musicPosition = musicPlayer.getMediaTime();
                        }
                        stopSound(303);
                        releaseSound(303);
                        stopSound(306);
                        releaseSound(306);
                    } catch (Exception ex) {
                    }
                    // Returning here keeps the music off; only the resume path falls through to
                    // reload and start it.
                    return;
                } else {
                    GameScreen2.ready = true;
                    state = "Pause";
                    repaint();
                }
                // A new player is created from the saved musicPosition, since pausing closed the
                // old one.
                loadSound(306);
                startSound(306);
            } else if (gameEnded == false && keyCode == -7) {

                // A second -7 cancels the quit prompt and resumes play with the music.
                if (confirmingQuit) {
                    state = "Pause";
                    confirmingQuit = false;
                    GameScreen2.ready = true;
                    loadSound(306);
                    startSound(306);
                } else if (!confirmingQuit) {
                    GameScreen2.ready = false;
                    state = "Yes";
                    confirmingQuit = true;
                    message = "sure to quit? ";
                    try {
                        if (musicPlayer != null) {
                            musicPosition = musicPlayer.getMediaTime();
                        }
                        stopSound(303);
                        releaseSound(303);
                        stopSound(306);
                        releaseSound(306);
                    } catch (Exception ex) {
                    }
                }

                repaint();
            } else if (keyCode == KEY_NUM3 || keyCode == 121) {
                // Jump right: "up" plus holding right, with left cleared. Key 1 below is the
                // mirror case.
                GameScreen2.handleKey("up");
                GameScreen2.rightHeld = true;
                GameScreen2.leftHeld = false;
            } else if (keyCode == KEY_NUM1 || keyCode == 114) {
                GameScreen2.handleKey("up");
                GameScreen2.leftHeld = true;
                GameScreen2.rightHeld = false;
            } else if (tempAction == UP || (keyCode == KEY_NUM9 || keyCode == KEY_NUM7 || keyCode == KEY_NUM2 || keyCode == 110 || keyCode == 118 || keyCode == 116)) {
                GameScreen2.handleKey("up");
            } else if (keyCode == KEY_NUM5 || keyCode == KEY_NUM8 || tempAction == DOWN) {
                GameScreen2.handleKey("hit");
            } else {
                // Any other key, including 4, 6 and the left and right game actions, goes to
                // keyRepeated to set a held direction.
                keyRepeated(keyCode);
            }
        } catch (Exception ex) {
        }
    }

    protected final void keyRepeated(int keyCode) {
        try {
            int tempAction = getGameAction(keyCode);
            // Exactly one held flag is set and the other cleared, so switching direction needs no
            // release in between.
            if (tempAction == RIGHT || keyCode == KEY_NUM6 || keyCode == 104) {
                GameScreen2.rightHeld = true;
                GameScreen2.leftHeld = false;
            } else if ((tempAction == LEFT || keyCode == KEY_NUM4 || keyCode == 102)) {
                GameScreen2.leftHeld = true;
                GameScreen2.rightHeld = false;
            }
        } catch (Exception ex) {
        }
    }

    protected final void keyReleased(int keyCode) {
        try {
            int tempAction = getGameAction(keyCode);
            // Releases cover every key that can set a held direction, including jump keys 3 and 1.
            if (tempAction == RIGHT || keyCode == KEY_NUM3 || keyCode == KEY_NUM6 || keyCode == 121 || keyCode == 104) {
                GameScreen2.handleKey("right_release");
            } else if (tempAction == LEFT || keyCode == KEY_NUM1 || keyCode == KEY_NUM4 || keyCode == 114 || keyCode == 102) {
                GameScreen2.handleKey("left_release");
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Builds the splash in the buffer, not on screen, then repaints and blocks the calling thread
     * for delay ms.
     */
    public final void showLevelSplash(int noOfLives, int levelNo, int delay) {
        try {

            bufferGraphics.setColor(255, 255, 255);
            bufferGraphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            int offset = 0;
            String t1 = new Integer(noOfLives).toString();
            String t2 = new Integer(levelNo).toString();

            // The splash image is read from the resource again on each call.
            Image image = Image.createImage(this.getClass().getResourceAsStream("/" + "splash"));
            bufferGraphics.drawImage(image, (frameBuffer.getWidth() / 2 - image.getWidth() / 2), (frameBuffer.getHeight() / 2 - image.getHeight() / 2), Graphics.TOP | Graphics.LEFT);
            bufferGraphics.setColor(255, 255, 255);
            String t = " x  " + t1;

            Image[] c = TextImages.renderText(t);
            offset = 0;
            for (int i = 0; i < c.length; i++) {

                // The lives text goes at (155,120) and the map text at (120,83), both fixed for
                // the 400x240 buffer.
                bufferGraphics.drawImage(c[i], 155 + offset, 120, Graphics.TOP | Graphics.LEFT);
                offset += c[i].getWidth() + 1;

            }
            t = "  Map : " + t2;

            c = TextImages.renderText(t);
            offset = 0;
            for (int i = 0; i < c.length; i++) {

                bufferGraphics.drawImage(c[i], 120 + offset, 83, Graphics.TOP | Graphics.LEFT);
                offset += c[i].getWidth() + 1;

            }

            repaint();
            Thread.sleep(delay);

        } catch (Exception ex) {
            System.out.println("here" + ex);
        }
    }

    /**
     * Sets both confirmingQuit and gameOverActive so that the next select press saves and leaves;
     * gameEnded turns off the -7 quit toggle. running ends up false even if the sleep throws. The
     * return value is the static midlet.
     */
    public final GameMIDlet gameOver(int wait) {
        try {
            GameScreen2.ready = false;
            message = "game over";
            GameScreen2.stage.stopMusic();
            state = "Menu";
            gameOverActive = true;
            confirmingQuit = true;
            gameEnded = true;
            repaint();

            Thread.sleep(wait);

        } catch (Exception ex) {
            System.out.println("here" + ex);
        }

        running = false;
        return midlet;
    }

    public final void hideNotify() {
        if (GameScreen2.ready == true) {
            // Simulates the -10 key to pause, but only while playing, so hiding an already paused
            // game does not resume it.
            keyPressed(-10);
        }
    }

    protected final void sizeChanged(int newWidth, int newHeight) {
        if (newWidth == 240) {
            GameMIDlet.isPortrait = true;
            // Turning to portrait pauses a running game; nothing here resumes it when turning
            // back.
            hideNotify();
        } else {
            GameMIDlet.isPortrait = false;
            showNotify();
        }
        repaint();
    }

    /**
     * GameMIDlet.level is used as the volume, and at 0 every sound method returns at once. Each
     * call builds a new player, so the old one must be released first to avoid leaking it.
     */
    public final void loadSound(int id) {
        if (GameMIDlet.level == 0) {
            return;
        }

        try {
            switch (id) {
                case 306:
                    musicPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/music.mid"), "audio/midi");
                    // A loop count of -1 makes the music repeat without end.
                    musicPlayer.setLoopCount(-1);

                    musicPlayer.realize();
                    VolumeControl vc = (VolumeControl) musicPlayer.getControl("VolumeControl");
                    if (vc != null) {
                        vc.setLevel(GameMIDlet.level);
                    }
                    musicPlayer.prefetch();
                    // The seek needs a prefetched player, which is why it comes after prefetch.
                    musicPlayer.setMediaTime(musicPosition);
                    break;
                case 303:
                    deathPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/audio/dead.mid"), "audio/midi");
                    deathPlayer.realize();
                    VolumeControl vc1 = (VolumeControl) deathPlayer.getControl("VolumeControl");
                    if (vc1 != null) {
                        vc1.setLevel(GameMIDlet.level);
                    }
                    deathPlayer.prefetch();
                    break;
            }
        } catch (Exception ex) {
            System.out.println("errorLoadingsound:" + ex);
        }
    }

    /**
     * Closes the player and clears the field, so later start or stop calls on that id throw and
     * are swallowed until loadSound runs again.
     */
    public final void releaseSound(int id) {
        if (GameMIDlet.level == 0) {
            return;
        }
        try {
            switch (id) {
                case 306:
                    if (musicPlayer != null) {
                        musicPlayer.close();
                        musicPlayer = null;
                        System.gc();
                    }

                    break;
                case 303:
                    if (deathPlayer != null) {
                        deathPlayer.close();
                        deathPlayer = null;
                        System.gc();
                    }
                    break;
            }
        } catch (Exception ex) {
        }
    }

    public final void startSound(int id) {
        if (GameMIDlet.level == 0) {
            return;
        }
        try {
            switch (id) {
                case 306:
                    musicPlayer.start();
                    break;
                case 303:
                    deathPlayer.start();
                    break;
            }

        } catch (Exception ex) {
        }
    }

    public final void stopSound(int id) {
        if (GameMIDlet.level == 0) {
            return;
        }
        try {
            switch (id) {
                case 306:
                    // stop is called only on a started player.
                    if (musicPlayer.getState() == Player.STARTED) {
                        musicPlayer.stop();
                    }
                    break;
                case 303:
                    if (deathPlayer.getState() == Player.STARTED) {
                        deathPlayer.stop();
                    }
                    break;
            }

        } catch (Exception ex) {
        }
    }

    /**
     * Coordinates assume the 400x240 landscape layout.
     */
    public final void pointerPressed(int x, int y) {
        if (inputLocked) {
            return;
        }
        if (state.equals("Resume")) {
            // pause menu: resume or quit
            if (x >= 130 && x <= 280 && y >= 90 && y <= 130) {
                GameScreen2.ready = true;
                state = "Pause";
                repaint();
                loadSound(306);
                startSound(306);
            } else if (x >= 130 && x <= 280 && y >= 130 && y <= 160) {
                confirmingQuit = true;
                gameOverActive = true;
                keyPressed(-5);
            }
        } else if (state.equals("Menu")) {
            keyPressed(-5);
            return;
        }
        // on-screen control buttons
        if (x >= 90 && x <= 180 && y >= 150) {
            keyPressed(KEY_NUM6);
        } else if (!GameMIDlet.multiTouch && x >= 330 && y >= 150) {
            keyPressed(KEY_NUM3);
        } else if (!GameMIDlet.multiTouch && (x >= 220 && x <= 280 && y >= 150)) {
            keyPressed(KEY_NUM1);
        } else if ((x >= 280 && x <= 380) && y >= 140) {//hit
            keyPressed(KEY_NUM2);
        } else if (x >= 0 && x <= 90 && y >= 150) {//left
            keyPressed(KEY_NUM4);
        } else if (x >= 350 && y <= 60) {
            keyPressed(-5);
        }
    }

    public final void pointerReleased(int x, int y) {
        GameScene stage=GameScreen2.stage;
         // With a stage width of 400, releases at x > 300 clear upHeld, and without multi-touch also
         // the run right that the jump-right button started. Releases elsewhere end any held left
         // or right.
         if (x > (stage.width * 3 / 4)){
            GameScreen2.upHeld=false;
            if (!GameMIDlet.multiTouch && GameScreen2.rightHeld) {
                GameScreen2.handleKey("right_release");
            }
        }  else {
            if (GameScreen2.rightHeld) {
                GameScreen2.handleKey("right_release");
            }
            if (GameScreen2.leftHeld) {
                GameScreen2.handleKey("left_release");
            }
        }
    }

    public final void pointerDragged(int x, int y) {
        // Dragging inside x 40 to 250 taps again, so sliding between the left and right buttons
        // switches direction.
        if (x >= 40 && x <= 250) {
            pointerPressed(x, y);
        }
    }
}
