/*
 * Dialog with one message view. Its text and cancel behavior are applied from config at each show,
 * and it is not shown when its activity is finishing.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import app.resources.Layouts;
import app.resources.Styles;
import app.resources.ViewIds;

public final class WaitingDialog extends Dialog {

    public final TextView messageView;

    public DialogConfig config;

    public WaitingDialog(Context context) {
        super(context, Styles.WaitingDialogStyleEx);
        setContentView(Layouts.custom_waiting_dialog);
        messageView = (TextView) findViewById(ViewIds.waiting_dialog_message);
    }


    @Override
    public final void show() {

        // Showing is skipped when the context is an activity that is finishing.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()) {
            return;
        } else if (config != null) {

            messageView.setText(config.message);

            setCancelable(config.cancelable);
            setCanceledOnTouchOutside(config.cancelOnTouchOutside);
        }
        super.show();
    }


}
