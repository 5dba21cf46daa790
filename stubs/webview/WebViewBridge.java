// Stand-in for WindVane's IWVWebView (renamed "webview.WebViewBridge"): the web view a WindVane
// plugin or event talks to.
package webview;

public interface WebViewBridge {
    /** Fires a JS event (WindVane.fireEvent(name, json)) in the page. */
    void fireEvent(String eventName, String eventData);

    String getUrl();

    String getDataOnActive();

    void setDataOnActive(String data);
}
