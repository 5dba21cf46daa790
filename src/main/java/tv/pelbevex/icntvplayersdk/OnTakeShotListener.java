package tv.pelbevex.icntvplayersdk;

import android.graphics.Bitmap;

/**
 * Result of BasePlayer.takeScreenShot: the captured frame, or a failure (an ad is showing, the
 * view cannot be copied, or the copy failed).
 */
public interface OnTakeShotListener {
    void onTakeShotSuccess(Bitmap bitmap);

    void onTakeShotFailed();
}
