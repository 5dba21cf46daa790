/*
 * Exposes two methods to page JavaScript and forwards both to the wrapped bridge: callAndroid
 * passes its arguments on after logging them, and getAppData makes a fixed call. isWebContext is
 * the shared check used before results are pushed back to a page.
 */
package app.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.support.LogUtil;

import ui.ActivityUtils;

public final class JsBridgeHost {

    public final JsBridge bridge;

    public JsBridgeHost(JsBridgeImpl bridge) {
        this.bridge = bridge;
    }

    // True when the context is a live activity that can receive web callbacks
    public static boolean isWebContext(Context context) {
        return ActivityUtils.isActivityAlive(context) && (context instanceof PlayerControlTask);
    }

    @JavascriptInterface
    public void callAndroid(String func, String param, String notifyJSCallback) {
        LogUtil.logDebug("JSBridge", "func:[" + func + "] -> param:[" + param + "] -> notifyJSCallback:[" + notifyJSCallback + "]");

        // With a null bridge, calls are dropped.
        if (bridge != null) {
            bridge.callAndroid(func, param, notifyJSCallback);
        }
    }

    @JavascriptInterface
    public void getAppData() {
        if (bridge != null) {
            // Uses a fixed function name, an empty parameter and setAppData as the callback name.
            bridge.callAndroid("doPaymentGetAppData", "", "setAppData");
        }
    }
}
