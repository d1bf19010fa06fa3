/*
 * Fetches advertisement data on a background thread and stores the results in static fields of
 * GameMIDlet. Each static entry point builds a hidden full-screen canvas, which records the screen
 * size and answers the touch query. It then sets the static task selector and starts a thread, and
 * run dispatches on task. Task 1 hands the work to AdFetcher and copies an image and text out of
 * the returned vector. Task 2 sends an HTTP GET, cuts a link, text and image address out of the
 * reply, and downloads the image.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AdLoader extends Canvas implements Runnable {

    private static AdLoader instance;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * The starting value -1 matches no case in run. Each entry point sets 1 or 2 before it starts
     * its thread.
     */
    private static int task = -1;

    public final void run() {
        switch (task) {

            case 1:
                //download ad here
                try {
                    System.out.println ("downloadAd");
                    // Element 0 must be an Image and element 1 a String. Any exception, a bad cast
                    // included, is swallowed, so a failure after items is assigned leaves the
                    // later fields unchanged.
                    GameMIDlet.instance.items = AdFetcher.downloadAd (GameMIDlet.instance);
                    GameMIDlet.placeholderImage = (Image) GameMIDlet.instance.items.elementAt (0);
                    GameMIDlet.adText = (String) GameMIDlet.instance.items.elementAt (1);
                } catch (Exception ioe) {
                }
                break;

            case 2:
                //download ad here
                fetchHouseAd();
                break;
        }

    }

    /**
     * Nothing is drawn here; the code uses the canvas only for its size and its pointer-support
     * query.
     */
    protected final void paint (Graphics g) {
    }

    private AdLoader() {
        // Full-screen mode is set before the size reads, so getWidth and getHeight report the
        // full-screen size.
        setFullScreenMode (true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        instance = this;
    }

    public static void startAdDownload() {
        // The constructor assigns instance, which the new thread then runs and which fetchHouseAd
        // uses for hasPointerEvents.
        new AdLoader();
        task = 1;
        Thread runner = new Thread(instance);
        runner.start();
    }

    public static void startHouseAd() {
        new AdLoader();
        task = 2;
        Thread runner = new Thread(instance);
        runner.start();
    }

    private static boolean fetchHouseAd() {
        HttpConnection houseAdConn = null;
        // Spaces in the MIDlet-Name property become underscores for the query string. Appending ""
        // turns a missing property into the text null.
        String aid = replaceAll(GameMIDlet.instance.getAppProperty("MIDlet-Name") + "", " ", "_");
        String h = screenHeight + "";
        String w = screenWidth + "";
        String touch = instance.hasPointerEvents() + "";
        String url = "http://ads.example/houseAd/nokia/ad.php?aid=" + aid + "&h=" + h + "&w=" + w + "&touch=" + touch;
        InputStream is = null;
        OutputStream os = null;
        System.out.println("requesting..." + url);
        try {
            houseAdConn = (HttpConnection) Connector.open(url);
            // Set the request method
            houseAdConn.setRequestMethod(HttpConnection.GET);

            // Get the response code
            int rc = houseAdConn.getResponseCode();
            // On any status other than 200 nothing is stored, and control drops to the cleanup
            // below.
            if (rc != HttpConnection.HTTP_OK) {
                System.out.println("Error in opening HTTP Connection. Error#" + rc);
            } else {
                {
                    StringBuffer packet = new StringBuffer();
                    is = houseAdConn.openDataInputStream();
                    int ch;
//lets see if we get the data back
                    while ((ch = is.read()) != -1) {
                        packet.append((char) ch);
                    }
                    // extract the ad link from the XML received


                    System.out.println(packet.toString());
                    String restxt = new String(packet);
                    if (restxt.indexOf("No Ad") != -1) {
                        throw new Exception("no Ad");
                    }
                    String search = "<a";
                    String search2 = "href=";
                    // s1 is the first "href=" at or after the first "<a". Adding 6 skips href=" so
                    // the link starts at s1 + 6 and ends at the next quote: for <a href="x.jar">
                    // the result is x.jar.
                    int s1 = restxt.indexOf(search2, restxt.indexOf(search));
                    int e1 = restxt.indexOf("\"", s1 + 6);
                    String temp1 = restxt.substring(s1 + 6, e1);
                    GameMIDlet.downloadUrl = replaceAll(temp1, "&amp;", "&");

                    restxt = new String(packet);
                    if (restxt.indexOf("No Ad") != -1) {
                        throw new Exception("no Ad");
                    }
                    String search3 = "<text";
                    String search4 = "value=";
                    int s2 = restxt.indexOf(search4, restxt.indexOf(search3));
                    // Adding 7 skips value=" in the same way.
                    int e2 = restxt.indexOf("\"", s2 + 7);
                    String temptxt = "";

                    if (s2 + 7 == e2) {
                        temptxt = "";
                    } else {
                        temptxt = restxt.substring(s2 + 7, e2);
                    }
                    GameMIDlet.adText = temptxt;
                    // An empty text alone does not set adLoaded, but a loaded image sets it further
                    // down.
                    if (!temptxt.equals("")) {
                        GameMIDlet.adLoaded = true;
                    }
                    // extract the img src from the XML received

                    restxt = new String(packet);
                    if (restxt.indexOf("No Ad") != -1) {
                        throw new Exception("no Ad");
                    }
                    String search5 = "<img";
                    String search6 = "src=";
                    int s3 = restxt.indexOf(search6, restxt.indexOf(search5));
                    // Adding 5 skips src=" in the same way.
                    int e3 = restxt.indexOf("\"", s3 + 5);
                    // An empty src stops before any image request. downloadUrl and adText are already
                    // set at that point.
                    if (s3 + 5 == e3) {
                        throw new Exception("no Ad");
                    }
                    String imgsrc = restxt.substring(s3 + 5, e3);

                    // If the image download throws, the catch below runs and adLoaded keeps
                    // whatever the text step set.
                    GameMIDlet.adImage = loadRemoteImage(imgsrc);
                    GameMIDlet.adLoaded = true;
                }
            }
        } catch (Exception ioe) {
            System.out.println("error in conn:" + ioe);
        }
        // Cleanup runs after a success, an HTTP error or a caught exception. Errors while closing
        // are ignored.
        try {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (houseAdConn != null) {
                houseAdConn.close();
            }
        } catch (Exception e) {
        }
        // The result is always false, and run does not read it.
        return false;
    }

    private static String replaceAll (String sOriginal, String sOld, String sNew) {
        StringBuffer result = new StringBuffer();
        int prevIndex = 0, index;
        // sOld must not be empty, because an empty match never moves prevIndex forward. "a&amp;b"
        // becomes "a&b".
        while ((index = sOriginal.indexOf (sOld, prevIndex)) >= 0) {
            result.append (sOriginal.substring (prevIndex, index));
            result.append (sNew);
            prevIndex = index + sOld.length();
        }
        result.append (sOriginal.substring (prevIndex));
        return result.toString();
    }

    /**
     * Reads the whole response into memory in 1024-byte chunks and decodes it with
     * Image.createImage. An IOException or a decoding error reaches the caller's catch, and the
     * finally block closes the connection and the stream either way.
     */
    private static Image loadRemoteImage (String imageURL) throws IOException {
        HttpConnection hc = null;
        DataInputStream in = null;
        try {
            hc = (HttpConnection) Connector.open (imageURL);
            byte[] buffer;

            in = new DataInputStream (hc.openInputStream());
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read (chunk)) != -1) {
                bytes.write (chunk, 0, n);
            }
            buffer = bytes.toByteArray();

            return Image.createImage (buffer, 0, buffer.length);
        } finally {
            if (hc != null) {
                hc.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }
}
