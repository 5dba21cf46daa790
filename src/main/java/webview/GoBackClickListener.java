/*
 * Confirm-button handler for the dialog built by BackKeyListener: steps the fragment's web view
 * back one page and does nothing when the web view is null.
 */
package webview;

import android.content.DialogInterface;
import android.webkit.WebView;

public final class GoBackClickListener implements DialogInterface.OnClickListener {

    public final BackKeyListener keyListener;

    public GoBackClickListener(BackKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WebView webView = keyListener.fragment.a;
        if (webView != null) {
            webView.goBack();
        }
    }
}
