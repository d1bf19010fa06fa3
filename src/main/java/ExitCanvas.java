/*
 * Shows the exit screen and turns touches or key presses into quitting or opening the ad link.
 * When the width is 320 it shows a three-line prompt to rotate. Otherwise it shows the ad image
 * centred on black, plus text labels when the device has no pointer. It shares state with
 * GameMIDlet through the static isPortrait, adImage and downloadUrl fields. Each quit path goes
 * through GameMIDlet.quitApp1, or through quitMyApp after a platform request.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ExitCanvas extends Canvas {
	/**
	 * Used only by launchDownload, for platformRequest and quitMyApp.
	 */
	private GameMIDlet midlet;

	private boolean initialized = false;

    ExitCanvas(GameMIDlet m) {
        // Only a width of exactly 320 counts as portrait. In that case paint shows a rotate prompt
        // instead of the ad.
        if(getWidth() == 320)
                GameMIDlet.isPortrait = true;
        else
                GameMIDlet.isPortrait = false;
        midlet = m;
        setFullScreenMode(true);
    }

	public final void paint(Graphics g) {
        if(GameMIDlet.isPortrait){
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());

                // text is centred assuming 10px per character
                String mess = "Please switch";
                Image[] chars = TextImages.renderText(mess);
                // Each line starts at half the screen width minus half of 10px per character. For
                // example, "Please switch" has 13 characters, so len is 130 and on a 320-wide
                // screen the first glyph starts at x = 160 - 65 = 95.
                int len = mess.length() * 10;
                int drawn = 0;
                for(int i = 0;i < chars.length;i++){
                        g.drawImage(chars[i],this.getWidth()/2 - len/2 + drawn, this.getHeight()/2 - 20, Graphics.TOP | Graphics.LEFT);
                        // Each glyph image advances the pen by its own width plus a 1px gap.
                        drawn += chars[i].getWidth() + 1;
                }

                Image[] chars2 = TextImages.renderText("to");
                String mess2 = "to";
                int len2 = mess2.length() * 10;
                int drawn2 = 0;
                for(int i = 0;i < chars2.length;i++){
                        g.drawImage(chars2[i],this.getWidth()/2 - len2/2 + drawn2, this.getHeight()/2 - 5, Graphics.TOP | Graphics.LEFT);
                        drawn2 += chars2[i].getWidth() + 1;
                }

                Image[] chars3 = TextImages.renderText("landscape view.");
                String mess3 = "landscape view";
                int len3 = mess3.length() * 10;
                int drawn3 = 0;
                for(int i = 0;i < chars3.length;i++){
                        g.drawImage(chars3[i],this.getWidth()/2 - len3/2 + drawn3, this.getHeight()/2 + 10, Graphics.TOP | Graphics.LEFT);
                        drawn3 += chars3[i].getWidth() + 1;
                }
        } else{

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

		// The ad rectangle used here is the same one pointerPressed hit-tests, so both must change
		// together.
		if(GameMIDlet.adImage != null)
			g.drawImage(GameMIDlet.adImage,getWidth()/2-GameMIDlet.adImage.getWidth()/2,getHeight()/2-GameMIDlet.adImage.getHeight()/2,0);
			
        // The labels are drawn only for devices without pointer events, where keyPressed handles
        // the choice.
        if(!hasPointerEvents())
        {
			Image[] chars = TextImages.renderText("Exit");
			String mess = "Exit";
			int len = mess.length() * 10;
			int drawn = 0;
			for(int i = 0;i < chars.length;i++){
				g.drawImage(chars[i],0 + drawn, this.getHeight() - TextImages.getBottomMargin(), Graphics.TOP | Graphics.LEFT);
				drawn += chars[i].getWidth() + 1;
			}
			
			Image[] chars1 = TextImages.renderText("Download");
			String mess1 = "Download ";
			int len1 = mess1.length() * 10;
			int drawn1 = 0;
			for(int i = 0;i < chars1.length;i++){
				// "Download " is 9 characters, giving len1 = 90, so on a 320-wide screen the right
				// label starts at x = 230.
				g.drawImage(chars1[i],this.getWidth() - len1 + drawn1, this.getHeight() - TextImages.getBottomMargin(), Graphics.TOP | Graphics.LEFT);
				drawn1 += chars1[i].getWidth() + 1;
			}
        }
  }
     }
	/**
	 * A new width of exactly 320 switches to the rotate prompt. It calls hideNotify or showNotify
	 * directly, then repaints so paint picks the matching branch.
	 */
	protected final void sizeChanged(int w, int h){
        if(w == 320){
                GameMIDlet.isPortrait = true;
                hideNotify();
        } else{
                GameMIDlet.isPortrait = false;
                showNotify();
        }
        repaint();
        }
	
	/**
	 * If platformRequest throws, quitMyApp is skipped and the error is only printed.
	 */
	private void launchDownload()
	{
		try
        {
                midlet.platformRequest(GameMIDlet.downloadUrl);
            midlet.quitMyApp();
        }
        catch(Exception e)
        {
        	System.out.println("error:PlatformRequest:"+e);
        }
	}
    /**
     * The close zone is the right 20% by the top 20%, using integer math. For example, at 240x320,
     * x >= 240 - 48 = 192 and y <= 64 quit.
     */
    public final void pointerPressed(int x, int y) {
    	// top-right corner closes without downloading
    	if((x>= this.getWidth()-(this.getWidth()*20/100)) && y<=(this.getHeight()*20/100))
    	{
    		GameMIDlet.quitApp1();
    		return;
		}
    	// A tap counts only if an ad image exists and the URL is not the "noAd" marker. Taps
    	// anywhere else do nothing.
    	if((GameMIDlet.adImage != null) && (!GameMIDlet.downloadUrl.equals("noAd")))
    	{
			// The bounds are inclusive on both edges, matching the centred position paint draws
			// at.
			if(x>=getWidth()/2-GameMIDlet.adImage.getWidth()/2 && x<=(getWidth()/2-GameMIDlet.adImage.getWidth()/2)+GameMIDlet.adImage.getWidth())
			{
				if(y>=getHeight()/2-GameMIDlet.adImage.getHeight()/2 && y<=(getHeight()/2-GameMIDlet.adImage.getHeight()/2)+GameMIDlet.adImage.getHeight())
				{
					launchDownload();
					
					GameMIDlet.quitApp1();
					return;

				}		
			}
    	}
    }
    
    protected final void keyPressed(int keyCode) {
    	// Any of these codes quits without opening the link.
    	if(keyCode == -5 || keyCode == Canvas.KEY_NUM5 || (keyCode == -10) || (keyCode == -6))
    	{
    		GameMIDlet.quitApp1();
		}    	
    	else
    	{
    		// open the ad link, then exit
    		if(keyCode == -7 || keyCode == Canvas.KEY_NUM1)
    		{
    			// as on the pointer path, the no-ad marker is not requested
    			if(!GameMIDlet.downloadUrl.equals("noAd"))
    				launchDownload();
    			
        		GameMIDlet.quitApp1();
    		}
    	}
    }
}
