/*
 * Plays a live channel on ExoPlayer, optionally preceded by pre-roll image ads or video ads. The
 * constructor records the start of playback and prepares the image-ad shower. initExoPlayer then
 * reads the "before_live" ad list and starts exactly one of three paths: image ads, a separate ad
 * player, or the live player directly. When the ads finish, time out or fail, stopAdsAndStartLive
 * releases the ad player and builds the live player, whose first ready state reports onPrepared
 * and removes the ad layout. Both players and views share the mute flag and the screen-on setting,
 * and the class is also the MediaSource.Factory that AdsMediaSource uses for ad media.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.EventLogger;

import java.util.List;
import java.util.Map;


import player.core.Util;

import tv.pelbevex.icntvplayersdk.authentication.NewTVAuthentication;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.playerutils.UploadLiveLogClass;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.source.ads.AdsMediaSource;

public class NewTVLivePlayer extends NewTVBasePlayer implements MediaSource.Factory {
    private static final String TAG_LIVE_SURFACEVIEW = "exo_live_surfaceview";
    private static final String TAG_AD_SURFACEVIEW = "exo_ad_surfaceview";
    private static final String TAG = NewTVLivePlayer.class.getSimpleName();
    private NewTVPlayerView livePlayerView;
    private ExoPlayer mLivePlayer;
    private AspectRatioFrameLayout liveAspectRatioContentLayout;

    private NewTVPlayerView adPlayerView;
    private ExoPlayer mAdsPlayer;
    private AspectRatioFrameLayout adAspectRatioContentLayout;
    private NewTVLiveAdsLoader mAdsLoader;
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that constructs
     * this player; stopAdsAndStartLive posts its work there.
     */
    private Handler mHandler = new Handler();
    private FrameLayout rootFrameLayout;
    /**
     * Set by prepareAdsAndContentSource when any "video" entry is found; initExoPlayer reads it
     * only after image ads have been ruled out.
     */
    private boolean mHasPreVideoAds;
    /**
     * URI of the last "video" entry in the before list; it becomes the content URI of the
     * AdsMediaSource built in prepareAdsPlayer.
     */
    private String lastAdUriString;
    private PlayerADManager.BeforeInfo lastBeforeInfo;

    /**
     * 标识是否还未成功播放第一帧直播
     */
    private boolean mFirstToPlayLive;
    /**
     * Kept even when no player exists, so players created later start muted when it is true.
     */
    private boolean mSilence;
    /**
     * Set only by a live playback error, so release skips the normal-end N22 log after the error
     * has already been logged.
     */
    private boolean mPlayerError;

    private NewTVLiveAdsLoader.AdsLoaderCallback mAdsLoaderCallback = new NewTVLiveAdsLoader.AdsLoaderCallback() {
        @Override
        public void onPrepared(int cntValue) {
        }

        @Override
        public void onCompletion(int cntValue) {
            // Only a count of 1 reports completion to the listener (with 0) and hands over to
            // live; other counts are ignored here.
            if (cntValue == 1) {
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onCompletion(0);
                }

                stopAdsAndStartLive();
            }
        }

        @Override
        public void updateAdCounter(boolean inVisible, long remainingMs) {
            mImageAdShower.updateAdCounter(inVisible, remainingMs);
        }

        @Override
        public void onAdStartPlaying() {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void onTimeout() {
            stopAdsAndStartLive();
        }
    };
    private ImageAdShower.ImageAdShowCallback mImageShowCallback = new ImageAdShower.ImageAdShowCallback() {
        @Override
        public void imageAdFinish(int adCount) {
            // Live starts only once: the flag is cleared after the first count of 1, so a later
            // call with 1 does nothing.
            if (mHasPreImageAd && adCount == 1) {
                prepareLive();
                mHasPreImageAd = false;
            }
        }

        @Override
        public void onImageAdStartPlaying() {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void onImageAdBufferStart() {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferStart("ADStartBuffer");
                mNewTVPlayerListener.onBufferStart("701");
            }
        }

        @Override
        public void onImageAdBufferEnd() {
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onBufferEnd("ad_onPrepared");
                mNewTVPlayerListener.onBufferEnd("702");
            }
        }
    };

    private Player.Listener mAdsEventListener = new Player.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Buffering is reported only while playback is requested, so a paused ad player
            // produces no buffer events.
            if (playWhenReady) {
                updateAdBufferingStatus(playbackState);
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Any ad playback error abandons the remaining ads and falls through to live, so an ad
            // failure never blocks the stream.
            stopAdsAndStartLive();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        public void onRepeatModeChanged(int repeatMode) {
        }

        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        public void onSeekProcessed() {

        }
    };
    private Player.Listener mLiveEventListener = new Player.Listener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // State 3 is ExoPlayer's READY state; the first READY after prepareLive counts as the
            // first live frame.
            if (playWhenReady && playbackState == 3) {
                // 播放
                if (mFirstToPlayLive) {
                    mFirstToPlayLive = false;
                    //直播请求第N24条：
                    UploadLiveLogClass.getInstance().liveUploadLog_N24(mSeriesContentID, mPrice, mResolution, System.currentTimeMillis() - mPlayerStartBufferTime);
                    mImageAdShower.removePreAdImageIfExist();
                    mImageAdShower.startShowFloatADIfNeeded();
                    //直播第一次成功播放的时候认为prepare一次成功
                    if (mNewTVPlayerListener != null) {
                        mNewTVPlayerListener.onPrepared(mSharpnessMap);
                    }

                    // The ad layout is kept on screen when switching from ads to live
                    // (stopAdsAndStartLive does not remove views), and is taken down only here,
                    // once live video can render.
                    if (rootFrameLayout.indexOfChild(adAspectRatioContentLayout) != -1) {
                        rootFrameLayout.removeView(adAspectRatioContentLayout);
                    }
                }

            }

            if (playWhenReady) { //可以播放状态
                updateBufferingStatus(playbackState);
            }
        }

        @Override
        public void onTracksChanged(Tracks tracks) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Screen-on is cleared and the error flag set before notifying, so a release triggered
            // from onError sees mPlayerError already true.
            setScreenOnWhilePlaying(false);
            mPlayerError = true;
            UploadLiveLogClass.getInstance().liveUploadLog_N22(mSeriesContentID, 2, mPrice, mResolution);
            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onError(2018, 0, "");
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        public void onRepeatModeChanged(int repeatMode) {
        }

        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

        public void onSeekProcessed() {

        }
    };

    /**
     * Requires lastAdUriString and mAdsLoader, both set by prepareAdsAndContentSource and the
     * constructor. Each call adds a new full-size layout to the root and builds a fresh player
     * whose ads come from mAdsLoader and whose content is the last video ad.
     */
    private void prepareAdsPlayer() {
        mAdsPlayer = Util.createPlayer(mContext, renderersFactory, trackSelector);

        mAdsPlayer.addListener(mAdsEventListener);
        mAdsPlayer.addAnalyticsListener(new EventLogger(trackSelector));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        adAspectRatioContentLayout = new AspectRatioFrameLayout(mContext);
        // The ad layout fills the root centered; it is appended, so it sits after any children
        // already in the root.
        rootFrameLayout.addView(adAspectRatioContentLayout, lp);
        adPlayerView = new NewTVPlayerView(mContext, adAspectRatioContentLayout, useSurfaceView);

        if (mAdsPlayer != null) {
            mAdsPlayer.removeListener(adPlayerView);
            if (useSurfaceView) {
                mAdsPlayer.clearVideoSurfaceView(adPlayerView.getSurfaceView());
            } else {
                mAdsPlayer.clearVideoTextureView(adPlayerView.getTextureView());
            }

        }
        mAdsPlayer.addListener(adPlayerView);
        if (useSurfaceView) {
            mAdsPlayer.setVideoSurfaceHolder(adPlayerView.getSurfaceView() == null ? null : adPlayerView.getSurfaceView().getHolder());
        } else {
            mAdsPlayer.setVideoTextureView(adPlayerView.getTextureView());
        }
        // The last video ad serves as the "content" of the AdsMediaSource, while earlier video ads
        // were queued in mAdsLoader through addPreAd.
        Uri contentUri = Uri.parse(lastAdUriString);

        MediaSource mediaSource = buildMediaSource(contentUri, false);
        mAdsLoader.setPlayer(mAdsPlayer);
        // Passing this as the factory routes ad media through createMediaSource below, and the
        // root layout is supplied as the ad view container.
        AdsMediaSource adsMediaSource = new AdsMediaSource(mediaSource, new DataSpec(contentUri), lastAdUriString, this, mAdsLoader, () -> rootFrameLayout);
        // Both flags true reset position and state, so the new player starts from the beginning of
        // the ad source.
        mAdsPlayer.prepare(adsMediaSource, true, true);

        //通知广告视频缓冲开始
        if (mNewTVPlayerListener != null) {
            mNewTVPlayerListener.onBufferStart("ADStartBuffer");
            mNewTVPlayerListener.onBufferStart("701");
        }

        // A new player starts at full volume, so the stored mute flag must be reapplied here.
        if (mSilence) {
            mAdsPlayer.setVolume(0f);
        }

        mAdsPlayer.setPlayWhenReady(true);
        setScreenOnWhilePlaying(true);
    }

    public NewTVLivePlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo info, NewTVPlayerInterface newTVPlayerInterface, NewTVAuthentication.PlaybackAuthListener
            playbackAuthListener, boolean useSurfaceView, boolean showLogo) {
        super(context, frameLayout, info, newTVPlayerInterface, playbackAuthListener, showLogo);
        // When the base class rejects the parameters, construction stops here, leaving mAdsLoader,
        // rootFrameLayout and useSurfaceView unset.
        if (!parameterOk) {
            return;
        }
        this.useSurfaceView = useSurfaceView;
        mAdsLoader = new NewTVLiveAdsLoader(info);
        mAdsLoader.setAdsLoaderCallback(mAdsLoaderCallback);
        // A new play id is set before N21 so this session's logs share it.
        UploadLiveLogClass.getInstance().setPlayId();
        // 直播播放开始业务：
        UploadLiveLogClass.getInstance().liveUploadLog_N21(mSeriesContentID, mPrice, mResolution);
        rootFrameLayout = frameLayout;
        rootFrameLayout.setBackgroundColor(Color.BLACK);
        mImageAdShower.init(frameLayout, mContext, mImageShowCallback, this);
    }

    /**
     * May run from a posted runnable after release, so the released check prevents building a
     * player on a torn-down instance. Each call creates a new player, layout and view.
     */
    private void prepareLive() {
        if (playerReleased) {
            Log.w(TAG, "player already released");
            return;
        }
        mLivePlayer = Util.createPlayer(mContext, renderersFactory, trackSelector);

        mLivePlayer.addListener(mLiveEventListener);
        mLivePlayer.addAnalyticsListener(new EventLogger(trackSelector));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;

        liveAspectRatioContentLayout = new AspectRatioFrameLayout(mContext);
        // Appended after any ad layout already in the root; the ad layout is removed later, on the
        // first live READY state.
        rootFrameLayout.addView(liveAspectRatioContentLayout, lp);

        livePlayerView = new NewTVPlayerView(mContext, liveAspectRatioContentLayout, useSurfaceView);

        if (mLivePlayer != null) {
            mLivePlayer.removeListener(livePlayerView);
            if (useSurfaceView) {
                mLivePlayer.clearVideoSurfaceView(livePlayerView.getSurfaceView());
            } else {
                mLivePlayer.clearVideoTextureView(livePlayerView.getTextureView());
            }
        }
        mLivePlayer.addListener(livePlayerView);
        if (useSurfaceView) {
            mLivePlayer.setVideoSurfaceHolder(livePlayerView.getSurfaceView() == null ? null : livePlayerView.getSurfaceView().getHolder());
        } else {
            Log.e(TAG, "set video texture view");
            mLivePlayer.setVideoTextureView(livePlayerView.getTextureView());
        }

        // Reset before prepare so the next READY state in mLiveEventListener is treated as the
        // first live frame.
        mFirstToPlayLive = true;

        MediaSource mediaSource = buildMediaSource(Uri.parse(mContentUriString), true);
        mLivePlayer.prepare(mediaSource, true, true);

        if (mSilence) {
            mLivePlayer.setVolume(0f);
        }

        mLivePlayer.setPlayWhenReady(true);
        setScreenOnWhilePlaying(true);
    }

    /**
     * prepareAdsAndContentSource must run first because it sets the flags tested below. Image ads
     * take precedence: when both kinds exist, the image path runs, and imageAdFinish starts live
     * directly.
     */
    @Override
    public void initExoPlayer() {
        super.initExoPlayer();
        prepareAdsAndContentSource();
        if (mHasPreImageAd) {
            mImageAdShower.currentShowType(1);
            mImageAdShower.showImageAdIfNeeded();
        } else if (mHasPreVideoAds) {
            prepareAdsPlayer();
        } else {
            prepareLive();
        }
    }

    /**
     * Walks the before list in order. Each "video" entry adds its play time to the total and
     * becomes the latest ad, and every entry except the list's final index is also queued via
     * addPreAd. For example, [video A 15, video B 10] gives a total of 25, queues A, and leaves B
     * as lastAdUriString. The check compares against the list's last index, not the last video, so
     * a video followed by an image is both queued and kept as lastAdUriString.
     */
    private void prepareAdsAndContentSource() {
        //插入广告和内容
        String liveBeforeTag = "before_live";
        if (mPlayerInfoMap != null) {
            List<PlayerADManager.BeforeInfo> liveBeforeList = (List) mPlayerInfoMap.get(liveBeforeTag);
            if (liveBeforeList != null && liveBeforeList.size() > 0) {
                int liveBeforeAdDuration = 0;
                for (int i = 0; i < liveBeforeList.size(); i++) {
                    PlayerADManager.BeforeInfo beforeInfo = liveBeforeList.get(i);
                    if (beforeInfo.materialInfo.m_type.equals("video")) {
                        liveBeforeAdDuration += beforeInfo.materialInfo.m_playTime;
                        lastAdUriString = beforeInfo.materialInfo.m_filePath;
                        lastBeforeInfo = beforeInfo;
                        mHasPreVideoAds = true;
                        if (i != liveBeforeList.size() - 1) {
                            addPreAd(beforeInfo);
                        }
                    } else { //非视频广告按图片广告处理
                        addPreImageAd(beforeInfo);
                    }
                }
                // Total and last ad are handed to the loader only when the list is non-empty;
                // otherwise the loader keeps its defaults.
                mAdsLoader.setBeforeAdDuration(liveBeforeAdDuration);
                mAdsLoader.setLastBeforeInfo(lastBeforeInfo);
            }
        }
    }

    /**
     * 释放广告播放器
     *
     * @param removeViews 是否移除视频view
     */
    private void releaseAdsPlayer(boolean removeViews) {
        if (mAdsPlayer != null) {
            mAdsPlayer.release();
            mAdsPlayer = null;
        }

        // The callback is detached before release, so the loader cannot call back into
        // stopAdsAndStartLive during or after teardown.
        if (mAdsLoader != null) {
            mAdsLoader.setAdsLoaderCallback(null);
            mAdsLoader.release();
            mAdsLoader = null;
        }

        // mFrameLayout comes from the base class; clearing it removes every child, including any
        // live layout, which is why stopAdsAndStartLive passes false.
        if (removeViews && mFrameLayout != null && mFrameLayout.getChildCount() > 0) {
            mFrameLayout.removeAllViews();
        }
    }

    private void releaseLivePlayer() {
        if (mLivePlayer != null) {
            mLivePlayer.release();
            mLivePlayer = null;
        }

        // Clears the whole frame, ad layouts included, regardless of what was added.
        if (mFrameLayout != null && mFrameLayout.getChildCount() > 0) {
            mFrameLayout.removeAllViews();
        }
    }

    /**
     * Called by AdsMediaSource to build each ad's media from the item's URI, always with the same
     * false flag used for ad content.
     */
    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        return buildMediaSource(mediaItem.localConfiguration.uri, false);
    }

    @Override
    public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
        return this;
    }

    @Override
    public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        return this;
    }

    @Override
    public void setVideoSilent(boolean silent) {
        // Unchanged values return early; otherwise the flag is stored and applied to whichever
        // players currently exist.
        if (mSilence == silent) {
            return;
        }

        mSilence = silent;
        if (mAdsPlayer != null) {
            mAdsPlayer.setVolume(silent ? 0f : 1f);
        }

        if (mLivePlayer != null) {
            mLivePlayer.setVolume(silent ? 0f : 1f);
        }
    }

    private void updateAdBufferingStatus(int playbackState) {
        // 2 is ExoPlayer's BUFFERING state; every other state reached while playback is requested,
        // including READY and ENDED, is reported as buffer end.
        if (playbackState == 2) {
            mNewTVPlayerListener.onBufferStart("701");
            mNewTVPlayerListener.onBufferStart(0);
        } else {
            mNewTVPlayerListener.onBufferEnd("702");
        }
    }

    private void updateBufferingStatus(int playbackState) {
        // Same mapping as for ads, plus upload logs: N28 on each buffering state and N23 on each
        // non-buffering state while playback is requested.
        if (playbackState == 2) {
            UploadLiveLogClass.getInstance().liveUploadLog_N28(mSeriesContentID, mPrice, mResolution);
            //向外通知缓冲开始
            mNewTVPlayerListener.onBufferStart("701");
            mNewTVPlayerListener.onBufferStart(1);
        } else {
            //直播请求第N23条：
            UploadLiveLogClass.getInstance().liveUploadLog_N23(mSeriesContentID, mPrice, mResolution);
            //向外通知缓冲结束
            mNewTVPlayerListener.onBufferEnd("702");
        }
    }

    @Override
    public void addPreAd(PlayerADManager.BeforeInfo info) {
        mAdsLoader.addPreAd(info);
    }

    @Override
    public void addPreImageAd(PlayerADManager.BeforeInfo info) {
        // Setting this flag makes initExoPlayer choose the image-ad path over video ads.
        mHasPreImageAd = true;
        mImageAdShower.addPreImageAD(info);
    }

    @Override
    public NewTVPlayerInfo getPlayerInfo() {
        return mNewTVPlayerInfo;
    }

    @Override
    public int[] getSupportedTypes() {
        return new int[]{2, 3};
    }

    @Override
    public void setVideoSize(int size) {
        if (livePlayerView != null) {
            livePlayerView.setVideoSize(size);
        }
    }

    public SurfaceView getSurfaceView() {
        if (useSurfaceView && livePlayerView != null) {
            return livePlayerView.getSurfaceView();
        }
        return null;
    }

    public TextureView getTextureView() {
        if (!useSurfaceView && livePlayerView != null) {
            return livePlayerView.getTextureView();
        }
        return null;
    }

    @Override
    public boolean isADPlaying() {
        // Counts the ad player as playing while it exists, even when paused; it becomes null only
        // in releaseAdsPlayer.
        return (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) || mAdsPlayer != null;
    }

    @Override
    public boolean isPlaying() {
        // Checked in ad-first order, so while an ad is active the live player's state is never
        // consulted.
        if (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) {
            return true;
        }
        if (mAdsPlayer != null) {
            return mAdsPlayer.isPlaying();
        }

        if (mLivePlayer != null) {
            return mLivePlayer.isPlaying();
        }

        return false;
    }

    @Override
    public void release() {
        // Repeat calls return early, so the end log and teardown run at most once.
        if (playerReleased) {
            return;
        }
        if (!mPlayerError) {
            // Type 1 logs a normal end; after a playback error, N22 was already logged with type
            // 2.
            UploadLiveLogClass.getInstance().liveUploadLog_N22(mSeriesContentID, 1, mPrice, mResolution);
        }
        // Screen-on is dropped while the views still exist; releaseAdsPlayer and releaseLivePlayer
        // then remove them from the frame.
        setScreenOnWhilePlaying(false);
        releaseAdsPlayer(true);
        releaseLivePlayer();
        super.release();
    }

    @Override
    public void setDataSource(String url) {
    }


    private void setScreenOnWhilePlaying(boolean screenOn) {
        // Applied to both views, since after the switch to live the ad view may still exist
        // alongside the live one.
        if (adPlayerView != null) {
            adPlayerView.setScreenOnWhilePlaying(screenOn);
        }

        if (livePlayerView != null) {
            livePlayerView.setScreenOnWhilePlaying(screenOn);
        }
    }

    private void stopAdsAndStartLive() {
        // The swap runs on the handler's thread after the current callback returns, rather than
        // releasing the ad player from inside its own listener or loader callback.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseAdsPlayer(false);
                prepareLive();
            }
        });
    }

    @Override
    public void takeScreenShot(final OnTakeShotListener listener) {
        // A null listener returns silently, with no callback of any kind.
        if (listener == null) {
            return;
        }

        if (isADPlaying()) {
            listener.onTakeShotFailed();
            Log.w(TAG, "The AD is playing, can't take screen shot");
            return;
        }

        // TextureView path: the frame is read directly; when no TextureView exists yet, neither
        // callback is invoked.
        if (!useSurfaceView) {
            TextureView textureView = getTextureView();
            if (textureView != null) {
                Bitmap bitmap = textureView.getBitmap();
                if (bitmap != null) {
                    Log.e(TAG, "TextureView get bitmap success!!");
                    listener.onTakeShotSuccess(bitmap);
                } else {
                    Log.e(TAG, "TextureView get bitmap failed!!");
                    listener.onTakeShotFailed();
                }
            }

            return;
        }

        // SurfaceView contents can be read only through PixelCopy, which needs API 24; older
        // devices get an immediate failure.
        if (com.google.android.exoplayer2.util.Util.SDK_INT >= 24) {
            Log.w(TAG, "Using surfaceView api < 24, Using CopyPixels to take screen shot");
            takeShot(listener);
        } else {
            listener.onTakeShotFailed();
            Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
        }
    }

    @RequiresApi(api = 24)
    private void takeShot(final OnTakeShotListener listener) {
        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView == null) {
            return;
        }

        int limitWidth = 960;
        int limitHeight = 540;
        // Each dimension is capped independently. A 1920x1080 view yields 960x540, and an 800x600
        // view yields 800x540. PixelCopy scales the surface into the bitmap, and a view not yet
        // laid out has width 0, which createBitmap rejects.
        int bitmapWidth = surfaceView.getWidth() < limitWidth ? surfaceView.getWidth() : limitWidth;
        int bitmapHeight = surfaceView.getHeight() < limitHeight ? surfaceView.getHeight() : limitHeight;
        // 创建相应尺寸的bitmap
        final Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // The copy result is delivered on this dedicated thread, so the listener is called off the
        // main thread; the thread is quit once the result arrives.
        final HandlerThread handlerThread = new HandlerThread("PixelCopier");
        handlerThread.start();
        PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int i) {
                if (i == PixelCopy.SUCCESS) {
                    Log.e(TAG, "Success to copy pixels");
                    listener.onTakeShotSuccess(bitmap);
                } else {
                    Log.w(TAG, "Failed to copy pixels");
                    listener.onTakeShotFailed();
                }
                handlerThread.quitSafely();
            }
        }, new Handler(handlerThread.getLooper()));
    }
}
