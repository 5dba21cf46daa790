/*
 * Relays Media3 player events to an ExoFullScreenPlayer host, reading and writing its player,
 * eventSink, mainHandler, progressTicker and playbackState fields. On READY it sets playbackState
 * to 1, sends eventSink a Bundle with a reason code, position and duration, refreshes audio tracks
 * and restarts the progress ticker on mainHandler. ENDED and player errors both end in
 * host.stopPlayback, with codes 40005 and 40002 respectively. A null host makes every acting
 * callback throw, since none of them checks it.
 */
package app.player;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;

import app.permission.AppUtils;
import player.FullPlayerCallback;

import java.util.List;

/**
 * Player event sink for one ExoFullScreenPlayer. Only state changes, errors and track changes act
 * on the host; every other callback is passed on to Player.Listener's default body unchanged.
 */
public final class FullScreenPlayerListener implements Player.Listener {

    /**
     * Host whose fields the acting callbacks read and write; fixed at construction and never
     * reassigned.
     */
    public final ExoFullScreenPlayer host;

    public FullScreenPlayerListener(ExoFullScreenPlayer exoFullScreenPlayer) {
        this.host = exoFullScreenPlayer;
    }

    /**
     * Only STATE_READY (3) and STATE_ENDED (4) act; IDLE (1) and BUFFERING (2) fall through with
     * no effect, so a rebuffer comes back through here as READY.
     */
    @Override
    public final void onPlaybackStateChanged(int i) {
        ExoFullScreenPlayer exoFullScreenPlayer = this.host;
        // Player.STATE_READY
        if (i == 3) {
            exoFullScreenPlayer.playbackState = 1;
            // The Bundle carries "resean" 10001 plus position and duration in milliseconds; e.g. a
            // READY at 12.5 s into a 90 s clip sends position 12500 and duration 90000.
            Bundle bundle = new Bundle();
            bundle.putInt("resean", 10001);
            Player player = exoFullScreenPlayer.player;
            // A null player yields 0; the long position is narrowed to int, which holds up to
            // Integer.MAX_VALUE ms, about 24.8 days.
            bundle.putInt("position", player != null ? (int) player.getCurrentPosition() : 0);
            Player player2 = exoFullScreenPlayer.player;
            // getDuration returns C.TIME_UNSET, a large negative value, while the length is
            // unknown, so Math.max clamps it to 0 instead of sending a negative number.
            bundle.putInt("duration", player2 != null ? (int) Math.max(0L, player2.getDuration()) : 0);
            FullPlayerCallback fullPlayerCallback = exoFullScreenPlayer.eventSink;
            // With no eventSink only the notification is skipped; the track refresh and ticker
            // restart below still run.
            if (fullPlayerCallback != null) {
                fullPlayerCallback.onFullPlayerResume(bundle);
            }
            ExoFullScreenPlayer.refreshAudioTracks(exoFullScreenPlayer);
            // Removing before posting leaves a single pending progressTicker run, so repeated
            // READY transitions, such as after each rebuffer, don't stack parallel tickers.
            exoFullScreenPlayer.mainHandler.removeCallbacks(exoFullScreenPlayer.progressTicker);
            exoFullScreenPlayer.mainHandler.post(exoFullScreenPlayer.progressTicker);
            return;
        }
        // Player.STATE_ENDED
        if (i == 4) {
            exoFullScreenPlayer.stopPlayback(40005);
        }
    }

