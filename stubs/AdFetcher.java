import java.util.Vector;

/**
 * Stand-in for the in-game ad network behind AdLoader's ad download. It has no ads, so every
 * request answers an empty list and AdLoader keeps the values it had.
 */
public class AdFetcher {

    public static Vector downloadAd(GameMIDlet midlet) {
        return new Vector();
    }
}
