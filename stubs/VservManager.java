import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the Vserv ad SDK, which no registry serves. It shows no ad: the start ad hands over
 * to the game at once, as the SDK does when its ad ends, and the end ad ends the MIDlet.
 */
public class VservManager {

    public static boolean startMainApp = false;
    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        GameMIDlet game = (GameMIDlet) midlet;
        startMainApp = true;
        game.constructorMainApp();
        game.startApp();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
