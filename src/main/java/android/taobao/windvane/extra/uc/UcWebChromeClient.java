/*
 * Subclasses the UC WebChromeClient with no overrides. The constructor ignores its context, and
 * loading the class calls the locale check three times without keeping any result.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;

import app.webutil.WebUtils;

import com.uc.webview.export.WebChromeClient;

/**
 * UC WebView的WebChrome代理实现
 */
public final class UcWebChromeClient extends WebChromeClient {

    public static final int FilePathCallbackID = 15;

    static {
        WebUtils.isChineseLocale();
        WebUtils.isChineseLocale();
        WebUtils.isChineseLocale();
    }

    public UcWebChromeClient(Context context) {
    }
}
