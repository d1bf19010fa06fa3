/*
 * Draws the options view and handles its keys. UP and DOWN move the selector between the two rows;
 * LEFT and RIGHT change sound or volume in GameMIDlet statics; soft key -7 or key 1 saves the
 * volume and returns to the main view. GameMIDlet.level holds the active sound level, with 0
 * meaning off, and previousLevel holds the chosen volume, changed in steps of 10. Leaving the
 * screen copies the volume into level only when sound is on.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Options canvas with two rows: row 1 switches sound on or off, row 2 sets the volume. When the
 * screen is 240 pixels wide it shows only a prompt to switch to landscape view.
 */
final class OptionsScreen extends Canvas{
    private GameMIDlet midlet;
    /**
     * Set when the leave key is handled, so every later key press returns at once.
     */
    private boolean exiting=false;
    Image selectorImage;
    /**
     * The selected row: 1 for sound, 2 for volume.
     */
    private int i;
    OptionsScreen(GameMIDlet midlet) {
        // The shared isPortrait flag makes paint draw only the prompt; sizeChanged keeps it
        // current afterwards.
        if(getWidth()==240)
          GameMIDlet.isPortrait=true;
        else
            GameMIDlet.isPortrait=false;
        this.midlet = midlet;
        i = 1;
        try {
        	Image.createImage(this.getClass().getResourceAsStream("/back.png"));
        	selectorImage = Image.createImage(this.getClass().getResourceAsStream("/optionSelector.png"));
        	
        } catch (Exception e) {
        }
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) 
    {
        if (GameMIDlet.isPortrait) {
			g.setColor(109, 207, 246);
			g.fillRect(0, 0, getWidth(), getHeight());
			
			Image[] ml = TextImages.renderText("Please switch");
			// Each line is centered from an estimate of 10 pixels per character; on a 240-wide
			// screen "Please switch" starts at 120 - 65 = 55.
			String res="Please switch";
			int stringLength=res.length();
			int imgWidth=10;
			int totalWidth=stringLength*imgWidth;
			int d = 0;
			for (int p = 0; p < ml.length; p++) {
				g.drawImage(ml[p], d + getWidth() / 2 - totalWidth / 2, getHeight() / 2 - 20, 20);
				d += ml[p].getWidth();
				d++;
			}
			ml = TextImages.renderText("to");
			res="to";
			stringLength=res.length();
			imgWidth=10;
			totalWidth=stringLength*imgWidth;
			d = 0;
			for (int p = 0; p < ml.length; p++) {
				g.drawImage(ml[p], d + getWidth() / 2 - totalWidth / 2, getHeight() / 2 - 5, 20);
				d += ml[p].getWidth();
				d++;
			}
			
			ml = TextImages.renderText("landscape view.");
			res="landscape view";
			stringLength=res.length();
			imgWidth=10;
			totalWidth=stringLength*imgWidth;
			d = 0;
			for (int p = 0; p < ml.length; p++) {
				g.drawImage(ml[p], d + getWidth() / 2 - totalWidth / 2, getHeight() / 2+10, 20);
				d += ml[p].getWidth();
				d++;
			}
			return;
		}
        g.setColor(109, 207, 246);
        g.fillRect(0, 0, getWidth(), getHeight());
        // The selector highlight sits at y 108 for row 1 and at y 168 for row 2.
        g.drawImage(selectorImage, 0, 48 + (60 * i), 0);
        
        Image[] ml = TextImages.renderText("Options");
        int d = 0;
        for (int p = 0; p < ml.length; p++) {
            g.drawImage(ml[p], d+130, 50, 20);
            d += ml[p].getWidth();
            d++;
        }
        
        ml = TextImages.renderText("Sounds");
        d = 0;
        for (int p = 0; p < ml.length; p++) {
            g.drawImage(ml[p], d+130, 50+70, 20);
            d += ml[p].getWidth();
            d++;
        }
        // A level of 0 means sound is off; any other value shows "on".
        if (GameMIDlet.level == 0) {
            ml = TextImages.renderText("Off");
        }
        else {
            ml = TextImages.renderText("on");
        }
        d = 0;
        for (int p = 0; p < ml.length; p++) {
            g.drawImage(ml[p], d+20+130, 50+70+25, 20);
            d += ml[p].getWidth();
            d++;
        }
        
        ml = TextImages.renderText("Volume");
        d = 0;
        for (int p = 0; p < ml.length; p++) {
            g.drawImage(ml[p], d+130, 50+70+60, 20);
            d += ml[p].getWidth();
            d++;
        }
        
        g.setColor(243, 243, 1);
        g.fillRect(90, 205, 140, 10);
        g.setColor(187, 141, 0);
        // The filled width is previousLevel*14/10 - 2, so 100 gives 138 inside the 140-pixel frame
        // and 50 gives 68. At 0 the width is -2, and fillRect draws nothing.
        g.fillRect(91, 206, (GameMIDlet.previousLevel*14/10)-2, 8);

        ml = TextImages.renderText("back");
        d = 0;
        for (int p = 0; p < ml.length; p++) {
            g.drawImage(ml[p], d+275, 180+ 47, 20);
            d += ml[p].getWidth();
            d++;
        }
        
        
        
    }

