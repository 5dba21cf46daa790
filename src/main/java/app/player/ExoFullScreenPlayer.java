/*
 * Hosts a full-screen ExoPlayer inside an activity's placeholder view, using an OkHttp-backed data
 * source and a track selector whose audio groups are flattened into one numbered track list. The
 * constructor runs initView and then initPlayer; releasePlayer undoes both and resets the audio
 * state, so a later initView and initPlayer pair builds a fresh session. refreshAudioTracks reads
 * the player's current tracks and the selector's mapped info into audioTracks and derives
 * audioTrackList through updateAudioTrackList. Once per session it then forces the first audio
 * track through applyAudioTrackOverride. The playback control methods report position and duration
 * bundles to the FullPlayerCallback, and stopPlayback reports only while reportPending is true.
 */
package app.player;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.audio.f_2;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.TrackGroupArray;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.trackselection.MappingTrackSelector;
import androidx.media3.ui.PlayerView;

import app.jsbridge.DeviceInfoHelper;
import app.jsbridge.JsBridgeHost;
import app.permission.AppUtils;
import app.support.MainThreadTask;
import player.FullPlayerCallback;
import player.VideoPlayInfo;
import player.core.Util;
import app.jsbridge.PlayerCallJs;
import ui.BaseActivity;

import java.security.KeyStore;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;

public final class ExoFullScreenPlayer {
    /**
     * Static slot that getInstance returns only when its activity matches the caller's activity.
     */
    public static ExoFullScreenPlayer instance;
    public final BaseActivity activity;
    public final FullPlayerCallback eventSink;
    /**
     * Main-looper handler from which stopPlayback and releasePlayer remove progressTicker
     * callbacks.
     */
    public final Handler mainHandler;
    /** 为 true 时停止事件尚未上报 */
    public boolean reportPending;
    public View rootView;
    public PlayerView playerView;
    public ExoPlayer player;
    /**
     * Play state as set in this class: 0 after construction or stopPlayback, 2 after
     * pausePlayback, 1 after resumePlayback; resumePlayback acts only from 2.
     */
    public int playbackState;
    public boolean isReady;
    /**
     * Optional playback config; when it is present and jurisdiction is false, seekToPosition caps
     * seeks at freeTime seconds.
     */
    public VideoPlayInfo playbackConfig;
    /**
     * Created in initPlayer and nulled in releasePlayer; refreshAudioTracks falls back to the
     * player's current tracks when it is null or has no mapped info.
     */
    public DefaultTrackSelector trackSelector;
    /**
     * Flat index of the default audio track, counted across all audio groups; updateAudioTrackList
     * sets it, and it is reset to 0 after a forced override.
     */
    public int defaultAudioIndex;
    /**
     * AudioTrackInfo entries in flat order, so each entry's list position equals its flatIndex;
     * applyAudioTrackOverride indexes into this list directly.
     */
    public final ArrayList audioTracks;
    /**
     * ConfigEntry view of audioTracks, rebuilt from scratch on each updateAudioTrackList call with
     * one entry per track in the same order.
     */
    public final ArrayList audioTrackList;
    /**
     * Guards the one-time force to the first audio track; releasePlayer clears it, so each new
     * session forces again.
     */
    public boolean defaultAudioForced;
    /**
     * Task built with this player; its callbacks are removed from mainHandler on stop and on
     * release.
     */
    public final MainThreadTask progressTicker;
    /**
     * Attached to the player in initPlayer and detached before the release in releasePlayer.
     */
    public final FullScreenPlayerListener playerListener;

