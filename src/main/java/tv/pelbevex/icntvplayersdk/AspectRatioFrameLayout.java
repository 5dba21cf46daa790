package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds the players' render view and sizes itself to a picture ratio inside the space its parent
 * gives. The resize mode is the player's video size code (BasePlayer.setVideoSize /
 * Constants.VIDEO_SIZE_*): 1 fills the whole space, 3 is 4:3, 4 is 16:9, and 2 (the source
 * picture) as well as any other code keeps the video's own ratio set with setAspectRatio. With no
 * video ratio known yet the whole space is used.
 */
public class AspectRatioFrameLayout extends FrameLayout {
    private float mVideoAspectRatio;
    private int mResizeMode;

    public AspectRatioFrameLayout(Context context) {
        super(context);
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (mVideoAspectRatio != widthHeightRatio) {
            mVideoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (mResizeMode != resizeMode) {
            mResizeMode = resizeMode;
            requestLayout();
        }
    }

    public int getResizeMode() {
        return mResizeMode;
    }

    private float targetRatio() {
        switch (mResizeMode) {
            case Constants.VIDEO_SIZE_FULLSCREEN:
                return 0f;
            case Constants.VIDEO_SIZE_FOUR_RATIO_THREE:
                return 4f / 3f;
            case Constants.VIDEO_SIZE_SIXTEEN_RATIO_NINE:
                return 16f / 9f;
            default:
                return mVideoAspectRatio;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float ratio = targetRatio();
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (ratio <= 0 || width == 0 || height == 0) {
            return;
        }
        // Fit inside: a 1920x1080 space at 4:3 gives 1440x1080.
        if (ratio > (float) width / height) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
