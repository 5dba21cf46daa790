/*
 * Each addCallback call registers its own wrapper on the SurfaceHolder, so a player receives
 * surfaceCreated, surfaceChanged and surfaceDestroyed in the order the holder reports them, with
 * the holder's Surface in place of the holder. setFilletRadius can be called at any time; it
 * replaces the outline and clipping state and asks the view to rebuild its outline.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.Outline;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * SurfaceView render target of the players, seen through IView: the holder's callbacks are
 * passed on with the holder's Surface, and a fillet radius rounds the view's corners.
 */
public class SurfaceViewAdapter extends SurfaceView implements IView {
    private float mRadius;

    public SurfaceViewAdapter(Context context) {
        // A radius of 0 leaves the corners square with outline clipping off.
        this(context, 0f);
    }

    public SurfaceViewAdapter(Context context, float radius) {
        super(context);
        setFilletRadius(radius);
    }

    @Override
    public void addCallback(final IViewCallback callback) {
        // A null callback is ignored without registering anything.
        if (callback == null) {
            return;
        }
        // There is no duplicate check here, so adding the same callback twice wraps it twice and
        // it then gets each event twice.
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                callback.surfaceCreated(holder.getSurface());
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The pixel format is dropped; only the new size is passed on.
                callback.surfaceChanged(holder.getSurface(), width, height);
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                callback.surfaceDestroyed(holder.getSurface());
            }
        });
    }

    @Override
    public void setFilletRadius(float radius) {
        mRadius = radius;
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The rectangle uses the view's size at the moment the outline is built.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                }
            });
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
        }
        // Makes the view query the outline again so the new radius takes effect.
        invalidateOutline();
    }

    @Override
    public Surface getSurface() {
        // The holder's Surface object is returned with no check that it has been created yet.
        return getHolder().getSurface();
    }
}