    /**
     * Every field is set before initView and initPlayer run, because initPlayer attaches
     * playerListener and binds playerView, and initView must have created that view first.
     * reportPending starts true, so the first stopPlayback call reports.
     */
    public ExoFullScreenPlayer(BaseActivity host, PlayerCallJs eventSink) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.reportPending = true;
        this.playbackState = 0;
        this.defaultAudioIndex = 0;
        this.audioTracks = new ArrayList();
        this.audioTrackList = new ArrayList();
        this.progressTicker = new MainThreadTask(2, this);
        this.playerListener = new FullScreenPlayerListener(this);
        this.activity = host;
        this.eventSink = eventSink;
        initView();
        initPlayer();
    }

    /**
     * Returns the shared instance only when it belongs to the given activity, so a player left
     * over from a different activity yields null; the method is synchronized on the class.
     */
    public static synchronized ExoFullScreenPlayer getInstance(BaseActivity host) {
        ExoFullScreenPlayer current = instance;
        return (current == null || current.activity != host) ? null
                : current;
    }

    /**
     * Rebuilds audioTracks from the live player in three steps. It logs every audio group, then
     * walks the selector's mapped audio renderers, falling back to the player's own track groups
     * when that yields nothing. Finally it refreshes audioTrackList and, once per session, forces
     * the first track. Does nothing when the player is null.
     */
    public static void refreshAudioTracks(ExoFullScreenPlayer playerView) {
        String logMessage;
        String tag;
        Player exoPlayer = playerView.player;
        if (exoPlayer != null) {
            Tracks currentTracks = exoPlayer.getCurrentTracks();
            StringBuilder sb = new StringBuilder();
            int audioGroupCount = 0;
            // Diagnostic pass only: type 1 is the media3 audio track type, and the built string is
            // logged but not kept.
            for (int groupIndex = 0; groupIndex < currentTracks.getGroups().size(); groupIndex++) {
                Tracks.Group group = currentTracks.getGroups().get(groupIndex);
                if (group.getType() == 1) {
                    audioGroupCount++;
                    sb.append("{g=").append(groupIndex).append(", length=").append(group.length).append(", selected=").append(group.isSelected()).append(", tracks=");
                    for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                        Format trackFormat = group.getTrackFormat(trackIndex);
                        sb.append("(").append(trackIndex).append(", lang=").append(trackFormat.language).append(", label=").append(trackFormat.label).append(", id=").append(trackFormat.id).append(", mime=").append(trackFormat.sampleMimeType).append(", selected=").append(group.isTrackSelected(trackIndex)).append(", supported=").append(group.isTrackSupported(trackIndex)).append(")");
                    }
                    sb.append("} ");
                }
            }
            Log.e("ExoFullScreenPlayer", "rawAudioGroups count=" + audioGroupCount + " detail=" + sb);
            ArrayList tracks = playerView.audioTracks;
            tracks.clear();
            // Mapped info covers every audio renderer, and flatIndex keeps counting across
            // renderers and groups, so two groups of 2 and 1 tracks get flat indices 0, 1 and 2.
            if (playerView.trackSelector != null) {
                MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = playerView.trackSelector.getCurrentMappedTrackInfo();
                if (currentMappedTrackInfo != null) {
                    int flatIndex = 0;
                    for (int rendererIndex = 0; rendererIndex < currentMappedTrackInfo.getRendererCount(); rendererIndex++) {
                        if (currentMappedTrackInfo.getRendererType(rendererIndex) == 1) {
                            TrackGroupArray trackGroups = currentMappedTrackInfo.getTrackGroups(rendererIndex);
                            for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                                TrackGroup trackGroup = trackGroups.get(groupIndex);
                                Tracks.Group matchedGroup = null;
                                // Finds the player's Tracks.Group that wraps the same TrackGroup,
                                // to read its live selected and supported flags; the first equal
                                // audio group wins.
                                Player currentPlayer = playerView.player;
                                if (currentPlayer != null) {
                                    Tracks playerTracks = currentPlayer.getCurrentTracks();
                                    int k = 0;
                                    while (true) {
                                        if (k >= playerTracks.getGroups().size()) {
                                            break;
                                        }
                                        Tracks.Group candidate = playerTracks.getGroups().get(k);
                                        if (candidate.getType() == 1 && candidate.getMediaTrackGroup().equals(trackGroup)) {
                                            matchedGroup = candidate;
                                            break;
                                        }
                                        k++;
                                    }
                                }
                                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                                    // Without a matching live group, the track counts as
                                    // unselected, and support falls back to the mapped support
                                    // level, where 4 is the media3 FORMAT_HANDLED value.
                                    boolean isTrackSelected = matchedGroup != null && matchedGroup.isTrackSelected(trackIndex);
                                    boolean isTrackSupported = matchedGroup != null ? matchedGroup.isTrackSupported(trackIndex) : currentMappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, trackIndex) == 4;
                                    int nextFlatIndex = flatIndex + 1;
                                    tracks.add(createAudioTrackInfo(trackGroup, trackIndex, flatIndex, isTrackSelected, isTrackSupported));
                                    flatIndex = nextFlatIndex;
                                }
                            }
                        }
                    }
                    Log.e("ExoFullScreenPlayer", "mappedAudioTracks size=" + tracks.size());
                }
            }
            // Fallback for when the selector is missing, has no mapped info, or maps no audio
            // tracks: the player's audio groups are flattened directly, with the same numbering.
            if (tracks.isEmpty()) {
                int flatIndex = 0;
                for (int groupIndex = 0; groupIndex < currentTracks.getGroups().size(); groupIndex++) {
                    Tracks.Group audioGroup = currentTracks.getGroups().get(groupIndex);
                    if (audioGroup.getType() == 1) {
                        for (int trackIndex = 0; trackIndex < audioGroup.length; trackIndex++) {
                            tracks.add(createAudioTrackInfo(audioGroup.getMediaTrackGroup(), trackIndex, flatIndex, audioGroup.isTrackSelected(trackIndex), audioGroup.isTrackSupported(trackIndex)));
                            flatIndex++;
                        }
                    }
                }
            }
            // Passing -1 makes each entry mirror its track's selected flag and moves
            // defaultAudioIndex to the selected track, which the check below reads.
            playerView.updateAudioTrackList(-1);
            // Runs once until releasePlayer clears the flag. If track 1 is selected,
            // defaultAudioIndex becomes 1, the skip test fails and track 0 is overridden in. If
            // track 0 is already selected and defaultAudioIndex is 0, nothing changes.
            if (!playerView.defaultAudioForced && !tracks.isEmpty()) {
                playerView.defaultAudioForced = true;
                if (playerView.defaultAudioIndex == 0 && !tracks.isEmpty() && ((AudioTrackInfo) tracks.get(0)).selected) {
                    tag = "ExoFullScreenPlayer";
                    logMessage = "default audio already first track, skip force";
                    Log.e(tag, logMessage);
                } else {
                    if (playerView.applyAudioTrackOverride(0)) {
                        playerView.defaultAudioIndex = 0;
                        // The override is only requested at this point, so the list is rebuilt
                        // with index 0 marked enabled instead of waiting for the player's new
                        // selection.
                        playerView.updateAudioTrackList(0);
                        tag = "ExoFullScreenPlayer";
                        logMessage = "force default audio to first track (index=0)";
                        Log.e(tag, logMessage);
                    }
                }
            }
            playerView.logAudioTracks("inspect");
            // Queued on the main thread only after both lists and the log reflect the new tracks.
            AppUtils.runOnMainThread(new f_2(1, playerView, true));
        }
    }

    /**
     * Builds one AudioTrackInfo, naming it from the format label, else from the language, else 音轨
     * plus a 1-based number; aidIndex 2 with no label or language gives 音轨3. Language is an empty
     * string when the format has none.
     */
    public static AudioTrackInfo createAudioTrackInfo(TrackGroup trackGroup, int trackIndex, int aidIndex, boolean selected, boolean supported) {
        String language = "";
        String label = "音轨" + (aidIndex + 1);
        try {
            Format format = trackGroup.getFormat(trackIndex);
            String formatLanguage = format.language;
            if (formatLanguage != null) {
                language = formatLanguage;
            }
            String formatLabel = format.label;
            if (formatLabel != null && formatLabel.length() > 0) {
                label = format.label;
            } else if (!TextUtils.isEmpty(language)) {
                label = language;
            }
        } catch (Exception unused) {
            // 读取格式失败时沿用默认名称
        }
        return new AudioTrackInfo(trackGroup, trackIndex, aidIndex, language, label, selected, supported);
    }

    /**
     * Replaces any audio override in the player's track selection parameters with one that selects
     * only the track at flat targetIndex within its own group. Returns false when there is no
     * player or the index lies outside audioTracks. The selected flags in audioTracks are left
     * untouched, so callers refresh the list themselves.
     */
    public final boolean applyAudioTrackOverride(int targetIndex) {
        if (player == null) {
            return false;
        }
        ArrayList tracks = this.audioTracks;
        if (targetIndex < 0 || targetIndex >= tracks.size()) {
            Log.e("ExoFullScreenPlayer", new StringBuilder("applyAudioTrackOverride invalid index: ").append(targetIndex).append(", size=").append(tracks.size()).toString());
            return false;
        }
        AudioTrackInfo audioTrackInfo = (AudioTrackInfo) tracks.get(targetIndex);
        Player exoPlayer = player;
        exoPlayer.setTrackSelectionParameters(exoPlayer.getTrackSelectionParameters().buildUpon().setOverrideForType(new TrackSelectionOverride(audioTrackInfo.trackGroup, Collections.singletonList(Integer.valueOf(audioTrackInfo.trackIndex)))).build());
        return true;
    }

    /**
     * Builds the player once; a second call is ignored until releasePlayer nulls player. The track
     * selector is created first because it is passed to the builder and later read by
     * refreshAudioTracks.
     */
    public final void initPlayer() {
        if (player != null) {
            return;
        }
        trackSelector = new DefaultTrackSelector(activity);
        // Decoder fallback lets media3 try another decoder when the first one fails to initialise;
        // mode 0 turns extension renderers off.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity).setEnableDecoderFallback(true).setExtensionRendererMode(0);
        // Every media request gets 30-second connect, read and write timeouts, follows redirects
        // including across http and https, and retries on connection failure.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).readTimeout(30L, TimeUnit.SECONDS).writeTimeout(30L, TimeUnit.SECONDS).followRedirects(true).followSslRedirects(true).retryOnConnectionFailure(true);
        // Android 5.0 以下：用 Conscrypt/TLS1.2，证书仍由系统信任库校验
        if (Build.VERSION.SDK_INT < 21) {
            // Any failure inside this block leaves the builder with its default socket factory,
            // because the outer catch only logs.
            try {
                try {
                    // Position 1 puts the Conscrypt provider ahead of the platform providers; if
                    // this fails, it is logged and setup continues.
                    Security.insertProviderAt(Conscrypt.newProvider(), 1);
                } catch (Throwable e) {
                    Log.w("ExoFullScreenPlayer", "Conscrypt provider: " + e.getMessage());
                }
                X509TrustManager systemDefaultTrustManager = null;
                try {
                    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // A null KeyStore initialises the factory with the platform's default trust
                    // store, and the first X509TrustManager found is used.
                    trustManagerFactory.init((KeyStore) null);
                    TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
                    for (TrustManager trustManager : trustManagers) {
                        if (trustManager instanceof X509TrustManager) {
                            systemDefaultTrustManager = (X509TrustManager) trustManager;
                            break;
                        }
                    }
                } catch (Exception e2) {
                    Log.e("ExoFullScreenPlayer", "systemDefaultTrustManager failed", e2);
                }
                if (systemDefaultTrustManager == null) {
                    Log.e("ExoFullScreenPlayer", "KitKat SSL enhance skip: no system X509TrustManager");
                } else {
                    SSLContext sslContext = null;
                    try {
                        // Asks the Conscrypt provider for a TLS context, else falls back to the
                        // platform's TLSv1.2 context; if that also throws, the outer catch leaves
                        // OkHttp's defaults.
                        sslContext = SSLContext.getInstance("TLS", "Conscrypt");
                    } catch (Exception unused) {
                        sslContext = SSLContext.getInstance("TLSv1.2");
                    }
                    sslContext.init(null, new TrustManager[]{systemDefaultTrustManager}, null);
                    // OkHttp takes the trust manager together with the socket factory; the factory
                    // from the context is wrapped in TlsSocketFactory.
                    clientBuilder.sslSocketFactory(new TlsSocketFactory(sslContext.getSocketFactory()), systemDefaultTrustManager);
                    Log.e("ExoFullScreenPlayer", "KitKat playback SSL: Conscrypt/TLS1.2 + system trust (no hostname bypass)");
                }
            } catch (Exception e3) {
                Log.e("ExoFullScreenPlayer", "applyKitKatSecureSslEnhance failed, use OkHttp defaults", e3);
            }
        }
        OkHttpClient okHttpClient = clientBuilder.build();
        // Media requests go through this client by way of the media source factory; the user agent
        // is set on the factory before the player is built.
        OkHttpDataSourceFactory okHttpDataSourceFactory = new OkHttpDataSourceFactory(okHttpClient);
        okHttpDataSourceFactory.userAgent = "Mozilla/5.0 (Linux; Android 4.4.4; TV) AppleWebKit/537.36 Chrome/95.0.4638.74 Safari/537.36";
        // Load control keeps at least 5 s and at most 20 s of media buffered, and starts playback
        // once 1 s is buffered, or 2 s after a rebuffer.
        ExoPlayer exoPlayer = new ExoPlayer.Builder(activity).setRenderersFactory(renderersFactory).setMediaSourceFactory(new DefaultMediaSourceFactory(activity).setDataSourceFactory(okHttpDataSourceFactory)).setTrackSelector(trackSelector).setLoadControl(new DefaultLoadControl.Builder().setBufferDurationsMs(5000, 20000, 1000, 2000).build()).build();
        player = exoPlayer;
        // An empty preferred-language list clears any language preference, and audio (type 1) is
        // explicitly left enabled, so the selector's own defaults pick the first audio track.
        exoPlayer.setTrackSelectionParameters(exoPlayer.getTrackSelectionParameters().buildUpon().setPreferredAudioLanguages().setTrackTypeDisabled(1, false).build());
        player.addListener(playerListener);
        // The view exists only if initView has already run, as it has in the constructor;
        // otherwise the player stays unbound.
        PlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.setPlayer(player);
        }
    }

    /**
     * Inflates the player layout once and adds it to the activity's placeholder. The placeholder
     * must exist in the activity's current layout, because it is used without a null check.
     * Inflating with attachToRoot false and then calling addView gives the view the container's
     * layout params.
     */
    public final void initView() {
        if (rootView != null) {
            return;
        }
        ViewGroup container = (ViewGroup) activity.findViewById(com.leet.player.R.id.full_screen_player_placeholder);
        View view = LayoutInflater.from(activity).inflate(com.leet.player.R.layout.view_full_screen_player, container, false);
        rootView = view;
        container.addView(view);
        playerView = (PlayerView) rootView.findViewById(com.leet.player.R.id.exo_full_player_view);
    }

    /**
     * Tears down in dependency order: stop the ticker, unbind the view before the player is
     * released, detach the listener, remove the inflated view, then reset the audio state so that
     * a new initView and initPlayer start from scratch. A second call finds everything null and
     * only clears the lists again.
     */
    public final void releasePlayer() {
        mainHandler.removeCallbacks(progressTicker);
        PlayerView playerView = this.playerView;
        if (playerView != null) {
            playerView.setPlayer(null);
        }
        if (player != null) {
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        View view = rootView;
        if (view != null) {
            ViewGroup viewGroup = (ViewGroup) view.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(rootView);
            }
            rootView = null;
        }
        this.playerView = null;
        isReady = false;
        audioTrackList.clear();
        audioTracks.clear();
        // Cleared so that refreshAudioTracks forces the first audio track again in the next
        // session.
        defaultAudioForced = false;
        trackSelector = null;
    }

    /**
     * Seeks to value milliseconds, clamped to 0..duration when the duration is known; while the
     * duration is unknown, the value passes through unclamped. Without jurisdiction, a positive
     * freeTime in seconds caps the target. For example, value 400000, duration 300000 and freeTime
     * 60 give 300000 and then 60000.
     */
    public final void seekToPosition(int value) {
        if (player == null) {
            return;
        }
        long duration = player.getDuration();
        long maxDuration = value;
        if (duration > 0) {
            maxDuration = Math.min(Math.max(0, value), duration);
        }
        VideoPlayInfo videoPlayInfo = this.playbackConfig;
        if (videoPlayInfo != null && !(videoPlayInfo.jurisdiction)) {
            int freeTime = this.playbackConfig.freeTime * 1000;
            if (freeTime > 0) {
                maxDuration = Math.min(maxDuration, freeTime);
            }
        }
        player.seekTo(maxDuration);
    }

    /**
     * Pauses only while the player is actually playing, then sets state 2 so that resumePlayback
     * will act. It reports reason 20001 with the position and duration through onFullPlayerEvent.
     * The duration is floored at 0 because getDuration returns a negative value while the duration
     * is unknown.
     */
    public final void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
            this.playbackState = 2;
            Bundle bundle = new Bundle();
            bundle.putInt("resean", 20001);
            bundle.putInt("position", (int) player.getCurrentPosition());
            bundle.putInt("duration", (int) Math.max(0L, player.getDuration()));
            FullPlayerCallback fullPlayerCallback = this.eventSink;
            if (fullPlayerCallback != null) {
                fullPlayerCallback.onFullPlayerEvent(bundle);
            }
        }
    }

    /**
     * Resumes only from the paused state 2 that pausePlayback sets, marks state 1, and reports
     * reason 30001 through onFullPlayerStart.
     */
    public final void resumePlayback() {
        if (player != null && this.playbackState == 2) {
            player.play();
            this.playbackState = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("resean", 30001);
            bundle.putInt("position", (int) player.getCurrentPosition());
            bundle.putInt("duration", (int) Math.max(0L, player.getDuration()));
            FullPlayerCallback fullPlayerCallback = this.eventSink;
            if (fullPlayerCallback != null) {
                fullPlayerCallback.onFullPlayerStart(bundle);
            }
        }
    }

    /**
     * Logs both lists for diagnosis; stage only labels the log line, and multi is true when there
     * is more than one entry.
     */
    public final void logAudioTracks(String stage) {
        ArrayList trackList = this.audioTrackList;
        int size = trackList.size();
        boolean multi = size > 1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < audioTracks.size(); i++) {
            AudioTrackInfo audioTrackInfo = (AudioTrackInfo) audioTracks.get(i);
            sb.append("[flat=").append(audioTrackInfo.flatIndex).append(", inGroup=").append(audioTrackInfo.trackIndex).append(", label=").append(audioTrackInfo.label).append(", language=").append(audioTrackInfo.language).append(", selected=").append(audioTrackInfo.selected).append(", supported=").append(audioTrackInfo.supported).append("] ");
        }
        ConfigEntry defaultEntry = null;
        // There is no break, so the last enabled entry wins; if none is enabled, the entry at
        // defaultAudioIndex is used when that index is in range.
        for (ConfigEntry entry : (ArrayList<ConfigEntry>) trackList) {
            if (entry.enabled) {
                defaultEntry = entry;
            }
        }
        if (defaultEntry == null && size > 0) {
            int defaultIndex = defaultAudioIndex;
            if (defaultIndex >= 0 && defaultIndex < size) {
                defaultEntry = (ConfigEntry) trackList.get(defaultIndex);
            }
        }
        Log.e("ExoFullScreenPlayer", "audioTracks(" + stage + "): multi=" + multi + ", trackCount=" + size + ", defaultIndex=" + defaultAudioIndex + ", defaultLabel=" + (defaultEntry != null ? defaultEntry.path : "none") + ", defaultLanguage=" + (defaultEntry != null ? defaultEntry.name : "") + ", tracks=" + sb);
    }

    /**
     * Rebuilds audioTrackList from audioTracks. A non-negative argument marks only the track with
     * that flat index as enabled and makes it the default. -1 copies each track's selected flag
     * and sets defaultAudioIndex to the last selected track, leaving it unchanged when none is
     * selected. For example, flags false, true, false with -1 give defaultAudioIndex 1.
     */
    public final void updateAudioTrackList(int enabledFlatIndex) {
        this.audioTrackList.clear();
        if (enabledFlatIndex >= 0) {
            this.defaultAudioIndex = enabledFlatIndex;
        }
        for (AudioTrackInfo audioTrackInfo : (ArrayList<AudioTrackInfo>) this.audioTracks) {
            boolean enabled = enabledFlatIndex >= 0 ? audioTrackInfo.flatIndex == enabledFlatIndex : audioTrackInfo.selected;
            if (enabled && enabledFlatIndex < 0) {
                this.defaultAudioIndex = audioTrackInfo.flatIndex;
            }
            this.audioTrackList.add(new ConfigEntry(audioTrackInfo.flatIndex, audioTrackInfo.language, audioTrackInfo.label, enabled));
        }
    }

    /**
     * Reports the stop only while reportPending is true. It sends the reason, position and
     * duration to onFullPlayerPause, tells a web host that no audio tracks remain, then stops the
     * player without releasing it and hides the view. No further stop is reported until
     * reportPending is set true again.
     */
    public final void stopPlayback(int reasonCode) {
        if (!reportPending) {
            return;
        }
        // Cleared first, so a re-entrant call made from the callbacks below returns at once.
        reportPending = false;
        mainHandler.removeCallbacks(progressTicker);
        int currentPos = player != null ? (int) player.getCurrentPosition() : 0;
        int maxDuration = player != null ? (int) Math.max(0L, player.getDuration()) : 0;
        // For reason 40005, the full duration is reported as the position when it is known;
        // position 118000 with duration 120000 reports 120000.
        int pos = reasonCode == 40005 && maxDuration > 0 ? maxDuration : currentPos;
        Bundle bundle = new Bundle();
        bundle.putInt("resean", reasonCode);
        bundle.putInt("position", pos);
        bundle.putInt("duration", maxDuration);
        FullPlayerCallback fullPlayerCallback = this.eventSink;
        if (fullPlayerCallback != null) {
            fullPlayerCallback.onFullPlayerPause(bundle);
        }
        BaseActivity activity = this.activity;
        // Only a web-backed activity gets this event, which announces zero tracks, current index 0
        // and showSwitchButton false.
        if (JsBridgeHost.isWebContext(activity)) {
            DeviceInfoHelper event = Util.newFormatHolder();
            event.putParam("onAudioTracksReady", "event");
            event.putParam(Boolean.FALSE, "showSwitchButton");
            event.putParam(0, "trackCount");
            event.putParam(0, "currentIndex");
            event.putParam(new JSONArray(), "tracks");
            event.sendJson(activity, "_ZYAndroid.onPlayerEvent", null);
        }
        if (this.player != null) {
            this.player.stop();
        }
        if (this.rootView != null) {
            this.rootView.setVisibility(View.GONE);
        }
        // Resetting to 0 means resumePlayback does nothing until the state changes again.
        this.isReady = false;
        this.playbackState = 0;
    }
}
