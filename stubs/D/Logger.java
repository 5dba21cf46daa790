// Stand-in for WindVane's TaoLog (renamed "D.Logger"): info log.
package D;

import android.util.Log;

public final class Logger {
    private static final String TAG = "WindVane";

    private Logger() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
