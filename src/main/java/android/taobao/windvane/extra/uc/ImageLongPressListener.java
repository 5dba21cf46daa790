/*
 * Handles long presses on the web view by asking it what was pressed. When the hit is an image or
 * a linked image and image saving is enabled on the view, it stores the image URL on the view and
 * shows a popup menu built from the view's tags and click listener. Returns true only when that
 * popup is shown, so every other long press falls through to default handling.
 */
package android.taobao.windvane.extra.uc;

import android.view.View;

import app.popup.PopupController;
import app.webutil.Log2;

import com.uc.webview.export.WebView;

public final class ImageLongPressListener implements View.OnLongClickListener {
    public final WVUCWebView webView;
    
    public ImageLongPressListener(WVUCWebView view) {
        this.webView = view;
    }

    @Override
    public final boolean onLongClick(View v) {
        WebView.HitTestResult hitTestResult = null;
        // A hit test that throws is logged and treated as not handled.
        try {
            hitTestResult = this.webView.getHitTestResult();
        } catch (Exception e) {
            Log2.error("WVUCWebView", "getHitTestResult error:" + e.getMessage());
            return false;
        }
        if (hitTestResult == null) {
            return false;
        }
        if (!this.webView.longPressSaveImage) {
            return false;
        }
        if (Log2.isDebug()) {
            hitTestResult.getExtra();
            Log2.logStack();
        }
        // Both image kinds put the image URL in getExtra, which is what the popup's save action
        // later reads.
        if (hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            this.webView.mImageUrl = hitTestResult.getExtra();
            this.webView.mPopupController = new PopupController(this.webView._getContext(), this.webView, this.webView.mPopupMenuTags, this.webView.mPopupClickListener);
            this.webView.mPopupController.show();
            return true;
        }
        return false;
    }
}
