// Stand-in for the UC web core SDK's com.uc.webview.export.WebChromeClient (not served): the
// android.webkit one.
package com.uc.webview.export;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
