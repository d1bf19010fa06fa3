/*
 * Shows the game's main menu as a landscape-only canvas. At a width of 240 it paints only a rotate
 * prompt; otherwise it draws either the menu image with a walking actor or a two-row grid of level
 * tiles. The constructor loads images, reads the level count from map.dat and then starts an
 * AnimationThread that moves the actor and repaints while running is true. Key and pointer
 * handlers share selectedItem, selectingWorld and firstVisibleLevel, and pointer taps set
 * selectedItem and then call keyPressed with KEY_NUM5 to activate it. Picking a level writes
 * GameMIDlet.startLevel and calls midlet.next, and transitioning then blocks further input.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MenuCanvas extends Canvas {
    Image menuImage;
    Image lockedImage;
    private Image levelTileImage;
    private Image backImage;
    AnimationThread animator;
    /**
     * True while the level grid replaces the main menu; it switches how paint draws and how keys
     * and taps are read.
     */
    private boolean selectingWorld;
    /**
     * On the main menu this is an action from 1 to 6: 1 starts level 1, 2 opens the grid, 3 to 5
     * name other screens and 6 quits. In the grid it is a cursor slot from 1 to 8, counted from
     * firstVisibleLevel.
     */
    private int selectedItem;
    /**
     * Loop condition of AnimationThread and the gate for drawing the actor. It is cleared when
     * quitting or when leaving for the screens of items 3 to 5.
     */
    boolean running;
    Image[] actorFacingBack;
    Image[] actorFacingForward;
    int actorX;
    int actorDirection;
    int actorFrame;
    /**
     * Limits how far DOWN can scroll firstVisibleLevel. If map.dat cannot be read it keeps the
     * field default of 0.
     */
    private int totalLevels;
    /**
     * The level shown at cursor slot 1. The keyboard picks level firstVisibleLevel + selectedItem
     * - 1, so 3 + 5 - 1 = 7.
     */
    private int firstVisibleLevel;
    GameMIDlet midlet;
    /**
     * Set once a screen change is requested. Both input handlers then return at once, so a second
     * press cannot call midlet.next again.
     */
    boolean transitioning = false;
    private long timestamp;

    public MenuCanvas(GameMIDlet midlet) {
        // Only a width of exactly 240 counts as portrait; sizeChanged repeats this test so rotation
        // updates the shared flag.
        if (getWidth() == 240) {
            GameMIDlet.isPortrait = true;
        } else {
            GameMIDlet.isPortrait = false;
        }
        running = true;
        selectedItem = 1;
        selectingWorld = false;
        this.midlet = midlet;
        firstVisibleLevel = 1;
        timestamp = 0L;
        // Any image failure goes to ErrorQuit. The actor fields are set only after every load
        // before them has succeeded.
        try {
            menuImage = Image.createImage(getClass().getResourceAsStream("menu.png"));
            lockedImage = Image.createImage(getClass().getResourceAsStream("locked.png"));
            levelTileImage = SpriteSet.loadImage("/levelTile.png");
            backImage = SpriteSet.loadImage("/back.png");
            actorFacingBack = SpriteSet.sliceFrames(Image.createImage("/actors"), 0, 0, 1, 1, 28, 29);
            actorFacingForward = SpriteSet.sliceFrames(Image.createImage("/actors"), 29, 0, 1, 1, 29, 29);
            actorX = 100;
            actorDirection = 1;
            actorFrame = 0;
        } catch (Exception e) {
            midlet.ErrorQuit("Error3903:" + e);
        }

        try {
            final InputStream resourceAsStream = getClass().getResourceAsStream("map.dat");
            // first character of map.dat is the level count as an ASCII digit
            totalLevels = new InputStreamReader(resourceAsStream).read() - 48;
            resourceAsStream.close();
        } catch (Exception e) {
            System.out.println("cannot read total levels from menu");
        }
        Font.getDefaultFont();
        setFullScreenMode(true);
        // Created last because its constructor starts the thread at once, and that thread reads
        // menuImage and the actor fields.
        animator = new AnimationThread(this);
    }


    public final void paint(final Graphics graphics) {
        if (GameMIDlet.isPortrait) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            final Image[] switchImages = TextImages.renderText("Please switch");
            // Centring assumes 10 px per character. "Please switch" has 13 characters, so the text
            // starts 65 px left of centre, and each glyph is placed 1 px past the previous glyph's
            // width.
            final int textWidth = 10 * "Please switch".length();
            int x = 0;
            for (int i = 0; i < switchImages.length; ++i) {
                graphics.drawImage(switchImages[i], getWidth() / 2 - textWidth / 2 + x, getHeight() / 2 - 20, Graphics.TOP | Graphics.LEFT);
                x += switchImages[i].getWidth();
                ++x;
            }
            final Image[] toImages = TextImages.renderText("to");
            final int widtht = 10 * "to".length();
            int xt = 0;
            for (int i = 0; i < toImages.length; ++i) {
                graphics.drawImage(toImages[i], getWidth() / 2 - widtht / 2 + xt, getHeight() / 2 - 5, Graphics.TOP | Graphics.LEFT);
                xt += toImages[i].getWidth();
                ++xt;
            }
            final Image[] images = TextImages.renderText("landscape view.");
            final int width = 10 * "landscape view".length();
            int n2 = 0;
            for (int j = 0; j < images.length; ++j) {
                graphics.drawImage(images[j], getWidth() / 2 - width / 2 + n2, getHeight() / 2 + 10, Graphics.TOP | Graphics.LEFT);
                n2 += images[j].getWidth();
                ++n2;
            }
        } else {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, getWidth(), getHeight());
            if (!selectingWorld) {
                graphics.drawImage(menuImage, 0, 0, 0);
                // Once running is cleared, only the menu background is drawn and the actor is
                // hidden.
                if (!running) {
                    return;
                }
                // Direction 1, moving right, uses the forward set and direction 0 the back set.
                // Each draws frame 0 at a fixed y of 180.
                if (actorDirection == 1) {
                    graphics.drawImage(actorFacingForward[0], actorX, 180, 0);
                } else if (actorDirection == 0) {
                    graphics.drawImage(actorFacingBack[0], actorX, 180, 0);
                }
            } else {
                graphics.setColor(109, 207, 246);
                graphics.fillRect(0, 0, getWidth(), getHeight());
                graphics.drawImage(backImage, 5, 212, 0);
                final Image[] titleImages = TextImages.renderText("Select World");
                int n3 = 0;
                for (int k = 0; k < titleImages.length; ++k) {
                    graphics.drawImage(titleImages[k], n3 + 100 + 40, 10, 0);
                    n3 += titleImages[k].getWidth();
                    ++n3;
                }
                // Ten tiles, numbered 1 to 10, are laid out 5 per row whatever firstVisibleLevel
                // is. Column j sits at x = 50j + 30 (80 for j = 1, 280 for j = 5), and the rows
                // sit at y 50 and 100.
                int level = 1;
                for (int i2 = 1; i2 <= 2; ++i2) {
                    for (int j2 = 1; j2 <= 5; ++j2) {
                        graphics.drawImage(levelTileImage, j2 * 50 - 10 + 40, i2 * 50, 0);
                        final Image[] tileImages = TextImages.renderText(String.valueOf(level));
                        int i3 = 0;
                        for (int k2 = 0; k2 < tileImages.length; ++k2) {
                            // Levels above GameMIDlet.bestStage show the lock image instead of their
                            // number.
                            if (level > GameMIDlet.bestStage) {
                                graphics.drawImage(lockedImage, j2 * 50 + 10 - 10 + 40, i2 * 50 + 14, 0);
                            } else {
                                // Two-digit numbers start 5 px further left and 4 px lower than
                                // single digits: x 50j + 39 against 50j + 44, y 50i + 20 against
                                // 50i + 16.
                                if (tileImages.length > 1) {
                                    graphics.drawImage(tileImages[k2], j2 * 50 + 14 - 15 + i3 + 40, i2 * 50 + 20, 0);
                                } else {
                                    graphics.drawImage(tileImages[k2], j2 * 50 + 14 - 10 + i3 + 40, i2 * 50 + 16, 0);
                                }
                                i3 += tileImages[k2].getWidth();
                                ++i3;
                            }
                        }
                        ++level;
                    }
                }
            }
        }
    }

    protected final void keyPressed(final int keyCode) {
        if (transitioning) {
            return;
        }
        if (GameMIDlet.isPortrait) {
            return;
        }
        // getGameAction throws for a code the device does not map. The action then stays -1, and
        // only the raw keyCode tests below apply.
        int gameAction = -1;
        try {
            gameAction = getGameAction(keyCode);
        } catch (final Exception ex) {
        }
        if (selectingWorld) {
            // The cursor moves among 8 slots, and at either end the window of levels shifts instead.
            if (gameAction == UP) {
                if (selectedItem != 1) {
                    --selectedItem;
                } else if (firstVisibleLevel > 1) {
                    --firstVisibleLevel;
                }
            } else if (gameAction == DOWN) {
                if (selectedItem != 8) {
                    ++selectedItem;
                } else if (firstVisibleLevel + 7 < totalLevels) {
                    ++firstVisibleLevel;
                }
            } else if ((keyCode == KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10) && firstVisibleLevel + selectedItem - 1 <= GameMIDlet.bestStage) {
                GameMIDlet.startLevel = firstVisibleLevel + selectedItem - 1;
                selectingWorld = false;
                transitioning = true;
                selectedItem = 1;
                midlet.next("start");
                return;
            }
            repaint();
        } else if (keyCode == KEY_NUM5 || keyCode == -5 || keyCode == -6 || keyCode == -10) {
            // Item 6 quits at once, and item 1 starts level 1 without clearing running. Item 2
            // stays on this canvas and opens the grid, while items 3 to 5 stop the animation and
            // pass the screen name to midlet.next.
            if (selectedItem == 6) {
                running = false;
                midlet.quitApp();
            } else {
                if (selectedItem == 1) {
                    GameMIDlet.startLevel = 1;
                    transitioning = true;
                    midlet.next("start");
                    return;
                }
                if (selectedItem != 2) {
                    transitioning = true;
                    running = false;
                    midlet.next(selectedItem == 1 ? "start" : (selectedItem == 2 ? "selectmap" : (selectedItem == 3 ? "options" : (selectedItem == 4 ? "help" : (selectedItem == 5 ? "about" : (selectedItem == 6 ? "quit" : ""))))));
                    return;
                }
                // The cursor is reset to slot 1, so the grid opens on firstVisibleLevel.
                selectingWorld = true;
                selectedItem = 1;
            }
            repaint();
        } else {
            // Code -7 opens the external page; any other unmatched key only repaints.
            if (keyCode == -7) {
                openFacebookPage();
            }
            repaint();
        }
    }

    @Override
    public final void hideNotify() {
    }

    @Override
    public final void showNotify() {
    }

    @Override
    protected final void keyRepeated(final int keyCode) {
        // A held key repeats the press, so holding UP or DOWN keeps moving the cursor or
        // scrolling.
        keyPressed(keyCode);
    }

    @Override
    protected final void sizeChanged(final int w, final int h) {
        if (w == 240) {
            GameMIDlet.isPortrait = true;
        } else {
            GameMIDlet.isPortrait = false;
        }
        // The repaint switches between the rotate prompt and the menu right away.
        repaint();
    }

    @Override
    public final void pointerPressed(final int x, final int y) {
        if (transitioning) {
            return;
        }
        if (GameMIDlet.isPortrait) {
            return;
        }
        if (selectingWorld) {
            // A tap in the bottom-left corner leaves the grid; this area covers where back.png is
            // drawn at (5, 212).
            if (x <= 50 && y >= 180) {
                selectingWorld = false;
                selectedItem = 1;
                repaint();
                return;
            }
            // Hit boxes follow the drawn tiles: column j spans x 50j + 25 to 50j + 66 and row i
            // spans y 50i to 50i + 50. Taps pick level (i-1)*5 + j directly, ignoring
            // firstVisibleLevel, so row 2 column 3 gives 8, which must not exceed bestStage.
            for (int i = 1; i <= 2; ++i) {
                for (int j = 1; j <= 5; ++j) {
                    if (x >= j * 50 - 10 - 5 + 40 && y >= i * 50 && x <= j * 50 - 10 + 36 + 40 && y <= i * 50 + 50
                            && (i - 1) * 5 + j <= GameMIDlet.bestStage) {
                        GameMIDlet.startLevel = (i - 1) * 5 + j;
                        System.out.println("startLevel=" + GameMIDlet.startLevel);
                        transitioning = true;
                        midlet.next("start");
                        return;
                    }
                }
            }
        } else if (x >= 340 && y >= 200) {
            openFacebookPage();
        } else if (x >= 140 && x <= 260 && y >= 70 && y <= 170) {
            selectedItem = 2;
            keyPressed(KEY_NUM5);
        } else if (x >= 95 && x <= 145 && y >= 205) {
            selectedItem = 3;
            keyPressed(KEY_NUM5);
        } else if (x >= 45 && x <= 95 && y >= 205) {
            selectedItem = 4;
            keyPressed(KEY_NUM5);
        } else if (x <= 45 && y >= 205) {
            selectedItem = 5;
            keyPressed(KEY_NUM5);
        } else if (x >= 350 && y <= 50) {
            selectedItem = 6;
            keyPressed(KEY_NUM5);
        }
    }

    /**
     * Asks the platform to open a web page and then exits through quitMyApp. If the request
     * throws, the exception is logged and the quit is skipped.
     */
    private void openFacebookPage() {
        try {
            midlet.platformRequest("http://www.gamestudio.example/fb/facebook.php");
            midlet.quitMyApp();
        } catch (Exception ex) {
            System.out.println("error:PlatformRequest:" + ex);
        }
    }

}
