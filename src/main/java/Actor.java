/*
 * Represents a game object drawn from a sprite sheet or a single image, with a bounding rectangle,
 * a hit box, a velocity and an area it moves within. Each tick, update() advances the animation,
 * then moves the actor by its kind and mode and returns 1001 to keep it or 1002 to remove it. Many
 * branches read and write static state on GameScreen2, such as hero, canControl, timeLeft and the
 * canvas. The static methods chain in order: countdown may call playDeathAnimation, which always
 * ends by calling loseLife.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Actor {
	int frame;
	int sequence;
	int kind;
	SpriteSet sheet;
	Rect bounds;
	Rect hitBox;
	Rect area;
	Point velocity;
	/**
	 * Picks the edge rule in update: 1 wraps on both axes, 4 wraps vertically and removes past the
	 * left edge, 2 bounces, 3 removes once outside, and any other value clamps inside the area.
	 */
	int mode;
	/**
	 * maxLoops of -1 means the sequence loops forever; prevSequence and prevLimit keep the values
	 * that setSequence last replaced.
	 */
	int loops;
	int maxLoops;
	int prevSequence;
	int prevLimit;
	long frameTime;
	/**
	 * The amount countdown subtracts from GameScreen2.timeLeft.
	 */
	int step;
	Image image;
	boolean paused;	
	Actor() {}
	/**
	 * Builds an actor from a single image, placed at (50,50) and sized to the image; sheet stays
	 * null, so paint draws the image and update skips animation.
	 */
	public Actor(Image img, Rect worldRect, int mode, int kind) {
		bounds = new Rect();
		velocity = new Point();	
		this.kind = kind;
		this.paused = false;
		image = img;
		step = 1;
		Rect.set(bounds, 50, 50, 50 + image.getWidth(), 50 + image.getHeight());
		setHitBox(50, 50, image);
		velocity.y = velocity.x = 0;
		area = worldRect;
		this.mode = mode;
	}
	public Actor(SpriteSet spriteSet, int initSequence, int seqBase, Rect worldRect, int mode, int kind) {		
		sheet = spriteSet;
		// force is true because sequence starts at 0; without it, an initial sequence of 0 would
		// skip the reset and leave frameTime at 0.
		setSequence(initSequence, true, -1);
		frame = 0;
		maxLoops = -1;
		prevSequence = 0;
		prevLimit = -1;
		bounds = new Rect();
		velocity = new Point();
		area = new Rect();
		this.kind = kind;
		paused = false;
		step = 1;
		image = sheet.frames[sequence][frame];
		Rect.set(bounds, 50, 50, 50 + image.getWidth(), 50 + image.getHeight());
		setHitBox(50, 50, image);
		velocity.y = velocity.x = 0;
		area = worldRect;
		this.mode = mode;
	}
	/**
	 * Reloads only when the sequence differs or force is set, so calling this every tick with the
	 * same sequence lets the animation keep running. It resets frame, loop count and frame timer,
	 * and keeps the old sequence and limit.
	 */
	public void setSequence(int sequence, boolean force, int maxLoops)
	{
		if (this.sequence != sequence || force)
		{
			prevSequence = this.sequence;
			this.sequence = sequence;
			frame = 0;		
			loops = 0;
			prevLimit = this.maxLoops;
			this.maxLoops = maxLoops;		
			frameTime = System.currentTimeMillis();
		}
	}
	public int getSequence()
	{
		return sequence;
	}
	public void paint(Graphics g, int x, int y)
	{
		if (sheet == null)
		{
			SpriteSet.drawImage(g, image, x, y);
		}
		else
		{
			sheet.drawFrame(g, sequence, frame, x, y);
		}
	}
	public void advanceFrame()
	{
		// Only sequences with more than one frame and a duration above 0 animate. Each wrap to frame
		// 0 counts one completed loop.
		if (sheet.frameCount(sequence) > 1 && sheet.getDuration(sequence) > 0)
		{		
			long timeElapsed = System.currentTimeMillis() - frameTime;
			// At most one frame advances per call; with a 100 ms frame duration and 250 ms
			// elapsed, the frame steps once and the timer restarts from now.
			if (timeElapsed > sheet.getFrameDuration(sequence))
			{
				frame++;	
				frameTime = System.currentTimeMillis();
				if (frame >= sheet.frameCount(sequence))
				{
					frame = 0;				
					loops++;
				}
			}
		}
	}
	// Returns 1001 to keep the actor, 1002 when it should be removed
	int update()
	{
		
		if (sheet != null)
		{
			advanceFrame();
			// Runs on every tick while loops stays at or above the limit, until something such as
			// setSequence resets loops or maxLoops.
			if (maxLoops != -1 && loops >= maxLoops)
			{
				GameScreen2.handleEvent(this);		
			}						
			// Refreshing image here makes getWidth and getHeight, and so setPosition below, use
			// the current frame's size.
			image = sheet.frames[sequence][frame];
		}
		
		
		// A kind 100 actor moves only in mode 3; in any other mode it is kept without moving, and
		// in mode 3 it is removed once fully outside the area.
		if (kind == 100)
		{
			if (mode != 3)
			{
				return 1001;
			}
			else if (bounds.right < area.left || bounds.left > area.right || bounds.bottom < area.top || bounds.top > area.bottom)
			{
				return 1002;
			}
		}
		if (kind == 115)
        {			
            // A kind 115 actor moves only vertically here and only its top edge changes; it bounces
            // off the area's top and bottom and is removed once its right edge passes the area's
            // left edge.
            bounds.top += velocity.y;
            if (bounds.top < area.top)
            {
                velocity.y = -velocity.y;
                bounds.top = area.top;
            }
            else if (bounds.top > area.bottom)
            {
                velocity.y = -velocity.y;
                bounds.top  = area.bottom;
            }
            if (bounds.right < area.left)
            {
                return 1002;
            }
            else
            {
                return 1001;
            }
        }		
		// Probes use the edge the actor is about to reach: the bottom plus velocity.y while
		// falling, or the top plus velocity.y while rising.
		if (kind == 99)
		{
			if (velocity.y > 0)  
			{
				// While falling, if any of the three probe points just below the feet is solid, the
				// hero's sequence 4 becomes 0 and 5 becomes 1, control returns, and this actor
				// does not move this tick.
				if (GameScreen2.isOpen(bounds.left + 5, bounds.bottom + velocity.y) == false || GameScreen2.isOpen(bounds.right - 5, bounds.bottom + velocity.y) == false ||GameScreen2.isOpen(bounds.left + 18, bounds.bottom + velocity.y) == false  )
				{
					int s = GameScreen2.hero.getSequence();
					if (s == 4)
					{					
						GameScreen2.hero.setSequence(0, false, -1);			
					}
					else if (s == 5)
					{
						GameScreen2.hero.setSequence(1, false, -1);			
					}      			
					GameScreen2.canControl = true;
					return 1001;
				}
			}
			else if (velocity.y < 0)  
			{
				// While rising, a solid point above either probe stops movement for this tick, but
				// velocity is left unchanged.
				if ((GameScreen2.isOpen(bounds.left + 3, bounds.top + velocity.y) == false) || (GameScreen2.isOpen(bounds.right - 5, bounds.top + velocity.y) == false))
				{	
					return 1001;
				}
			}
		}
		// Works out the candidate top-left from velocity; myBounds holds the current width and
		// height.
		Point newPos = new Point();
		Point myBounds = new Point();
		newPos.x = bounds.left + velocity.x;
		newPos.y = bounds.top + velocity.y;
		myBounds.x = bounds.right - bounds.left;
		myBounds.y = bounds.bottom - bounds.top;
		if (mode == 1)  
		{
			// Wrap example: area 0..240, width 20, newPos.x -25; the right edge -5 lies past 0, so
			// x jumps to 240.
			if (newPos.x + myBounds.x < area.left)
				newPos.x = area.right;
			else if (newPos.x > area.right)
				newPos.x = area.left - myBounds.x;
			if (newPos.y + myBounds.y < area.top)
				newPos.y = area.bottom;
			else if (newPos.y > area.bottom)
				newPos.y = area.top - myBounds.y;
		}
		else if (mode == 4)   
		{			
			if (newPos.y + myBounds.y < area.top)
				newPos.y = area.bottom;
			else if (newPos.y > area.bottom)
				newPos.y = area.top - myBounds.y;
			// The removal check uses the old bounds, so an actor leaving to the left lasts one
			// more tick.
			if (bounds.right < area.left)
			{
				return 1002;
			}
		}
		else if (mode == 2)  
		{
			boolean bounce = false; 
			if (newPos.x < area.left)
			{
				bounce = true;
				newPos.x = area.left;
				velocity.x = -velocity.x;
			}
			else if (newPos.x + myBounds.x > area.right)
			{
				bounce = true;
				newPos.x = area.right - myBounds.x;
				velocity.x = -velocity.x;
			}
			if (newPos.y < area.top)
			{
				bounce = true;
				newPos.y = area.top;
				velocity.y = -velocity.y;
			}
			else if (newPos.y + myBounds.y > area.bottom)
			{
				bounce = true;
				newPos.y = area.bottom - myBounds.y;
				velocity.y = -velocity.y;
			}
			if (bounce)
			{
				// velocity was already negated in place, so this copies it onto itself.
				setVelocity(velocity);			
			}
		}
		else if (mode == 3)   
		{
			// Removes the actor before it moves, as soon as the candidate rectangle lies fully
			// outside on any side.
			if ((newPos.x + myBounds.x < area.left) ||
					(newPos.x > area.right) ||
					(newPos.y + myBounds.y < area.top) ||
					(newPos.y > area.bottom))
			{
				return 1002;

			}
		}
		else                        
		{
			// Clamp example: area.right 240, width 20, newPos.x 230 becomes 220, and both velocity
			// parts become 0, not only the blocked axis.
			if (newPos.x < area.left || newPos.x > area.right - myBounds.x)
			{
				newPos.x = Math.max(area.left, Math.min(newPos.x, area.right - myBounds.x));
				setVelocity(0, 0);
			}
			if (newPos.y < area.top || newPos.y > area.bottom - myBounds.y)
			{
				newPos.y = Math.max(area.top, Math.min(newPos.y, area.bottom - myBounds.y));
				setVelocity(0, 0);
			}
		}
		// setPosition recomputes right and bottom from the current image and points hitBox at
		// bounds.
		setPosition(newPos);
		return 1001;
	}
	/**
	 * Builds a separate hit box at (50,50) sized to the image; it stays separate until the first
	 * resetHitBox.
	 */
	void setHitBox(int x, int y, Image img)
	{
		hitBox = new Rect();
		hitBox.left = 50;
		hitBox.top = 50;
		hitBox.right = 50 + img.getWidth();
		hitBox.bottom = 50 + img.getHeight();
	}
	void resetHitBox()
	{
		// Aliases hitBox to bounds, so later changes to bounds also move the hit box.
		hitBox = bounds;
	}
	boolean collidesWith(Actor other)
	{
		Rect h2 = other.getHitBox(); 
		// Horizontal overlap needs a 2-pixel margin, while touching vertical edges count as
		// contact. Example: this 0..20 and other 17..37 give 2 ≤ 35 and 19 ≤ 20, so they overlap.
		if ((hitBox.left + 2 <= h2.right - 2) &&
				(h2.left + 2 <= hitBox.right) &&
				(hitBox.top <= h2.bottom) &&
				(h2.top <= hitBox.bottom))
		{
			return true;
		}
		return false;
	}
	boolean contains(int x, int y)
	{
		// All four edges are inclusive.
		if (bounds.left <= x && bounds.right >= x && bounds.top <= y && bounds.bottom >= y)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	

	
	void setPosition(int x, int y)
	{
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + getWidth();
		bounds.bottom = y + getHeight();
		resetHitBox();
	}
	void setPosition(Point pos)
	{		
		bounds.left = pos.x;
		bounds.top = pos.y;
		bounds.right = pos.x + getWidth();
		bounds.bottom = pos.y + getHeight();		
		resetHitBox();
	}
	void setBounds(Rect bounds)
	{
		this.bounds = bounds;
		resetHitBox();
	}
	void setVelocity(int x, int y)
	{
		velocity.x = x;
		velocity.y = y;
	}
	void setVelocity(Point vel)
	{
		velocity.x = vel.x;
		velocity.y = vel.y;
	}
	int getWidth()
	{
		return image.getWidth();
	}
	int getHeight()
	{
		return image.getHeight();
	}
	Rect getBounds()
	{
		return bounds;
	}
	Rect getHitBox()
	{
		return hitBox;
	}
	Point getVelocity()
	{
		return velocity;
	}
	/**
	 * While time remains, the hero becomes invulnerable and tick is set to 60; otherwise timeLeft
	 * is clamped to 0 and the whole death sequence runs on the calling thread.
	 */
	public static void countdown(Actor spawn)
	{
		
		GameScreen2.timeLeft -= spawn.step; 
		if (GameScreen2.timeLeft > 0)
		{
			GameScreen2.invulnerable = true;
			
			GameScreen2.tick = 60;
		}
		else
		{
			GameScreen2.timeLeft = 0;
			playDeathAnimation(); 
		}
	}
	public static void playDeathAnimation()
	{
		// Blocks the calling thread for the whole animation: locks input, swaps sound 306 for 303,
		// marks the stage done and shows hero sequence 6 before the motion.
		GameScreen2.canvas.inputLocked = true;
		Actor hero = GameScreen2.hero;
		try
		{
			GameScreen2.canvas.stopSound(306);
			GameScreen2.canvas.releaseSound(306);
			GameScreen2.canvas.musicPosition = 0;
			GameScreen2.canvas.loadSound(303);		
			GameScreen2.canvas.startSound(303);
			GameScreen2.stageDone = true;		
			hero.setSequence(6, false, -1);

			long renderTime;
			long hourglass;
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{}
			int startY = GameScreen2.hero.getBounds().top;
			// Hero rises a little, then falls off the bottom of the stage
			while (startY - GameScreen2.hero.getBounds().top < 32)
			{
				renderTime = System.currentTimeMillis();			
				// Only top changes, and paint uses left and top, so bottom and right are stale
				// during the animation. Rising 32 pixels at 2 per frame takes 16 frames.
				GameScreen2.hero.getBounds().top -= 2;
				GameScreen.gameEngine.drawHud();
				GameScreen2.player.follow(GameScreen2.stage.width, GameScreen2.stage.height);
				GameScreen2.stage.paintObjects(GameScreen.gameEngine.graphics);
				hero.paint(GameScreen.gameEngine.graphics, hero.bounds.left, hero.bounds.top);
				GameScreen2.canvas.refresh();
				// Aims for about 33 ms per frame: a 20 ms render sleeps 13 ms, and a 40 ms render
				// still sleeps 5.
				hourglass = 33 - (System.currentTimeMillis() - renderTime);
				if (hourglass <= 0)
				{
					hourglass = 5;
				}
				try
				{
					Thread.sleep(hourglass);
				}
				catch (Exception e)
				{}

			}
			// Falls 9 pixels per frame until top minus 32 reaches the stage height.
			while (GameScreen2.hero.getBounds().top - 32 < GameScreen2.stage.height)
			{
				renderTime = System.currentTimeMillis();			
				GameScreen2.hero.getBounds().top += 9;
				GameScreen.gameEngine.drawHud();
				GameScreen2.player.follow(GameScreen2.stage.width, GameScreen2.stage.height);
				GameScreen2.stage.paintObjects(GameScreen.gameEngine.graphics);
				hero.paint(GameScreen.gameEngine.graphics, hero.bounds.left, hero.bounds.top);
				GameScreen2.canvas.refresh();
				hourglass = 33 - (System.currentTimeMillis() - renderTime);
				if (hourglass <= 0)
				{
					hourglass = 5;
				}
				try
				{
					Thread.sleep(hourglass);
				}
				catch (Exception e)
				{}
			}
		}
		catch (Exception e)
		{}
		GameScreen2.canvas.stopSound(303);
		GameScreen2.canvas.releaseSound(303);
		loseLife();
	}
	/**
	 * Waits 1.5 s after switching to sequence 1, then takes a life. The end of the method resets
	 * the shared flags, sets timeLeft to 50 and asks for a reset.
	 */
	public static void loseLife()
	{	
		Actor hero = GameScreen2.hero;
		hero.setSequence(1, false, -1);		
		GameScene stage = GameScreen2.stage;		
		try
		{
			Thread.sleep(1500);
		}
		catch (Exception e)
		{}
		GameScreen2.canControl = true;
		// Predecrement: 0 lives becomes -1 and the game ends, while 1 becomes 0 and play
		// continues, with drawAt receiving 1.
		if (--GameScreen2.lives < 0)
		{ 
			GameScreen2.canvas.inputLocked = false;
			// On game over gameIsOver is set true, so the music restart below is skipped.
			GameScreen2.gameIsOver = true;
			GameScreen2.gameOver(0); 
		}
		else
		{
			stage.drawAt(GameScreen2.lives + 1, GameScreen2.stageNumber, "Life Lost", 0);
			GameScreen2.findSpawn();
			try
			{
				Thread.sleep(2000);
			}
			catch (Exception e)
			{
			}				
		}			
		stage.stopMusic();
		// gameIsOver is set only in the game-over branch, so sound 306 restarts only when play
		// continues.
		if (!GameScreen2.gameIsOver)
		{
			GameScreen2.canvas.loadSound(306);
			GameScreen2.canvas.startSound(306);
		}
		GameScreen2.stageDone = false;
		GameScreen2.timeLeft = 50;
		GameScreen2.invulnerable = false;
		GameScreen2.rightHeld = false;
		GameScreen2.leftHeld = false;
		GameScreen2.needsReset = true;
		GameScreen2.canvas.inputLocked = false;
	}
}
