/*
 * Positive-button handler for the leave-page dialog: it dismisses the dialog and then finishes the
 * activity of the fragment that owns the back-key listener.
 */
package android.taobao.windvane.extra.uc;

import android.content.DialogInterface;

public final class ExitDialogClickListener implements DialogInterface.OnClickListener {
    public final BackKeyListener owner;

    public ExitDialogClickListener(BackKeyListener backKeyListener) {
    	owner = backKeyListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
        this.owner.fragment.activity.finish();
    }
}
