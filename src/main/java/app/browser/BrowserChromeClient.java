/*
 * Forwards WebView title and progress events to a BrowserUI. Titles are shortened, shown and
 * logged, and a placeholder title covers pages that have none. Full progress hides the progress
 * and loading views.
 */
package app.browser;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ixlaren.tv.wrapper.view.browser.BrowserUI;

public final class BrowserChromeClient extends WebChromeClient {
    public final BrowserUI browser;

    public BrowserChromeClient(BrowserUI browserUI) {
        this.browser = browserUI;
    }

    @Override // android.webkit.WebChromeClient
    public void onReceivedTitle(WebView webView,
                                String title) {
        // Titles over ten characters keep their first ten plus "...", so a 14-character title
        // becomes 13 characters. The superclass also receives this shortened form.
        if (title != null && title.length() > 10) {
            title = title.substring(0, 10) + "...";
        }
        BrowserUI browser = this.browser;
        browser.setTitle(title);
        String message = "onReceivedTitle  title : " + title + "  url : " + webView.getUrl();
        browser.log(message);
        super.onReceivedTitle(webView, title);
    }

    @Override // android.webkit.WebChromeClient
    public void onProgressChanged(WebView webView, int newProgress) {
        BrowserUI browser = this.browser;
        // The placeholder title is shown only while the page has no title of its own.
        String pageTitle = webView.getTitle();
        if (pageTitle == null || pageTitle.isEmpty()) {
            browser.setTitle(browser.getString(2131755135));
        }
        // Only completion changes visibility, and nothing in this class shows the progress view
        // again.
        if (newProgress >= 100) {
            browser.progressView.setVisibility(View.GONE);
            if (browser.loadingEnabled) {
                browser.hideLoading();
            }
        }
    }
}
