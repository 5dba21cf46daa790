package tv.pelbevex.icntvplayersdk;

import android.util.Log;

/**
 * Logging helper of the player SDK.
 */
public class Utils {
    private Utils() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg == null ? "null" : msg);
    }
}
