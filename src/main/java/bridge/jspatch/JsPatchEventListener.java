/*
 * Turns two event codes from a dispatcher into events fired on a web view bridge. Code 3006
 * forwards a name and a payload string taken from the arguments, and 3014 fires a fixed screenshot
 * event with an empty JSON object. Other codes are ignored, and handle returns null in every case.
 */
package bridge.jspatch;

import app.media.EventHandler;
import app.media.MediaSourceAdapter;
import app.webutil.Log2;

import webview.WebViewBridge;

import intercept.InterceptResult;

import java.lang.ref.WeakReference;

public final class JsPatchEventListener implements EventHandler {

    /**
     * The bridge is held weakly so this listener does not keep it alive; once it is collected,
     * events are dropped and only logged when Log2 debug is on.
     */
    public final WeakReference<WebViewBridge> listenerRef;

    public JsPatchEventListener(WebViewBridge eng) {
        this.listenerRef = new WeakReference<>(eng);
    }

    @Override
    public InterceptResult handle(int type, MediaSourceAdapter sourceAdapter,
                                  Object... args) {
        WebViewBridge eng;
        switch (type) {
            case 3006:
                eng = listenerRef.get();
                if (eng == null) {
                    if (Log2.isDebug()) {
                        Log2.logInfo("WVJsPatchListener is free");
                    }
                    break;
                }
                try {
                    // args must hold two Strings; a shorter array or other types throw, and the
                    // catch drops the event.
                    String event_name = (String) args[0];
                    String event_obj = (String) args[1];
                    eng.fireEvent(event_name, event_obj);
                } catch (Exception e) {
                    // ignore
                }
                break;
            case 3014:
                eng = listenerRef.get();
                if (eng == null) {
                    if (Log2.isDebug()) {
                        Log2.logInfo("WVJsPatchListener is free");
                    }
                    break;
                }
                try {
                    eng.fireEvent("WV.Event.APP.TakeScreenshot", "{}");
                } catch (Exception e) {
                    // ignore
                }
                break;
        }
        return null;
    }

}
