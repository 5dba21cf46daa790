/*
 * The listener set in the constructor drives everything: when the texture becomes available, a
 * Surface is built on it and each registered callback gets surfaceCreated and then surfaceChanged.
 * A size change sends only surfaceChanged. Destruction sends surfaceDestroyed, then releases the
 * Surface and clears it. A callback added after the texture is available gets no surfaceCreated
 * for the current Surface, only the later events.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewOutlineProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * TextureView render target of the players, seen through IView: the SurfaceTexture lifecycle is
 * passed on as created / changed / destroyed with a Surface made on the texture, and a fillet
 * radius rounds the view's corners. getSurface() is null until the texture is available.
 */
public class TextureViewAdapter extends TextureView implements IView {
    private float mRadius;
    private Surface mSurface;
    /**
     * Callbacks are kept in the order they were added, without duplicates.
     */
    private final List<IViewCallback> mCallbacks = new ArrayList<>();

    public TextureViewAdapter(Context context, float radius) {
        super(context);
        setFilletRadius(radius);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                // Dispatch runs over a copy, so a callback can add another callback without
                // breaking the loop; the newly added one misses the current event.
                for (IViewCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.surfaceCreated(mSurface);
                    // TextureView has no separate size event at creation, so the first size is
                    // sent right away, following the holder's created-then-changed order.
                    callback.surfaceChanged(mSurface, width, height);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                for (IViewCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.surfaceChanged(mSurface, width, height);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                // A local copy gives every callback the same Surface before it is released.
                Surface surface = mSurface;
                for (IViewCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.surfaceDestroyed(surface);
                }
                // The Surface is released only after all callbacks have been told.
                if (surface != null) {
                    surface.release();
                }
                mSurface = null;
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                // Frame updates carry no lifecycle change.
            }
        });
    }

    @Override
    public void addCallback(IViewCallback callback) {
        // A null callback, or one that is already registered, is ignored.
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    @Override
    public void setFilletRadius(float radius) {
        mRadius = radius;
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mRadius);
                }
            });
            setClipToOutline(true);
        } else {
            setClipToOutline(false);
        }
        invalidateOutline();
    }

    @Override
    public Surface getSurface() {
        // null before the texture is available and again after it is destroyed.
        return mSurface;
    }
}
