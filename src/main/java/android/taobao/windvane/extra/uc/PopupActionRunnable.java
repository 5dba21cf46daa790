/*
 * Runs one of two follow-ups for the image popup menu, chosen by the action code. Code 0 sends
 * message 405 to the web view's handler. Any other code saves the view's current image URL through
 * the application context and passes that same handler along.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;

import app.webutil.WebUtils;

public final class PopupActionRunnable implements Runnable {
    public final int action;
    public final PopupMenuClickListener listener;

    public PopupActionRunnable(PopupMenuClickListener popupMenuClickListener, int action) {
        this.action = action;
        this.listener = popupMenuClickListener;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                this.listener.webView.mHandler.sendEmptyMessage(405);
                return;
            default:
        	    Context context = this.listener.webView.context;
        	    // Without a context the save cannot start, so the task simply ends.
        	    if (context == null) {
        	        return;
        	    }
        	    WebUtils.saveImage(context.getApplicationContext(), this.listener.webView.mImageUrl, this.listener.webView.mHandler);
        	    return;
        }
    }
}
