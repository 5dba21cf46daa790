/*
 * Feeds ExoPlayer a fixed, locally built list of pre-roll, mid-roll and post-roll ads and turns
 * player events into ad logging, reporting and callbacks. Callers add ads through the addPreAd,
 * addMidAd and addPostAd methods, then call prepare to sort the groups and optionally
 * seekToHistoryPosition, and set a player with setPlayer. When start runs, the group list becomes
 * an AdPlaybackState whose group index i matches list index i. Timeline, discontinuity and state
 * events then update currentGroupIndex and the ad states, and they arm handler messages for the
 * countdown and for load timeouts. stop detaches from the player and release clears everything.
 */
package tv.pelbevex.icntvplayersdk;

import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
import com.google.android.exoplayer2.ui.AdViewProvider;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;

/**
 * Implements both AdsLoader and Player.Listener, so the same object receives start/stop from
 * AdsMediaSource and playback events from the player it registers itself on. All state is plain
 * fields with no locking, and start requires the player's application looper to be the main
 * looper.
 */
final class NewTVAdsLoader implements AdsLoader, Player.Listener {
    private static final boolean DEBUG = true;
    private static final String TAG = NewTVAdsLoader.class.getSimpleName();
    /**
     * Becomes true on the first transition to READY; it gates the countdown updates and changes
     * what getCurrentPlayingType reports before that point.
     */
    private boolean firstLoadingFinish;
    /**
     * Ensures the content loading timeout is armed at most once, the first time content rather
     * than an ad is seen.
     */
    private boolean firstPlayingContent;
    /**
     * Set in prepareAdsForPlayback; the first READY with a pre-roll logs the time elapsed since
     * then.
     */
    private long mADStartTime;
    AdsLoaderCallback mAdsLoaderCallback;
    /**
     * Set when a pre-roll ends before the content is READY, so that the next READY sends
     * onPrepared(1) instead.
     */
    private boolean shouldCheckContentPrepareStatus;
    private boolean playingAd;
    private boolean released;
    /**
     * Index into both mAdUtil.mAdGroups and adPlaybackState of the group being played; -1 while
     * content plays.
     */
    private int currentGroupIndex = -1;
    /**
     * Group that was playing before the current one; after an ad ends it decides whether the
     * finished group was the first pre-roll.
     */
    private int lastGroupIndex = 0;
    /**
     * Index of the ad within currentGroupIndex, or -1 during content; its previous value
     * identifies which ad just finished.
     */
    private int currentAdIndexInAdGroup = -1;
    private int lastAdIndexInAdGroup = -1;
    private AdsLoaderHandler mHandler = new AdsLoaderHandler();
    /**
     * Milliseconds the content may stay in buffering state (2) after it first appears before
     * onTimeout fires.
     */
    int CONTENT_TIMEOUT_MS = 60000;
    /**
     * Milliseconds an ad group may stay in buffering state after it starts before the whole group
     * is skipped.
     */
    int AD_TMEOUT_MS = 10000;
    private NewTVPlayerInfo mNewTVPlayerInfo;
    private boolean hasAdjustMidAdInsertPosition;
    /**
     * Resume position in microseconds; -1 or any non-positive value means no resume.
     */
    private long mHistroyPositionUs = -1;
    /**
     * Last position seen by updateMidAdState, used to tell a backward seek from a forward one.
     */
    private long mSeekPositionUs = 0;
    /**
     * Content length supplied by the caller; mid-roll percentages are converted against it before
     * the real duration is known.
     */
    private int mPlayerInfoContentDurationMs;
    private AdUtil mAdUtil = new AdUtil();


    private AdPlaybackState adPlaybackState;
    private boolean mHasReady;
    private Player player;
    private Player nextPlayer;
    private Object adsId;
    private AdsLoader.EventListener eventListener;
    private final Timeline.Period period = new Timeline.Period();
    /**
     * Duration taken from the timeline; -1 until known, so skipMidAdLongerThanDuration does
     * nothing before that.
     */
    private long mContentDurationUs = -1L;

    @Override
    public void setSupportedContentTypes(int ...types) {
    }


    @Override
    public void setPlayer(@Nullable Player player) {
        // The player is only stored here; start picks it up and attaches the listener.
        nextPlayer = player;
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider, AdsLoader.EventListener listener) {
        // setPlayer must have been given a non-null player before this runs, because its methods
        // are called directly.
        Player player = nextPlayer;
        this.adsId = adsId;
        com.google.android.exoplayer2.trackselection.c_2.k(player.getApplicationLooper() == Looper.getMainLooper());
        this.player = player;
        this.eventListener = listener;
        // The listener is added even on a released loader; only the ad state build below is
        // skipped.
        player.addListener(this);
        firstLoadingFinish = false;
        if (released) {
            return;
        }
        prepareAdsForPlayback();
    }

    /**
     * Publishes the current immutable AdPlaybackState; every mutation in this class must be
     * followed by a call here, or the player keeps the old state.
     */
    private void updateAdPlaybackState() {
        if (eventListener != null) {
            // The media source's listener posts the state to the player's thread itself.
            eventListener.onAdPlaybackState(adPlaybackState);
        }

    }


