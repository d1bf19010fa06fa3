/*
 * Shows a full-screen prompt that offers to open GameMIDlet.downloadUrl, with a decline image at
 * bottom-left and an accept image at bottom-right; while the width is 240 it shows only a notice
 * to rotate the device. Keys, taps and a BACK command all lead to one of two exits. One returns to
 * the game through midlet.setMain_canvas. The other asks the platform to open the URL, quits the
 * MIDlet if the platform needs that, and otherwise also returns to the game. Once either exit
 * starts, the exiting flag makes input handlers return at once and makes paint add a wait notice.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Prompt asking whether to open GameMIDlet.downloadUrl. In the 240-wide layout it shows only a notice
 * asking the user to rotate the device.
 */
final class AdPromptCanvas extends Canvas implements CommandListener
{
	private GameMIDlet midlet;
	private Font font;
    private Image infoImage;
    private Image yesImage;
    private Image noImage;
    /**
     * Set once an exit has started and never cleared.
     */
    private boolean exiting = false;
    /**
     * Top y of the next adText line for drawCenteredText; paint sets the start, and each drawn
     * line adds one font height.
     */
    private int textY = 0;
    /**
     * True until the first line of adText is drawn, so only the first split can move the text up.
     */
    private boolean centeredText = false;
    
	AdPromptCanvas(GameMIDlet midlet)
	{
		this.midlet = midlet;
		
		// Width 240 counts as portrait and any other width as landscape. The flag is static on
		// GameMIDlet, so other screens that read it, such as OptionsCanvas, see the same value.
		if (getWidth() == 240)
		    GameMIDlet.isPortrait = true;
		else
		    GameMIDlet.isPortrait = false;
		
        // A load error is only printed, and construction goes on.
        try
        {
            infoImage = SpriteSet.loadImage("/infoText1.png");
            yesImage = SpriteSet.loadImage("/yes.png");
            noImage = SpriteSet.loadImage("/no.png");
        }
        catch (Exception ex) { System.out.println("gover error:093n" + ex); }
        
        font = Font.getDefaultFont();
        setFullScreenMode(true);
	}
	
	public final void paint(Graphics g)
	{
	    // With downloadUrl set to "noAd" there is no ad to open, so painting leaves for the menu
	    // once, as the decline keys do. exiting makes later key and pointer calls return at once.
	    if (GameMIDlet.downloadUrl.equals("noAd") && !exiting)
	    {
	        exiting = true;
	        midlet.setMain_canvas();
	    }
	    
	    if (GameMIDlet.isPortrait)
	    {
	        g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            
            final Image[] strImages1 = TextImages.renderText("Please switch");
            int x = 0;
            
            final String str1 = "Please switch";
            // The line width is estimated at 10 pixels per character, and the block is shifted 20
            // more pixels left. For example, "Please switch" gives 130, so on a 240-wide screen
            // drawing starts at 120 - 65 - 20 = 35.
            final int tw = str1.length() * 10;
            
            for (int i = 0; i < strImages1.length; i++)
            {
                g.drawImage(strImages1[i], getWidth() / 2 - tw / 2 - 20 + x, getHeight() / 2 - 30, Graphics.LEFT|Graphics.TOP);
                x += strImages1[i].getWidth();
                // Each glyph image is followed by a 1-pixel gap.
                x++;
            }
            
            final Image[] strImages2 = TextImages.renderText("to");
            x = 0;
            
            final String str2 = "to";
            final int tw2 = str2.length() * 10;
            
            for (int i = 0; i < strImages2.length; i++)
            {
                g.drawImage(strImages2[i], getWidth() / 2 - tw2 / 2 - 20 + x, getHeight() / 2 - 5, Graphics.LEFT|Graphics.TOP);
                x += strImages2[i].getWidth();
                x++;
            }
            
            final Image[] strImages3 = TextImages.renderText("landscape view.");
            x = 0;
            
            final String str3 = "landscape view";
            final int tw3 = str3.length() * 10;
            
            for (int i = 0; i < strImages3.length; i++)
            {
                g.drawImage(strImages3[i], getWidth() / 2 - tw3 / 2 - 20 + x, getHeight() / 2 + 20, Graphics.LEFT|Graphics.TOP);
                x += strImages3[i].getWidth();
                x++;
            }
            
            // The portrait notice replaces the whole prompt, including the yes and no images.
            return;
	    }
	    
	    g.setColor(0, 0, 0);
	    g.fillRect(0, 0, getWidth(), getHeight());
	    g.setColor(255, 255, 255);
	    
	    // An anchor of 0 is treated as TOP|LEFT, so x is the image's left edge.
	    g.drawImage(infoImage, getWidth() / 2 - infoImage.getWidth() / 2, 10, 0);

	    // textY holds the placeholder height for a moment and then becomes the start y.
	    textY = 0;
	    centeredText = true;
	    
	    if (GameMIDlet.placeholderImage != null)
	    {
	        g.drawImage(GameMIDlet.placeholderImage, getWidth() / 2 - GameMIDlet.placeholderImage.getWidth() / 2, getHeight() / 2 - GameMIDlet.placeholderImage.getHeight() / 2, 0);
	        textY = GameMIDlet.placeholderImage.getHeight();
	    }
	    
	    // Text starts 10 pixels below the centered image. With a screen height of 240 and an image
	    // height of 100, that gives 120 + 50 + 10 = 180; with no image it gives 130.
	    textY = getHeight() / 2 + textY / 2 + 10;
	        
	    drawCenteredText(g, GameMIDlet.adText);

        if (exiting)
        {
            final Image[] strImages = TextImages.renderText("Please wait...");
            int x = 0;
            
            for (int i = 0; i < strImages.length; i++)
            {
                // The wait notice uses a fixed y of 300, not one derived from the screen height.
                g.drawImage(strImages[i], getWidth() / 2 - ("Please wait...".length() * 10) / 2 + x, 300, 0);
                x += strImages[i].getWidth();
                x++;
            }
        }
	        
        // The decline image sits bottom-left and the accept image bottom-right; pointerPressed
        // hit-tests these same corners.
        g.drawImage(noImage, 0, getHeight() - noImage.getHeight(), 0);
        g.drawImage(yesImage, getWidth() - yesImage.getWidth(), getHeight() - yesImage.getHeight(), 0);
	}

