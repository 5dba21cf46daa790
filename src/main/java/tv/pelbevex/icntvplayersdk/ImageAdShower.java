/*
 * Plays queued pre-roll or post-roll image ads full-frame inside a host FrameLayout with a
 * remaining-seconds counter. It also runs a timed floating image ad, a pause-screen image ad and a
 * flip ad handled by FlipADUtil. One handler drives all timing: one message ticks the countdown
 * each second, one moves to the next queued image after its play time (or at once when a load
 * fails), and one toggles the float ad between shown and hidden. Callers call init first, set the
 * kind with currentShowType, queue ads, then call showImageAdIfNeeded. release tears everything
 * down, and the released flag turns late image-load callbacks into no-ops.
 */
package tv.pelbevex.icntvplayersdk;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.playerutils.FlipADUtil;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;

class ImageAdShower {

    private static final String TAG = "ImageAdShower";
    /**
     * Values for mCurrentType, together with NONE_AD; they share numbers with the message codes
     * below, but the two sets are used in separate places.
     */
    static final int PRE_AD = 1;
    static final int POST_AD = 2;
    private final String floatADImageViewTAG = "floatImageView";
    private FrameLayout mFrameLayout = null;
    /**
     * Remaining seconds for the whole pre or post queue: the sum of every item's play time,
     * lowered by one on each countdown tick and by an item's play time when that item fails to
     * load.
     */
    private int mAdDuration;
    private ImageAdShowCallback mCallback;

    private int mCurrentType;
    private TextView mCounterView;
    /**
     * True from the start of a pre or post queue until finishImageAdShow(false),
     * removePreAdImageIfExist or release clears it.
     */
    private boolean mImageAdPlaying;
    private ImageView mFloatImageView = null;
    /**
     * Last frame size seen by globalListener, kept so the float and flip ads are rescaled only
     * when the size really changes.
     */
    private int mFrameLayoutWidth;
    private int mFrameLayoutHeight;
    private FlipADUtil mFlipADUtil;

