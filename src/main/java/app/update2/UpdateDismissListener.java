/*
 * Runs cleanup when an update dialog closes; kind selects how owner and extra are read. Each
 * branch drops the dispatcher's reference to the dialog when needed. It releases the activity only
 * if no other update or progress dialog is still showing over it.
 */
package app.update2;

import android.app.Activity;
import android.content.DialogInterface;

public final class UpdateDismissListener implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Object owner;
    public final Object extra;

    public UpdateDismissListener(int kind, Object owner, Object extra) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        int kind = this.kind;
        Object ex = this.extra;
        Object owner = this.owner;
        switch (kind) {
            case 0: {
                // Kind 0: owner is the dispatcher and extra the activity. The activity is released
                // only when no update dialog is showing.
                UpdateDispatcher outer = (UpdateDispatcher) owner;
                Activity act = (Activity) ex;
                if (outer.updateDialog == null || !outer.updateDialog.isShowing()) {
                    UpdateDispatcher.releaseActivity(act);
                }
                return;
            }
            case 1: {
                // Kind 1: owner is the UpdateDialogTask and extra the dismissed dialog.
                UpdateDialogTask task = (UpdateDialogTask) owner;
                UpdateDispatcher outer = task.manager;
                // The reference is cleared only if it still points to this dialog, so a newer
                // dialog that replaced it stays tracked.
                if (outer.updateDialog == ex) {
                    outer.updateDialog = null;
                }
                // A progress dialog still showing keeps the activity held.
                if (outer.progressDialog == null || !outer.progressDialog.isShowing()) {
                    outer.releaseActivity(task.activity);
                }
                return;
            }
            default: {
                // Any other kind: owner is a PendingUpdateDialog and extra its dialog. The
                // handling is the same as kind 1, except that manager and activity come from the
                // pending dialog.
                PendingUpdateDialog pd = (PendingUpdateDialog) owner;
                UpdateDispatcher outer = (UpdateDispatcher) pd.manager;
                if (outer.updateDialog == ex) {
                    outer.updateDialog = null;
                }
                if (outer.progressDialog == null || !outer.progressDialog.isShowing()) {
                    UpdateDispatcher mgr = (UpdateDispatcher) pd.manager;
                    Activity act = (Activity) pd.activity;
                    mgr.releaseActivity(act);
                }
                return;
            }
        }
    }
}
