/*
 * Registers itself with the shared event dispatcher when constructed. On event 1002 it takes the
 * web view bridge and URL from the source adapter and runs each stored config through JsPatchUtil.
 * Two maps are applied in order, sharedConfigs first and configs second, under the handler's lock
 * so that concurrent events do not interleave.
 */
package bridge.jspatch;

import app.media.EventDispatcher;
import app.media.EventHandler;
import app.media.MediaSourceAdapter;
import app.webutil.Log2;

import patch.JsPatchUtil;

import webview.WebViewBridge;

import intercept.InterceptResult;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class JsPatchHandler implements EventHandler {
    public static JsPatchHandler instance;

    public final HashMap<String, HashMap<String, String>> sharedConfigs = new HashMap<>();
    public JsPatchHandler() {
        EventDispatcher eventDispatcher = EventDispatcher.getInstance();
        // registers this object
        JsPatchHandler handler = this;
        synchronized (eventDispatcher) {
            eventDispatcher.addHandler(handler, 0);
        }
    }

    public static void applyConfigs(HashMap<String, HashMap<String, String>> configs,
                                    WebViewBridge eng,
                                    String url) {
        // A null or empty map, a null bridge or an empty URL prints a stack trace and skips the
        // whole map, so an empty sharedConfigs does not stop configs from being applied.
        if (configs == null || configs.isEmpty() || eng == null || TextUtils.isEmpty(url)) {
            Log2.printStack();
            return;
        }

        HashMap<String, String> config;
        for (Map.Entry<String, HashMap<String, String>> entry : configs.entrySet()) {
            config = entry.getValue();
            JsPatchUtil.handleConfig(config);
            Log2.logMessage("WVJsPatch", "config is null");
        }
    }

    public final HashMap<String, HashMap<String, String>> configs = new HashMap<>();

    @Override
    public InterceptResult handle(int type, MediaSourceAdapter sourceAdapter,
                                  Object... args) {
        if (type == 1002) {
            WebViewBridge eng = (WebViewBridge) sourceAdapter.sourceA;
            String url = (String) sourceAdapter.cachedValue;
            applyPatch(eng, url);
        }

        // A new InterceptResult holding null is returned for every event type, not only for 1002.
        return new InterceptResult(null);
    }

    public final synchronized void applyPatch(WebViewBridge eng, String url) {
        if (Log2.isDebug()) {
            Log2.printStack();
        }
        applyConfigs(sharedConfigs, eng, url);
        applyConfigs(configs, eng, url);
    }

}
