/*
 * Wraps a BaseActivity so it can travel as the object of the waiting-dialog timeout message.
 */
package ui;

public final class ActivityHolder {

    public final BaseActivity activity;

    public ActivityHolder(BaseActivity activity) {
        this.activity = activity;
    }

}