    /**
     * Re-derives ad and content status from the player and fires logs, callbacks and timers on
     * transitions. It must run after every timeline change and discontinuity, because it compares
     * the stored playingAd, currentAdIndexInAdGroup and currentGroupIndex with the player's
     * current values.
     */
    private void updateNewTvAdStatus()  {
        boolean wasPlayongAd = playingAd ;
        playingAd = player.isPlayingAd();
        if (!firstPlayingContent && !playingAd) {
            int state1 = player.getPlaybackState() ;
            firstPlayingContent = true;
            int state = player.getPlaybackState() ;
            // State 2 is ExoPlayer's buffering state; the content timeout is armed only if content
            // starts out buffering.
            if (state == 2) {
                mHandler.removeMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS);
                mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS, CONTENT_TIMEOUT_MS);
            }
        }

        int oldAdIndexInAdGroup = currentAdIndexInAdGroup;
        currentAdIndexInAdGroup =  playingAd ?player.getCurrentAdIndexInAdGroup() : -1 ;

        // True when an ad had been playing and the ad index changed, either to the next ad in the
        // group or to -1 when content resumes.
        boolean adStartedOrAdFinished = wasPlayongAd && currentAdIndexInAdGroup != oldAdIndexInAdGroup;
        if (adStartedOrAdFinished) {
            lastAdIndexInAdGroup = oldAdIndexInAdGroup;
            // Must run before currentGroupIndex is cleared below, because it looks up the finished
            // ad through currentGroupIndex and lastAdIndexInAdGroup.
            dealWithAdFinishLog();
            if (currentGroupIndex != -1 ) {
                // getNextAdIndexToPlay(-1) yields the first ad that is not yet played, skipped or
                // failed. For example, in a group of 3 whose ad 0 just ended it returns 0, which
                // is then marked played. If it returns count, every ad is already settled and
                // nothing changes.
                int internalAdCount = adPlaybackState.getAdGroup(currentGroupIndex).getNextAdIndexToPlay(-1);
                if (internalAdCount != adPlaybackState.getAdGroup(currentGroupIndex).count) {
                    adPlaybackState = adPlaybackState.withPlayedAd(currentGroupIndex, internalAdCount);
                    if (adPlaybackState.adResumePositionUs != 0) {
                        // A non-zero resume offset would make the next ad start part-way through,
                        // so it is reset once an ad completes.
                        adPlaybackState = adPlaybackState.withAdResumePositionUs(0);
                    }
                    updateAdPlaybackState();
                }

                if (!playingAd) {
                    lastGroupIndex = currentGroupIndex;
                    currentGroupIndex = -1;
                }
            }
        }

        int oldGroupIndex;
        // Entering a different ad group: the old index is kept as lastGroupIndex and, if the ad is
        // buffering, the ad timeout is armed.
        if (playingAd && currentGroupIndex != player.getCurrentAdGroupIndex()) {
            oldGroupIndex = currentGroupIndex;
            currentGroupIndex = player.getCurrentAdGroupIndex();
            lastGroupIndex = oldGroupIndex;

            int state1 = player.getPlaybackState() ;
            if (state1 == 2) {
                mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS);
                mHandler.sendEmptyMessageDelayed(AdsLoaderHandler.CHECK_AD_LOADING_STATUS, AD_TMEOUT_MS);
            }
        }

        // Fires on each ad start, both when leaving content for an ad and when moving from one ad
        // to the next.
        if ((!wasPlayongAd || adStartedOrAdFinished) && playingAd) {
            if (mAdsLoaderCallback != null) {
                mAdsLoaderCallback.onAdStartPlaying();
            }
            dealWithAdStartLog();
        }

        // Ad completion.
        if (wasPlayongAd && !playingAd) {
            // The callback code depends on whether the group that just ended is the first pre-roll
            // group, whose index may not be 0 after seekToHistoryPosition re-sorts the groups.
            if (mAdUtil.hasPreAd() && lastGroupIndex == mAdUtil.mFirstPreAdIndex) {
                if (mAdsLoaderCallback != null) {
                    mAdsLoaderCallback.onCompletion(0);
                }
            }else {
                if (mAdsLoaderCallback != null) {
                    mAdsLoaderCallback.onCompletion(3);
                }
            }
        }

        // After the first pre-roll group ends, onPrepared(1) is sent now if the content is already
        // READY (state 3); otherwise it is deferred to onPlayerStateChanged.
        if (wasPlayongAd && !playingAd && mAdUtil.hasPreAd() && lastGroupIndex == mAdUtil.mFirstPreAdIndex) {
            int currentState = player.getPlaybackState();
            if (currentState == 3) {
                if (mAdsLoaderCallback != null) {
                    mAdsLoaderCallback.onPrepared(1);
                }
            }else {
                shouldCheckContentPrepareStatus = true;
            }
        }

        // An XOR is true only on a change between ad and content. The countdown handler is
        // restarted so that it starts ticking for an ad or reports zero for content, but only
        // after the first READY.
        if (wasPlayongAd ^ playingAd && firstLoadingFinish) {
            mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);
            mHandler.sendEmptyMessage(AdsLoaderHandler.UPDATE_AD_STATUS);
        }

    }

    /**
     * Called when there is an error loading ads.
     *
     * @param adGroupIndex   The index of the ad group that encountered an error.
     * @param adIndexInGroup The index of the ad in the group that encountered an
     *                       error.
     * @param exception      The {@link IOException} representing the error.
     */
    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInGroup, IOException exception) {
        if (DEBUG) {
            Log.w(TAG, "Prepare the Ads Error, skip it");
        }
        // Marks only the failing ad as errored so the player moves past it; clearing
        // currentGroupIndex makes the next status update treat the next group as newly entered.
        this.adPlaybackState = adPlaybackState.withAdLoadError(adGroupIndex, adIndexInGroup);
        currentGroupIndex = -1;
        updateAdPlaybackState();
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInGroup) {
        // Ad readiness is taken from the player state (onPlayerStateChanged), nothing to record here.
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onPlayerError(PlaybackException error) {
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The states are ExoPlayer's: 3 is READY and 4 is ENDED.
        switch (playbackState) {
            case 3:
                // Runs once per loader. The first READY tells whether playback opened on the
                // pre-roll (onPrepared(0) plus the start log for the first pre-roll ad) or on
                // content (onPrepared(1)).
                if (!firstLoadingFinish) {
                    firstLoadingFinish = true;
                    mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);
                    mHandler.sendEmptyMessage(AdsLoaderHandler.UPDATE_AD_STATUS);
                    if (mAdUtil.hasPreAd() && player != null && player.isPlayingAd()) {
                        if (mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.onPrepared(0);
                        }


                        // The first ad of the first pre-roll group is reported here rather than in
                        // dealWithAdStartLog, which skips exactly that ad.
                        AdInfo adInfo =  mAdUtil.mAdGroups.get(mAdUtil.mFirstPreAdIndex).mAdInfos.get(0) ;
                        UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), System.currentTimeMillis() - mADStartTime, adInfo.m_mid, adInfo.m_aid ,adInfo.materialInfo.m_id);
                        //发送到广告系统
                        if (adInfo != null) {
                            PlayerADManager.getInstance().reportToADSystem(adInfo.m_mid, adInfo.m_aid, adInfo.materialInfo.m_id,adInfo.materialInfo.m_playTime, null);
                        }
                    }else {
                        if (mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.onPrepared(1);
                        }
                    }
                }
                if (shouldCheckContentPrepareStatus) {
                    shouldCheckContentPrepareStatus = false;
                    if (mAdsLoaderCallback != null) {
                        mAdsLoaderCallback.onPrepared(1);
                    }
                }

                // Reaching READY cancels both pending loading timeouts, so they fire only if
                // buffering outlasts the timeout without any READY in between.
                if (mHandler.hasMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS)) {
                    mHandler.removeMessages(AdsLoaderHandler.CHECK_CONTENT_LOADING_STATUS);
                }
                if (mHandler.hasMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS)) {
                    mHandler.removeMessages(AdsLoaderHandler.CHECK_AD_LOADING_STATUS);
                }

                break;
            case 4:
                //结束时上报
                if (mAdUtil.hasPostAd()) {
                    // Groups are sorted with post-roll last, so the last ad of the last group is
                    // the final post-roll ad that played before ENDED.
                    AdGroup postGroup = mAdUtil.mAdGroups.get(mAdUtil.mAdGroups.size() - 1);
                    AdInfo adInfo =  postGroup.mAdInfos.get(postGroup.mAdInfos.size() - 1) ;
                    UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), adInfo.materialInfo.m_playTime * 1000, adInfo.m_mid, adInfo.m_aid ,adInfo.materialInfo.m_id,adInfo.materialInfo.m_localCached);
                    if (mAdsLoaderCallback != null) {
                        mAdsLoaderCallback.onCompletion(2);
                    }
                }else {
                    if (mAdsLoaderCallback != null) {
                        mAdsLoaderCallback.onCompletion(1);
                    }
                }


                break;
            default:
                break;
        }
    }

    /**
     * ExoPlayer 2.19.1 reports a switch between an ad and the content (or the next ad) as a
     * position discontinuity without a timeline change, so the ad status is re-read here as well,
     * as the live loader does.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        updateNewTvAdStatus();
    }

    public void onRepeatModeChanged(int repeatMode) {
    }

    public void onSeekProcessed() {
    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    /**
     * Called when the timeline changes.
     *
     * @param timeline The latest timeline. Never null, but may be empty.
     * @param manifest The latest manifest. May be null.
     * @param reason   The reason responsible for this timeline change.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // The manifest is read from the player because this listener signature no longer carries
        // it.
        @Nullable Object manifest = player.getCurrentManifest();
        // Check whether the timeline is usable.
        if (timeline.getWindowCount() != 1) {
            // Only single-window timelines are handled; anything else returns before any status
            // update.
            return;
        }
        com.google.android.exoplayer2.trackselection.c_2.k(timeline.getWindowCount() == 1);
        long contentDurationUs = timeline.getPeriod(0, period).durationUs;
        // The period duration replaces the estimate once it is known (not C.TIME_UNSET) and has
        // changed; mid-roll groups past the real end are skipped at the same time.
        if (contentDurationUs != -9223372036854775807L && mContentDurationUs != contentDurationUs) {
            if (adPlaybackState.contentDurationUs != contentDurationUs) {
                adPlaybackState = adPlaybackState.withContentDurationUs(contentDurationUs);
            }
            mContentDurationUs = contentDurationUs;
            skipMidAdLongerThanDuration();
            updateAdPlaybackState();
        }

        // Align mid-roll ad positions and the history position to segment boundaries
        if (manifest instanceof com.google.android.exoplayer2.source.hls.HlsManifest && !hasAdjustMidAdInsertPosition && needAdjustAdGroupPosition()) {
            List<HlsMediaPlaylist.Segment> segments = ((com.google.android.exoplayer2.source.hls.HlsManifest) manifest).mediaPlaylist.segments;
            long[] adGroupTimesUs = mAdUtil.getAdGroupTimesUs();
            Log.e("AD-ADJUST", "Origin group times = " + Arrays.toString(adGroupTimesUs));

            long segmentDurationUs = segments.get(0).durationUs;
            for (int i = 0; i < adGroupTimesUs.length; i++) {
                if (mAdUtil.mAdGroups.get(i).mType == AD_TYPE_MID) {
                    // Integer division truncates: with 10,000,000 us segments, a mid-roll at
                    // 1,234,567,890 us becomes 123 × 10,000,000 = 1,230,000,000 us.
                    // mStartPositionUs is updated too, so that updateMidAdState compares against
                    // the same aligned times.
                    adGroupTimesUs[i] = adGroupTimesUs[i] / segmentDurationUs * segmentDurationUs;
                    mAdUtil.mAdGroups.get(i).mStartPositionUs = adGroupTimesUs[i];
                }
            }

            // With no pre-roll the loader performs the resume seek itself, at the aligned position
            // converted to milliseconds.
            if (mHistroyPositionUs > 0 && !mAdUtil.hasPreAd()) {
                long historyPositionUs = mHistroyPositionUs / segmentDurationUs * segmentDurationUs;
                player.seekTo(C.usToMs(historyPositionUs));
            }
            Log.e("AD-ADJUST", "Adjust group times = " + Arrays.toString(adGroupTimesUs));
            hasAdjustMidAdInsertPosition = true;
            for (int i = 0; i < adGroupTimesUs.length; i++) {
                // Array index i equals group index i because both come from the same mAdGroups
                // order.
                adPlaybackState = adPlaybackState.withAdGroupTimeUs(i, adGroupTimesUs[i]);
            }
            updateAdPlaybackState();
        }
        updateNewTvAdStatus();
    }

    /**
     * Called when the tracks change.
     *
     * @param trackGroups    The available tracks. Never null, but may be of length zero.
     * @param trackSelection Track selections for each renderer.
     */
    @Override
    public void onTracksChanged(Tracks tracks) {
    }

    /**
     * Removes the player's event listener and the view used to display ads, in order for the ads
     * loader to stop responding to player state changes while no ads are played.
     */
    @Override
    public void stop(AdsMediaSource adsMediaSource, AdsLoader.EventListener listener) {
        // Only the countdown message is removed here; the timeout messages check for a null player
        // when they fire.
        mHandler.removeMessages(AdsLoaderHandler.UPDATE_AD_STATUS);
        player.removeListener(this);
        player = null;
        eventListener = null;

    }

    /**
     * Keeps mid-roll groups consistent with seeks. On a backward seek, groups after the new
     * position become playable again. On a forward seek, groups at or before it are skipped. For
     * example, with a mid-roll at 900 s, a seek from 600 s to 1200 s skips it, and a later seek
     * back to 300 s resets it. Ads already played or failed keep those states.
     */
    public void updateMidAdState(long playerPositionUs) {
        if (!mAdUtil.hasMidAd()) {
            return;
        }
        boolean updated = false;
        for (int i = 0; i < mAdUtil.mAdGroups.size(); i++) {
            AdGroup adGroup = mAdUtil.mAdGroups.get(i);
            if (adGroup.mType != AD_TYPE_MID) {
                continue;
            }
            // A position equal to the last one changes nothing but is still recorded below.
            if (mSeekPositionUs > playerPositionUs) {
                if (adGroup.mStartPositionUs <= playerPositionUs) {
                    continue ;
                }

                AdPlaybackState.AdGroup oldGroup = adPlaybackState.getAdGroup(i);
                if (oldGroup.count == -1) {
                    // An unknown count becomes an empty group.
                    adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
                } else {
                    // Skipped ads (2) become available (1) again; played (3) and failed (4) ads keep
                    // their state.
                    adPlaybackState = adPlaybackState.withResetAdGroup(i);
                    for (int j = 0; j < oldGroup.states.length; j++) {
                        if (oldGroup.states[j] == 3) {
                            adPlaybackState = adPlaybackState.withPlayedAd(i, j);
                        } else if (oldGroup.states[j] == 4) {
                            adPlaybackState = adPlaybackState.withAdLoadError(i, j);
                        }
                    }
                }
                updated = true;
            } else if (mSeekPositionUs < playerPositionUs) {
                if (adGroup.mStartPositionUs > playerPositionUs) {
                    continue ;
                }
                adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
                updated = true;
            }
        }
        // Stores the baseline for the next call, whether or not anything changed.
        mSeekPositionUs = playerPositionUs;
        if (updated) {
            updateAdPlaybackState();
        }
    }

    public NewTVAdsLoader(int contentDurationMs) {
        mPlayerInfoContentDurationMs = contentDurationMs;
    }

    /**
     * Logs the end of the ad at lastAdIndexInAdGroup in currentGroupIndex. Any exception, for
     * example from an index past the list, is printed and swallowed so that playback event
     * handling continues.
     */
    private void dealWithAdFinishLog() {
        try {
            if (mAdUtil.mAdGroups.size() <= 0) {
                return;
            }
            if (currentGroupIndex == -1 || lastAdIndexInAdGroup == -1) {
                return;
            }
            AdInfo adInfo = mAdUtil.mAdGroups.get(currentGroupIndex).mAdInfos.get(lastAdIndexInAdGroup);
            UploadADLogClass.getInstance().adUploadLog_N2(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), adInfo.materialInfo.m_playTime * 1000, adInfo.m_mid, adInfo.m_aid ,adInfo.materialInfo.m_id,adInfo.materialInfo.m_localCached);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the start of the current ad and reports it to the ad system. The first ad of the first
     * pre-roll group is excluded because prepareAdsForPlayback and the first READY already report
     * it. Exceptions are printed and swallowed.
     */
    private void dealWithAdStartLog() {
        try {
            if (mAdUtil.mAdGroups.size() <= 0) {
                return;
            }
            if (currentGroupIndex == -1 || currentAdIndexInAdGroup == -1) {
                return;
            }
            AdInfo adInfo = mAdUtil.mAdGroups.get(currentGroupIndex).mAdInfos.get(currentAdIndexInAdGroup);
            if ((!mAdUtil.hasPreAd() || mAdUtil.mFirstPreAdIndex != currentGroupIndex )|| (currentAdIndexInAdGroup != 0)) {
                UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), -1, adInfo.m_mid, adInfo.m_aid ,adInfo.materialInfo.m_id,adInfo.materialInfo.m_localCached);
                UploadADLogClass.getInstance().adUploadLog_N1(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), 0L, adInfo.m_mid, adInfo.m_aid ,adInfo.materialInfo.m_id);
                //发送到广告系统
                if (adInfo != null) {
                    PlayerADManager.getInstance().reportToADSystem(adInfo.m_mid, adInfo.m_aid, adInfo.materialInfo.m_id,adInfo.materialInfo.m_playTime, null);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the AdPlaybackState from the sorted group list, one ad URI per material file path.
     * Mid-rolls behind the resume position are then skipped before the first publish.
     */
    private void prepareAdsForPlayback() {
        long[] adGroupTimesUs = mAdUtil.getAdGroupTimesUs();
        adPlaybackState = new AdPlaybackState(adsId, adGroupTimesUs);
        // AdPlaybackState expects group times in ascending order with the end-of-source post-roll
        // last, which prepare's sort provides.
        for (int i = 0; i < adPlaybackState.adGroupCount; i++) {
            adPlaybackState = adPlaybackState.withAdCount(i, mAdUtil.mAdGroups.get(i).mAdInfos.size());
            for (int j = 0; j < mAdUtil.mAdGroups.get(i).mAdInfos.size(); j++) {
                adPlaybackState = adPlaybackState.withAvailableAdUri(i, j, Uri.parse(mAdUtil.mAdGroups.get(i).mAdInfos.get(j).materialInfo.m_filePath));
            }
        }
        skipMidAdForHistory();
        updateAdPlaybackState();
        mADStartTime = System.currentTimeMillis();
        //播放开始前上报（如果有前贴片）
        if (mAdUtil.hasPreAd()) {
            AdInfo adInfo = mAdUtil.mAdGroups.get(mAdUtil.mFirstPreAdIndex).mAdInfos.get(0);
            UploadADLogClass.getInstance().adUploadLog_N0(mNewTVPlayerInfo.getSeriesContentID(), mNewTVPlayerInfo.getProgramContentID(), -1, adInfo.m_mid, adInfo.m_aid ,adInfo.materialInfo.m_id,adInfo.materialInfo.m_localCached);
        }


    }

    /**
     * Releases the loader and clears all ad groups.
     */
    public void release() {
        // Marks the loader released, publishes AdPlaybackState.NONE so the player drops all ads,
        // cancels every pending handler message and empties the ad groups.
        released = true;
        adPlaybackState = AdPlaybackState.NONE;
        updateAdPlaybackState();
        mHandler.removeCallbacksAndMessages(null);
        mAdUtil.clear();
    }

    /**
     * Returns if there is a pre-roll ad.
     */
    public boolean hasPreAd() {
        return mAdUtil.hasPreAd();
    }

    /**
     * Created in a field initializer, so it runs on the looper of the thread that builds the
     * loader. It drives the once-per-500 ms countdown and both loading timeouts.
     */
    public class AdsLoaderHandler extends Handler {
        static final int UPDATE_AD_STATUS = 1;
        static final int CHECK_AD_LOADING_STATUS = 2;
        static final int CHECK_CONTENT_LOADING_STATUS = 3;

        private AdsLoaderHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_AD_STATUS:
                    // Null after stop, so a message that arrives late does nothing.
                    if (player != null) {
                        boolean playingAd = player.isPlayingAd();

                        if (playingAd && currentGroupIndex >= 0) {
                            AdGroup adGroup = mAdUtil.mAdGroups.get(currentGroupIndex);
                            // Remaining time is the group total plus 200 ms minus the ads already
                            // passed, minus the position in the current ad. For example, with two
                            // 15 s ads and ad 1 at 4000 ms: 30200 − 15000 − 4000 = 11200 ms.
                            long adDuration = adGroup.mTotalDurationMs + 200;
                            for (int i = 0; i < currentAdIndexInAdGroup; i++) {
                                adDuration -= adGroup.mAdInfos.get(i).materialInfo.m_playTime * 1000;
                            }
                            long leftms = adDuration - player.getCurrentPosition();
                            leftms = leftms > 0 ? leftms : 0;
                            if (mAdsLoaderCallback != null) {
                                mAdsLoaderCallback.updateAdCounter(NewTVAdsLoader.this.playingAd, leftms);
                            }
                            mHandler.removeMessages(UPDATE_AD_STATUS);
                            // Reschedules itself while an ad plays; the content branch reports
                            // zero once and stops the loop.
                            mHandler.sendEmptyMessageDelayed(UPDATE_AD_STATUS, 500);
                        }else {
                            if (mAdsLoaderCallback != null) {
                                mAdsLoaderCallback.updateAdCounter(false, 0);
                            }
                        }
                    }


                    break;

                case CHECK_AD_LOADING_STATUS:
                    if (player != null) {
                        int state = player.getPlaybackState() ;
                        // Skips only if the ad is still buffering when the timer fires; a READY in
                        // between has already removed this message.
                        if (state == 2 && player.isPlayingAd()) {
                            skipCurrentAd();
                        }
                    }

                    break;

                case CHECK_CONTENT_LOADING_STATUS:
                    if (player != null) {
                        int state = player.getPlaybackState() ;
                        if (state == 2 && !player.isPlayingAd() && mAdsLoaderCallback != null) {
                            mAdsLoaderCallback.onTimeout();
                        }
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Skips every remaining ad in the current group, not only the current ad, and publishes the
     * change; it does nothing while content plays.
     */
    public void skipCurrentAd() {
        if (currentGroupIndex != -1) {
            adPlaybackState = adPlaybackState.withSkippedAdGroup(currentGroupIndex);
            currentGroupIndex = -1;
            updateAdPlaybackState();
        }
    }

    /**
     * Returns the current media source type: 4 while content plays, 1 while an ad group plays.
     */
    public int getCurrentMediaSourceType() {
        if (currentGroupIndex == -1) {
            return 4;
        }
        return 1;
    }

    /**
     * Returns the current playing type: 0 for a pre-roll ad, 3 for a mid-roll ad,
     * 2 for a post-roll ad and 1 otherwise.
     */
    public int getCurrentPlayingType() {
        try {
            if (currentGroupIndex >= 0) {
                switch (mAdUtil.mAdGroups.get(currentGroupIndex).mType) {
                    case AD_TYPE_MID:
                        return 3;
                    case AD_TYPE_POST:
                        return 2;
                    case AD_TYPE_PRE:
                        return 0;
                    default:
                        return 1;
                }
            } else if (mAdUtil.hasPreAd() && !firstLoadingFinish) {
                return 0;
            } else {
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Builds and holds the ordered list of ad groups. The flags record which kinds were ever
     * added, and mFirstPreAdIndex tracks where the pre-roll group sits after re-sorting.
     */
    public class AdUtil {
        private boolean mHasPre;
        private boolean mHasPost;
        private boolean mHasMid;
        private ArrayList<AdGroup> mAdGroups = new ArrayList<>();
        private int mFirstPreAdIndex = 0;

        private AdUtil() {
        }

        /**
         * Extends the trailing post-roll group or appends a new one. Its start is Long.MIN_VALUE,
         * which the comparator puts last and which ExoPlayer treats as the end-of-content marker.
         */
        public void addPostAd(PlayerADManager.AfterInfo afterInfo) {
            mHasPost = true;
            if (mAdGroups.size() == 0) {
                mAdGroups.add(new AdGroup(AD_TYPE_POST));
            }else if (mAdGroups.get(mAdGroups.size() - 1).mType != AD_TYPE_POST) {
                mAdGroups.add(new AdGroup(AD_TYPE_POST));
            }
            AdGroup postGroup = mAdGroups.get(mAdGroups.size() - 1);
            postGroup.mStartPositionUs = Long.MIN_VALUE;
            // m_playTime is scaled by 1000 to give milliseconds, and group totals accumulate over
            // each added ad.
            postGroup.mTotalDurationMs += afterInfo.materialInfo.m_playTime * 1000;
            postGroup.mAdInfos.add(new AdInfo(afterInfo.m_aid, afterInfo.m_mid, afterInfo.materialInfo));
        }

        /**
         * m_pos is a percentage of the content length. Values outside 0–100 are dropped, and 0 and
         * 100 are moved to 1 and 99 so the group never lands at the very start or end. Nothing is
         * added when the content duration is not positive.
         */
        public void addMidAd(PlayerADManager.MiddleInfo middleInfo) {
            if (mPlayerInfoContentDurationMs <= 0) {
                return;
            }

            if (middleInfo.m_pos > 100 || middleInfo.m_pos < 0) {
                return;
            }else if (middleInfo.m_pos == 100) {
                middleInfo.m_pos = 99;
            }else if (middleInfo.m_pos == 0) {
                middleInfo.m_pos = 1;
            }
            mHasMid = true;
            // For example, a 3,600,000 ms content at 50 becomes 3,600,000 × 50 / 100 × 1000 =
            // 1,800,000,000 us.
            long insertTimeUs = mPlayerInfoContentDurationMs * middleInfo.m_pos / 100 * 1000L;
            AdGroup midGroup = null;
            Iterator<AdGroup> it = mAdGroups.iterator();
            // Mid-rolls at the same computed time share one group instead of creating duplicates.
            while (it.hasNext()) {
                midGroup = it.next();
                if (midGroup.mType == AD_TYPE_MID && midGroup.mStartPositionUs == insertTimeUs) {
                    break;
                }
                midGroup = null;
            }
            if (midGroup == null) {
                midGroup = new AdGroup(AD_TYPE_MID);
                midGroup.mStartPositionUs = insertTimeUs;
                mAdGroups.add(midGroup);
            }
            midGroup.mTotalDurationMs += middleInfo.materialInfo.m_playTime * 1000;
            midGroup.mAdInfos.add(new AdInfo(middleInfo.m_aid, middleInfo.m_mid, middleInfo.materialInfo));
        }

        /**
         * Appends to whatever group sits at index 0, creating it only when the list is empty, so
         * the pre-roll group is its own group only if addPreAd is the first add call.
         */
        public void addPreAd(PlayerADManager.BeforeInfo beforeInfo) {
            mHasPre = true;
            if (mAdGroups.size() == 0) {
                mAdGroups.add(new AdGroup(AD_TYPE_PRE));
            }
            AdGroup preGroup = mAdGroups.get(0);
            preGroup.mStartPositionUs = 0;
            preGroup.mTotalDurationMs += beforeInfo.materialInfo.m_playTime * 1000;
            preGroup.mAdInfos.add(new AdInfo(beforeInfo.m_aid, beforeInfo.m_mid, beforeInfo.materialInfo));
        }

        public void clear() {
            for (AdGroup group : mAdGroups) {
                group.clear();
            }
            mAdGroups.clear();
        }

        /**
         * Returns a fresh array in list order, so callers can modify it without touching the
         * groups.
         */
        public long[] getAdGroupTimesUs() {
            long[] adGroupTimesUs = new long[mAdGroups.size()];
            for (int i = 0; i < mAdGroups.size(); i++) {
                adGroupTimesUs[i] = mAdGroups.get(i).mStartPositionUs;
            }
            return adGroupTimesUs;
        }

        public boolean hasMidAd() {
            return mHasMid;
        }

        public boolean hasPostAd() {
            return mHasPost;
        }

        public boolean hasPreAd() {
            return mHasPre;
        }

        /**
         * Must run after all ads are added and before start, since group indices are fixed when
         * the AdPlaybackState is built.
         */
        public void sortAdGroup() {
            // Post-roll groups (start Long.MIN_VALUE) go last
            Collections.sort(mAdGroups, new Comparator<AdGroup>() {
                @Override
                public int compare(AdGroup o1, AdGroup o2) {
                    if (o1.mStartPositionUs == Long.MIN_VALUE) {
                        return 1;
                    }
                    if (o2.mStartPositionUs == Long.MIN_VALUE) {
                        return -1;
                    }
                    // Equal start times compare as -1, so their relative order is not defined by
                    // this comparator.
                    return o1.mStartPositionUs <= o2.mStartPositionUs ? -1 : 1;
                }
            });
        }
    }

    public class AdGroup {
        long mStartPositionUs;
        long mTotalDurationMs;
        int mType;
        ArrayList<AdInfo> mAdInfos = new ArrayList<AdInfo>();

        public AdGroup(int type) {
            mType = type;
        }

        public void clear() {
            mAdInfos.clear();
        }
    }

    public class AdInfo {
        String m_aid, m_mid;
        MaterialInfo materialInfo;

        public AdInfo(String aid, String mid, MaterialInfo materialInfo) {
            m_aid = aid;
            m_mid = mid;
            this.materialInfo = materialInfo;
        }
    }

    public void addPreAd(PlayerADManager.BeforeInfo beforeInfo) {
        mAdUtil.addPreAd(beforeInfo);
    }

    public void addMidAd(PlayerADManager.MiddleInfo middleInfo) {
        mAdUtil.addMidAd(middleInfo);
    }

    public void addPostAd(PlayerADManager.AfterInfo afterInfo) {
        mAdUtil.addPostAd(afterInfo);
    }

    public void prepare() {
        mAdUtil.sortAdGroup();
    }

    /**
     * Moves the pre-roll group to the resume position so it plays where playback resumes, then
     * re-sorts. For example, with mid-rolls at 300 s and 900 s and a resume point at 600 s, the
     * order becomes mid 300, pre 600, mid 900, post, and mFirstPreAdIndex becomes 1.
     */
    public void seekToHistoryPosition(long positionUs) {
        if (positionUs <= 0) {
            return;
        }
        // Stored even when there are no groups, so later alignment and mid-roll skipping still see
        // the resume point.
        mHistroyPositionUs = positionUs;
        if (mAdUtil.mAdGroups.size() == 0) {
            return;
        }
        if (mAdUtil.mAdGroups.get(0).mType == AD_TYPE_PRE) {
            mAdUtil.mAdGroups.get(0).mStartPositionUs = positionUs;
            mAdUtil.sortAdGroup();
            for (int i = 0; i < mAdUtil.mAdGroups.size(); i++) {
                if (mAdUtil.mAdGroups.get(i).mType == AD_TYPE_PRE) {
                    mAdUtil.mFirstPreAdIndex = i;
                    return;
                }
            }
        }
    }


    static final int AD_TYPE_PRE = 1;
    static final int AD_TYPE_POST = 2;
    static final int AD_TYPE_MID = 3;

    public void setAdsLoaderCallback(AdsLoaderCallback callback) {
        mAdsLoaderCallback = callback;
    }


    public interface AdsLoaderCallback {
        public void updateAdCounter(boolean isAdStart, long counter);

        public void onAdStartPlaying();

        public void onPrepared(int type);

        public void onCompletion(int type);

        void onTimeout() ;
    }

    /**
     * True when there are mid-rolls or a resume point to align to HLS segment boundaries.
     */
    public boolean needAdjustAdGroupPosition() {
        if (mAdUtil.hasMidAd() || mHistroyPositionUs > 0) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Skips every mid-roll at or before the resume point, because the content starts past it. It
     * also sets mSeekPositionUs so that later seeks are compared with the resume point. It runs
     * only when both a resume point and mid-rolls exist.
     */
    public void skipMidAdForHistory() {
        if (mHistroyPositionUs <= 0) {
            return;
        }
        if (!mAdUtil.hasMidAd()) {
            return;
        }

        mSeekPositionUs = mHistroyPositionUs;
        for (int i = mAdUtil.mAdGroups.size() - 1; i >= 0; i--) {
            AdGroup adGroup = mAdUtil.mAdGroups.get(i);
            if (adGroup.mType == AD_TYPE_POST) {
                continue;
            }
            if (adGroup.mStartPositionUs <= mHistroyPositionUs && adGroup.mType == AD_TYPE_MID) {
                adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
            }
        }
    }

    /**
     * Skips mid-roll groups whose start lies past the real content duration; pre-roll and
     * post-roll groups are never touched.
     */
    public void skipMidAdLongerThanDuration() {
        if (mContentDurationUs == -1L) {
            return;
        }
        for (int i = 0; i < mAdUtil.mAdGroups.size(); i++) {
            AdGroup adGroup = mAdUtil.mAdGroups.get(i);
            if (adGroup.mType == AD_TYPE_PRE || adGroup.mType == AD_TYPE_POST) {
                continue;
            }
            if (adGroup.mStartPositionUs > mContentDurationUs) {
                adPlaybackState = adPlaybackState.withSkippedAdGroup(i);
            }
        }
    }


    /**
     * Supplies the series and program IDs used by every log upload; it has to be set before start,
     * because prepareAdsForPlayback already reads it when there is a pre-roll.
     */
    public void setNewTVPlayerInfo(NewTVPlayerInfo newTVPlayerInfo) {
        mNewTVPlayerInfo = newTVPlayerInfo;
    }
}
