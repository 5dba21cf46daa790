// Stand-in for WindVane's WVApiPlugin (renamed "plugin.Plugin"): a JS API plugin that the registry
// (plugin.PluginManager2) creates by name for a web view, then sets its registration args and the web view.
package plugin;

import android.taobao.windvane.jsbridge.WVCallBackContext;

import webview.WebViewBridge;

public abstract class Plugin {
    /** The args the plugin was registered with (PluginManager2.registerWithArgs), or null. */
    public Object args;
    /** The web view this plugin serves. */
    public WebViewBridge webView;

    /**
     * Runs the JS call action(params) and answers through callback. Returns false when the plugin
     * has no such action (WindVane then answers the page "no handler").
     */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);
}
