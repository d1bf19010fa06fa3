/*
 * Runs the app's screen flow and its startup and exit ad steps. startApp shows a VservManager
 * start ad until VservManager.startMainApp is set, then hands over to startMainApp. On first run,
 * startMainApp loads level and bestStage from the "AOT" record store, or writes them if reading
 * fails, then shows the sound prompt. Go, next and the setMain_* methods release the screen being
 * left by nulling its fields, call gc, and build the next screen. Screens and ad state live in
 * static fields shared with ExitCanvas. Every exit path builds the same end-ad configuration and
 * calls showAtEnd. It relies on constructorMainApp having set instance and display.
 */
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class GameMIDlet extends MIDlet {
	/**
	 * On resume, it shows the first non-null screen in this fixed order, with mainScreen checked
	 * first.
	 */
	public void startMainApp() {
		if (paused == true) {
			try {
				if (mainScreen != null) {
					display.setCurrent(mainScreen);
				} else if (gameScreen != null) {
					display.setCurrent(gameScreen);
				}else if (soundPromptScreen != null) {
					display.setCurrent(soundPromptScreen);
				}else if (optionsScreen != null) {
					display.setCurrent(optionsScreen);
				}
				else if (exitCanvas != null) {
					display.setCurrent(exitCanvas);
				}
				else if (aboutScreen != null) {
					display.setCurrent(aboutScreen);
				}
				else if (helpScreen != null) {
					display.setCurrent(helpScreen);
				}
			} catch (Exception e) {
			}

			paused = false;
			return;
		}
		try
		{
			try
			{
				byte[] levelBytes = new byte[100];
				// Record 1 holds the level and record 2 the bestStage, each as decimal text read
				// into a 100-byte buffer.
				recordStore = RecordStore.openRecordStore("AOT", true);
				// getRecord returns the byte count. A missing record, a record larger than 100
				// bytes, or text that is not a number all land in the catch below.
				int len=recordStore.getRecord(1, levelBytes, 0);
				String res=new String(levelBytes,0,len);
				level = Integer.parseInt(res);
				recordStore.closeRecordStore();

				recordStore = RecordStore.openRecordStore("AOT", true);
				len=recordStore.getRecord(2, levelBytes, 0);
				res=new String(levelBytes,0,len);
				bestStage = Integer.parseInt(res);
				recordStore.closeRecordStore();
			}
			catch(Exception e)
			{
				// a failed read leaves the store opened above open
				try { recordStore.closeRecordStore(); } catch (Exception ce) { }
				//create first record
				String res= new Integer(level).toString();
				byte[] rec1=res.getBytes();
				RecordStore store = RecordStore.openRecordStore("AOT", true);
				// Keep the two adds in this order: on an empty store the level gets record ID 1
				// and the bestStage ID 2, matching the reads above.
				store.addRecord(rec1, 0, rec1.length);
				store.closeRecordStore();

				res= new Integer(bestStage).toString();
				rec1=res.getBytes();
				store = RecordStore.openRecordStore("AOT", true);
				store.addRecord(rec1, 0, rec1.length);
				store.closeRecordStore();
			}
			new TextImages();
			soundPromptScreen = new SoundPromptScreen(instance);
			display.setCurrent(soundPromptScreen);
			AdLoader.startHouseAd();
		}
		catch(Throwable th)
		{
			System.out.println("Exception startapp of midlet:ads"+th);
		}

	}

	/**
	 * The exit canvas is shown only when an ad has loaded and both the URL and the image are
	 * present. Every other case quits immediately.
	 */
	public void quitApp() {
		if(adLoaded)
		{
			if((downloadUrl != null) && (adImage != null))
			{
				// the menu is left for good, so resuming shows the exit canvas
				mainScreen = null;
				exitCanvas = new ExitCanvas(instance);
				display.setCurrent(exitCanvas);
			}			
			else
			{
				quitApp1();
			}
		}
		else
		{
			quitApp1();
		}
	}

	/**
	 * destroyApp has an empty body here, so the visible work is rebuilding the end-ad
	 * configuration and calling showAtEnd.
	 */
	public static void quitApp1() {
		instance.destroyApp(true);
		
		configHashTable=new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("showAt", "both");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        // This is a pipe-separated list of widthxheight sizes.
        configHashTable.put("supportedScreens", "352x288"+"|"+"300x250"+"|"+"216x162"+"|"+"168x126"+"|"+"120x90");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("showAds", "true");
        
        VservManager vservManagerForRunningEnd = new VservManager(instance,configHashTable);
        
        vservManagerForRunningEnd.showAtEnd();
	}
	/**
	 * Same sequence as quitApp1, but any exception is swallowed.
	 */
	public void quitMyApp() {
		try
		{
			instance.destroyApp(true);
			
			configHashTable=new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
	        configHashTable.put("viewMandatory", "true");
	        configHashTable.put("zoneId", "YOUR_ZONE_ID");
	        configHashTable.put("showAt", "both");
	        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
	        configHashTable.put("supportedScreens", "352x288"+"|"+"300x250"+"|"+"216x162"+"|"+"168x126"+"|"+"120x90");
	        configHashTable.put("staticAdPosition", "0");
	        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
	        configHashTable.put("showAds", "true");
	        
	        VservManager vservManagerForRunningEnd = new VservManager(instance,configHashTable);
	        
	        vservManagerForRunningEnd.showAtEnd();
		}
		catch(Exception e)
		{
		
		}
	}

	/**
	 * previousLevel keeps the level as it was. With soundOn false, level becomes 0 while
	 * previousLevel holds the old value.
	 */
	public void Go(boolean soundOn) {
		previousLevel = level;

	// Detaches the sound prompt's images and back-reference so the collector can reclaim them. If
	// soundPromptScreen is already null, the exception skips setMain and the display stays as it is.
	try{
			this.soundPromptScreen.musicIcon = null;
			this.soundPromptScreen.logoImage = null;
			this.soundPromptScreen.midlet =null;
			this.soundPromptScreen.noIcon = null;
			this.soundPromptScreen.yesIcon = null;
			this.soundPromptScreen.soundChosen=true;
			this.soundPromptScreen =null;
			Runtime.getRuntime().gc();
			if (!soundOn)
				level = 0;
			setMain();}
	catch(Exception e)
	{
		System.out.println("Error:93jc8"+e);
	}

	}

	/**
	 * Releases the menu, then builds the screen for "start", "about", "help" or "options". Any
	 * other key only releases the menu, and a null key throws into the outer catch.
	 */
	public void next(String key) {
		// release the menu screen's resources before switching
		try{
			mainScreen.running=false;
			mainScreen.lockedImage =null;
			mainScreen.animator.thread = null;
			mainScreen.menuImage = null;
			mainScreen.midlet = null;
			mainScreen.actorFacingBack = null;
			mainScreen.actorFacingForward = null;
			mainScreen.transitioning=true;
			mainScreen=null;
			}
		catch(Exception e)
		{

		}
		Runtime.getRuntime().gc();
		try{
		if(key.equals("start"))
		{try{
			   // The ad download starts before the game screen is built.
			   AdLoader.startAdDownload();
			gameScreen = new GameScreen(instance, false);
			
			display.setCurrent(gameScreen);
			}catch(Exception e)
			{System.out.println("Error:895095kf"+e);}
		}
		else if(key.equals("about"))
		{

			aboutScreen = new AboutCanvas(instance);

			display.setCurrent(aboutScreen);
		}
		else if(key.equals("help"))
		{
			helpScreen = new HelpScreen(instance);
			display.setCurrent(helpScreen);
		}

		else if(key.equals("options"))
		{

			optionsScreen = new OptionsCanvas(instance);
			display.setCurrent(optionsScreen);
		}
		}
		catch(Exception e)
		{

		}
	}

	public void setMain_about() {
		// release the about screen's resources before returning to the menu
		try{
			aboutScreen.aboutImage =null;
			aboutScreen.backImage = null;
			aboutScreen.exiting = true;
			aboutScreen=null;
			}
		catch(Exception e)
		{

		}
		Runtime.getRuntime().gc();
		setMain();
	}

	/**
	 * Both the help and options screens are released, whichever one is being left.
	 */
	public void setMain_help() {
		// release the help and options screens' resources before returning to the menu
		try{
			helpScreen.instructionsImage =null;
			helpScreen.backImage = null;
			helpScreen.midlet = null;
			helpScreen.leaving=true;
			helpScreen=null;
		}
		catch(Exception e)
		{

		}
		Runtime.getRuntime().gc();

		try{
			optionsScreen.selectorImage = null;
			optionsScreen.backImage = null;
			optionsScreen = null;
		}
		catch(Exception e)
		{

		}
		Runtime.getRuntime().gc();
		setMain();
	}

	public void setMain_canvas() {
		// release the game screen's resources before returning to the menu
		try{
			// GameScreen2's static images and hero are cleared along with the GameScreen statics.
			GameScreen2.upRightButton = null;
			GameScreen2.upLeftButton = null;
			GameScreen2.upButton = null;
			GameScreen2.rightButton = null;
			GameScreen2.leftButton = null;
			GameScreen2.upPressed = null;
			GameScreen2.rightPressed = null;
			GameScreen2.leftPressed = null;
			GameScreen2.hero = null;
			gameScreen.state = null;
			GameScreen.bufferGraphics = null;
			GameScreen.midlet = null;
			GameScreen.frameBuffer= null;
			gameScreen.message = null;
			GameScreen.pauseButtonImage=null;
			gameScreen.pauseImage=null;
			gameScreen.gameThread = null;
			gameScreen.font=null;
			gameScreen=null;
															}
		catch(Exception e)
		{

		}
		Runtime.getRuntime().gc();

		setMain();
	}

	/**
	 * A fresh MenuCanvas is built on every return to the menu.
	 */
	public void setMain() {
		try {
			mainScreen = new MenuCanvas(instance);

			display.setCurrent(mainScreen);
		} catch (Exception ex) {
		}
	}

	public void pauseMainApp() {
		paused = true;
	}
	public void destroyApp(boolean unconditional){
	}

	/**
	 * Plays the error sound, stops the game loop, and waits 4 seconds before running the same
	 * end-ad sequence as quitApp1.
	 */
	public void ErrorQuit(String params) {
		AlertType.ERROR.playSound(display);
		System.out.println("ErrorQuit:"+params);
		gameScreen.running=false;
		try{
		Thread.sleep(4000);}
		catch(Exception e)
		{

			}
		destroyApp(true);
		
		configHashTable=new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("showAt", "both");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288"+"|"+"300x250"+"|"+"216x162"+"|"+"168x126"+"|"+"120x90");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("staticAdTemplate", "staticAd_end.txt");
        configHashTable.put("showAds", "true");
        
        VservManager vservManagerForRunningEnd = new VservManager(this,configHashTable);
        
        vservManagerForRunningEnd.showAtEnd();
	}

	/**
	 * Pauses are ignored until VservManager.startMainApp is set, so the start-ad phase never marks
	 * the app paused.
	 */
	public void pauseApp() {
		if(!VservManager.startMainApp)
			return;
		pauseMainApp();
	}

	static boolean multiTouch = false;
	/**
	 * Set by pauseMainApp and cleared by startMainApp, which is how a resume avoids reloading the
	 * store.
	 */
	private static boolean paused=false;
	static GameMIDlet instance;
	Display display;
	private static GameScreen gameScreen;
	private SoundPromptScreen soundPromptScreen;
	private OptionsCanvas optionsScreen;
	private static MenuCanvas mainScreen;
	private static ExitCanvas exitCanvas;
	private static AboutCanvas aboutScreen;
	private static HelpScreen helpScreen;
	private boolean initialized;
	/**
	 * Defaults to 70 in constructorMainApp and is overwritten from record 1.
	 */
	static int level;
	static int previousLevel;
	static int bestStage;
	static int startLevel;
	private RecordStore recordStore;
	static int spareCounter;
    /**
     * Written by ExitCanvas from the screen width.
     */
    static boolean isPortrait;
    Vector items;

	// exit-screen ad state
	static  Image placeholderImage = null;
	static String noAdMarker="noAd";
	static String adText="";
	static Image adImage = null;
	/**
	 * The default "noAd" equals noAdMarker. ExitCanvas compares against the literal to skip the
	 * download.
	 */
	static String downloadUrl = "noAd",downloadLabel = "";
	/**
	 * Read by quitApp to decide whether the exit canvas can be shown.
	 */
	static boolean adLoaded=false;
	AdPromptCanvas adHandler;
	
	// VservManager configuration
	static Hashtable configHashTable;
	static boolean isStartInstanceRunning;

	public GameMIDlet() {
	}

	public void constructorMainApp()
	{
		// Default level and bestStage. startMainApp writes these to the store when no saved values
		// can be read.
		GameMIDlet.level =  70;
		GameMIDlet.instance = this;
		GameMIDlet.bestStage =  1;
		initialized = false;
		display = Display.getDisplay(instance);
                // A non-null value for this system property marks multi-touch support.
                String mtap = System.getProperty("com.nokia.mid.ui.multipointtouch.version");
                if(mtap != null)
                        multiTouch = true;
                else
                        multiTouch = false;
	}

	protected void startApp() {
		// Once the start ad has set this flag, each later startApp goes straight to startMainApp.
		if(VservManager.startMainApp)
		{
        	this.startMainApp();
        	return;
        }
		
		// only one start-ad request at a time
		if(isStartInstanceRunning){
        	return;
        }else{
        	isStartInstanceRunning = true;
        }
		
		configHashTable=new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
        // The start request uses staticAd_start.txt, where the exit paths use staticAd_end.txt.
        configHashTable.put("staticAdTemplate", "staticAd_start.txt");
        configHashTable.put("zoneId", "YOUR_ZONE_ID");
        configHashTable.put("viewMandatory", "true");
        configHashTable.put("staticAdPosition", "0");
        configHashTable.put("showAt", "both");
        configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
        configHashTable.put("supportedScreens", "352x288"+"|"+"300x250"+"|"+"216x162"+"|"+"168x126"+"|"+"120x90");
        configHashTable.put("showAds", "true");
        
        VservManager vservManagerForRunningStart = new VservManager(this,configHashTable);
        
        vservManagerForRunningStart.showAtStart();
	}
}
