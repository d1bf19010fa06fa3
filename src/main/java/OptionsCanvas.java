/*
 * Shows the sound options screen: a Sounds on/off row and a Volume row, picked with a selector
 * image. While the width is 240 it shows only a notice to rotate the device. GameMIDlet.level is
 * the volume in use, with 0 meaning sound off, and GameMIDlet.previousLevel holds the chosen
 * volume, changed in steps of 10. Keys and taps change these shared statics and repaint. The
 * select keys, or a tap on the back area, save previousLevel to the record store and leave through
 * midlet.setMain_help, after which the leaving flag blocks further input.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

final class OptionsCanvas extends Canvas
{
    private GameMIDlet midlet;
	/**
	 * Set once the screen starts leaving and never cleared.
	 */
	private boolean leaving = false;
	Image backImage;
	Image selectorImage;
	/**
	 * 1 is the Sounds row and 2 is the Volume row; no other value is ever set.
	 */
	private int selectedRow;
	
	OptionsCanvas(GameMIDlet midlet)
	{
		// Width 240 counts as portrait; the flag is static on GameMIDlet and shared with other
		// screens.
		if (getWidth() == 240)
		    GameMIDlet.isPortrait = true;
		else
		    GameMIDlet.isPortrait = false;
		
        this.midlet = midlet;
	    selectedRow = 1;
	    
		// A load error is swallowed, and construction goes on.
		try
		{
			backImage = Image.createImage(this.getClass().getResourceAsStream("/back.png"));
            selectorImage = Image.createImage(this.getClass().getResourceAsStream("/optionSelector.png"));
		}
		catch(Exception exception) { }
		
		setFullScreenMode(true);
	}

	public final void paint(Graphics g)
	{
	    if (GameMIDlet.isPortrait)
        {
            g.setColor(109, 207, 246);
            g.fillRect(0, 0, getWidth(), getHeight());
            
            final Image[] strImages1 = TextImages.renderText("Please switch");
            int x = 0;
            
            final String str1 = "Please switch";
            // Centering assumes 10 pixels per character: "Please switch" gives 130, so on a
            // 240-wide screen it starts at 120 - 65 = 55.
            final int tw = str1.length() * 10;
            
            for (int i = 0; i < strImages1.length; i++)
            {
                g.drawImage(strImages1[i], getWidth() / 2 - tw / 2 + x, getHeight() / 2 - 20, Graphics.LEFT|Graphics.TOP);
                x += strImages1[i].getWidth();
                x++;
            }
            
            final Image[] strImages2 = TextImages.renderText("to");
            x = 0;
            
            final String str2 = "to";
            final int tw2 = str2.length() * 10;
            
            for (int i = 0; i < strImages2.length; i++)
            {
                g.drawImage(strImages2[i], getWidth() / 2 - tw2 / 2 + x, getHeight() / 2 - 5, Graphics.LEFT|Graphics.TOP);
                x += strImages2[i].getWidth();
                x++;
            }
            
            final Image[] strImages3 = TextImages.renderText("landscape view.");
            x = 0;
            
            final String str3 = "landscape view";
            final int tw3 = str3.length() * 10;
            
            for (int i = 0; i < strImages3.length; i++)
            {
                g.drawImage(strImages3[i], getWidth() / 2 - tw3 / 2 + x, getHeight() / 2 + 10, Graphics.LEFT|Graphics.TOP);
                x += strImages3[i].getWidth();
                x++;
            }
            
            return;
        }
	    
	    // Every label's x is marginX + marginY = 170, and the on/off value is indented 20 more, to
	    // 190.
	    final int marginX = 130;
	    final int marginY = 40;
	    
	    g.setColor(109, 207, 246);
	    g.fillRect(0, 0, getWidth(), getHeight());
	    // The selector is drawn at y 108 for row 1 and y 168 for row 2, behind the row's labels.
	    g.drawImage(selectorImage, 0, 48 + selectedRow * 60, 0);
	    
	    final Image[] strImages1 = TextImages.renderText("Options");
	    
	    int x = 0;
	    
	    for (int i = 0; i < strImages1.length; i++)
	    {
	        g.drawImage(strImages1[i], x + marginX + marginY, 50, Graphics.LEFT|Graphics.TOP);
	        x += strImages1[i].getWidth();
	        x++;
	    }
	    
	    final Image[] strImages2 = TextImages.renderText("Sounds");
        
        x = 0;
        
        for (int i = 0; i < strImages2.length; i++)
        {
            g.drawImage(strImages2[i], x + marginX + marginY, 120, Graphics.LEFT|Graphics.TOP);
            x += strImages2[i].getWidth();
            x++;
        }
	    
	    final Image[] strImages3;
	    
	    if (GameMIDlet.level == 0) strImages3 = TextImages.renderText("Off");
	    else strImages3 = TextImages.renderText("on");
	    
	    x = 0;
        
        for (int i = 0; i < strImages3.length; i++)
        {
            g.drawImage(strImages3[i], x + marginX + 20 + marginY, 145, Graphics.LEFT|Graphics.TOP);
            x += strImages3[i].getWidth();
            x++;
        }
        
        final Image[] strImages4 = TextImages.renderText("Volume");
        
        x = 0;
        
        for (int i = 0; i < strImages4.length; i++)
        {
            g.drawImage(strImages4[i], x + marginX + marginY, 180, Graphics.LEFT|Graphics.TOP);
            x += strImages4[i].getWidth();
            x++;
        }
        
        g.setColor(243, 243, 1);
        // The yellow frame is 140 wide. The fill inside it is 14 * previousLevel / 10 - 2 pixels
        // wide: 138 at 100 and 68 at 50. At 0 the width is -2, and fillRect draws nothing for a
        // width of zero or less.
        g.fillRect(130, 205, 140, 10);
        g.setColor(187, 141, 0);
        g.fillRect(131, 206, 14 * GameMIDlet.previousLevel / 10 - 2, 8);
	   
	    g.drawImage(backImage, 0, getHeight() - backImage.getHeight(), 0);
	}

	protected final void keyPressed(int key)
	{
		if (leaving) return;
		
		getKeyName(key);
		
		// The select keys save and leave.
		if ((key == -5) || (key == '5') || (key == -10) || (key == -6))
		{
            try
            {
                // previousLevel is stored as its decimal text in record 1 of store "AOT", and the
                // store is created if it is absent. Any RMS exception, including a missing record
                // 1, is printed, and leaving still goes on.
                String s2 = (new Integer(GameMIDlet.previousLevel)).toString();
                byte[] abyte0 = s2.getBytes();
                RecordStore r2 = RecordStore.openRecordStore("AOT", true);
                r2.setRecord(1, abyte0, 0, abyte0.length);
                r2.closeRecordStore();
            }
            catch (Exception exception) { System.out.println("rmsExcep:" + exception); }

            // While sound is on, leaving applies the chosen volume; volume steps made earlier take
            // effect only here.
            if (GameMIDlet.level != 0) GameMIDlet.level = GameMIDlet.previousLevel;
            
		    leaving = true;
		    midlet.setMain_help();
		}
		
		int gameAction = getGameAction(key);
		
		// With two rows, UP and DOWN each just switch to the other row.
		if (gameAction == UP)
        {
            if (selectedRow == 1) selectedRow = 2;
            else selectedRow--;
            
            repaint();
        }
        else if (gameAction == DOWN)
        {
            if (selectedRow == 2) selectedRow = 1;
            else selectedRow++;
            
            repaint();
        }

        if (gameAction == RIGHT)
        {
            switch (selectedRow)
            {
                // Right on the Sounds row turns sound on at the chosen volume.
                case 1:
                    GameMIDlet.level = GameMIDlet.previousLevel;
                    break;
                    
                case 2:
                    // These steps of 10 keep previousLevel within 0 to 100, provided it starts as
                    // a multiple of 10 in that range.
                    if (GameMIDlet.previousLevel < 100) GameMIDlet.previousLevel += 10;
                    break;
            }
            
            repaint();
            return;
        }
        
        if (gameAction == LEFT)
        {
            switch (selectedRow)
            {
                case 1:
                    // Left on the Sounds row turns sound off but keeps previousLevel, so turning
                    // it on again restores the same volume.
                    GameMIDlet.level = 0;
                    break;
                    
                case 2:
                    if (GameMIDlet.previousLevel > 0) GameMIDlet.previousLevel -= 10;
                    break;
            }
            
            repaint();
            return;
        }
	}
	
	protected final void sizeChanged(int width, int height)
    {
        // The shared portrait flag follows the new width before the repaint.
        if (width == 240)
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
	
	public final void pointerPressed(int x, int y)
    {
        if (leaving) return;
        
        // A tap in the bottom-left area, 1.5 times the back image's size, acts like the select
        // keys.
        if (x <= backImage.getWidth() * 3 / 2 && y >= getHeight() - backImage.getHeight() * 3 / 2)
        {
            keyPressed(-5);
            return;
        }
        
        // The left zone (x <= 100) acts like the LEFT key, but only when the tap falls in the
        // selected row's band: y from 100 to 160 for row 1, or y of 160 or more for row 2.
        if (x <= 100 && ((y >= 100 && y <= 100 + 60 && selectedRow == 1) || (y >= 160 && selectedRow == 2)))
        {
            switch (selectedRow)
            {
                case 1:
                    GameMIDlet.level = 0;
                    break;
                    
                case 2:
                    if (GameMIDlet.previousLevel > 0) GameMIDlet.previousLevel -= 10;
                    break;
            }
            
            repaint();
            return;
        }
        
        // The right zone (x >= 256) acts like the RIGHT key under the same band rule.
        if (x >= 256 && ((y >= 100 && y <= 100 + 60 && selectedRow == 1) || (y >= 160 && selectedRow == 2)))
        {
            switch (selectedRow)
            {
                case 1:
                    GameMIDlet.level = GameMIDlet.previousLevel;
                    break;
                    
                case 2:
                    if (GameMIDlet.previousLevel < 100) GameMIDlet.previousLevel += 10;
                    break;
            }
            
            repaint();
            return;
        }
        
        // Any other tap in a band selects that row. For example, a tap at x 300, y 120 while row 2
        // is selected misses the side-zone checks and selects row 1. Taps above y 100 do nothing.
        if (y >= 100 && y <= 100 + 60)
        {
            selectedRow = 1;
            repaint();
            return;
        } 
        
        if (y >= 100 + 60)
        {
            selectedRow = 2;
            repaint();
        }
    }
}
