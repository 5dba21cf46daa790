/*
 * Tracks activity lifecycle events for the update dispatcher. On resume it records the activity as
 * current. When the activity is a BrowserUI, it also marks the browser as shown and posts any
 * deferred prompt. On destruction it dismisses update or progress dialogs owned by that activity,
 * releases it, and clears the current-activity reference.
 */
package app.update2;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;

import com.ixlaren.tv.wrapper.view.browser.BrowserUI;

public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public final UpdateDispatcher manager;

    public ActivityTracker(UpdateDispatcher manager) {
        this.manager = manager;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Every resumed activity becomes current, not only BrowserUI, so UpdateTask can resolve
        // whichever screen is in front.
        this.manager.currentActivity = activity;
        if (activity instanceof BrowserUI) {
            this.manager.browserShown = true;
            // An update prompt deferred until the main UI showed is shown now.
            if (this.manager.pendingMode != 0) {
                // Mode 1 reaches UpdateTask's default branch, which consumes pendingMode,
                // pendingInfo and pendingAction. Posting runs it after this resume callback
                // returns.
                UpdateDispatcher.mainHandler.post(new UpdateTask(this.manager, 1));
            }
        }

    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Dialog update = this.manager.updateDialog;
        // Only a dialog owned by the activity being destroyed is torn down, so a dialog shown over
        // another activity stays.
        if (update != null && update.getOwnerActivity() == activity) {
            UpdateDispatcher.dismissDialog(this.manager.updateDialog);
            this.manager.updateDialog = null;
            this.manager.releaseActivity(activity);
        }

        Dialog progress = this.manager.progressDialog;
        if (progress != null && progress.getOwnerActivity() == activity) {
            this.manager.dismissProgress();
            this.manager.releaseActivity(activity);
        }

        // This reference is cleared so UpdateTask does not later pass a destroyed activity to
        // resolveActivity.
        if (this.manager.currentActivity == activity) {
            this.manager.currentActivity = null;
        }

    }
}
