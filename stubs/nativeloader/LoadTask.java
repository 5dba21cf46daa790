// Stand-in for ReLinker's background load runnable (renamed in this build, library name folded in):
// loads the NewTV SDK native library and always reports the outcome to its callback, so
// NativeApiRelinkInterceptor, which waits for the callback, never hangs.
package nativeloader;

import android.content.Context;

public class LoadTask implements Runnable {
    /** The library the NewTV SDK relinks (NewtvSdk.TAG names it in the log line). */
    private static final String LIBRARY = "newtvsdk";

    private final LoadConfig config;
    private final Context context;
    private final LoadCallback callback;

    public LoadTask(LoadConfig config, Context context, LoadCallback callback) {
        this.config = config;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            System.loadLibrary(LIBRARY);
        } catch (Throwable t) {
            if (config != null) {
                config.logFormat("%s could not be loaded: %s", LIBRARY, t);
            }
            callback.failure(t);
            return;
        }
        if (config != null) {
            config.logFormat("%s was loaded normally!", LIBRARY);
        }
        callback.success();
    }
}
