/*
 * Reports the sizes of the web view and its root view on the first global layout after it is
 * registered, then unregisters itself. When the context is an Activity, it also reports the sizes
 * of the window's decor and content views. All entries go into one map sent as a single "View
 * size" report.
 */
package android.taobao.windvane.extra.uc;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import app.stat.StatReporter;

import java.util.HashMap;
import java.util.Map;

public final class WebViewSizeLogger implements ViewTreeObserver.OnGlobalLayoutListener {
    public final WVUCWebView webView;
    
    public WebViewSizeLogger(WVUCWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onGlobalLayout() {
        Map<String, String> msgMap = new HashMap<String, String>(4);
        msgMap.put("WebView size", "width=[" + this.webView.getWidth() + "],height=[" + this.webView.getHeight() + "]");
        StringBuilder append = new StringBuilder().append("width=[");
        View rootView = this.webView.getRootView();
        // A missing root view is reported as width 0 and height 0.
        StringBuilder append2 = append.append(rootView != null ? rootView.getWidth() : 0).append("],height=[");
        rootView = this.webView.getRootView();
        msgMap.put("RootView size", append2.append(rootView != null ? rootView.getHeight() : 0).append("]").toString());
        Context context = this.webView._getContext();
        // The decor and content entries are added only for an Activity context; otherwise the map
        // holds just two entries.
        if (context instanceof Activity) {
            View decorView = ((Activity) context).getWindow().getDecorView();
            View contentView = decorView.findViewById(16908290);
            msgMap.put("decorView", "width=[" + decorView.getWidth() + "],height=[" + decorView.getHeight() + "]");
            msgMap.put("contentView", "width=[" + contentView.getWidth() + "],height=[" + contentView.getHeight() + "]");
        }
        StatReporter.report("View size", msgMap);
        // Removing the listener after reporting makes this a one-shot log, so later layouts
        // trigger nothing.
        this.webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
