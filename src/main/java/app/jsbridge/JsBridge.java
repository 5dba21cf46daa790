/*
 * Declares the one call a web page makes into Android.
 */
package app.jsbridge;

import android.webkit.JavascriptInterface;

public interface JsBridge {

    @JavascriptInterface
    void callAndroid(String func, String param, String notifyJSCallback);
}
