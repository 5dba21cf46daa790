/*
 * Handles a click on a dialog button. It first dismisses the dialog, then reports confirm or
 * cancel to the UserAction held by the target task. The kind decides which task type the target
 * is.
 */
package app.update2;

import android.app.Dialog;
import android.view.View;

import com.taobao.update.adapter.UserAction;

public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Runnable target;
    public final Dialog dialog;

    public ButtonClickListener(Runnable target, Dialog dialog, int kind) {
        this.kind = kind;
        this.target = target;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        int kind = this.kind;
        Runnable t = this.target;
        Dialog d = this.dialog;
        // Kinds 0 and 1 require target to be a PendingUpdateDialog, for confirm and cancel. Any
        // other kind requires an UpdateDialogTask and cancels; the cancel button built by
        // UpdateDialogTask uses kind 2 and lands here.
        switch (kind) {
            case 0: {
                d.dismiss();
                ((UserAction) ((PendingUpdateDialog) t).userAction).onConfirm();
                return;
            }
            case 1: {
                d.dismiss();
                ((UserAction) ((PendingUpdateDialog) t).userAction).onCancel();
                return;
            }
            default: {
                d.dismiss();
                ((UpdateDialogTask) t).userAction.onCancel();
                return;
            }
        }
    }
}
