/*
 * Builds and shows the update prompt on a given activity. If the activity is not ready, it stores
 * the request on the dispatcher instead. The dialog is laid out in three ways: a patch update
 * shows only a title, text and confirm; a full update on low API shows a manual-install hint; a
 * normal full update also shows the size. A forced update hides cancel. The listeners created here
 * tie the dialog back to the dispatcher: dismissal clears manager.updateDialog, and the buttons
 * call the UserAction. manager.updateDialog is set only after show succeeds.
 */
package app.update2;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixlaren.tv.wrapper.view.browser.BrowserUI;
import com.taobao.update.adapter.UserAction;
import com.taobao.update.common.dialog.CustomUpdateInfo;

public final class UpdateDialogTask implements Runnable {
    public final UpdateDispatcher manager;
    public final Activity activity;
    public final boolean patchUpdate;
    public final CustomUpdateInfo updateInfo;
    public final UserAction userAction;

    public UpdateDialogTask(UpdateDispatcher manager, Activity activity, boolean patchUpdate, CustomUpdateInfo updateInfo, UserAction userAction) {
        this.manager = manager;
        this.activity = activity;
        this.patchUpdate = patchUpdate;
        this.updateInfo = updateInfo;
        this.userAction = userAction;
    }

    @Override
    public final void run() {
        Activity activity = this.activity;
        UserAction callback = this.userAction;
        CustomUpdateInfo info = this.updateInfo;
        UpdateDispatcher mgr = this.manager;
        boolean patch = this.patchUpdate;
        if (!UpdateDispatcher.isActivityReady(activity)) {
            // Remember the request so it can be shown once an activity is ready.
            mgr.pendingMode = patch ? 2 : 1;
            mgr.pendingInfo = info;
            mgr.pendingAction = callback;
        } else {
            // Any earlier update dialog is closed first, so at most one is tracked in
            // manager.updateDialog.
            UpdateDispatcher.dismissDialog(mgr.updateDialog);
            if (activity instanceof BrowserUI) {
                ((BrowserUI)activity).r = true;
                android.util.Log.e("BrowserUI", "update overlay covering=true (keep WebView visible)");
            }

            Dialog dialog = new Dialog(activity, R.style.Theme_Update_Dialog);
            dialog.setOwnerActivity(activity);
            dialog.setContentView(R.layout.layout_update_dialog);
            // With cancel and outside-touch disabled, only the buttons can close the dialog. For a
            // forced update that leaves confirm alone.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView title = (TextView)dialog.findViewById(R.id.update_title);
            TextView version = (TextView)dialog.findViewById(R.id.update_version);
            TextView size = (TextView)dialog.findViewById(R.id.update_size);
            TextView info_tv = (TextView)dialog.findViewById(R.id.update_info);
            Button cancel = (Button)dialog.findViewById(R.id.update_cancel);
            Button confirm = (Button)dialog.findViewById(R.id.update_confirm);
            // A null info is treated as a non-forced update with empty version, size and info
            // texts.
            boolean force = info != null && info.isForceUpdate();
            String versionText = info != null && info.getVersion() != null ? info.getVersion() : "";
            String sizeText = info != null && info.getSize() != null ? info.getSize() : "";
            String infoText = info != null && info.getInfo() != null ? info.getInfo() : "";
            boolean lowApi = UpdateDispatcher.isLowApi();
            // A patch dialog hides version, size and cancel, so confirm is its only button.
            if (patch) {
                title.setText(R.string.update_dialog_patch_title);
                if (lowApi) {
                    info_tv.setText(activity.getString(R.string.update_low_api_manual_install_info));
                    confirm.setText(R.string.update_low_api_open_file_manager);
                } else {
                    // An empty info text falls back to the default info string. The confirm label
                    // prefers the caller's text.
                    info_tv.setText(TextUtils.isEmpty(infoText) ? activity.getString(R.string.update_dialog_default_info) : infoText);
                    confirm.setText(UpdateDispatcher.valueOrDefault(callback.getConfirmText(), activity.getString(R.string.update_install)));
                }

                version.setVisibility(View.GONE);
                size.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);
            } else if (lowApi) {
                title.setText(force ? activity.getString(R.string.update_dialog_full_title_mandatory) : activity.getString(R.string.update_dialog_full_title));
                if (!TextUtils.isEmpty(versionText)) {
                    String v = activity.getString(R.string.update_dialog_version, versionText);
                    // A forced update gets the mandatory suffix appended to the version line.
                    version.setText(force ? version_appendMandatory(v, activity) : v);
                    version.setVisibility(View.VISIBLE);
                } else {
                    version.setVisibility(View.GONE);
                }

                size.setVisibility(View.GONE);
                String autoInstallHint = activity.getString(R.string.update_low_api_manual_install_info);
                String info_str = TextUtils.isEmpty(infoText) ? autoInstallHint : infoText + "\n\n" + autoInstallHint;
                info_tv.setText(info_str);
                confirm.setText(R.string.update_low_api_open_file_manager);
                // Cancel appears only for non-forced updates, labelled with the caller's text or
                // the default.
                if (!force) {
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setText(UpdateDispatcher.valueOrDefault(callback.getCancelText(), activity.getString(R.string.update_cancel)));
                } else {
                    cancel.setVisibility(View.GONE);
                }
            } else {
                title.setText(force ? activity.getString(R.string.update_dialog_full_title_mandatory) : activity.getString(R.string.update_dialog_full_title));
                if (!TextUtils.isEmpty(versionText)) {
                    String v = activity.getString(R.string.update_dialog_version, versionText);
                    version.setText(force ? version_appendMandatory(v, activity) : v);
                    version.setVisibility(View.VISIBLE);
                } else {
                    version.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(sizeText)) {
                    size.setText(activity.getString(R.string.update_dialog_size, sizeText));
                    size.setVisibility(View.VISIBLE);
                } else {
                    size.setVisibility(View.GONE);
                }

                info_tv.setText(infoText);
                confirm.setText(UpdateDispatcher.valueOrDefault(callback.getConfirmText(), activity.getString(R.string.update_install)));
                if (!force) {
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setText(UpdateDispatcher.valueOrDefault(callback.getCancelText(), activity.getString(R.string.update_cancel)));
                } else {
                    cancel.setVisibility(View.GONE);
                }
            }

            // Kind 1 makes dismissal clear manager.updateDialog if it is still this dialog, and
            // release the activity unless a progress dialog is showing.
            dialog.setOnDismissListener(new UpdateDismissListener(1, this, dialog));
            // lowApi is passed as skipConfirm, so on low API confirm only dismisses, without
            // calling onConfirm.
            confirm.setOnClickListener(new ConfirmClickListener(this, dialog, lowApi));
            // Kind 2 falls to ButtonClickListener's default branch, which dismisses and calls
            // onCancel on this task's userAction.
            cancel.setOnClickListener(new ButtonClickListener(this,dialog,2));
            UpdateDispatcher.prepareDialog(dialog);

            try {
                dialog.show();
                // The dialog is recorded only after show succeeds, so a failed show leaves no
                // reference to a dialog that never appeared.
                mgr.updateDialog = dialog;
                confirm.requestFocus();
            } catch (Exception e) {
                Log.e("EmasUpdate", "show update dialog failed", e);
                // When show throws, the activity is released.
                UpdateDispatcher.releaseActivity(activity);
            }


        }
    }
    /**
     * Returns the version line followed by the localized mandatory suffix.
     */
    private static String version_appendMandatory(String base, Activity a) {
        return new StringBuilder(base).append(a.getString(R.string.update_dialog_mandatory)).toString();
    }
}
