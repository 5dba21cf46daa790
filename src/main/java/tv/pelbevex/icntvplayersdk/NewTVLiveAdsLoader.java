/*
 * Inserts one pre-roll ad group into ExoPlayer playback, built from pre-ad entries added before
 * playback starts, and reports ad progress and playback milestones to a callback and to ad log
 * uploads. The start method publishes an AdPlaybackState that holds each ad's file URI. Player
 * events (state, timeline and position changes) then feed updateNewTvAdStatus, which tracks
 * whether an ad is playing, marks finished ads as played and fires onAdStartPlaying, onPrepared
 * and onCompletion. A handler shares this state: it runs a 500 ms countdown loop and delayed
 * buffering checks that skip a stalled ad group or report a content timeout. Pre-ads must be added
 * and setPlayer called before start.
 */
package tv.pelbevex.icntvplayersdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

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
import java.util.Objects;

import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;

/**
 * Acts as both the player listener and the ads loader; start registers it on the player and stop
 * removes it.
 */
final class NewTVLiveAdsLoader implements Player.Listener, AdsLoader {
    private static final boolean DEBUG = true;
    private static final String TAG = "NewTVLiveAdsLoader";
    /**
     * Holds the ad state last published to the media source; it is rebuilt in
     * prepareAdsForPlayback and replaced by each withX call.
     */
    private AdPlaybackState adPlaybackState;
    /**
     * Is -1 while content plays; otherwise it holds the player's index of the ad now playing
     * within its group.
     */
    private int currentAdIndexInAdGroup;
    private AdsLoader.EventListener eventListener;
    /**
     * Becomes true at the first STATE_READY after start; the countdown loop and the ad-switch
     * refreshes depend on it.
     */
    private boolean firstLoadingFinish;
    /**
     * Stays true once content has first played without an ad, so the first-content reporting runs
     * only once.
     */
    private boolean firstPlayingContent;
    private int lastGroupIndex;
    /**
     * Holds the wall-clock ms taken in setBeforeAdDuration; the first READY uses it to report how
     * long preparation took.
     */
    private long mADStartTime;
    AdsLoaderCallback mAdsLoaderCallback;
    private boolean mHasReady;
    private Player player;
    private Player nextPlayer;
    private Object adsId;
    private boolean playingAd;
    private boolean released;
    private boolean reportLastPreAd;
    /**
     * Is set when the pre-ad group ends before the player is ready, so onPrepared(1) waits until
     * the next STATE_READY.
     */
    private boolean shouldCheckContentPrepareStatus;
    /**
     * Is -1 until a known content duration has been applied, so the same duration is not published
     * twice.
     */
    private long mContentDurationUs = -1L;
    /**
     * Is -1 while no ad group is playing; getCurrentMediaSourceType, skipCurrentAd and the
     * countdown all branch on it.
     */
    private int currentGroupIndex = -1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this loader.
     */
    private AdsLoaderHandler mHandler = new AdsLoaderHandler();
    private AdsInfo mAdsInfo = new AdsInfo();
    /**
     * Sets the delays in ms for handler messages 3 (content still buffering) and 2 (ad still
     * buffering).
     */
    int CONTENT_TIMEOUT_MS = 10000;
    int AD_TMEOUT_MS = 10000;
    private String mSeriesContentID = "";
    private String mProgramContentID = "";
    /**
     * Is reused as scratch space in onTimelineChanged so reading a period does not allocate.
     */
    private final Timeline.Period period = new Timeline.Period();

    /**
     * The type argument is 0 for the pre-ad group and 1 for content, going by the calls in this
     * class.
     */
    public interface AdsLoaderCallback {
        void onAdStartPlaying();

        void onCompletion(int type);

        void onPrepared(int type);

        void onTimeout();

        void updateAdCounter(boolean playingAd, long remaining);
    }

    public void onRepeatModeChanged(int repeatMode) {
    }

    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    public void onSeekProcessed() {
    }