    /**
     * Handler message codes: UPDATE_AD_DURATION is the one-second countdown tick,
     * FLAG_AD_FLOAT_CONTROL toggles the float ad, and CHANGE_IMAGE_AD advances the image queue.
     */
    private final static int UPDATE_AD_DURATION = 1;
    private final static int FLAG_AD_FLOAT_CONTROL = 2;
    private final static int CHANGE_IMAGE_AD = 3;
    private final static int NONE_AD = 0;
    /**
     * Next entry of pauseinInfos to show; it wraps to 0 after the last, so pause ads rotate
     * round-robin.
     */
    private int mPauseAdIndex;
    private ImageView mImageView;
    private ArrayList<PlayerADManager.BeforeInfo> mPreImageAdInfos = new ArrayList<>();
    private ArrayList<PlayerADManager.AfterInfo> mPostImageAdInfos = new ArrayList<>();
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this object, and every message below runs on that thread.
     */
    private ImageAdShowerHandler mHandler = new ImageAdShowerHandler();
    private String mTextViewTag = "text";
    private boolean mReleased;
    private long mStartBufferTime;
    private Context mContext;
    /**
     * Position in the active pre or post queue; CHANGE_IMAGE_AD raises it, and loads happen only
     * while it is below the queue size.
     */
    private int currentImageAdIndex;
    /**
     * Play time in seconds of the image being loaded, used both to delay the next advance and to
     * shorten mAdDuration when the load fails.
     */
    private int currentDuration;
    private ImageView mPauseImageView;
    private NewTVBasePlayer mPlayer;
    private int mLocalCached;
    private NewTVPlayerInfo mNewTVPlayerInfo;
    /**
     * Filled by the caller; showPauseImageView does nothing while this is null or empty.
     */
    List<PlayerADManager.PauseInfo> pauseinInfos;
    private String mMid;
    private String mAid;
    private String mMtid;
    /**
     * True between a completed showFloatAD and the next dissmissFloatAD, and it picks which of the
     * two the next toggle message runs.
     */
    private boolean isShowFloatAD;
    /**
     * Set by the caller before startShowFloatADIfNeeded; a null value skips that kind of ad.
     */
    FloatADInfo mFloatADInfo = null;
    FlipADInfo mFlipADInfo = null;
    /**
     * Registered in init and removed in release, so the float and flip ads follow changes of the
     * frame's size, such as a switch to or from full screen.
     */
    ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mFrameLayout == null) {
                return;
            }
            if (mFrameLayoutWidth != mFrameLayout.getWidth() || mFrameLayoutHeight != mFrameLayout.getHeight()) {
                mFrameLayoutWidth = mFrameLayout.getWidth();
                mFrameLayoutHeight = mFrameLayout.getHeight();
                refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                if (mFlipADUtil != null) {
                    mFlipADUtil.refreshFlipADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                }
            }
        }
    };

    public ImageAdShower() {
    }

    /**
     * Hides the float ad by shrinking it to nothing about its centre over 300 ms. fillAfter keeps
     * it at zero scale while the view stays attached, so showFloatAD can reuse it. The next
     * appearance is scheduled after the ad's interval in seconds, so the show/hide cycle goes on
     * until release clears the messages. Needs mFloatADInfo to be set whenever the float view
     * exists.
     */
    private void dissmissFloatAD() {
        if (mFrameLayout == null) {
            return;
        }
        if (mFloatImageView != null) {
            mFloatImageView.clearAnimation();

            ScaleAnimation animation = new ScaleAnimation(
                    1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            mFloatImageView.setAnimation(animation);

            // Reports the float ad's end together with the playback position at which it was
            // hidden.
            if (mPlayer != null && mNewTVPlayerInfo != null) {
                UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo
                .getProgramContentID(), mPlayer.getCurrentPosition(), mFloatADInfo.getMid(), mFloatADInfo.getAid(),
                mFloatADInfo.getMtid(), 0);
            }
            isShowFloatAD = false;
            mFloatADInfo.getInterval();
            if (mHandler != null) {
                // Dropping the pending toggle first matters when dismissal comes from
                // dismissFloatAndClockAd. For example, with a 10-second duration dismissed at 4 s,
                // the toggle still due at 10 s would otherwise run showFloatAD and bring the ad
                // back early.
                mHandler.removeMessages(FLAG_AD_FLOAT_CONTROL);
                mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getInterval() * 1000);
            }
        }
    }

    /**
     * Loads post-queue item currentImageAdIndex into the shared mImageView and records its ids and
     * timings in fields for the log calls. The first successful load attaches the view and starts
     * the countdown. Later items only swap the drawable. Unlike the pre path, it fires no buffer
     * callbacks.
     */
    private void doUpdatePostImageAd() {
        if (mImageView == null) {
            mImageView = new ImageView(mContext);
            mImageView.setTag("seriespicad");
        }

        // Callers keep the index in range: showPostImageADIfNeeded starts at 0 after its empty
        // check, and CHANGE_IMAGE_AD checks the size before calling.
        final PlayerADManager.AfterInfo afterInfo = mPostImageAdInfos.get(currentImageAdIndex);
        MaterialInfo materialInfo = afterInfo.materialInfo;
        final String mFilePath = materialInfo.m_filePath;

        mMid = afterInfo.m_mid;
        mAid = afterInfo.m_aid;
        mMtid = materialInfo.m_id;
        currentDuration = materialInfo.m_playTime;
        mLocalCached = materialInfo.m_localCached;

        // SIZE_ORIGINAL loads the image at its own pixel size instead of the view's size. Each
        // listener method returns false, so Glide still delivers the result to mImageView itself.
        Glide.with(mContext).load(afterInfo.materialInfo.m_filePath).override(Target.SIZE_ORIGINAL).listener(new RequestListener() {
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {

                if (mReleased) {
                    return false;
                }
                // A failed item's seconds come off the total, so the counter skips them. For
                // example, with items of 5, 5 and 5 s, if the second fails once the first has
                // shown, roughly 10 − 5 = 5 s remain.
                mAdDuration = mAdDuration - currentDuration;
                // If the last item fails and no image was ever attached, no countdown tick is
                // running. This tick then finds mAdDuration at 0 or below and ends the show.
                if (currentImageAdIndex == mPostImageAdInfos.size() - 1
                        && mFrameLayout.findViewWithTag("seriespicad") == null) {
                    mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                }

                // Advances at once instead of waiting out the failed item's play time; past the
                // last item the handler does nothing.
                mHandler.sendEmptyMessage(CHANGE_IMAGE_AD);
                return false;
            }

            public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
                if (mReleased) {
                    return false;
                }
                // The tag check tells whether mImageView is already in the frame. Only the first
                // successful image adds it and starts the tick chain, so that chain runs once per
                // queue.
                if (mImageView != null && mFrameLayout.findViewWithTag("seriespicad") == null) {
                    mFrameLayout.addView(mImageView, lp);
                    mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                }

                // The image stays for its play time before the queue advances; for example, 5 s
                // gives a 5000 ms delay.
                mHandler.sendEmptyMessageDelayed(CHANGE_IMAGE_AD, currentDuration * 1000);

                if (mNewTVPlayerInfo != null) {
                    // Reports the display together with the load time measured from
                    // mStartBufferTime.
                    UploadADLogClass.getInstance()
                            .adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo
                            .getProgramContentID(), (System.currentTimeMillis() - mStartBufferTime), mMid, mAid, mMtid);
                    PlayerADManager.getInstance().reportToADSystem(mMid, mAid, mMtid, afterInfo.materialInfo.m_playTime, "");
                }
                return false;
            }

            // The raw RequestListener's method takes Object after erasure; this overload is the
            // one Glide calls, and it forwards to the Drawable version.
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return onResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
            }
        }).into(mImageView);
        // The load start time, which the display log above turns into a load time.
        mStartBufferTime = System.currentTimeMillis();
        // Logs the start of each item's load together with whether its material is cached locally.
        if (mPlayer != null && mNewTVPlayerInfo != null) {
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo
            .getProgramContentID(), mPlayer.getCurrentPosition(), mMid, mAid, mMtid, mLocalCached);
        }

    }

    /**
     * Same flow as doUpdatePostImageAd for the pre queue. In addition, onImageAdBufferEnd fires
     * once the first image is on screen, closing the buffer start sent by showPreImageADIfNeeded.
     */
    private void doUpdatePreImageAd() {
        if (mImageView == null) {
            mImageView = new ImageView(mContext);
            mImageView.setTag("seriespicad");
        }
        final PlayerADManager.BeforeInfo beforeInfo = mPreImageAdInfos.get(currentImageAdIndex);
        MaterialInfo materialInfo = beforeInfo.materialInfo;
        final String mFilePath = materialInfo.m_filePath;

        mMid = beforeInfo.m_mid;
        mAid = beforeInfo.m_aid;
        mMtid = materialInfo.m_id;
        currentDuration = materialInfo.m_playTime;
        mLocalCached = materialInfo.m_localCached;

        Glide.with(mContext).load(beforeInfo.materialInfo.m_filePath).override(Target.SIZE_ORIGINAL).listener(new RequestListener() {
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                if (mReleased) {
                    return false;
                }
                String failedPath = beforeInfo.materialInfo.m_filePath;
                mAdDuration = mAdDuration - currentDuration;
                if (currentImageAdIndex == mPreImageAdInfos.size() - 1
                        && mFrameLayout.findViewWithTag("seriespicad") == null) {
                    mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                }

                mHandler.sendEmptyMessage(CHANGE_IMAGE_AD);
                return false;
            }

            public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
                if (mReleased) {
                    return false;
                }
                if (mImageView != null && mFrameLayout.findViewWithTag("seriespicad") == null) {
                    int size = currentImageAdIndex;

                    mFrameLayout.addView(mImageView, lp);
                    mHandler.sendEmptyMessage(UPDATE_AD_DURATION);
                    // Fires only with the first attach, so the host sees one buffer-end per pre
                    // queue, even with several images.
                    if (mCallback != null) {
                        mCallback.onImageAdBufferEnd();
                    }
                }

                mHandler.sendEmptyMessageDelayed(CHANGE_IMAGE_AD, currentDuration * 1000);

                if (mNewTVPlayerInfo != null) {
                    UploadADLogClass.getInstance()
                            .adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo
                            .getProgramContentID(), (System.currentTimeMillis() - mStartBufferTime), mMid, mAid, mMtid);
                    PlayerADManager.getInstance().reportToADSystem(mMid, mAid, mMtid, beforeInfo.materialInfo.m_playTime, "");
                }
                return false;
            }

            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                return onResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
            }
        }).into(mImageView);

        mStartBufferTime = System.currentTimeMillis();

        if (mPlayer != null && mNewTVPlayerInfo != null) {
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo
            .getProgramContentID(), mPlayer.getCurrentPosition(), mMid, mAid, mMtid, mLocalCached);
        }
        
    }

    /**
     * Called when the countdown reaches zero. It tells the callback which kind finished and
     * removes the counter. With keep true (the pre-roll case) the last image stays on screen, the
     * playing flag stays set and the type is unchanged. With false all three are cleared.
     */
    private void finishImageAdShow(boolean keep) {
        if (mCallback != null) {
            mCallback.imageAdFinish(mCurrentType);
        }
        if (mCounterView != null && mFrameLayout != null) {
            mFrameLayout.removeView(mCounterView);
            mCounterView = null;
        }
        if (!keep) {
            mImageAdPlaying = false;
            if (mImageView != null && mFrameLayout != null) {
                mFrameLayout.removeView(mImageView);
                mImageView = null;
            }
            mCurrentType = NONE_AD;
        }
    }

    /**
     * Builds the semi-transparent counter, anchored top-right with 20 px top and 60 px right
     * margins. It starts invisible, and updateAdCounter shows it once there is a positive time to
     * display.
     */
    private void initCounterView() {
        if (mContext == null || mFrameLayout == null) {
            return;
        }
        mCounterView = new TextView(mContext);
        mCounterView.setTextColor(Color.WHITE);
        mCounterView.setTag(mTextViewTag);
        mCounterView.setTextSize(24);
        mCounterView.setBackgroundColor(Color.BLACK);
        mCounterView.setAlpha(0.6f);
        mCounterView.setPadding(15, 5, 15, 5);
        mCounterView.setVisibility(View.INVISIBLE);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT;
        lp.topMargin = 20;
        lp.rightMargin = 60;
        mFrameLayout.addView(mCounterView, lp);
    }

    /**
     * Returns a new view whose image arrives asynchronously; an empty path gives a blank view. It
     * returns null only when there is no context, which showFloatAD treats as "do not show".
     */
    private ImageView loadFloatImageView(String imgPath) {
        if (mContext == null) {
            return null;
        }
        final ImageView floatImageView = new ImageView(mContext);
        if (!imgPath.equals("")) {
            Glide.with(mContext).load(Uri.parse(imgPath)).listener(new RequestListener() {
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                    return false;
                }

                public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    if (mHandler != null) {
                        // Posting moves the rescale onto the handler's thread after the load. The
                        // null checks skip it if release has already removed the view.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mFrameLayout != null && mFloatImageView != null) {
                                    refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                                }
                            }
                        });
                    }
                    return false;
                }

                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    return onResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
                }
            }).into(floatImageView);
        }
        return floatImageView;
    }

    // Float ad geometry is given for a 1920x1080 screen; scale it to the frame size.
    private void refreshFloatADPosition(int frameLayoutWidth, int frameLayouHeight) {
        if (mContext == null || mFrameLayout == null || mFloatImageView == null || mFloatADInfo == null) {
            return;
        }
        final float imageWidth = 1920f;
        final float imageHeight = 1080f;
        // Each axis is scaled on its own and rounded by adding 0.5 before truncating. For example,
        // W=300 on a 1280-wide frame gives 300*1280/1920 = 200, and H=150 on a 720-high frame
        // gives 100.
        int width = (int) (mFloatADInfo.getW() * 1.0f * frameLayoutWidth / imageWidth + 0.5);
        int height = (int) (mFloatADInfo.getH() * 1.0f * frameLayouHeight / imageHeight + 0.5);

        int realWidth = mFloatADInfo.getW();
        int realHeight = mFloatADInfo.getH();
        FrameLayout.LayoutParams floatParams = new FrameLayout.LayoutParams(width, height);

        // Margins scale in the same way; for example, X=960 on a 1280-wide frame gives a
        // leftMargin of 640.
        floatParams.leftMargin = (int) (mFloatADInfo.getX() * 1.0f * (frameLayoutWidth / imageWidth) + 0.5);
        floatParams.topMargin = (int) (mFloatADInfo.getY() * 1.0f * (frameLayouHeight / imageHeight) + 0.5);
        floatParams.width = width;
        floatParams.height = height;
        mFloatImageView.setLayoutParams(floatParams);
    }

    /**
     * Schedules the next toggle (the hide) before any early return. So while a pre or post ad is
     * playing, or there is no frame, the show is simply tried again one duration later. The first
     * show adds the view at raw, unscaled W/H/X/Y; the Glide ready callback and globalListener
     * then rescale it. Later shows reuse the view by replaying the grow animation. Only a
     * completed show sets isShowFloatAD and sends the reports.
     */
    private void showFloatAD() {
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getDuration() * 1000);
        }
        if (mPlayer != null && mPlayer.isADPlaying()) {
            //如果在前后广告播放时过来说明
            return;
        }
        if (mFrameLayout == null) {
            return;
        }
        if (mFloatImageView == null) {
            mFloatImageView = loadFloatImageView(mFloatADInfo.getPathurl());
            if (mFloatImageView == null) {
                return;
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mFloatADInfo.getW(), mFloatADInfo.getH());
            lp.leftMargin = mFloatADInfo.getX();
            lp.topMargin = mFloatADInfo.getY();
            //将Image添加到子布局
            mFrameLayout.addView(mFloatImageView, lp);

            // Grows from 10% to full size about the view's centre over 300 ms, the reverse of the
            // dismiss animation.
            ScaleAnimation animation = new ScaleAnimation(
                    0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            mFloatImageView.setAnimation(animation);
        } else {
            mFloatImageView.clearAnimation();

            ScaleAnimation animation = new ScaleAnimation(
                    0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            mFloatImageView.setAnimation(animation);

        }
        // Keeps the float ad above views added to the frame after it.
        mFloatImageView.bringToFront();

        if (mPlayer != null && mNewTVPlayerInfo != null) {
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo
            .getProgramContentID(), mPlayer.getCurrentPosition(), mFloatADInfo.getMid(), mFloatADInfo.getAid(),
            mFloatADInfo.getMtid(), 0);
            UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo
            .getProgramContentID(), 0L, mFloatADInfo.getMid(), mFloatADInfo.getAid(), mFloatADInfo.getMtid());
            PlayerADManager.getInstance().reportToADSystem(mFloatADInfo.getMid(), mFloatADInfo.getAid(), mFloatADInfo
            .getMtid(), 0, "");
        }

        isShowFloatAD = true;
    }

    /**
     * Returns false for an empty queue. Otherwise it totals the play times into mAdDuration (for
     * example, 5 + 10 gives 15 s), restarts at index 0, drops a leftover counter and loads the
     * first image. It fires no start or buffer callbacks.
     */
    private boolean showPostImageADIfNeeded() {
        if (mPostImageAdInfos.size() == 0) {
            return false;
        }
        mImageAdPlaying = true;
        mAdDuration = 0;
        for (int i = 0; i < mPostImageAdInfos.size(); i++) {
            mAdDuration += mPostImageAdInfos.get(i).materialInfo.m_playTime;
        }

        currentImageAdIndex = 0;

        if (mCounterView != null) {
            mFrameLayout.removeView(mCounterView);
            mCounterView = null;
        }
        doUpdatePostImageAd();
        return true;
    }

    /**
     * Pre-roll version of showPostImageADIfNeeded. It also sends onImageAdStartPlaying and
     * onImageAdBufferStart before the first load; the buffer end follows once an image is
     * attached.
     */
    private boolean showPreImageADIfNeeded() {
        if (mPreImageAdInfos.size() == 0) {
            return false;
        }
        mImageAdPlaying = true;
        mAdDuration = 0;
        for (int i = 0; i < mPreImageAdInfos.size(); i++) {
            mAdDuration += mPreImageAdInfos.get(i).materialInfo.m_playTime;
        }
        currentImageAdIndex = 0;

        if (mCounterView != null) {
            mFrameLayout.removeView(mCounterView);
            mCounterView = null;
        }
        if (mCallback != null) {
            mCallback.onImageAdStartPlaying();
            mCallback.onImageAdBufferStart();
        }
        doUpdatePreImageAd();
        return true;
    }

    /**
     * Shows mAdDuration converted to milliseconds and schedules the next tick, so the chain keeps
     * running once a second until the handler sees zero.
     */
    private void updateImageAdCounterView() {
        updateAdCounter(true, mAdDuration * 1000);
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(UPDATE_AD_DURATION, 1000);
        }
    }

    /**
     * Items show in the order they are added.
     */
    public void addPostImageAD(PlayerADManager.AfterInfo afterInfo) {
        mPostImageAdInfos.add(afterInfo);
    }

    public void addPreImageAD(PlayerADManager.BeforeInfo beforeInfo) {
        mPreImageAdInfos.add(beforeInfo);
    }

    /**
     * Only PRE_AD and POST_AD make showImageAdIfNeeded do anything; any other value makes it
     * return false.
     */
    public void currentShowType(int state) {
        mCurrentType = state;
    }

    /**
     * Hides the float ad only if it is showing. That dismissal schedules a later reappearance,
     * whereas the flip ad's layout is removed.
     */
    public void dismissFloatAndClockAd() {
        if (isShowFloatAD) {
            dissmissFloatAD();
        }
        if (mFlipADUtil != null) {
            mFlipADUtil.removeFlipADFrameLayout();
        }
    }

    /**
     * Must run before the other methods. player must be non-null, since its info is read here. It
     * resets the released flag and registers globalListener on the frame's view tree.
     */
    public void init(FrameLayout stack, Context context, ImageAdShowCallback imageAdShowCallback, NewTVBasePlayer
    player) {
        mContext = context;
        mFrameLayout = stack;
        mCallback = imageAdShowCallback;

        mPlayer = player;
        mNewTVPlayerInfo = player.getPlayerInfo();

        mReleased = false;
        mFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalListener);
    }

    public boolean isImageAdPlaying() {
        return mImageAdPlaying;
    }

    /**
     * Cancels every pending message, removes every view this class added, unregisters the layout
     * listener and drops all references. mReleased then turns the Glide callbacks and
     * updateAdCounter into no-ops. It uses mFrameLayout without a check, so init must have run.
     */
    public void release() {
        mPreImageAdInfos.clear();
        mPreImageAdInfos = null;
        mPostImageAdInfos.clear();
        mPostImageAdInfos = null;
        mFloatADInfo = null;
        mFlipADInfo = null;
        pauseinInfos = null;
        isShowFloatAD = false;
        mHandler.removeMessages(UPDATE_AD_DURATION);
        mHandler.removeMessages(CHANGE_IMAGE_AD);
        mHandler.removeMessages(FLAG_AD_FLOAT_CONTROL);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (mImageView != null) {
            mFrameLayout.removeView(mImageView);
            mImageView = null;
        }
        if (mCounterView != null) {
            mFrameLayout.removeView(mCounterView);
            mCounterView = null;
        }
        if (mFloatImageView != null) {
            mFloatImageView.setImageDrawable(null);
            mFrameLayout.removeView(mFloatImageView);
            mFloatImageView = null;
        }
        if (mFlipADUtil != null) {
            mFlipADUtil.release();
            mFlipADUtil = null;
        }
        mFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(globalListener);
        globalListener = null;
        mFrameLayout = null;
        if (mPlayer != null) {
            mPlayer = null;
        }
        if (mNewTVPlayerInfo != null) {
            mNewTVPlayerInfo = null;
        }
        if (mCallback != null) {
            mCallback = null;
        }
        if (mContext != null) {
            mContext = null;
        }

        mCurrentType = NONE_AD;
        mImageAdPlaying = false;
        mReleased = true;
    }

    /**
     * Removes the pause ad, if one is shown, and logs its end using the ids last stored in mMid,
     * mAid and mMtid.
     */
    public void removePauseImageView() {
        if (mFrameLayout != null && mPauseImageView != null) {
            mFrameLayout.removeView(mPauseImageView);
            mPauseImageView = null;
            if (mPlayer != null && mNewTVPlayerInfo != null) {
                UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(),
                mNewTVPlayerInfo.getProgramContentID(), mPlayer.getCurrentPosition(), mMid, mAid, mMtid, 0);
            }
        }
    }

    /**
     * Removes the full-frame image, such as the one finishImageAdShow(true) leaves after a
     * pre-roll, and clears the playing flag; mCurrentType is left as it is.
     */
    public void removePreAdImageIfExist() {
        mImageAdPlaying = false;
        if (mImageView != null && mFrameLayout != null) {
            mFrameLayout.removeView(mImageView);
            mImageView = null;
        }
    }

    /**
     * Returns true only when a non-empty queue of the current kind has started; the ad then runs
     * on handler messages.
     */
    public boolean showImageAdIfNeeded() {
        if (mCurrentType != PRE_AD && mCurrentType != POST_AD) {
            //此时不在 前后广告播放状态
            return false;
        }
        switch (mCurrentType) {
            case PRE_AD:
                return showPreImageADIfNeeded();
            case POST_AD:
                return showPostImageADIfNeeded();
        }
        return false;
    }

    /**
     * Shows at most one pause ad at a time, centred at two-thirds of the frame. Integer division
     * happens before doubling: 1920x1080 gives 1280x720, and a width of 1000 gives 333*2 = 666.
     * Each call takes the next entry round-robin and logs load start, display and the report all
     * at once.
     */
    public void showPauseImageView(int seriesid) {
        if (pauseinInfos != null && pauseinInfos.size() > 0 && mFrameLayout != null && mPauseImageView == null) {
            FrameLayout.LayoutParams pauseImageParams = new FrameLayout.LayoutParams(mFrameLayout.getWidth() / 3 * 2,
            mFrameLayout.getHeight() / 3 * 2);
            pauseImageParams.gravity = Gravity.CENTER;

            PlayerADManager.PauseInfo pauseInfo = pauseinInfos.get(mPauseAdIndex);
            mMid = pauseInfo.m_mid;
            mAid = pauseInfo.m_aid;
            mMtid = pauseInfo.m_id;
            mPauseImageView = new ImageView(mContext);
            Glide.with(mContext).load(pauseInfo.getImageUrl()).into(mPauseImageView);
            mFrameLayout.addView(mPauseImageView, pauseImageParams);

            mPauseAdIndex++;
            if (mPauseAdIndex == pauseinInfos.size()) {
                mPauseAdIndex = 0;
            }
            if (mPlayer != null && mNewTVPlayerInfo != null) {
                UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(),
                mNewTVPlayerInfo.getProgramContentID(), mPlayer.getCurrentPosition(), mMid, mAid, mMtid, 0);
                UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(),
                mNewTVPlayerInfo.getProgramContentID(), 0L, mMid, mAid, mMtid);
                PlayerADManager.getInstance().reportToADSystem(mMid, mAid, mMtid, 0, "");
            }
        }
    }

    /**
     * Schedules the float ad's first appearance after its start delay in seconds. It creates the
     * flip ad when context and frame are present; the callback tells it whether a pre or post ad
     * is playing and passes its reports on.
     */
    public void startShowFloatADIfNeeded() {
        if (mFloatADInfo != null) {
            mFloatADInfo.getStart();
            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(FLAG_AD_FLOAT_CONTROL, mFloatADInfo.getStart() * 1000);
            }
        }
        if (mFlipADInfo != null && mContext != null && mFrameLayout != null) {
            mFlipADUtil = new FlipADUtil(mContext, mFrameLayout, mFlipADInfo);
            mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                @Override
                public boolean isADPlaying() {
                    if (mPlayer != null) {
                        mPlayer.isADPlaying();
                        return mPlayer.isADPlaying();
                    }
                    return false;
                }

                @Override
                public void reportADLog(String mid, String aid, String mtid, int time) {
                    PlayerADManager.getInstance().reportToADSystem(mid, aid, mtid, time, "");
                }
            });

        }
    }

    /**
     * Creates the counter lazily. duration is in milliseconds and is cast to int before dividing,
     * so 9500 shows as 9. With showCounter false, or under one second, the counter is removed from
     * the frame, and the next call builds a new one.
     */
    public void updateAdCounter(final boolean showCounter, long duration) {
        if (mReleased) {
            return;
        }
        if (mCounterView == null) {
            initCounterView();
        }
        if (mCounterView == null) {
            return;
        }
        int adDuration = (int) duration / 1000;
        if (showCounter && adDuration > 0) {
            mCounterView.setVisibility(View.VISIBLE);
            mCounterView.bringToFront();
            mCounterView.setText("广告剩余 " + adDuration + " 秒");
        } else {
            mCounterView.setVisibility(View.INVISIBLE);
            if (mCounterView != null) {
                mFrameLayout.removeView(mCounterView);
                mCounterView = null;

            }
        }
    }

    /**
     * Host hooks: start and buffer-start come from the pre path only, buffer-end when the first
     * pre image is on screen, and imageAdFinish with the ad kind when the countdown reaches zero.
     */
    public interface ImageAdShowCallback {
        void onImageAdStartPlaying();

        void imageAdFinish(int currentType);

        void onImageAdBufferStart();

        void onImageAdBufferEnd();
    }

    /**
     * All timing for image queues, countdown and float ad passes through here on the handler's
     * thread.
     */
    public class ImageAdShowerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_AD_DURATION:
                    int dura = mAdDuration;
                    // Failed items can push the total below zero, so it is clamped to end the show
                    // instead of ticking on.
                    if (mAdDuration < 0) {
                        mAdDuration = 0;
                    }
                    // Example: with a total of 3 s the ticks show 3, 2 and 1, and the fourth tick
                    // finishes. No further tick is scheduled after finishing.
                    if (mAdDuration == 0) {
                        finishImageAdShow(mCurrentType == PRE_AD ? true : false);

                        if (mPlayer != null && mNewTVPlayerInfo != null) {
                            UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(),
                            mNewTVPlayerInfo.getProgramContentID(), mPlayer.getCurrentPosition(), mMid, mAid, mMtid,
                            mLocalCached);
                        }
                    } else {
                        updateImageAdCounterView();
                    }
                    // Decrements after handling, so the value just shown counts down on the next
                    // tick; after finishing it drops to -1, but no tick follows.
                    mAdDuration--;
                    break;
                case FLAG_AD_FLOAT_CONTROL:
                    if (isShowFloatAD) {
                        dissmissFloatAD();
                    } else {
                        showFloatAD();
                    }
                    break;
                case CHANGE_IMAGE_AD:
                    // Past the last item nothing loads here; the countdown reaching zero ends the
                    // show instead.
                    currentImageAdIndex += 1;
                    if (mCurrentType == PRE_AD && currentImageAdIndex < mPreImageAdInfos.size()) {
                        doUpdatePreImageAd();
                    } else if (mCurrentType == POST_AD && currentImageAdIndex < mPostImageAdInfos.size()) {
                        doUpdatePostImageAd();
                    }
                    break;
            }
        }
    }

    /**
     * Pairs an image URI with a duration value.
     */
    public class ImageAdInfo {
        String mImageUri;
        int mAdDuration;

        public ImageAdInfo(String imageUri, int duration) {
            mImageUri = imageUri;
            mAdDuration = duration;
        }
    }
}
