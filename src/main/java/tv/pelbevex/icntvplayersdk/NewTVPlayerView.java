/*
 * Places either a SurfaceViewAdapter or a TextureView inside an AspectRatioFrameLayout, choosing
 * which once in the constructor. As a Player.Listener it turns each video size report into an
 * aspect ratio on that layout. In texture mode it also rotates the TextureView's content with a
 * matrix and reapplies it on layout while the rotation is non-zero. release removes the view and
 * drops the references, after which the null-checked methods do nothing.
 */
package tv.pelbevex.icntvplayersdk;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.video.VideoSize;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Registered as a layout listener only on mTextureView and only while textureViewRotation is
 * non-zero, which is why onLayoutChange can cast its view to TextureView.
 */
class NewTVPlayerView implements Player.Listener, View.OnLayoutChangeListener{

    private static final String TAG = "NewTVPlayerView";

    Context mContext;
    private SurfaceViewAdapter mSurfaceView;
    private TextureView mTextureView;

    private AspectRatioFrameLayout aspectRatioContentLayout;

    private boolean useSurfaceView ;
    private int textureViewRotation;
    /**
     * Rotates the content about the view centre, then scales it so the rotated bounds fill the
     * view again. For a 1920x1080 view at 90 degrees, the rotated rect is 1080x1920, giving a
     * scale of 1920/1080 ≈ 1.78 on x and 1080/1920 = 0.5625 on y.
     */
    private static void applyTextureViewRotation(TextureView textureView, int textureViewRotation) {
        Matrix transformMatrix = new Matrix();
        int textureViewWidth = textureView.getWidth();
        int textureViewHeight = textureView.getHeight();
        // Before layout the size is 0, and with rotation 0 nothing needs transforming; both cases
        // clear the transform with null, and the layout listener reapplies the rotation once a
        // real size exists.
        if (textureViewWidth == 0 || textureViewHeight == 0 || textureViewRotation == 0) {
            textureView.setTransform(null);
        } else {
            float pivotX = textureViewWidth / 2f;
            float pivotY = textureViewHeight / 2f;
            transformMatrix.postRotate(textureViewRotation, pivotX, pivotY);
            RectF originalTextureRect = new RectF(0, 0, textureViewWidth, textureViewHeight);
            RectF rotatedTextureRect = new RectF();
            transformMatrix.mapRect(rotatedTextureRect, originalTextureRect);
            // In case after rotation the content is not fit view, scale it to make it fit.
            transformMatrix.postScale(textureViewWidth / rotatedTextureRect.width(),
                    textureViewHeight / rotatedTextureRect.height(), pivotX, pivotY);
            textureView.setTransform(transformMatrix);
        }
    }

    public NewTVPlayerView( Context context, AspectRatioFrameLayout aspectRatioContentLayout, boolean useSurfaceView ){
        this.mContext = context;
        this.aspectRatioContentLayout = aspectRatioContentLayout;
        this.useSurfaceView = useSurfaceView;

        // -1 is MATCH_PARENT for both dimensions, so the single child fills the aspect-ratio
        // layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1,-1);
        //播放器视图
        if( useSurfaceView ){
            mSurfaceView = new SurfaceViewAdapter(mContext);
            mSurfaceView.setLayoutParams(params);
            aspectRatioContentLayout.addView(mSurfaceView,params);
        }else{
            mTextureView = new TextureView(mContext);
            mTextureView.setLayoutParams(params);
            aspectRatioContentLayout.addView(mTextureView,params);
        }
    }

    /**
     * Accepts 0 to 6 inclusive.
     */
    private boolean checkAspectMode( int aspectMode ) {
        return aspectMode >= 0 && aspectMode <= 6;
    }

    /**
     * Returns null in texture mode and after release; getTextureView likewise returns null in
     * surface mode and after release.
     */
    public SurfaceView getSurfaceView(){
        return mSurfaceView;
    }

    public TextureView getTextureView(){
        return mTextureView;
    }

