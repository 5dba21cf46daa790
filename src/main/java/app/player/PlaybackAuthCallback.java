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
        // An auth failure posts the same delayed 50140002 message as a playback error. onBufferEnd
        // removes pending 50140002 messages within those 3 seconds.
        Message message = Message.obtain();
        Log.e("k", "onError: s=" + s + " s1=" + s1);
        message.what = 50140002;
        message.obj = player.host.getString(R.string.msg_play_error);
        player.handler.sendMessageDelayed(message, 3000L);
    }

    @Override
    public final void onAuthSuccess() {
    }
}
