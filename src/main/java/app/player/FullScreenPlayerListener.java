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
import androidx.media3.common.f_2;
import androidx.media3.common.text.CueGroup;

import app.permission.AppUtils;
import player.FullPlayerCallback;

import java.util.List;

/**
 * Player event sink for one ExoFullScreenPlayer. Only state changes, errors and track changes act
 * on the host; every other callback is passed on to f_2 unchanged.
 */
public final class FullScreenPlayerListener implements Player.Listener {

    public final ExoFullScreenPlayer host;

    public FullScreenPlayerListener(ExoFullScreenPlayer exoFullScreenPlayer) {
        this.host = exoFullScreenPlayer;
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
        ExoFullScreenPlayer exoFullScreenPlayer = this.host;
        // Player.STATE_READY
        if (i == 3) {
            // Ready is recorded on the host before the resume callback fires, so the callback sees
            // the updated state.
            exoFullScreenPlayer.playbackState = 1;
            Bundle bundle = new Bundle();
            bundle.putInt("resean", 10001);
            Player player = exoFullScreenPlayer.player;
            // The position is narrowed to int, so it wraps for positions beyond Integer.MAX_VALUE
            // milliseconds. With no player it reports 0.
            bundle.putInt("position", player != null ? (int) player.getCurrentPosition() : 0);
            Player player2 = exoFullScreenPlayer.player;
            // getDuration returns a negative unset value while the duration is unknown. Clamping
            // turns that into 0 rather than a negative duration.
            bundle.putInt("duration", player2 != null ? (int) Math.max(0L, player2.getDuration()) : 0);
            FullPlayerCallback fullPlayerCallback = exoFullScreenPlayer.eventSink;
            if (fullPlayerCallback != null) {
                fullPlayerCallback.onFullPlayerResume(bundle);
            }
            ExoFullScreenPlayer.refreshAudioTracks(exoFullScreenPlayer);
            // Removing before posting keeps at most one ticker queued. Ready can fire again after
            // buffering, and without this each repeat would add another ticker.
            exoFullScreenPlayer.mainHandler.removeCallbacks(exoFullScreenPlayer.progressTicker);
            exoFullScreenPlayer.mainHandler.post(exoFullScreenPlayer.progressTicker);
            return;
        }
        // Player.STATE_ENDED
        if (i == 4) {
            // End of media stops playback with its own code, 40005, distinct from the error code
            // 40002.
            exoFullScreenPlayer.stopPlayback(40005);
        }
    }

    @Override
    public final void onPlayerError(PlaybackException playbackException) {
        // Walk down to the root cause of the error
        Throwable cause = playbackException;
        // The self-reference check stops a cause that points to itself from looping forever.
        while (cause.getCause() != null && cause.getCause() != cause) {
            cause = cause.getCause();
        }
        Log.e("ExoFullScreenPlayer", "onPlayerError sdk=" + Build.VERSION.SDK_INT + ", code=" + playbackException.errorCode + ", name=" + playbackException.getErrorCodeName() + ", msg=" + playbackException.getMessage() + ", root=" + cause);
        Log.e("ExoFullScreenPlayer", "onPlayerError stack", playbackException);
        // Falls back to the class name when the root cause carries no message.
        String message = cause.getMessage() == null ? cause.getClass().getSimpleName() : cause.getMessage();
        // The message is capped at 80 UTF-16 units, so a surrogate pair can be split at the cut.
        if (message.length() > 80) {
            message = message.substring(0, 80);
        }
        final String str = "Exo网络失败:" + cause.getClass().getSimpleName() + " " + message;
        AppUtils.post(new androidx.core.content.res.a_2(8, this, str));
        // Every player error ends playback. There is no retry here.
        this.host.stopPlayback(40002);
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        f_2.a(this, audioAttributes);
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
        f_2.b(this, i);
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands commands) {
        f_2.c(this, commands);
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
        f_2.d(this, cueGroup);
    }

    @Override
    public final void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        f_2.f(this, deviceInfo);
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean z) {
        f_2.g(this, i, z);
    }

    @Override
    public final void onEvents(Player player, Player.Events events) {
        f_2.h(this, player, events);
    }

    @Override
    public final void onIsLoadingChanged(boolean z) {
        f_2.i(this, z);
    }

    @Override
    public final void onIsPlayingChanged(boolean z) {
        f_2.j(this, z);
    }

    @Override
    public final void onLoadingChanged(boolean z) {
        f_2.k(this, z);
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long j) {
        f_2.l(this, j);
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, int i) {
        f_2.m(this, mediaItem, i);
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
        f_2.n(this, mediaMetadata);
    }

    @Override
    public final void onMetadata(Metadata metadata) {
        f_2.o(this, metadata);
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean z, int i) {
        f_2.p(this, z, i);
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        f_2.q(this, playbackParameters);
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
        f_2.s(this, i);
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackException playbackException) {
        f_2.u(this, playbackException);
    }

    @Override
    public final void onPlayerStateChanged(boolean z, int i) {
        f_2.v(this, z, i);
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
        f_2.w(this, mediaMetadata);
    }

    @Override
    public final void onPositionDiscontinuity(int i) {
        f_2.x(this, i);
    }

    @Override
    public final void onRenderedFirstFrame() {
        f_2.z(this);
    }

    @Override
    public final void onRepeatModeChanged(int i) {
        f_2.A(this, i);
    }

    @Override
    public final void onSeekBackIncrementChanged(long j) {
        f_2.B(this, j);
    }

    @Override
    public final void onSeekForwardIncrementChanged(long j) {
        f_2.C(this, j);
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z) {
        f_2.D(this, z);
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean z) {
        f_2.E(this, z);
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int i2) {
        f_2.F(this, i, i2);
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int i) {
        f_2.G(this, timeline, i);
    }

    @Override
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        f_2.H(this, trackSelectionParameters);
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
        // Audio tracks are also refreshed on ready, so the list stays current when tracks change
        // mid-playback.
        ExoFullScreenPlayer.refreshAudioTracks(this.host);
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
        f_2.J(this, videoSize);
    }

    @Override
    public final void onVolumeChanged(float f) {
        f_2.K(this, f);
    }

    @Override
    public final void onCues(List list) {
        f_2.e(this, list);
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo positionInfo, Player.PositionInfo positionInfo2, int i) {
        f_2.y(this, positionInfo, positionInfo2, i);
    }
}
