import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Holds the scene's actors in draw order and plays background music on its own thread through
 * run().
 */
final class GameScene implements Runnable
{
	// Reference to the UI canvas for methods that need Graphics
	GameScreen canvas;
	String audioName;
	Thread t;
	private Player p;
	int loops;
	private GameScreen2 helper;
	int frameRate;
	int width;
	int height;
	Vector objects;
	
	/**
	 * Creates the game scene
	 * 
	 * @param canvas - GameScreen for canvas operations
	 * @param f - not used
	 */
	GameScene(GameScreen canvas, boolean f)
	{
		try
		{
			this.canvas = canvas;
			// The logical size is fixed at 400x240 whatever size the canvas reports.
			this.width = 400;
			this.height = 240;
			this.helper = new GameScreen2();
			this.objects = new Vector();
		}
	    catch (Exception ex) 
	    {
	    }
	}

	/**
	 * Stops the music, paints the message on the shared GameScreen graphics over a white screen,
	 * then hands the message to the MIDlet's ErrorQuit.
	 */
	final void showError(String message)
	{
	    stopMusic();
	    GameScreen screen = canvas;
	    GameScreen.bufferGraphics.setColor(255, 255, 255);
	    GameScreen.bufferGraphics.fillRect(0, 0, screen.getWidth(), screen.getHeight());
	    GameScreen.bufferGraphics.setColor(0, 0, 0);
	    GameScreen.bufferGraphics.drawString(message, 0, screen.getHeight() / 2, Graphics.LEFT|Graphics.TOP);
	    screen.repaint();
	    GameScreen.midlet.ErrorQuit(message);
	}

	/**
	 * Passes the values on to the canvas; the string is not used.
	 */
	final void drawAt(int lives, int stage, String message, int delay)
	{
	    canvas.showLevelSplash(lives, stage, delay);
	}

	final void addObject(Actor actor)
	{
		if (actor != null) objects.addElement(actor);
	}

	final void paintObjects(Graphics g)
	{
		for (int i = 0; i < objects.size(); i++)
		{
			Actor s = (Actor)objects.elementAt(i);
			
			// Actors of kind 99 are not painted themselves; GameScreen2.hero is drawn in their
			// place, 2 pixels lower.
			if (s.kind != 99)
				s.paint(g, s.getBounds().left, s.getBounds().top);
			else
			{
				// Each paint counts tick down once per kind-99 actor. The hero is hidden while
				// tick / 4 is odd, so it blinks in 4-frame phases (ticks 7 to 4 hidden, 3 to 0
				// shown). Reaching 0 clears invulnerable.
				if (GameScreen2.tick > 0)
				{
					GameScreen2.tick--;

					if (GameScreen2.tick == 0) GameScreen2.invulnerable = false;
					
					if ((GameScreen2.tick / 4) % 2 != 0) continue;
				}

				GameScreen2.hero.paint(g, GameScreen2.hero.bounds.left, GameScreen2.hero.bounds.top + 2);
			}
		}
	}
	
	/**
	 * Returns true at the first actor outside kinds 101 to 110 and 112 to 117 that contains the
	 * point, or for which GameScreen2.isOpen(x, y) is false. Returns false for an empty list.
	 */
	final boolean collidesAt(int x, int y)
	{	
		int k = 0;

		while (k != objects.size())
		{
			Actor actor = (Actor)objects.elementAt(k);
			
			if (actor.kind != 112 && actor.kind != 113 && actor.kind != 114 && actor.kind != 115 && actor.kind != 116 
	                && actor.kind != 117 && actor.kind != 101 && actor.kind != 102 && actor.kind != 103 && actor.kind != 104 
	                && actor.kind != 105 && actor.kind != 106 && actor.kind != 107 && actor.kind != 108 && actor.kind != 109
	                && actor.kind != 110)
			{
				if (actor.contains(x, y)) return true;
				if (!GameScreen2.isOpen(x, y)) return true;
			}
			
			k++;
		}
		
		return false;
	}

	/**
	 * Removes every actor whose kind differs from kept's; kept must not be null.
	 */
	final void removeOtherKinds(Actor kept)
	{
		for (int i = 0; i < objects.size(); i++)
		{
			Actor s = (Actor)objects.elementAt(i);
			
			if (s.kind != kept.kind)
			{
				objects.removeElementAt(i);
				// Step back so the element that shifted into slot i is checked too.
				i--;
			}
		}
	}

	public final void removeObject(Actor actor)
	{
		objects.removeElement(actor);
	}

	/**
	 * Plays /audio/<name> on thread t, repeated loops times.
	 */
	final void plays(int loops, String name)
	{
		this.loops = loops;
		this.audioName = name;
		t = new Thread(this);
		t.start();
	}

	/**
	 * Plays /audio/<audioName> as MIDI, repeated loops times. The volume is set after realize()
	 * because controls are only available once the player is realized. Any failure is printed and
	 * the music is skipped.
	 */
	public final synchronized void run()
	{
		try
		{
			p = Manager.createPlayer(getClass().getResourceAsStream("/audio/" + audioName), "audio/midi");
			p.setLoopCount(loops);
			p.realize();			
			VolumeControl vc = (VolumeControl)p.getControl("VolumeControl");
			if (vc != null) vc.setLevel(GameMIDlet.level);
			p.start();
		}
		catch(Exception ex)
		{
			System.out.println("exception in music" + ex);
		}
	}

	/**
	 * Only runs while sound is on (level not 0). It waits while run is still creating the player. A
	 * player that was never created or is already closed is absorbed by the empty catch.
	 */
	final synchronized void stopMusic()
	{
		if (GameMIDlet.level != 0)
		{
  	        try
	        {
  	            p.stop();
  	            p.close();
	        }
	        catch(Exception f)
	        {
	        }
		}
	}

}
