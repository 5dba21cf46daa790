/*
 * Handler callback for a BaseActivity. It shows a posted Dialog, handles the waiting-dialog
 * timeout, and finishes the activity on MSG_FINISH_ALL_UI. Every id except the timeout then goes
 * on to the activity's onHandleMessage.
 */
package ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import app.permission.AppUtils;
import app.resources.CommonStrings;

import ui.ActivityUtils;

import player.core.Util;

public final class MessageCallback implements Handler.Callback {

    public final BaseActivity activity;

    public MessageCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message message) {

        switch (message.what) {
            case BaseActivity.MSG_SHOW_DIALOG:
                Dialog dialog = (Dialog) message.obj;
                BaseActivity ctx = activity;
                // The dialog is shown only while the activity is alive and the object is not null.
                if (ActivityUtils.isActivityAlive(ctx) && dialog != null) {
                    dialog.show();
                }
                break;

            // On timeout the dialog is dismissed and a toast is shown: a poor-network message if
            // still connected, otherwise network unavailable. A follow-up id is sent through the
            // same handler, and it reaches onHandleMessage.
            case -32763: // waiting dialog timed out
                BaseActivity current = activity;
                if (ActivityUtils.isActivityAlive(current)) {

                    current.dismissDialog();
                    if (message.obj != null) {

                        ActivityHolder ah = (ActivityHolder) message.obj;
                        BaseActivity target = ah.activity;
                        target.getClass();
                        Util.showToast((int) (AppUtils.isNetworkConnected(target) ? CommonStrings.common_network_poor : CommonStrings.common_network_unavailable));
                    }

                    current.handler.sendEmptyMessage(BaseActivity.MSG_WAITING_DIALOG_TIMEOUT_NOTIFY_WEB_JS);
                }
                // Returning here keeps the timeout id itself from reaching onHandleMessage.
                return true;

            case BaseActivity.MSG_FINISH_ALL_UI:
                activity.finish();
                break;
        }

        // Show-dialog, finish and unknown ids all reach the subclass, and false is returned for
        // them.
        activity.onHandleMessage(message);
        return false;
    }

}