	protected final void keyPressed(int key)
	{
		if (exiting) return;

		// These keys decline the ad and return to the game.
		if (key == '5' || key == -5 || key == -6 || key == -10)
		{
		    exiting = true;
		    // Painting at once with exiting set shows "Please wait..." before the screen is
		    // switched.
		    repaint();
		    serviceRepaints();
            midlet.setMain_canvas();
		    return;
		}
		
		// These keys accept: they try to open downloadUrl.
		if (key == -7 || key == '1')
        {
            exiting = true;
            repaint();
            serviceRepaints();
            
            try 
            {
                // platformRequest returns true when the MIDlet must exit before the request is
                // handled, so the app quits then. An exception is swallowed, and the code falls
                // through to the return to the game.
                if (midlet.platformRequest(GameMIDlet.downloadUrl)) midlet.quitMyApp();
            }
            catch (Exception ex)
            {
            }
            
            midlet.setMain_canvas();
            return;
        }
	}
	
	public final void pointerPressed(int x, int y)
	{
	    if (exiting) return;
	    
	    if (GameMIDlet.placeholderImage != null)
	    {
	        // A tap inside the centered image opens the ad, unless downloadUrl is "noAd".
	        if (!GameMIDlet.downloadUrl.equals("noAd") && x >= getWidth() / 2 - GameMIDlet.placeholderImage.getWidth() / 2 && x <= getWidth() / 2 - GameMIDlet.placeholderImage.getWidth() / 2 + GameMIDlet.placeholderImage.getWidth() && y >= getHeight() / 2 - GameMIDlet.placeholderImage.getHeight() / 2 && y <= getHeight() / 2 - GameMIDlet.placeholderImage.getHeight() / 2 + GameMIDlet.placeholderImage.getHeight())
	        {
	            try 
	            {
	                if (midlet.platformRequest(GameMIDlet.downloadUrl)) midlet.quitMyApp();
	            }
	            catch (Exception ex)
	            {
	            }
	            
	            // Because exiting is now set, the corner checks below reach keyPressed only to
	            // return.
	            exiting = true;
	            midlet.setMain_canvas();
	        }
	    }
	    
	    // Each corner zone is 1.5 times its image's size. For example, a 40x30 no image makes the
	    // zone x <= 60 and y >= height - 45. The left zone is tested first.
	    if (x <= noImage.getWidth() * 3 / 2 && y >= getHeight() - noImage.getHeight() * 3 / 2) keyPressed('5');
	    else if (x >= getWidth() - yesImage.getWidth() * 3 / 2 && y >= getHeight() - yesImage.getHeight() * 3 / 2) keyPressed(-7);
	}
	
	protected final void sizeChanged(int w, int h)
	{
	    // Keeps the shared portrait flag in step with the new width before repainting.
	    if (w == 240)
        {
            GameMIDlet.isPortrait = true;
            hideNotify();
        }
        else
        {
            GameMIDlet.isPortrait = false;
            showNotify();
        }
	    
	    repaint();
	}
	
	private void drawCenteredText(Graphics g, String str)
    {
	    g.setColor(255, 255, 255);
	    
	    final int textWidth = font.stringWidth(str);
	    
	    // Too-wide text is split at half its character count, and each half is drawn in turn. A
	    // half that is still too wide is split again.
	    if (textWidth > getWidth()) 
	    {
	        String str1 = str.substring(0, str.length() / 2);
	        String str2 = str.substring(str.length() / 2, str.length());
	        
	        // With no image above the text, the first split moves the start up one line, so the
	        // two halves straddle the first line's position.
	        if (GameMIDlet.placeholderImage == null && centeredText) textY -= font.getHeight();
	        
	        drawCenteredText(g, str1);
	        drawCenteredText(g, str2);
	    }
	    else
	    {
            g.drawString(str, getWidth() / 2 - textWidth / 2, textY, 0);
            textY += font.getHeight();
            centeredText = false;
	    }
    }
	
	public final void commandAction(Command c, Displayable arg1)
    {
        // A BACK command takes the accept path of key -7, which opens downloadUrl.
        if (c.getCommandType() == Command.BACK) keyPressed(-7);
    }
}