    @Override
    public void onLayoutChange( View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom ) {
        // Re-runs the rotation with the view's new size, since the width and height may have been
        // 0 when onVideoSizeChanged first applied it.
        applyTextureViewRotation((TextureView) view, textureViewRotation);
    }

    @Override
    public void onRenderedFirstFrame() {
        //暂时无用
    }

    @Override
    public void onSurfaceSizeChanged( int width, int height ) {
        //暂时无用
    }

    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        onVideoSizeChanged(videoSize.width, videoSize.height, videoSize.unappliedRotationDegrees, videoSize.pixelWidthHeightRatio);
    }

    public void onVideoSizeChanged(int playerVideoWidth, int playerVideoHeight, int textureViewRotation, float pixelWidthHeightRatio ) {

        if( aspectRatioContentLayout == null ){
            return;
        }

        // Width times the pixel ratio over height: 1920x1080 with ratio 1 gives ≈ 1.78, and
        // 1440x1080 with ratio 4/3 also gives ≈ 1.78. A zero dimension falls back to 1 so the
        // division never uses 0.
        float aspectRatio = playerVideoHeight == 0 || playerVideoWidth == 0
                ? 1 : (playerVideoWidth * pixelWidthHeightRatio) / playerVideoHeight;

        Log.e("onVideoSizeChanged", "Video size width : height = [" + playerVideoWidth+":"+playerVideoHeight+"], pixelWidthHeightRatio = [" + pixelWidthHeightRatio + "], videoAspectRatio = [" + aspectRatio+"]");

        // Surface mode ignores the rotation argument and applies only the aspect ratio.
        if (!useSurfaceView ) {

            // A quarter turn swaps width and height, so 1.78 becomes 1/1.78 ≈ 0.5625.
            if (textureViewRotation == 90 || textureViewRotation == 270) {
                aspectRatio = 1 / aspectRatio;
            }
            // The listener is removed before the new rotation is stored and added back only if
            // that rotation is non-zero. This keeps it registered at most once and only while a
            // rotation needs reapplying.
            if (this.textureViewRotation != 0) {
                mTextureView.removeOnLayoutChangeListener(this);
            }
            this.textureViewRotation = textureViewRotation;
            if (this.textureViewRotation != 0) {
                mTextureView.addOnLayoutChangeListener(this);
            }
            applyTextureViewRotation(mTextureView, this.textureViewRotation);

        }

        aspectRatioContentLayout.setAspectRatio(aspectRatio);
    }

    /**
     * aspectRatioContentLayout is kept, and the views are set to null so later null-checked calls
     * skip them.
     */
    public void release(){
        if( mSurfaceView != null ){
            aspectRatioContentLayout.removeView(mSurfaceView);
            mSurfaceView = null;
        }
        if( mTextureView != null ){
            aspectRatioContentLayout.removeView(mTextureView);
            mTextureView = null ;
        }
        mContext = null ;
    }

    /**
     * Applies only in surface mode; texture mode has no equivalent here.
     */
    public void setFilletRadius( float filletRadius ){
        if( mSurfaceView != null ){
            mSurfaceView.setFilletRadius(filletRadius);
        }
    }

    /**
     * Surface mode sets the flag through the SurfaceHolder, while texture mode sets it on the
     * view.
     */
    public void setScreenOnWhilePlaying(boolean screenOn ){
        //亮屏
        if( useSurfaceView && mSurfaceView != null ){
            SurfaceHolder holder = mSurfaceView.getHolder();
            if( holder != null ){
                holder.setKeepScreenOn(screenOn);
            }
        }else if( mTextureView != null ){
            mTextureView.setKeepScreenOn(screenOn);
        }
    }

    public void setVideoSize(int aspectMode) {
        if( aspectRatioContentLayout == null ){
            return;
        }
        // An out-of-range mode is only logged; the value is still passed to setResizeMode.
        if( !checkAspectMode(aspectMode) ){
            Log.e(TAG,"Not support this aspectMode...");
        }
        aspectRatioContentLayout.setResizeMode(aspectMode);
    }

}