    protected final void keyPressed(int j) 
    {
        if (exiting) {
            return;
        }
        getKeyName(j);
        if (j == -7 || j == KEY_NUM1) 
        {//SoftKey1 pressed
        	 // The volume is stored as decimal text in record 1 of the AOT record store, which is
        	 // created if it does not exist; any failure is only printed.
        	 try {
				 String score=new Integer(GameMIDlet.previousLevel).toString();
				 byte []rec =score.getBytes();
				 RecordStore r=RecordStore.openRecordStore("AOT",true);
				 r.setRecord(1, rec, 0, rec.length);
				 r.closeRecordStore();
			} catch (Exception e) {
				System.out.println("rmsExcep:"+e);
			}
            // If sound was off it stays off; otherwise the saved volume becomes the active level.
            if (GameMIDlet.level != 0) {
                GameMIDlet.level = GameMIDlet.previousLevel;
            }

            exiting=true;
            midlet.setMain_help();
        }
        int i1 = getGameAction(j);
        // UP and DOWN wrap around between the two rows.
        if (i1 == Canvas.UP) {
        	if(i==1)
        		i=2;
        	else
        		i--;
        	repaint();
        } else if (i1 == Canvas.DOWN) {
        	if(i==2)
        		i=1;
        	else
        	i++;
        	repaint();
        }

        int l=i;
        if (i1 == Canvas.RIGHT) {
            switch (l) {
                case 1: {
                    // Switching sound on makes the chosen volume the active level.
                    GameMIDlet.level=GameMIDlet.previousLevel;
                    break;
                }
                case 2: {
                    // Volume rises by 10 while it is below 100; a value of 100 stays as it is.
                    if (GameMIDlet.previousLevel < 100) {
                        GameMIDlet.previousLevel+=10;
                    }
                    break;
                }
                default: {
                break;
                }
            }
            repaint();
        } else if (i1 == Canvas.LEFT) {
            switch (l) {
                case 1: {
                    // Switching sound off sets the active level to 0, while previousLevel keeps
                    // the volume.
                    GameMIDlet.level=0;
                    break;
                }
                case 2: {
                    // Volume drops by 10 while it is above 0. A volume change leaves the active
                    // level alone until sound is switched on or the screen is left.
                    if (GameMIDlet.previousLevel > 0) {
                        GameMIDlet.previousLevel-=10;
                    }
                    break;
                }
                default: {
                break;
                }
            }
            repaint();
        }
    }

    protected final void sizeChanged(int j, int i) 
    {
        // Width 240 means portrait, the same test the constructor uses.
        if(j==240)
		{
			GameMIDlet.isPortrait=true;
			hideNotify();
		}
		else
		{
			GameMIDlet.isPortrait=false;
			showNotify();
		}
		repaint();
    }
    
}
