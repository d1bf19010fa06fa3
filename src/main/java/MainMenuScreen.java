/*
 * Full-screen touch menu canvas with three views that share one paint method and one pointer
 * handler: the main menu (with about and help overlays and a sound toggle), a grid of ten map
 * tiles, and a prompt to switch to landscape when the canvas is 360 pixels wide. Boolean fields
 * pick which view is shown. pointerPressed changes these fields by hit-testing fixed screen
 * rectangles and then repaints. Picking an unlocked map writes the start level and sound level
 * into GameMIDlet statics and passes control to midlet.next.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MainMenuScreen extends Canvas {
    Image aboutImage;
    Image noSoundImage;
    Image backButtonImage;
    Image levelTileImage;
    Image lockedImage;
    Image backgroundImage;
    Image closeImage;
    private Image titleImage;
    Image helpImage;
    /**
     * When true, paint and pointerPressed treat the screen as the map grid instead of the main
     * menu.
     */
    private boolean mapScreenShown;
    private boolean aboutShown;
    private boolean soundOn;
    /**
     * Set by a tap on a locked tile and cleared by the next paint, so the Locked label appears
     * only until the screen is painted again.
     */
    private boolean showLockedMessage;
    private boolean helpShown;
    GameMIDlet midlet;
    Image menuImage;
    /**
     * Once it is set by choosing a map, every later pointer press returns at once; nothing in this
     * class clears it.
     */
    boolean inputBusy;
    
    public MainMenuScreen(GameMIDlet midlet) 
    {
    inputBusy=false;
       soundOn=true;
      // Width 360 is taken as portrait. sizeChanged applies the same test on resize, so the shared
      // flag follows the latest size.
      if(getWidth()==360)
          GameMIDlet.isPortrait=true;
      else
          GameMIDlet.isPortrait=false;
      mapScreenShown=false;
        this.midlet = midlet;
        // Any failure while loading an image is printed and passed to midlet.ErrorQuit; images
        // after the failing one stay null.
        try 
		{
            menuImage = Image.createImage(this.getClass().getResourceAsStream("/menu.png"));
             aboutImage = Image.createImage(this.getClass().getResourceAsStream("/aboutScreen.png"));
             helpImage = Image.createImage(this.getClass().getResourceAsStream("/helpScreen.png"));
             noSoundImage = Image.createImage(this.getClass().getResourceAsStream("/nosound.png"));
             backButtonImage = Image.createImage(this.getClass().getResourceAsStream("/back_button.png"));
             lockedImage = Image.createImage(this.getClass().getResourceAsStream("/locked.png"));
               levelTileImage = Image.createImage(this.getClass().getResourceAsStream("/levelTile.png"));
               backgroundImage = Image.createImage(this.getClass().getResourceAsStream("/bg1.png"));
               closeImage=Image.createImage(this.getClass().getResourceAsStream("/close.png"));
              titleImage=Image.createImage(this.getClass().getResourceAsStream("/title.png"));
        } catch (Exception e) 
		{
			e.printStackTrace();
            midlet.ErrorQuit("Error3903:"+e);
        }
         setFullScreenMode(true);
    }

    public final void paint(Graphics g) 
    {
        if(GameMIDlet.isPortrait)
        {
            
            g.setColor(0,0,0);
            g.fillRect(0,0,getWidth(),getHeight());
            // Each line is centered from an estimate of 10 pixels per character, not from the
            // rendered glyph widths, and then shifted 20 pixels left. For "Please switch" on a
            // 360-wide screen the start is 180 - 65 - 20 = 95. Glyph images are placed left to
            // right with one pixel between them, and anchor 20 is TOP|LEFT.
            Image[] ml = TextImages.renderText("Please switch");
			String res="Please switch";
			int stringLength=res.length();
			int imgWidth=10;
			int totalWidth=stringLength*imgWidth;
            int path = 0;
            for (int p = 0; p < ml.length; p++) {
                g.drawImage(ml[p], path + getWidth() / 2 - totalWidth / 2 - 20, getHeight() / 2 - 30, 20);
                path += ml[p].getWidth();
                path++;
            }
            ml = TextImages.renderText("to");
			res="to";
			stringLength=res.length();
			imgWidth=10;
			totalWidth=stringLength*imgWidth;
             path = 0;
            for (int p = 0; p < ml.length; p++) {
                g.drawImage(ml[p], path + getWidth() / 2 - totalWidth / 2 - 20, getHeight() / 2 - 5, 20);
                path += ml[p].getWidth();
                path++;
            }
            ml = TextImages.renderText("landscape view.");
			res="landscape view";
			stringLength=res.length();
			imgWidth=10;
			totalWidth=stringLength*imgWidth;
             path = 0;
            for (int p = 0; p < ml.length; p++) {
                g.drawImage(ml[p], path + getWidth() / 2 - totalWidth / 2 - 20, getHeight() / 2 + 20, 20);
                path += ml[p].getWidth();
                path++;
            }
            return;
        }
        
        
        if(mapScreenShown)
        {
            //draw map selection screen...
            g.drawImage(backgroundImage, 0, 0,0);
            g.drawImage(backgroundImage, 480, 0,0);
            g.drawImage(backButtonImage, 5, getHeight() - backButtonImage.getHeight(), 0);
             Image[]ml = TextImages.renderText("select Map");
            int d = 0;
            for (int p = 0; p < ml.length; p++) {
                g.drawImage(ml[p], d + 275, 5, 20);
                d += ml[p].getWidth();
                d++;
            }
            if(showLockedMessage)
            {
                ml = TextImages.renderText("Locked");
                d = 0;
                for (int p = 0; p < ml.length; p++) {
                    g.drawImage(ml[p], d + 290, 330, 0);
                    d += ml[p].getWidth();
                    d++;
                }
                showLockedMessage=false;
            }
            // Tiles are numbered 1 to 10 in row order. Rows 1 and 2 hold four tiles each; row 3
            // skips column 1 and stops before column 4, so it keeps columns 2 and 3. Tile x is
            // tileCol*150-85 (65, 215, 365, 515) and tile y is tileRow*100-70 (30, 130, 230).
            // pointerPressed must keep the same layout and numbering.
            int mapCount=1;
            for(int tileRow=1;tileRow<=3;tileRow++)
            {
             for(int tileCol=1;tileCol<=4;tileCol++)
             {
                 if(tileRow==3&&tileCol==1) continue;//not put a map tile in that pos.
                 if(tileRow==3&&tileCol==4) break;//not put a map tile in that pos.
                 g.drawImage(levelTileImage, tileCol*150-75-10, tileRow*100-70, 0);
                  ml = TextImages.renderText(String.valueOf(mapCount));
            d = 0;
            for (int p = 0; p < ml.length; p++) 
            {
                // Maps numbered above GameMIDlet.bestStage show the lock icon in place of their
                // number. This test must agree with the unlock test in pointerPressed.
                if(mapCount>GameMIDlet.bestStage)
                {
                g.drawImage(lockedImage, tileCol*150-75-10+70-49, (tileRow*100)-70+70-38, 0);
                }
                else
                {
                 // Two-digit numbers start 3 pixels further left than single digits (tile x + 28
                 // against tile x + 31), so both kinds sit near the middle of the tile.
                 if(ml.length>1)
                 {         
               g.drawImage(ml[p], tileCol*150-75-10+70-42+d, tileRow*100-70+70-30, 0);
                 }
                else
                 {
                      g.drawImage(ml[p], tileCol*150-75-10+70-49+10+d, tileRow*100-70+70-30, 0);
                 }
                d += ml[p].getWidth();
                d++;
            }
                }
            mapCount++;
             }
            }    
            
        }
        else
        {
        g.drawImage(backgroundImage, 0, 0,0);
            
        g.drawImage(menuImage, 0, 0,0);
        g.drawImage(titleImage,50,30,0);
        
        g.drawImage(closeImage, 600, 00, 0);
        
        // The no-sound marker sits over the sound button at the bottom right, whose tap area is x
        // >= 535, y >= 270.
        if(!soundOn)
        g.drawImage(noSoundImage, 558, 287, 0);
            
            // About and help are full-screen images drawn over the menu with a back button; if
            // both flags were set, help would cover about.
            if(aboutShown)
            {
             g.drawImage(aboutImage, 0, 0, 0);
             g.drawImage(backButtonImage, 5, getHeight() - backButtonImage.getHeight(), 0);
             }
            if(helpShown)
            {
              g.drawImage(helpImage, 0, 0,0);
              g.drawImage(backButtonImage, 5, getHeight() - backButtonImage.getHeight(), 0);
              
            }
            
        
    }
    }

    /**
     * Key input is ignored, and keyRepeated forwards here, so this canvas reacts only to pointer
     * presses.
     */
    protected final void keyPressed(int j) 
    {
    }   

    public final void hideNotify() {

    }

   

    public final void showNotify() 
	{
        
    }

    protected final void keyRepeated(int j) 
	{
        keyPressed(j);
    }

    /**
     * Width 360 means portrait, the same test the constructor uses. The notify hooks called here
     * have empty bodies.
     */
    protected final void sizeChanged(int j, int i) 
	{
        if(j==360)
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
    
    public final void pointerPressed(int pScreenX, int pScreenY) 
	{
        // After a map has been launched, further taps return here and cannot call midlet.next
        // again.
        if(inputBusy) return;
        
		// A non-null pointer-number system property is taken as multitouch support and recorded in
		// a GameMIDlet static.
		if(System.getProperty("com.nokia.pointer.number") != null)
		{
			//We have multitouch
			GameMIDlet.multiTouch=true;
			
		}
        
        if(inputBusy) return;
        if(mapScreenShown)
        {
            // The bottom-left back button returns to the main menu.
            if(pScreenX<=65&&pScreenY>=270)
            {
                mapScreenShown=false;
            }
            else
            {
            //map selection
             for(int tileRow=1;tileRow<=3;tileRow++)
            {
             for(int tileCol=1;tileCol<=4;tileCol++)
             {
                 if(tileRow==3&&tileCol==1) continue;//not put a map tile in that pos.
                 if(tileRow==3&&tileCol==4) break;//not put a map tile in that pos.
                 
                 // The hit box spans tileCol*150-90 to tileCol*150-13 across and tileRow*100-70 to
                 // tileRow*100+30 down; for row 1, column 1 that is x 60..137, y 30..130.
                 if(pScreenX>=(tileCol*150-75-10-5)&&pScreenY>=(tileRow*100-100+30)&&pScreenX<=(tileCol*150-75-10+72)&&pScreenY<=(tileRow*100-100+30+100))
                 {

                     //calculate mission number:
                     int missionNum=(tileRow-1)*4+tileCol;
                     // Row 3 has no first tile, so its numbers drop by one: row 3, column 2 gives
                     // 2*4+2-1 = 9 and column 3 gives 10, matching the labels drawn in paint.
                     if(tileRow==3) missionNum--;
                     if(missionNum<=GameMIDlet.bestStage)
                     {
                        inputBusy=true;
                         // startLevel repeats the missionNum calculation, including the row 3
                         // adjustment.
                         GameMIDlet.startLevel=(tileRow-1)*4+tileCol;
                          if(tileRow==3) GameMIDlet.startLevel-=1;
               // The sound level is 70 when sound is on and 0 when off; OptionsScreen treats 0 as
               // sound off.
               if (soundOn) {
                GameMIDlet.level = 70;
            } else {
                GameMIDlet.level = 0;

            }
                         inputBusy=true;
                         // Returns without a repaint, because the midlet takes over from here.
                         midlet.next("start");
                         return;
                     }
                     else
                     {
                         showLockedMessage=true;
                         repaint();
                     }
                     
                 }
             }
            }
            // Taps on the map screen that miss the back button end here without the final repaint;
            // a tap on a locked tile has already asked for one.
            return;
            }
        }
       else if(pScreenX>=580&&pScreenY<=60)
        {
            // The close icon drawn at x 600 falls inside this top-right region (x >= 580, y <=
            // 60).
            midlet.quitApp();
        }
        else if(pScreenX<=90&&pScreenY>=270)
        {
            // One bottom-left button both opens about and closes whichever overlay is showing. A
            // tap at x 90 lands here rather than in the help range, because this test runs first.
            if(aboutShown) aboutShown=false;
            else  if(helpShown) helpShown=false;
            else
                aboutShown=true;
        }
        else if(pScreenX>=90&&pScreenX<=180&&pScreenY>=270)
        {
            // Help opens from the second bottom button and is closed through the button at x <=
            // 90.
            helpShown=true;
        }
        else if(pScreenX>=190&&pScreenX<=510&&pScreenY>=300)
        {
            // no action in this area
        }
        else if(pScreenX>=535&&pScreenY>=270)
        {
            // Only the local flag changes here; the GameMIDlet sound level is set from it when a
            // map starts.
            if(soundOn)
            {
                soundOn=false;
            }
            else 
            {
                soundOn=true;
           }
        }
        else if(pScreenX>=220&&pScreenX<=400&&pScreenY>=110&&pScreenY<=250)
        {
            //Map
            mapScreenShown=true;
        }
        
        // Every main-menu tap repaints, whether or not it hit a region.
        repaint();
    }

}
