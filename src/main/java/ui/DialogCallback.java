package ui;

/**
 * Implemented by the activities and fragments that own a waiting dialog.
 */
public interface DialogCallback {

    void cancelPendingDialog();

    // A fragment passes this on to its host activity when it is destroyed.
    void notifyHostActivity();
}
