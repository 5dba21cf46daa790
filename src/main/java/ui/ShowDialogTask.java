/*
 * Runs on the main thread to show an activity's waiting dialog with a given message. It replaces
 * any dialog already shown and schedules a timeout message. MessageCallback later handles that
 * message by dismissing the dialog and showing a network toast.
 */
package ui;

import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;

import ui.ActivityUtils;

public final class ShowDialogTask implements Runnable {

    public final BaseActivity activity;
    public final String tag;
    public final int timeoutMillis;

    public final ActivityHolder holder;

    public ShowDialogTask(BaseActivity activity, String tag, ActivityHolder holder) {
        this.activity = activity;
        this.tag = tag;
        // 180000 ms is three minutes. A value of 0 or less would skip scheduling the timeout.
        this.timeoutMillis = 180000;
        this.holder = holder;
    }

    @Override
    public final void run() {
        BaseActivity baseActivity = activity;
        Dialog dlg = baseActivity.waitingDialog;
        String tag = this.tag;
        // If a dialog is already showing and the new message is null, empty or the same as the
        // current one, that dialog stays and its timeout is not reset.
        if (dlg != null && dlg.isShowing()) {
            DialogConfig config = baseActivity.waitingDialog.config;
            if (tag == null || TextUtils.isEmpty(tag) || tag.equals(config.message)) {
                return;

            }

        }

        DialogConfig cfg = new DialogConfig(baseActivity);
        cfg.message = tag;
        cfg.cancelable = false;
        cfg.cancelOnTouchOutside = false;

        WaitingDialog dialog = new WaitingDialog(cfg.context);
        dialog.config = cfg;

        BaseActivity owner = baseActivity;
        // Nothing is shown for an activity that is no longer alive. cancelPendingDialog removes
        // the old timeout and dismisses the old dialog before the reference is replaced.
        if (ActivityUtils.isActivityAlive(owner)) {
            owner.cancelPendingDialog();
            owner.waitingDialog = dialog;

            owner.waitingDialog.show();
            int timeout = this.timeoutMillis;
            if (timeout > 0) {
                BaseActivity target = owner;
                // handled by MessageCallback as the waiting dialog timeout
                int messageId = -32763;
                ActivityHolder ctx = holder;
                // The holder rides along as the message object; MessageCallback uses it to choose
                // the toast.
                target.handler.sendMessageDelayed(target.handler.obtainMessage(messageId, ctx), timeout);
            }
        }

    }
}
