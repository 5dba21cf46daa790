/*
 * Runs one of two dispatcher steps on the UI thread. Mode 0 dismisses the progress dialog. Any
 * other mode takes the deferred update request stored in the dispatcher's pending fields and shows
 * it on the activity that resolveActivity returns. It shows either a PendingUpdateDialog or an
 * UpdateDialogTask, or installs directly on low API.
 */
package app.update2;

import android.app.Activity;
import android.util.Log;

import com.taobao.update.adapter.UserAction;
import com.taobao.update.common.dialog.CustomUpdateInfo;

public final class UpdateTask implements Runnable {
    public final int mode;
    public final UpdateDispatcher manager;

    public UpdateTask(UpdateDispatcher manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        UpdateDispatcher outer = this.manager;
        switch (mode) {
            case 0: {
                outer.dismissProgress();
                return;
            }
            default: {
                // Show the update dialog that was deferred until an activity became available.
                if (outer.pendingMode != 0 && outer.pendingAction != null) {
                    // If no activity resolves, the pending fields stay, so a later BrowserUI
                    // resume can post this task again and retry.
                    Activity activity = outer.resolveActivity(outer.currentActivity);
                    if (activity != null) {
                        int pm = outer.pendingMode;
                        CustomUpdateInfo info = outer.pendingInfo;
                        UserAction action = outer.pendingAction;
                        // The pending state is cleared before posting, so a second run cannot show
                        // the same prompt twice.
                        outer.pendingMode = 0;
                        outer.pendingInfo = null;
                        outer.pendingAction = null;
                        // Mode 3 goes to install directly on low API, or to PendingUpdateDialog
                        // kind 0 otherwise. Modes 1 and 2 build an UpdateDialogTask, with
                        // patchUpdate true only for 2.
                        if (pm == 3 && UpdateDispatcher.isLowApi()) {
                            Log.w("EmasUpdate", "skip pending install on low API");
                            outer.installPending(activity);
                        } else if (pm == 3) {
                            outer.postToUi(new PendingUpdateDialog(outer, activity, info, action, 0));
                        } else {
                            outer.postToUi(new UpdateDialogTask(outer, activity, pm == 2, info, action));
                        }
                    }
                }
                
                return;
            }
        }
        
    }
}
