// Stand-in for the reporting SDK's log helper (renamed "core.Logger2"): one debug line to logcat.
package core;

import android.util.Log;

public final class Logger2 {
    private Logger2() {
    }

    public static void log(String message) {
        Log.d("UploadClient", String.valueOf(message));
    }
}
