package app.player;

import android.os.Message;
import android.util.Log;

import tv.pelbevex.icntvplayersdk.authentication.NewTVAuthentication;

public final class PlaybackAuthCallback implements NewTVAuthentication.PlaybackAuthListener {
    public final FullScreenPlayer player;

    public PlaybackAuthCallback(FullScreenPlayer player) {
        this.player = player;
    }

    @Override
    public final void onAuthFailed(String s, String s1) {
        // An auth failure sends 50140002 with its text at once: the handler then ends playback
        // (40002) one second later. It is not delayed like a playback error, because onBufferEnd
        // withdraws pending 50140002 messages and must not cancel a failed auth.
        Message message = Message.obtain();
        Log.e("k", "onError: s=" + s + " s1=" + s1);
        message.what = 50140002;
        message.obj = player.host.getString(R.string.msg_play_error);
        player.handler.sendMessage(message);
    }

    @Override
    public final void onAuthSuccess() {
    }
}