    /**
     * Logs the failure with its root cause, hands a short text about it to AppUtils.post, then
     * stops playback with 40002.
     */
    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        // Walk down to the root cause of the error
        Throwable cause = playbackException;
        // Stops at the deepest cause; the self-reference check keeps a throwable that names itself
        // as its cause from looping forever.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        // Both log lines share one tag; the first carries the SDK level and the Media3 error code
        // and name, the second the full stack.
        Log.e("ExoFullScreenPlayer", "onPlayerError sdk=" + Build.VERSION.SDK_INT + ", code=" + playbackException.errorCode + ", name=" + playbackException.getErrorCodeName() + ", msg=" + playbackException.getMessage() + ", root=" + cause);
        Log.e("ExoFullScreenPlayer", "onPlayerError stack", playbackException);
        // Falls back to the root's simple class name when it has no message, so the length check
        // below never sees null.
        String message = cause.getMessage() == null ? cause.getClass().getSimpleName() : cause.getMessage();
        // Caps the text at 80 characters; a 200-character message keeps its first 80, while a
        // 50-character one is left whole.
        if (message.length() > 80) {
            message = message.substring(0, 80);
        }
        // The text is a fixed prefix, the root class name, a space and the capped message.
        final String str = "Exo网络失败:" + cause.getClass().getSimpleName() + " " + message;
        // The text and this listener go to AppUtils.post inside a_2; stopPlayback below runs right
        // after, in this same call.
        AppUtils.post(new androidx.core.content.res.a_2(8, this, str));
        this.host.stopPlayback(40002);
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        Player.Listener.super.onAudioAttributesChanged(audioAttributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
        Player.Listener.super.onAudioSessionIdChanged(i);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        Player.Listener.super.onAvailableCommandsChanged(commands);
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
        Player.Listener.super.onCues(cueGroup);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        Player.Listener.super.onDeviceInfoChanged(deviceInfo);
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean z) {
        Player.Listener.super.onDeviceVolumeChanged(i, z);
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
        Player.Listener.super.onEvents(player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean z) {
        Player.Listener.super.onIsLoadingChanged(z);
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        Player.Listener.super.onIsPlayingChanged(z);
    }

    /**
     * Deprecated twin of onIsLoadingChanged; both are pass-throughs.
     */
    @Override
    public final void onLoadingChanged(boolean z) {
        Player.Listener.super.onLoadingChanged(z);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long j) {
        Player.Listener.super.onMaxSeekToPreviousPositionChanged(j);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int i) {
        Player.Listener.super.onMediaItemTransition(mediaItem, i);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        Player.Listener.super.onMetadata(metadata);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean z, int i) {
        Player.Listener.super.onPlayWhenReadyChanged(z, i);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
        Player.Listener.super.onPlaybackSuppressionReasonChanged(i);
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        // Error handling lives in onPlayerError; this variant also fires with null when an error
        // clears, so it is left as a pass-through.
        Player.Listener.super.onPlayerErrorChanged(playbackException);
    }

    /**
     * Deprecated combined callback that fires alongside onPlaybackStateChanged; logic added here
     * too would run twice per state change.
     */
    @Override
    public final void onPlayerStateChanged(boolean z, int i) {
        Player.Listener.super.onPlayerStateChanged(z, i);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(int i) {
        Player.Listener.super.onPositionDiscontinuity(i);
    }

    @Override
    public final void onRenderedFirstFrame() {
        Player.Listener.super.onRenderedFirstFrame();
    }

    @Override
    public final void onRepeatModeChanged(int i) {
        Player.Listener.super.onRepeatModeChanged(i);
    }

    @Override
    public final void onSeekBackIncrementChanged(long j) {
        Player.Listener.super.onSeekBackIncrementChanged(j);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long j) {
        Player.Listener.super.onSeekForwardIncrementChanged(j);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z) {
        Player.Listener.super.onShuffleModeEnabledChanged(z);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean z) {
        Player.Listener.super.onSkipSilenceEnabledChanged(z);
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int i2) {
        Player.Listener.super.onSurfaceSizeChanged(i, i2);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int i) {
        Player.Listener.super.onTimelineChanged(timeline, i);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        Player.Listener.super.onTrackSelectionParametersChanged(trackSelectionParameters);
    }

    /**
     * Track lists can change without a state change, so audio tracks are refreshed here as well as
     * on READY; the tracks argument itself is unused.
     */
    @Override
    public final void onTracksChanged(Tracks tracks) {
        ExoFullScreenPlayer.refreshAudioTracks(this.host);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        Player.Listener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public final void onVolumeChanged(float f) {
        Player.Listener.super.onVolumeChanged(f);
    }

    /**
     * Raw List overload of the cue callback, separate from the CueGroup form and likewise passed
     * through.
     */
    @Override
    public final void onCues(List list) {
        Player.Listener.super.onCues(list);
    }

    /**
     * Three-argument form of the discontinuity callback; neither this nor the one-argument form
     * acts on the host.
     */
    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int i) {
        Player.Listener.super.onPositionDiscontinuity(positionInfo, positionInfo2, i);
    }
}
