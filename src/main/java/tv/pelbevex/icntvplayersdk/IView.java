/*
 * A view abstraction that exposes a drawing Surface, its parent and a corner radius. Its callback
 * interface reports when that surface is created, resized or destroyed.
 */
package tv.pelbevex.icntvplayersdk;

import android.view.Surface;
import android.view.ViewParent;

public interface IView {
    void addCallback(IViewCallback callback);
    void setFilletRadius(float radius);
    void setTag(Object tag);
    Surface getSurface();
    ViewParent getParent();

    interface IViewCallback {
        void surfaceChanged(Surface surface, int width, int height);

        void surfaceCreated(Surface surface);

        void surfaceDestroyed(Surface surface);
    }
}
