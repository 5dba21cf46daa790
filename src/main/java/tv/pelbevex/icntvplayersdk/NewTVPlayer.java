/*
 * Plays video on demand through ExoPlayer, with video ads and image ads placed around the content.
 * The constructor builds the view tree and the ads loader. initExoPlayer creates the player and
 * attaches it to the surface or texture view. It then prepares the content at once, or first shows
 * a pre-roll image ad whose finish calls prepare. prepare wraps the content in an AdsMediaSource
 * that uses this class as the media source factory and the ads loader for ad breaks. Player,
 * ads-loader and image-ad callbacks feed the play-log uploader and the listener, and release tears
 * everything down unless playerReleased is already set.
 */
package tv.pelbevex.icntvplayersdk;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.drm.DrmSessionManagerProvider;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;

import tv.pelbevex.icntvplayersdk.authentication.NewTVAuthentication;
import tv.pelbevex.icntvplayersdk.playerutils.UploadVodLogClass;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.source.ads.AdsMediaSource;

/**
 * Serves as the media source factory that AdsMediaSource calls for content and ad sources, and as
 * the player listener that turns state changes into logs and listener events.
 */
public final class NewTVPlayer extends NewTVBasePlayer
        implements MediaSource.Factory, Player.Listener {
    private static final String TAG = "NewTVPlayer";
    private static final boolean DEBUG = true;
    /**
     * Holds the video ad schedule. It is created in the constructor only when parameterOk is true,
     * and prepare hands it the player.
     */
    NewTVAdsLoader mAdsLoader;
    /**
     * Set when the player reaches the ended state, which writes its own end record, so release
     * skips logging another one.
     */
    private boolean mIsAllCompletion;
    /**
     * Set by addPostImageAd and cleared when that image ad finishes. While it is set, completion
     * of the last video ad is held back and the image ad is shown instead.
     */
    private boolean mHasPostImageAd;
    /**
     * Set on a player error, which writes its own end record, so release does not log a second
     * one.
     */
    private boolean mPlayerError;
    private FrameLayout rootFrameLayout;
    private AspectRatioFrameLayout aspectRatioContentLayout;
    private NewTVPlayerView mNewTVPlayerView;

    /**
     * Last playback state seen, so buffering events fire only when the state really changes.
     */
    private int mPlayBackState;
    private ExoPlayer mExoPlayer;
    /**
     * Set at the end of prepare. Until then, setVideoSilent only stores its flag and prepare
     * applies it.
     */
    private boolean mPlayerPrepared;
    private boolean mSilence;

    @Override
    public MediaSource createMediaSource(MediaItem mediaItem) {
        // Builds the source from the item's local URI. Ad media sources requested by
        // AdsMediaSource also come through here, because prepare passes this object as the ad
        // source factory.
        return buildMediaSource(mediaItem.localConfiguration.uri, false);
    }

    @Override
    public MediaSource.Factory setDrmSessionManagerProvider(DrmSessionManagerProvider drmSessionManagerProvider) {
        // The provider is ignored; returning the same factory keeps chained builder calls working.
        return this;
    }

    @Override
    public MediaSource.Factory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy loadErrorHandlingPolicy) {
        // The policy is not stored either; the same factory is returned.
        return this;
    }

    @Override
    public void initExoPlayer() {
        super.initExoPlayer();
        mExoPlayer = player.core.Util.createPlayer(mContext, renderersFactory, trackSelector);
        // PREVIOUS_SYNC makes seeks land on the key frame at or before the target, so playback can
        // start slightly earlier than the requested position.
        mExoPlayer.setSeekParameters(SeekParameters.PREVIOUS_SYNC);
        mExoPlayer.addListener(this);
        // EventLogger writes the player's events and selected tracks to logcat.
        mExoPlayer.addAnalyticsListener(new EventLogger(trackSelector));
        if (mExoPlayer != null) {
            mExoPlayer.removeListener(mNewTVPlayerView);
            if (useSurfaceView)
                mExoPlayer.clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
            else
                mExoPlayer.clearVideoTextureView(mNewTVPlayerView.getTextureView());
        }
        mExoPlayer.addListener(mNewTVPlayerView);
        // The useSurfaceView flag picks the render target here, and release uses the same flag to
        // pick which target to clear.
        if (useSurfaceView)
            mExoPlayer.setVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
        else
            mExoPlayer.setVideoTextureView(mNewTVPlayerView.getTextureView());

        PlayerADManager.getInstance().buildMediaSource(this);

        // When a pre-roll image ad is pending, preparation is deferred: the image ad is shown as
        // type 1, and imageAdFinish calls prepare once it ends.
        if (!mHasPreImageAd) {
            prepare();
        } else {
            mImageAdShower.currentShowType(1);
            mImageAdShower.showImageAdIfNeeded();
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        setScreenOnWhilePlaying(false);
        // Logs the end of play with reason code 2 and the full duration as the position. The flag
        // set next stops release from logging a second end record.
        UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
                mDuration, 2);
        mPlayerError = true;
        if (mNewTVPlayerListener != null)
            mNewTVPlayerListener.onError(2018, 0, "");
    }

    public void onRepeatModeChanged(int repeatMode) {

    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // 2.19.1 has no onSeekProcessed; a seek shows up as a discontinuity with reason 1 (SEEK).
        if (reason == Player.DISCONTINUITY_REASON_SEEK) onSeekProcessed();
    }

    /**
     * Reached through onPositionDiscontinuity. It closes the seek log opened by seekTo or prepare,
     * using mSeekLocation, and reports buffer end to the listener.
     */
    public void onSeekProcessed() {
        UploadVodLogClass.getInstance().vodPlayLog201T4N1_SeekEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
                mSeekLocation);
        mNewTVPlayerListener.onBufferEnd("onSeekComplete");
    }

    /**
     * Starts content playback. It is called either directly from initExoPlayer or from
     * imageAdFinish after a pre-roll image ad.
     */
    public void prepare() {
        mAdsLoader.prepare();

        // The start position is a resume point. A positive value such as 90 goes to the ads loader
        // scaled by 1000 as 90000, and to the player and seek log unscaled.
        boolean seekHistory = mNewTVPlayerInfo.getStartPosition() > 0;
        if (seekHistory) {
            mAdsLoader.seekToHistoryPosition(mNewTVPlayerInfo.getStartPosition() * 1000L);
        }

        MediaSource contentMediaSource = buildMediaSource(Uri.parse(mContentUriString), false);

        // The ads loader must have its player set before the AdsMediaSource that uses it is
        // prepared.
        mAdsLoader.setPlayer(mExoPlayer);
        // Wraps the content so the ads loader can insert ad breaks. The lambda supplies the root
        // layout as the ad view group, and this object builds the ad sources.
        MediaSource mediaSource = new AdsMediaSource(contentMediaSource, new DataSpec(Uri.parse(mContentUriString)), mContentUriString, this, mAdsLoader, () -> rootFrameLayout);

        if (seekHistory) {
            mSeekLocation = mNewTVPlayerInfo.getStartPosition();
            mHistoryPositionMs=mSeekLocation;

            UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(
                    mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, mSeekLocation);

            // The player is seeked before prepare only when a pre-roll video ad exists; otherwise
            // the resume point rests with the ads loader's history position.
            if (mAdsLoader.hasPreAd()) {
                mExoPlayer.seekTo(mSeekLocation);
            }
        }


        // resetPosition is false when resuming, so an earlier seek survives preparation;
        // resetState is false in both cases.
        mExoPlayer.prepare(mediaSource, !seekHistory, false);
        mExoPlayer.setPlayWhenReady(true);

        // Applies a mute that was requested before preparation; after preparation, setVideoSilent
        // changes the volume directly.
        if (mSilence) {
            mExoPlayer.setVolume(0f);
        }

        setScreenOnWhilePlaying(true);

        mPlayerPrepared = true;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onTracksChanged(Tracks tracks) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 4: playback ended
        if (playbackState == 4) {
            setScreenOnWhilePlaying(false);
            // Reason code 0 marks normal completion, and the logged position is the full duration.
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
                    mDuration, 0);
            mIsAllCompletion = true; //for log
        }

        // Only a changed state is passed on, so two ready callbacks in a row, for example around a
        // pause, produce a single buffer-end event.
        if (mPlayBackState != playbackState) {
            mPlayBackState = playbackState;
            updateBufferingStatus();
        }

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void release() {
        // Returns at once if playerReleased is already set.
        if (playerReleased) return;

        // Runs only when neither completion nor an error has logged an end record. It uses reason
        // 1 with the current content position, or 0 while a pre-roll image ad is still pending or
        // the player is gone.
        if (!mIsAllCompletion && !mPlayerError) {
            long currPlayTime = (mHasPreImageAd || mExoPlayer == null) ? 0 : mExoPlayer.getContentPosition();
            UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
                    currPlayTime, 1);
        }

        if (mExoPlayer != null) {
            mExoPlayer.removeListener(mNewTVPlayerView);
            if (useSurfaceView)
                mExoPlayer.clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
            else
                mExoPlayer.clearVideoTextureView(mNewTVPlayerView.getTextureView());
            // The view listener and video target are detached before the player is released. The
            // field is then nulled, so position, duration and playing queries return their
            // defaults.
            mExoPlayer.release();
            mExoPlayer = null;
        }

        setScreenOnWhilePlaying(false);

        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.release();
        }

        if (mAdsLoader != null) {
            // The callback is cleared first, so mAdsLoaderCallback receives no further events from
            // the loader.
            mAdsLoader.setAdsLoaderCallback(null);
            mAdsLoader.release();
        }

        if (mNewTVPlayerHandler != null) {
            // Drops every pending message and callback, so nothing posted earlier runs after
            // release.
            mNewTVPlayerHandler.removeCallbacksAndMessages(null);
            mNewTVPlayerHandler = null;
        }

        super.release();
    }

    @Override
    public void setVideoSilent(boolean ifSilent) {
        // A repeated call with the same value does nothing.
        if (this.mSilence == ifSilent) return;

        mSilence = ifSilent;
        // Before prepare, only the flag is kept; prepare mutes the player if the flag is set.
        if (mPlayerPrepared && mExoPlayer != null) {
            mExoPlayer.setVolume(mSilence ? 0f : 1f);
        }
    }

    /**
     * Receives ad and content events from the ads loader and turns them into play logs, image-ad
     * changes and listener calls.
     */
    NewTVAdsLoader.AdsLoaderCallback mAdsLoaderCallback = new NewTVAdsLoader.AdsLoaderCallback() {
        @Override
        public void onPrepared(int sourceType) {
            // Type 0 only reports buffer end. Type 1 also marks the content as prepared, which
            // lets updateBufferingStatus start writing buffer logs.
            if (sourceType == 0) {
                if (mNewTVPlayerListener != null)
                    mNewTVPlayerListener.onBufferEnd("ad_onPrepared");
            }

            if (sourceType == 1) { // content media source
                mContentPrepared = true;

                // Startup time is the current time minus mPlayerStartBufferTime; for example, 1500
                // means content became ready 1500 ms after buffering began.
                UploadVodLogClass.getInstance().vodPlayLog201T4N7_VodStart(
                        mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration,
                        mHistoryPositionMs, System.currentTimeMillis() - mPlayerStartBufferTime);

                UploadVodLogClass.getInstance().vodPlayLog201T4N18_RealDuration(
                        mSeriesContentID, mProgramContentID, getDuration());

                // Content is ready, so any pre-roll image still showing is removed and floating
                // ads may start.
                mImageAdShower.removePreAdImageIfExist();

                mImageAdShower.startShowFloatADIfNeeded();

                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onPrepared(mSharpnessMap);
                }
            }
        }


        @Override
        public void onAdStartPlaying() {
            // Hide clock & float ad views
            if (mImageAdShower != null)
                mImageAdShower.dismissFloatAndClockAd();

            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        @Override
        public void updateAdCounter(boolean isPreAd, long ads_misecond) {
            mImageAdShower.updateAdCounter(isPreAd, ads_misecond);
        }

        @Override
        public void onCompletion(int what) {
            // After the last video ad (type 1) with a post image ad pending, the image ad is shown
            // as type 2 and the player and view are released. imageAdFinish later reports
            // completion 2.
            if (what == 1) {
                if (mHasPostImageAd) {
                    mImageAdShower.currentShowType(2);
                    mImageAdShower.showImageAdIfNeeded();
                    if (mExoPlayer != null) {
                        mExoPlayer.clearVideoSurfaceView(mNewTVPlayerView.getSurfaceView());
                        mExoPlayer.release();
                        mExoPlayer = null;
                    }
                    mNewTVPlayerView.release();
                }
            }
            if (mNewTVPlayerListener != null) {
                if (1 != what || !mHasPostImageAd)  //最后一个贴片广告后面还有图片广告，不抛出completion
                    mNewTVPlayerListener.onCompletion(what);
            }
        }

        @Override
        public void onTimeout() {
            if (mNewTVPlayerListener != null)
                mNewTVPlayerListener.onTimeout(1);
        }
    };

    /**
     * Does nothing before the view exists, for example when the constructor skipped its setup.
     */
    private void setScreenOnWhilePlaying(boolean screenOnWhilePlaying) {
        if (mNewTVPlayerView != null) {
            mNewTVPlayerView.setScreenOnWhilePlaying(screenOnWhilePlaying);
        }
    }

    /**
     * Receives events from the image ad shower; its finish callback resumes the flow that an image
     * ad held back.
     */
    ImageAdShower.ImageAdShowCallback mImageShowCallback = new ImageAdShower.ImageAdShowCallback() {

        @Override
        public void onImageAdStartPlaying() {
            // Hide clock & float ad views
            if (mImageAdShower != null)
                mImageAdShower.dismissFloatAndClockAd();

            if (mNewTVPlayerListener != null) {
                mNewTVPlayerListener.onAdStartPlaying();
            }
        }

        // Each image-ad buffer event is sent twice: once as the ad marker, and once as the same
        // string used for video buffering.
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

        @Override
        public void imageAdFinish(int imageAdType) {
            // Type 1 ends a pre-roll image ad, so the content preparation deferred by
            // initExoPlayer starts now. Type 2 ends the post image ad, and completion is sent as
            // 2. Clearing each flag lets each ad finish only once.
            if (mHasPreImageAd && imageAdType == 1) {
                prepare();
                mHasPreImageAd = false;
            } else if (mHasPostImageAd && imageAdType == 2) {
                if (mNewTVPlayerListener != null) {
                    mNewTVPlayerListener.onCompletion(2);
                }
                mHasPostImageAd = false;
            }
        }
    };

    public NewTVPlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo info,
                NewTVPlayerInterface playerInterface, NewTVAuthentication.PlaybackAuthListener authListener,
                boolean useSurfaceView, boolean forwardPlay) {
        super(context, frameLayout, info, playerInterface, authListener, forwardPlay);

        // When parameterOk is false, nothing below runs, so the ads loader, layouts and player
        // view stay null.
        if (parameterOk) {

            UploadVodLogClass.getInstance().setPlayId();
            UploadVodLogClass.getInstance().vodPlayLog201T4N0_Start(
                    mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration);

            mAdsLoader = new NewTVAdsLoader(info.getDuration());
            mAdsLoader.setNewTVPlayerInfo(info);
            mAdsLoader.setAdsLoaderCallback(mAdsLoaderCallback);

            this.useSurfaceView = useSurfaceView;
            this.rootFrameLayout = frameLayout;
            // The content layout fills the root, centered, on a black background, and the player
            // view renders inside it.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            aspectRatioContentLayout = new AspectRatioFrameLayout(context);
            rootFrameLayout.setBackgroundColor(Color.BLACK);
            rootFrameLayout.addView(aspectRatioContentLayout, layoutParams);
            mNewTVPlayerView = new NewTVPlayerView(context, aspectRatioContentLayout, useSurfaceView);

            // Image ads are attached to the root layout, not to the aspect-ratio content layout.
            mImageAdShower.init(this.rootFrameLayout, mContext, mImageShowCallback, this);
            Utils.log(TAG, "new NewTVPlayer");
        }
    }

    private int getCurrentPlayingType() {
        // Without an ads loader, the playing type defaults to 1.
        return mAdsLoader != null ? mAdsLoader.getCurrentPlayingType() :
                1;
    }

    @Override
    public void addMidAd(PlayerADManager.MiddleInfo ad) {
        mAdsLoader.addMidAd(ad);
    }

    @Override
    public void addPostAd(PlayerADManager.AfterInfo ad) {
        mAdsLoader.addPostAd(ad);
    }

    @Override
    public void addPostImageAd(PlayerADManager.AfterInfo ad) {
        mHasPostImageAd = true;
        mImageAdShower.addPostImageAD(ad);
    }

    @Override
    public void addPreAd(PlayerADManager.BeforeInfo ad) {
        mAdsLoader.addPreAd(ad);
    }

    @Override
    public void addPreImageAd(PlayerADManager.BeforeInfo ad) {
        mHasPreImageAd = true;
        mImageAdShower.addPreImageAD(ad);
    }

    @Override
    public int getCurrentPosition() {
        if (mExoPlayer == null)
            return 0;

        // Uses the content position, so time spent in ads is not counted; the milliseconds are
        // cast to int.
        return (int) mExoPlayer.getContentPosition();
    }

    @Override
    public int getDuration() {
        // Returns -1 both when there is no player and when the duration is unknown; otherwise it
        // returns the milliseconds cast to int.
        if (mExoPlayer == null)
            return -1;
        // -9223372036854775807L marks an unknown duration
        return mExoPlayer.getDuration() != -9223372036854775807L ? (int) mExoPlayer.getDuration() : -1;
    }

    @Override
    public NewTVPlayerInfo getPlayerInfo() {
        return mNewTVPlayerInfo;
    }

    @Override
    public int[] getSupportedTypes() {
        return new int[]{0, 2, 3};
    }

    public SurfaceView getSurfaceView() {
        // Null when the texture view is in use; getTextureView is the counterpart.
        return useSurfaceView ? mNewTVPlayerView.getSurfaceView() : null;
    }

    @Override
    public boolean isADPlaying() {
        //如果mExoPlayer是null，且imageAdShower也是null，则是首次加载为play状态、不进行广告页面显示；
        if (mImageAdShower != null && mImageAdShower.isImageAdPlaying()) {
            return true;
        }

        if (mExoPlayer != null) {
            return mExoPlayer.isPlayingAd();
        } else {
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        if (mExoPlayer != null) {
            return mExoPlayer.isPlaying();
        }

        return false;
    }

    @Override
    public void pauseVideo() {
        Utils.log(TAG, "pauseVideo: ");
        // Does nothing without a player, for example after a post image ad has released it.
        if (mExoPlayer != null) {
            super.pauseVideo();

            setScreenOnWhilePlaying(false);

            UploadVodLogClass.getInstance().vodPlayLog201T4N12_PauseStart(
                    mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, getCurrentPosition());
            mExoPlayer.setPlayWhenReady(false);
            // Shows the pause image for the current content position; startVideo and seekTo remove
            // it.
            mImageAdShower.showPauseImageView((int) (mExoPlayer.getContentPosition()));
        }
    }

    @Override
    public void seekTo(long position) {
        Utils.log(TAG, "seek to " + position);

        // Seeks are ignored while an ad plays or when there is no player.
        if (mExoPlayer != null && !mExoPlayer.isPlayingAd()) {
            super.seekToForReport(mExoPlayer.getCurrentPosition(), position);

            mSeekLocation = position;
            UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(
                    mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, position);
            mImageAdShower.removePauseImageView();
            // The mid-roll ad state is updated with the target scaled by 1000, so 30000 becomes
            // 30000000, before the player moves.
            mAdsLoader.updateMidAdState(position * 1000);
            try {
                // Short delay before seeking
                Thread.sleep(10);
            } catch (Exception e) {
            }
            mExoPlayer.seekTo(position);
            // A seek always resumes playback, even from a paused state.
            mExoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public void setDataSource(String path) {
    }

    @Override
    public void setVideoSize(int size) {
        if (mNewTVPlayerView != null) mNewTVPlayerView.setVideoSize(size);
    }

    @Override
    public void startVideo() {
        // Without a player there is nothing to resume, and no pause-end log is written.
        if (mExoPlayer == null)
            return;

        super.startVideo();
        setScreenOnWhilePlaying(true);

        Utils.log(TAG, "startVideo: ");
        UploadVodLogClass.getInstance().vodPlayLog201T4N2_PauseEnd(
                mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, getCurrentPosition());
        mExoPlayer.setPlayWhenReady(true);
        mImageAdShower.removePauseImageView();
    }

    public TextureView getTextureView() {
        return useSurfaceView ? null : mNewTVPlayerView.getTextureView();
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takeShot(OnTakeShotListener listener) {

        SurfaceView surfaceView = getSurfaceView();
        if (surfaceView != null) {
            // The bitmap is capped at 960 by 540. A 1920x1080 view gives a 960x540 bitmap that
            // PixelCopy scales the frame into, while an 800x450 view keeps its size.
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth() < 960 ? surfaceView.getWidth() : 960, surfaceView.getHeight() < 540 ? surfaceView.getHeight() : 540, Bitmap.Config.ARGB_8888);
            // A dedicated thread receives the copy result and quits after the listener is called,
            // so each shot uses one short-lived thread.
            HandlerThread handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();
            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    if (copyResult == PixelCopy.SUCCESS) {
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

    @Override
    public void takeScreenShot(OnTakeShotListener listener) {
        // With no listener, no result could be delivered, so nothing is attempted.
        if (listener == null) {
            return;
        }

        // Frames are not captured during an ad; the listener is told the shot failed.
        if (isADPlaying()) {
            listener.onTakeShotFailed();
            Log.w(TAG, "The AD is playing, can't take screen shot");
            return;
        }
        // A TextureView returns its current frame synchronously, so no API level check is needed.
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
        // Copying pixels from a SurfaceView needs API 24, which matches the RequiresApi on
        // takeShot.
        if (Util.SDK_INT >= 24) {
            Log.w(TAG, "Using surfaceView api >= 24, Using CopyPixels to take screen shot");
            takeShot(listener);
            return;
        }
        listener.onTakeShotFailed();
        Log.w(TAG, "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
    }

    /**
     * Called only when the playback state changes.
     */
    private void updateBufferingStatus() {
        // 2: buffering, 3: ready
        if (mPlayBackState == 2) {
            // Buffer logs are written only once the content is prepared, so buffering before that
            // point reaches the listener alone.
            if (mContentPrepared) {
                UploadVodLogClass.getInstance().vodPlayLog201T4N13_BufferStart(mSeriesContentID, mProgramContentID, mPrice,
                        mResolution, mDuration, getCurrentPosition());
            }
            mNewTVPlayerListener.onBufferStart("701");
            // The listener also receives the playing type from the ads loader, or 1 when there is
            // none.
            mNewTVPlayerListener.onBufferStart(getCurrentPlayingType());
        } else if (mPlayBackState == 3) {
            if (mContentPrepared) {
                UploadVodLogClass.getInstance().vodPlayLog201T4N4_BufferEnd(mSeriesContentID, mProgramContentID, mPrice,
                        mResolution, mDuration, getCurrentPosition());
            }
            mNewTVPlayerListener.onBufferEnd("702");
        }
    }
}