    @Override
    public void setSupportedContentTypes(int... contentTypes) {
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
    public void onTracksChanged(Tracks tracks) {
    }

    /**
     * Stores the pre-roll ads in play order, with a group position (0 unless set, which places the
     * group before content) and a total duration used by the countdown.
     */
    public class PreAd {
        PlayerADManager.BeforeInfo mLastAdInfo;
        long mStartDurationUs;
        long mTotalDurationUs;
        ArrayList<PlayerADManager.BeforeInfo> mAdInfo = new ArrayList<>();

        private PreAd() {
        }

        public void addAd(PlayerADManager.BeforeInfo info) {
            this.mAdInfo.add(info);
        }

        public void setTotalDurationUs(long duration) {
            this.mTotalDurationUs = duration;
        }
    }

    /**
     * Exposes at most one ad group: getTotalAdCount is 1 when any pre-ad exists and 0 otherwise.
     */
    public class AdsInfo {
        PreAd mPreAd = new PreAd();

        private AdsInfo() {
        }

        public boolean hasPreAd() {
            return this.mPreAd.mAdInfo.size() > 0;
        }

        public int getTotalAdCount() {
            return hasPreAd() ? 1 : 0;
        }

        public void clear() {
            this.mPreAd.mAdInfo.clear();
        }
    }

    /**
     * Returns an empty array when there are no pre-ads, so the AdPlaybackState then has no ad
     * groups.
     */
    private long[] getAdGroupTimesUs() {
        long[] adGroupTimesUs = new long[this.mAdsInfo.getTotalAdCount()];
        if (this.mAdsInfo.mPreAd.mAdInfo.size() > 0) {
            adGroupTimesUs[0] = this.mAdsInfo.mPreAd.mStartDurationUs;
        }
        return adGroupTimesUs;
    }

    /**
     * Builds the state from the pre-ad list, so addPreAd calls made after start have no effect on
     * playback. Only group 0 can exist, so the loop does work only for i == 0. Example: two
     * pre-ads give group 0 an ad count of 2 and URIs at indices 0 and 1 taken from each
     * m_filePath.
     */
    private void prepareAdsForPlayback() {
        long[] adGroupTimesUs = getAdGroupTimesUs();
        this.adPlaybackState = new AdPlaybackState(adsId, adGroupTimesUs);
        for (int i = 0; i < this.adPlaybackState.adGroupCount; i++) {
            if (i == 0) {
                if (this.mAdsInfo.hasPreAd()) {
                    this.adPlaybackState = this.adPlaybackState.withAdCount(0, this.mAdsInfo.mPreAd.mAdInfo.size());
                    for (int j = 0; j < this.mAdsInfo.mPreAd.mAdInfo.size(); j++) {
                        this.adPlaybackState = this.adPlaybackState.withAvailableAdUri(0, j, Uri.parse(this.mAdsInfo.mPreAd.mAdInfo.get(j).materialInfo.m_filePath));
                    }
                }
            }
        }
        updateAdPlaybackState();
    }

    @Override
    public void setPlayer(@Nullable Player player) {
        // The player is only stored here; start reads it, so this call must come first.
        this.nextPlayer = player;
    }

    @Override
    public void start(AdsMediaSource adsMediaSource, DataSpec adTagDataSpec, Object adsId, AdViewProvider adViewProvider,
                      AdsLoader.EventListener eventListener) {
        // Requires a non-null player from setPlayer, because its application looper is read at
        // once.
        Player player = this.nextPlayer;
        this.adsId = adsId;
        com.google.android.exoplayer2.trackselection.c_2.k(player.getApplicationLooper() == Looper.getMainLooper());
        this.player = player;
        this.eventListener = eventListener;
        player.addListener(this);
        this.firstLoadingFinish = false;
        // A loader that has been released keeps AdPlaybackState.NONE and publishes nothing new.
        if (!this.released) {
            prepareAdsForPlayback();
        }
    }

    @Override
    public void stop(AdsMediaSource adsMediaSource, AdsLoader.EventListener eventListener) {
        // Stops the 500 ms countdown loop; delayed messages 2 and 3 stay queued, but the handler's
        // null-player checks ignore them.
        this.mHandler.removeMessages(1);
        this.player.removeListener(this);
        this.player = null;
        this.eventListener = null;
    }

    /**
     * Returns 4 when no ad group is marked as playing and 1 otherwise; dealWithADLog treats 4 as
     * content.
     */
    public int getCurrentMediaSourceType() {
        if (this.currentGroupIndex == -1) {
            return 4;
        }
        return 1;
    }

    @Override
    public void handlePrepareError(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup, IOException exception) {
        Log.w(TAG, "Prepare the Ads Error, skip it");
        // Marks the failed ad so the player moves past it; clearing currentGroupIndex makes
        // getCurrentMediaSourceType report 4.
        this.adPlaybackState = this.adPlaybackState.withAdLoadError(adGroupIndex, adIndexInAdGroup);
        this.currentGroupIndex = -1;
        updateAdPlaybackState();
    }

    @Override
    public void handlePrepareComplete(AdsMediaSource adsMediaSource, int adGroupIndex, int adIndexInAdGroup) {
        // Ad readiness is taken from the player state (onPlayerStateChanged), nothing to record here.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // In ExoPlayer, state 3 is STATE_READY and 4 is STATE_ENDED; every other state is ignored.
        if (playbackState != 3) {
            if (playbackState == 4) {
                if (this.mAdsLoaderCallback != null) {
                    // When playback ends, the end log is uploaded for mLastAdInfo, so
                    // setLastBeforeInfo must have supplied it.
                    this.mAdsLoaderCallback.onCompletion(1);
                }
                PlayerADManager.BeforeInfo aInfo = this.mAdsInfo.mPreAd.mLastAdInfo;
                UploadADLogClass.getInstance().adUploadLog_N2(this.mSeriesContentID, this.mProgramContentID, aInfo.materialInfo.m_playTime * 1000, aInfo.m_mid, aInfo.m_aid, aInfo.materialInfo.m_id, aInfo.materialInfo.m_localCached);
                return;
            }
            return;
        }
        // On the first READY this restarts the countdown loop and reports onPrepared(0) with
        // pre-ads, or onPrepared(1) without them. The prepare log's elapsed time is now minus
        // mADStartTime.
        if (!this.firstLoadingFinish) {
            this.firstLoadingFinish = true;
            this.mHandler.removeMessages(1);
            this.mHandler.sendEmptyMessage(1);
            if (this.mAdsInfo.hasPreAd()) {
                if (this.mAdsLoaderCallback != null) {
                    this.mAdsLoaderCallback.onPrepared(0);
                }
                if (this.mAdsInfo.mPreAd.mAdInfo.size() > 0) {
                    PlayerADManager.BeforeInfo t = this.mAdsInfo.mPreAd.mAdInfo.get(0);
                    UploadADLogClass.getInstance().adUploadLog_N1(this.mSeriesContentID, this.mProgramContentID, System.currentTimeMillis() - this.mADStartTime, t.m_mid, t.m_aid, t.materialInfo.m_id);
                    PlayerADManager.getInstance().reportToADSystem(t.m_mid, t.m_aid, t.materialInfo.m_id, t.materialInfo.m_playTime, null);
                }
            } else if (this.mAdsLoaderCallback != null) {
                this.mAdsLoaderCallback.onPrepared(1);
            }
        }
        if (this.shouldCheckContentPrepareStatus) {
            this.shouldCheckContentPrepareStatus = false;
            if (this.mAdsLoaderCallback != null) {
                this.mAdsLoaderCallback.onPrepared(1);
            }
        }
        // Reaching READY clears any pending buffering check, so neither onTimeout nor the ad skip
        // fires for a stall that has ended.
        if (this.mHandler.hasMessages(3)) {
            this.mHandler.removeMessages(3);
        }
        if (this.mHandler.hasMessages(2)) {
            this.mHandler.removeMessages(2);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // Only single-window timelines are handled; any other timeline leaves the ad state
        // unchanged.
        if (timeline.getWindowCount() != 1) {
            return;
        }
        com.google.android.exoplayer2.trackselection.c_2.k(timeline.getWindowCount() == 1);
        long contentDurationUs = timeline.getPeriod(0, this.period).durationUs;
        // -9223372036854775807L marks an unknown duration
        if (contentDurationUs != -9223372036854775807L && this.mContentDurationUs != contentDurationUs) {
            AdPlaybackState prevAdPlaybackState = this.adPlaybackState;
            // When the published state already carries this duration, the same object is kept, but
            // it is still published again.
            this.adPlaybackState = prevAdPlaybackState.contentDurationUs != contentDurationUs
                    ? prevAdPlaybackState.withContentDurationUs(contentDurationUs)
                    : prevAdPlaybackState;
            this.mContentDurationUs = contentDurationUs;
            updateAdPlaybackState();
        }
        // Runs even when the duration is unknown or unchanged, so timeline changes still refresh
        // the ad or content status.
        updateNewTvAdStatus();
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updateNewTvAdStatus();
        // Only ad insertion discontinuities (2.9's reason 3; 2.19.1 reports ad/content switches as
        // automatic transitions) trigger the ad log uploads.
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            dealWithADLog();
        }
        // Sends the deferred first-content logs for mLastAdInfo that updateNewTvAdStatus left for
        // this point when pre-ads exist.
        if (this.reportLastPreAd) {
            this.reportLastPreAd = false;
            PlayerADManager.BeforeInfo aInfo = this.mAdsInfo.mPreAd.mLastAdInfo;
            UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID, -1, aInfo.m_mid, aInfo.m_aid, aInfo.materialInfo.m_id, aInfo.materialInfo.m_localCached);
            UploadADLogClass.getInstance().adUploadLog_N1(this.mSeriesContentID, this.mProgramContentID, 0L, aInfo.m_mid, aInfo.m_aid, aInfo.materialInfo.m_id);
            PlayerADManager.getInstance().reportToADSystem(aInfo.m_mid, aInfo.m_aid, aInfo.materialInfo.m_id, aInfo.materialInfo.m_playTime, null);
        }
    }

