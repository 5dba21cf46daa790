/*
 * Reacts to a tap in the web view's image popup menu. Tapping the first menu entry requests the
 * storage write permission and registers PopupActionRunnable tasks for the two outcomes. Any tap
 * then closes the popup, if one exists and is marked as showing.
 */
package android.taobao.windvane.extra.uc;

import android.view.View;

import app.permission.AppUtils;
import app.permission.ResourceCacheManager;
import app.popup.PopupController;

public final class PopupMenuClickListener implements View.OnClickListener {
    public final WVUCWebView webView;
    
    public PopupMenuClickListener(WVUCWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void onClick(View v) {
        if (this.webView.mPopupMenuTags[0].equals(v.getTag())) {
            try {
                // Action 1 (save image) is placed in cacheFile and action 0 in namedFile;
                // exceptions from the request are swallowed so the popup still closes.
                ResourceCacheManager request = AppUtils.requestPermissions(this.webView.context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                request.cacheFile = new PopupActionRunnable(this, 1);
                request.namedFile = new PopupActionRunnable(this, 0);
                request.requestPermissions();
            } catch (Exception e) {
            }
        }
        if (this.webView.mPopupController != null) {
            PopupController popupController = this.webView.mPopupController;
            if (popupController.showing.get()) {
                // If the dialog already went away, the showing flag is reset before dismiss is
                // called.
                if (!popupController.dialog.isShowing()) {
                    popupController.showing.compareAndSet(true, false);
                }
                popupController.dialog.dismiss();
            }
        }
    }
}
