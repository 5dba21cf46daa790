/*
 * Builds the install prompt on a ready activity, or, when the activity is gone, stores the request
 * in the dispatcher's pending fields for a later replay. Showing replaces the dispatcher's current
 * updateDialog, and only a successful show records the new one there. Back presses and outside
 * touches do not close it; a failed show lets the dispatcher drop its hold on the activity.
 */
package app.update2;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.update.adapter.UserAction;
import com.taobao.update.common.dialog.CustomUpdateInfo;

/**
 * Asks whether to install the downloaded update (pending mode 3). Confirm and cancel go to the
 * update SDK's userAction (ButtonClickListener kinds 0 and 1); a forced update cannot be declined.
 */
public final class PendingUpdateDialog implements Runnable {
    public final UpdateDispatcher manager;
    public final Activity activity;
    public final CustomUpdateInfo updateInfo;
    public final UserAction userAction;
    public final int kind;

    public PendingUpdateDialog(UpdateDispatcher manager, Activity activity, CustomUpdateInfo updateInfo, UserAction userAction, int kind) {
        this.manager = manager;
        this.activity = activity;
        this.updateInfo = updateInfo;
        this.userAction = userAction;
        this.kind = kind;
    }

    @Override
    public final void run() {
        UpdateDispatcher mgr = this.manager;
        Activity activity = this.activity;
        CustomUpdateInfo info = this.updateInfo;
        // A finishing or destroyed activity cannot host a dialog, so the request goes back to the
        // dispatcher, overwriting any earlier deferred request.
        if (!UpdateDispatcher.isActivityReady(activity)) {
            // Kept for UpdateTask(manager, 1) to show once an activity is ready.
            mgr.pendingMode = 3;
            mgr.pendingInfo = info;
            mgr.pendingAction = userAction;
            return;
        }
        // Dismisses any update dialog still showing so two prompts do not stack; dismissDialog
        // ignores null.
        UpdateDispatcher.dismissDialog(mgr.updateDialog);
        Dialog dialog = new Dialog(activity, R.style.Theme_Update_Dialog);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(R.layout.layout_update_dialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) dialog.findViewById(R.id.update_title);
        TextView version = (TextView) dialog.findViewById(R.id.update_version);
        TextView size = (TextView) dialog.findViewById(R.id.update_size);
        TextView infoView = (TextView) dialog.findViewById(R.id.update_info);
        Button cancel = (Button) dialog.findViewById(R.id.update_cancel);
        Button confirm = (Button) dialog.findViewById(R.id.update_confirm);
        // A null info is treated as not forced, so cancel stays visible.
        boolean force = info != null && info.isForceUpdate();
        title.setText(R.string.update_dialog_install_title);
        String versionText = info != null ? info.getVersion() : null;
        // The version line appears only for a non-empty version, filled into the
        // update_dialog_version format; null or empty hides it.
        if (versionText != null && versionText.length() > 0) {
            version.setText(activity.getString(R.string.update_dialog_version, versionText));
            version.setVisibility(View.VISIBLE);
        } else {
            version.setVisibility(View.GONE);
        }
        size.setVisibility(View.GONE);
        infoView.setText(R.string.update_dialog_install_info);
        // An empty label from the SDK falls back to the app's own string.
        confirm.setText(UpdateDispatcher.valueOrDefault(userAction.getConfirmText(), activity.getString(R.string.update_install)));
        if (force) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setVisibility(View.VISIBLE);
            cancel.setText(UpdateDispatcher.valueOrDefault(userAction.getCancelText(), activity.getString(R.string.update_cancel)));
        }
        dialog.setOnDismissListener(new UpdateDismissListener(2, this, dialog));
        confirm.setOnClickListener(new ButtonClickListener(this, dialog, 0));
        cancel.setOnClickListener(new ButtonClickListener(this, dialog, 1));
        UpdateDispatcher.prepareDialog(dialog);
        try {
            dialog.show();
            // Set only after show returns, so a dialog whose show threw is never kept as current.
            mgr.updateDialog = dialog;
            confirm.requestFocus();
        } catch (Exception e) {
            Log.e("EmasUpdate", "show install dialog failed", e);
            // releaseActivity clears the dispatcher's activity only if it is this one and no
            // longer ready.
            UpdateDispatcher.releaseActivity(activity);
        }
    }
}