    /**
     * Does nothing between stop and the next start, because eventListener is null then.
     */
    private void updateAdPlaybackState() {
        AdsLoader.EventListener adsEventListener = this.eventListener;
        if (adsEventListener != null) {
            // The media source's listener posts the state to the player's thread itself.
            adsEventListener.onAdPlaybackState(this.adPlaybackState);
        }
    }

    /**
     * Publishing AdPlaybackState.NONE drops all ad groups from the media source; the handler's
     * pending messages and the pre-ad list are also cleared.
     */
    public void release() {
        this.released = true;
        this.adPlaybackState = AdPlaybackState.NONE;
        updateAdPlaybackState();
        this.mHandler.removeCallbacksAndMessages(null);
        this.mAdsInfo.clear();
    }

    public void setLastBeforeInfo(PlayerADManager.BeforeInfo info) {
        this.mAdsInfo.mPreAd.mLastAdInfo = info;
    }

    /**
     * Compares the player's current ad status with the status last seen, and derives every ad
     * transition from that difference, so it must run on each timeline or position change.
     */
    private void updateNewTvAdStatus() {
        boolean wasPlayingAd = this.playingAd;
        this.playingAd = this.player.isPlayingAd();
        // An ad start or end after the first READY restarts the countdown at once instead of
        // waiting for the next 500 ms tick.
        if ((wasPlayingAd ^ this.playingAd) && this.firstLoadingFinish) {
            this.mHandler.removeMessages(1);
            this.mHandler.sendEmptyMessage(1);
        }
        // On the first content playback the start logs are sent now when the pre-ad list is empty,
        // or deferred to the next position change otherwise. If content is buffering (state 2), a
        // content timeout check is scheduled.
        if (!this.firstPlayingContent && !this.playingAd) {
            if (this.firstLoadingFinish) {
                this.mHandler.removeMessages(1);
                this.mHandler.sendEmptyMessage(1);
            }
            if (this.mAdsInfo.mPreAd.mAdInfo.size() == 0) {
                PlayerADManager.BeforeInfo aInfo = this.mAdsInfo.mPreAd.mLastAdInfo;
                UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID, -1, aInfo.m_mid, aInfo.m_aid, aInfo.materialInfo.m_id, aInfo.materialInfo.m_localCached);
                UploadADLogClass.getInstance().adUploadLog_N1(this.mSeriesContentID, this.mProgramContentID, 0L, aInfo.m_mid, aInfo.m_aid, aInfo.materialInfo.m_id);
                PlayerADManager.getInstance().reportToADSystem(aInfo.m_mid, aInfo.m_aid, aInfo.materialInfo.m_id, aInfo.materialInfo.m_playTime, null);
            } else {
                this.reportLastPreAd = true;
            }
            Player playable = this.player;
            playable.getPlaybackState();
            this.firstPlayingContent = true;
            if (this.player.getPlaybackState() == 2) {
                this.mHandler.removeMessages(3);
                this.mHandler.sendEmptyMessageDelayed(3, this.CONTENT_TIMEOUT_MS);
            }
        }
        int oldIndex = this.currentAdIndexInAdGroup;
        this.currentAdIndexInAdGroup = this.playingAd ? this.player.getCurrentAdIndexInAdGroup() : -1;
        // A change of ad index while an ad was playing means the previous ad finished, including
        // the move from the last ad back to content.
        boolean adIndexChanged = wasPlayingAd && this.currentAdIndexInAdGroup != oldIndex;
        if (adIndexChanged) {
            if (this.currentGroupIndex != -1) {
                // Marks the first ad in the group that has not been played as played. Example:
                // after ad 0 of two ends, getNextAdIndexToPlay(-1) returns 0, so ad 0 is recorded
                // as played.
                int count = this.adPlaybackState.getAdGroup(this.currentGroupIndex).getNextAdIndexToPlay(-1);
                int index = this.currentGroupIndex;
                AdPlaybackState newAdPlaybackState = this.adPlaybackState.withPlayedAd(index, count);
                this.adPlaybackState = newAdPlaybackState;
                // Resets the ad resume position, so a later ad does not start from the offset
                // where the previous ad left off.
                if (newAdPlaybackState.adResumePositionUs != 0) {
                    this.adPlaybackState = newAdPlaybackState.withAdResumePositionUs(0L);
                }
                updateAdPlaybackState();
                // Leaving the ads records the group in lastGroupIndex, which the completion checks
                // below and dealWithADLog use.
                if (!this.playingAd) {
                    this.lastGroupIndex = this.currentGroupIndex;
                    this.currentGroupIndex = -1;
                }
            }
        }
        if ((!wasPlayingAd || adIndexChanged) && this.playingAd) {
            if (this.mAdsLoaderCallback != null) {
                this.mAdsLoaderCallback.onAdStartPlaying();
            }
        }
        // On entering a new ad group a buffering check is scheduled; if the ad is still buffering
        // after AD_TMEOUT_MS, message 2 skips the whole group.
        if (this.playingAd && this.currentGroupIndex != this.player.getCurrentAdGroupIndex()) {
            this.lastGroupIndex = this.currentGroupIndex;
            this.currentGroupIndex = this.player.getCurrentAdGroupIndex();
            Player playable2 = this.player;
            playable2.getPlaybackState();
            if (this.player.getPlaybackState() == 2) {
                this.mHandler.removeMessages(2);
                this.mHandler.sendEmptyMessageDelayed(2, this.AD_TMEOUT_MS);
            }
        }
        // onCompletion(0) fires only when the pre-ad group (index 0) has just handed over to
        // content.
        if (wasPlayingAd && !this.playingAd && this.mAdsInfo.hasPreAd() && this.lastGroupIndex == 0) {
            if (this.mAdsLoaderCallback != null) {
                this.mAdsLoaderCallback.onCompletion(0);
            }
        }
        if (wasPlayingAd && !this.playingAd && this.mAdsInfo.hasPreAd() && this.lastGroupIndex == 0) {
            // Content that is already READY is reported now; otherwise the report waits for
            // onPlayerStateChanged through shouldCheckContentPrepareStatus.
            if (this.player.getPlaybackState() == 3) {
                if (this.mAdsLoaderCallback != null) {
                    this.mAdsLoaderCallback.onPrepared(1);
                }
            } else {
                this.shouldCheckContentPrepareStatus = true;
            }
        }
    }

    public class AdsLoaderHandler extends Handler {
        static final int CHECK_AD_LOADING_STATUS = 2;
        static final int CHECK_CONTENT_LOADING_STATUS = 3;
        static final int UPDATE_AD_STATUS = 1;

        private AdsLoaderHandler() {
        }

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            // Message 1 updates the countdown and schedules itself again every 500 ms until it is
            // removed.
            if (msg.what == 1) {
                long counter = 0;
                if (NewTVLiveAdsLoader.this.player == null || !NewTVLiveAdsLoader.this.player.isPlayingAd()) {
                    if (NewTVLiveAdsLoader.this.player != null && NewTVLiveAdsLoader.this.mAdsLoaderCallback != null) {
                        // Outside ads, all ads' m_playTime * 1000 are subtracted. Example: a total
                        // of 30000 and three ads of 10 each give 30200 - 30000 = 200, minus the
                        // position, clamped to 0.
                        long total = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mTotalDurationUs + 200;
                        for (int i = 0; i < NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mAdInfo.size(); i++) {
                            total -= NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mAdInfo.get(i).materialInfo.m_playTime * 1000;
                        }
                        counter = total - NewTVLiveAdsLoader.this.player.getCurrentPosition();
                        if (counter <= 0) {
                            counter = 0;
                        }
                        NewTVLiveAdsLoader.this.mAdsLoaderCallback.updateAdCounter(true, counter);
                    }
                } else if (NewTVLiveAdsLoader.this.mAdsInfo.hasPreAd() && NewTVLiveAdsLoader.this.currentGroupIndex == 0) {
                    // During the pre-ad group only the ads before the current one are subtracted.
                    // Example: a total of 30000, ads of 10 each, current index 1 and position 4000
                    // give 30200 - 10000 - 4000 = 16200.
                    long total = NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mTotalDurationUs + 200;
                    for (int i = 0; i < NewTVLiveAdsLoader.this.currentAdIndexInAdGroup; i++) {
                        total -= NewTVLiveAdsLoader.this.mAdsInfo.mPreAd.mAdInfo.get(i).materialInfo.m_playTime * 1000;
                    }
                    long remaining = total - NewTVLiveAdsLoader.this.player.getCurrentPosition();
                    long adCounter = remaining > 0 ? remaining : 0L;
                    if (NewTVLiveAdsLoader.this.mAdsLoaderCallback != null) {
                        NewTVLiveAdsLoader.this.mAdsLoaderCallback.updateAdCounter(NewTVLiveAdsLoader.this.playingAd, adCounter);
                    }
                }
                NewTVLiveAdsLoader.this.mHandler.removeMessages(1);
                NewTVLiveAdsLoader.this.mHandler.sendEmptyMessageDelayed(1, 500L);
            }
            // Message 3 reports a timeout only if content is still buffering, so a pending check
            // cleared by READY or by a switch to an ad does nothing.
            if (msg.what == 3 && NewTVLiveAdsLoader.this.player != null && NewTVLiveAdsLoader.this.player.getPlaybackState() == 2
                    && !NewTVLiveAdsLoader.this.player.isPlayingAd()) {
                if (NewTVLiveAdsLoader.this.mAdsLoaderCallback != null) {
                    NewTVLiveAdsLoader.this.mAdsLoaderCallback.onTimeout();
                }
            }
            // Message 2 skips the current ad group only if an ad is still buffering when the delay
            // ends.
            if (msg.what == 2) {
                Player playable = NewTVLiveAdsLoader.this.player;
                if (playable != null && playable.getPlaybackState() == 2 && NewTVLiveAdsLoader.this.player.isPlayingAd()) {
                    NewTVLiveAdsLoader.this.skipCurrentAd();
                }
            }
        }
    }

    /**
     * Any exception, such as an index out of range on an empty pre-ad list, is caught and printed,
     * so logging never stops the listener callback.
     */
    private void dealWithADLog() {
        try {
            if (getCurrentMediaSourceType() == 4) {
                // After leaving the pre-ad group, the end log is sent for the last entry in the
                // pre-ad list.
                if (this.lastGroupIndex == 0) {
                    ArrayList<PlayerADManager.BeforeInfo> beforeInfos = this.mAdsInfo.mPreAd.mAdInfo;
                    PlayerADManager.BeforeInfo aInfo = beforeInfos.get(beforeInfos.size() - 1);
                    UploadADLogClass.getInstance().adUploadLog_N2(this.mSeriesContentID, this.mProgramContentID, aInfo.materialInfo.m_playTime * 1000, aInfo.m_mid, aInfo.m_aid, aInfo.materialInfo.m_id, aInfo.materialInfo.m_localCached);
                } else {
                    int adGroupCount = this.adPlaybackState.adGroupCount;
                }
            } else if (this.currentGroupIndex == 0) {
                dealWithBeforeADLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealWithBeforeADLog() {
        // For the second ad and later, sends the end log for the previous ad, then the start and
        // impression logs for the current ad; a null entry stops the uploads.
        if (this.currentAdIndexInAdGroup > 0) {
            PlayerADManager.BeforeInfo previousInfo = this.mAdsInfo.mPreAd.mAdInfo.get(this.currentAdIndexInAdGroup - 1);
            if (previousInfo == null) {
                return;
            }
            UploadADLogClass.getInstance().adUploadLog_N2(this.mSeriesContentID, this.mProgramContentID, previousInfo.materialInfo.m_playTime * 1000, previousInfo.m_mid, previousInfo.m_aid, previousInfo.materialInfo.m_id, previousInfo.materialInfo.m_localCached);
        }
        PlayerADManager.BeforeInfo currentInfo = this.mAdsInfo.mPreAd.mAdInfo.get(this.currentAdIndexInAdGroup);
        if (currentInfo == null) {
            return;
        }
        UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID, -1, currentInfo.m_mid, currentInfo.m_aid, currentInfo.materialInfo.m_id, currentInfo.materialInfo.m_localCached);
        UploadADLogClass.getInstance().adUploadLog_N1(this.mSeriesContentID, this.mProgramContentID, 0L, currentInfo.m_mid, currentInfo.m_aid, currentInfo.materialInfo.m_id);
        PlayerADManager.getInstance().reportToADSystem(currentInfo.m_mid, currentInfo.m_aid, currentInfo.materialInfo.m_id, currentInfo.materialInfo.m_playTime, null);
    }

    public NewTVLiveAdsLoader(NewTVPlayerInfo newTVPlayerInfo) {
        // The series and program IDs are copied once here and passed with every log upload.
        this.mSeriesContentID = newTVPlayerInfo.getSeriesContentID();
        this.mProgramContentID = newTVPlayerInfo.getProgramContentID();
    }

    /**
     * Skips the whole current group, not only one ad, and clears currentGroupIndex so later checks
     * see content; it does nothing when no group is active.
     */
    public void skipCurrentAd() {
        int groupIndex = this.currentGroupIndex;
        if (groupIndex != -1) {
            this.adPlaybackState = this.adPlaybackState.withSkippedAdGroup(groupIndex);
            this.currentGroupIndex = -1;
            updateAdPlaybackState();
        }
    }

    public void setAdsLoaderCallback(AdsLoaderCallback callback) {
        this.mAdsLoaderCallback = callback;
    }

    public void setBeforeAdDuration(int duration) {
        // Multiplies the given duration by 1000 and stores it as the countdown total; it also sets
        // the start time used by the first READY's prepare log.
        this.mAdsInfo.mPreAd.setTotalDurationUs(duration * 1000);
        if (this.mAdsInfo.mPreAd.mAdInfo.size() > 0) {
            PlayerADManager.BeforeInfo t = this.mAdsInfo.mPreAd.mAdInfo.get(0);
            UploadADLogClass.getInstance().adUploadLog_N0(this.mSeriesContentID, this.mProgramContentID, -1, t.m_mid, t.m_aid, t.materialInfo.m_id, t.materialInfo.m_localCached);
        }
        this.mADStartTime = System.currentTimeMillis();
    }

    /**
     * Pre-ads must be added before start, because prepareAdsForPlayback reads the list only once.
     */
    public void addPreAd(PlayerADManager.BeforeInfo beforeInfo) {
        Objects.toString(beforeInfo);
        this.mAdsInfo.mPreAd.addAd(beforeInfo);
    }
}
