package androidx.activity;

import android.util.Log;

import app.smallscreen.SmallScreenPlayer;

/**
 * Shrinker-merged Runnable of the app (androidx.activity has no such class): the kind picks the
 * job, a is its argument.
 * Kind 5 (PlayerEventListener.onPrepared of the small window, posted to the main thread): starts
 * the prepared small-window player while the window is still shown.
 */
public final class a_2 implements Runnable {
    public final int kind;
    public final Object a;

    public a_2(int kind, Object a) {
        this.kind = kind;
        this.a = a;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                SmallScreenPlayer smallScreenPlayer = (SmallScreenPlayer) a;
                if (smallScreenPlayer.basePlayer != null && smallScreenPlayer.isShowing) {
                    smallScreenPlayer.basePlayer.startVideo();
                }
                return;
            }
            default:
                Log.e("a_2", "no job for kind " + kind);
        }
    }
}
