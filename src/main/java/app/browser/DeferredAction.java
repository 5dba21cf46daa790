/*
 * Runnable that performs one of two BrowserUI focus steps, chosen by the action code given at
 * construction, so the step can be posted to run later.
 */
package app.browser;

import android.view.View;

import com.ixlaren.tv.wrapper.view.browser.BrowserUI;

public final class DeferredAction implements Runnable {
    public final int action;
    public final BrowserUI browser;

    public DeferredAction(BrowserUI browserUI, int i) {
        this.action = i;
        this.browser = browserUI;
    }

    @Override // java.lang.Runnable
    public void run() {
        // 0 moves focus to the focus view; anything else hides the overlay and restores focus
        switch (action) {
            case 0:
                browser.focusView.requestFocus();
                return;
            default:
                BrowserUI browser = this.browser;
                // Clears the overlay flag, hides the overlay view and makes the content view
                // focusable in both modes before restoreFocus runs. Either view may be null, and
                // is then skipped.
                browser.overlayShown = false;
                View view = browser.overlayView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                View view2 = browser.contentView;
                if (view2 != null) {
                    view2.setFocusable(true);
                    browser.contentView.setFocusableInTouchMode(true);
                }
                browser.restoreFocus();
                return;
        }
    }
}
