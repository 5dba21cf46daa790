/*
 * Carries the message and cancel settings that a WaitingDialog applies each time it is shown.
 */
package ui;

import android.content.Context;

public final class DialogConfig {

    public final Context context;

    public CharSequence message;
    public boolean cancelable;
    public boolean cancelOnTouchOutside;

    public DialogConfig(Context context) {
        this.context = context;
    }

}
