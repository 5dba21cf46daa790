/*
 * Handles the update dialog's confirm button by dismissing the dialog and, unless told to skip,
 * calling the task's onConfirm.
 */
package app.update2;

import android.app.Dialog;
import android.view.View;

public final class ConfirmClickListener implements View.OnClickListener {
    public final UpdateDialogTask dialogTask;
    public final Dialog dialog;
    public final boolean skipConfirm;

    public ConfirmClickListener(UpdateDialogTask dialogTask, Dialog dialog, boolean skipConfirm) {
        this.dialogTask = dialogTask;
        this.dialog = dialog;
        this.skipConfirm = skipConfirm;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        // UpdateDialogTask passes its low-API flag as skipConfirm, so on low API the click only
        // closes the dialog.
        if (!this.skipConfirm) {
            this.dialogTask.userAction.onConfirm();
        }

    }
}
