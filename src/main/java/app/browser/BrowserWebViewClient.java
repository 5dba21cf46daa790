/*
 * Drives a BrowserUI from WebView page events. It toggles the loading indicator, keeps the
 * BrowserUI's load-state flags and current URL, and logs each stage. On a failure it picks either
 * an alternate-host retry or the error page. Navigation and resource URLs pass through
 * BrowserUI.formatUrl before they reach the superclass or loadUrl. Link taps are loaded here
 * instead of by the WebView, and blocked schemes are refused.
 */
package app.browser;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.support.v4.media.j_2;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.permission.AppUtils;
import app.support.MainThreadTask;

import com.ixlaren.tv.wrapper.view.browser.BrowserUI;

public final class BrowserWebViewClient extends WebViewClient {
    public final BrowserUI browser;

    public BrowserWebViewClient(BrowserUI browserUI) {
        this.browser = browserUI;
    }

    @Override
    public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        // Always resubmits form data without asking, instead of taking the dontResend path.
        resend.sendToTarget();
    }

    @Override
    public void onLoadResource(WebView webView, String str) {
        super.onLoadResource(webView, this.browser.formatUrl(str));
    }

    @Override
    public void onPageFinished(WebView webView, String str) {
        BrowserUI browser = this.browser;
        if (browser.loadingEnabled) {
            browser.hideLoading();
        }
        // The delayed task is skipped while the overlay is already shown, and for about: pages.
        if (!browser.overlayShown && str != null && !str.startsWith("about:")) {
            AppUtils.mainHandler.postDelayed(new MainThreadTask(1, this), 2000L);
        }
        browser.log(j_2.a("onPageFinished  url  ", str));
        browser.pageFinished = true;
        browser.pageLoading = false;
        browser.loadPending = false;
        super.onPageFinished(webView, str);
    }

    @Override
    public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        BrowserUI browser = this.browser;
        if (browser.loadingEnabled) {
            browser.showLoading("");
        }
        browser.log(j_2.a("onPageStarted  url : ", str));
        String formattedUrl = browser.formatUrl(str);
        browser.log(j_2.a("onPageStarted format url : ", formattedUrl));
        super.onPageStarted(webView, formattedUrl, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String desc, String failingUrl) {
        this.browser.log(
                "onReceivedError  errorCode : " + errorCode + "   failingUrl : " + failingUrl);
        BrowserUI browser = this.browser;
        // The excluded codes match WebViewClient's ERROR_HOST_LOOKUP, ERROR_CONNECT,
        // ERROR_TIMEOUT, ERROR_IO, ERROR_PROXY_AUTHENTICATION and ERROR_FAILED_SSL_HANDSHAKE.
        // Those errors, or any error while the network is down, show the error page. Other errors
        // with a network present go to the retry branch and then return without an error page.
        if (errorCode != -2 && errorCode != -6 && errorCode != -8 && errorCode != -7 &&
                errorCode != -5 && errorCode != -11 && AppUtils.isNetworkAvailable(browser)) {
            // Retry once with the last character of the URL replaced by ".cn"
            if (browser.retryAlternateHost && failingUrl != null && !failingUrl.equals("")) {
                String substring = failingUrl.substring(0, failingUrl.length() - 1);
                webView.loadUrl(substring + ".cn");
                browser.retryAlternateHost = false;
                super.onReceivedError(webView, errorCode, desc, substring);
            }
            return;
        }
        browser.showErrorPage();
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
        Log.e("BrowserUI", "onReceivedSslError primaryError=" +
                (error != null ? error.getPrimaryError() : -1) + ", url=" +
                (error != null ? error.getUrl() : ""));
        if (handler != null) {
            // Cancelling the handler stops the load instead of proceeding past the certificate
            // error.
            handler.cancel();
        }
        BrowserUI browser = this.browser;
        // While a network is present no error page is shown, and the cancelled load stays as it
        // is.
        if (!AppUtils.isNetworkAvailable(browser)) {
            browser.showErrorPage();
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return super.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String str) {
        BrowserUI browser = this.browser;
        String url = browser.formatUrl(str);
        // Returning true keeps the WebView from loading a blocked URL itself.
        if (BrowserUI.isBlockedScheme(url)) {
            Log.e("BrowserUI", "block local/file scheme: " + url);
            return true;
        }
        WebView.HitTestResult hit = webView.getHitTestResult();
        if (hit == null) {
            return false;
        }
        // Type 7 is HitTestResult.SRC_ANCHOR_TYPE. Any other hit type, or no hit result, returns
        // false so the WebView loads the URL itself.
        if (hit.getType() != 7) {
            return false;
        }
        webView.loadUrl(url);
        // The formatted URL is recorded in the BrowserUI and in ImageUrlConfig before the loading
        // indicators switch over.
        browser.currentUrl = url;
        config.ImageUrlConfig.currentUrl = url;
        browser.requestedUrl = url;
        webView.loadUrl(url);
        browser.progressView.setVisibility(View.GONE);
        if (browser.loadingEnabled) {
            browser.showLoading("");
        }
        return true;
    }
}
