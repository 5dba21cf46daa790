/*
 * Receives player SDK callbacks and routes them to one of two owners, chosen by screenType: 0
 * casts owner to FullScreenPlayer, any other value casts it to SmallScreenPlayer. Buffer start and
 * end become 60001 and 60002 events sent to the owner's JavaScript callback with position,
 * duration and a timestamp. Completion and errors are posted to the owner's handler. Preparation
 * starts playback, and on the full screen it restarts near the last saved position. The owner's
 * class must match screenType, or the casts throw ClassCastException.
 */
package app.player;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.FrameLayout;

import java.util.Date;
import java.util.LinkedHashMap;

import app.permission.AppUtils;
import app.smallscreen.SmallScreenPlayer;
import app.support.TimeUtil;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

public final class PlayerEventListener implements NewTVPlayerInterface {
    /**
     * 0 selects FullScreenPlayer handling; any other value selects SmallScreenPlayer.
     */
    public final int screenType;
    /**
     * Typed as Object because its class depends on screenType; each callback casts it.
     */
    public final Object owner;

    public PlayerEventListener(int screenType, Object owner) {
        this.screenType = screenType;
        this.owner = owner;
    }

    @Override
    public final void onAdStartPlaying() {
    }

    @Override
    public final void onBufferEnd(String typeString) {
        switch (screenType) {
            case 0:
                Log.e("k", "onBufferEnd: typeString=" + typeString);
                FullScreenPlayer playerInstance = (FullScreenPlayer) owner;
                // Removes any 50140002 message still queued, including an onError report held back
                // by its 3000 delay. An error followed by buffering that finishes in time never
                // reaches the handler.
                playerInstance.handler.removeMessages(50140002);
                long timestamp = TimeUtil.dateToMillis(new Date());
                Log.e("k", "FullScreenPlayerBufferEndToWEB ---> timestamp：" + timestamp + ",mCallJSListener:" + playerInstance.callback);
                Bundle bufferEndBundle = new Bundle();
                bufferEndBundle.putInt("resean", 60002);
                // The full screen reports the saved lastPosition. The small screen below asks its
                // player for the live position, or sends -1 when it has no player.
                bufferEndBundle.putInt("position", playerInstance.lastPosition);
                bufferEndBundle.putInt("duration", playerInstance.getDuration());
                bufferEndBundle.putLong("timestamp", timestamp);
                if (playerInstance.callback != null) {
                    playerInstance.callback.onFullPlayerMessage(bufferEndBundle);
                    return;
                }
                return;
            // Any non-zero screenType lands here.
            default:
                String unused = SmallScreenPlayer.TAG;
                Date date = new Date();
                SmallScreenPlayer smallPlayer = (SmallScreenPlayer) owner;
                long timestamp1 = TimeUtil.dateToMillis(date);
                Log.e(SmallScreenPlayer.TAG, "smallScreenPlayerBufferEndToWEB ---> timestamp：" + timestamp1 + ",mCallJSListener:" + smallPlayer.callJs);
                Bundle bufferendsmallbundle = new Bundle();
                bufferendsmallbundle.putInt("resean", 60002);
                bufferendsmallbundle.putInt("position", smallPlayer.basePlayer != null ? smallPlayer.basePlayer.getCurrentPosition() : -1);
                bufferendsmallbundle.putInt("duration", smallPlayer.basePlayer != null ? smallPlayer.basePlayer.getDuration() : 0);
                bufferendsmallbundle.putLong("timestamp", timestamp1);
                if (smallPlayer.callJs != null) {
                    smallPlayer.callJs.onFullPlayerMessage(bufferendsmallbundle);
                    return;
                }
        }
    }

    @Override
    public final void onBufferStart(int typeInt) {
        switch (screenType) {
            default:
                // Both screen types take the same path here: the interface's default body, which
                // does nothing (d_2.b was its desugared companion).
        }
    }

    @Override
    public final void onCompletion(int type) {
        switch (screenType) {
            case 0:
                FullScreenPlayer playerInstance = (FullScreenPlayer) owner;
                FullScreenPlayer.logDebug("onCompletion: type=" + type);
                playerInstance.handler.sendEmptyMessage(50150003);
                return;
            default:
                SmallScreenPlayer smallPlayerInstance = (SmallScreenPlayer) owner;
                smallPlayerInstance.handler.sendEmptyMessage(50150003);
        }
    }

    @Override
    public final void onError(int what, int extra, String msg) {
        switch (screenType) {
            case 0:
                Log.e("k", "onError: what=" + what + " extra=" + extra + " msg=" + msg);
                FullScreenPlayer playerInstance = (FullScreenPlayer) owner;
                FullScreenPlayer.logDebug("onError(what=" + what + ";extra=" + extra + ";) ");
                Message message = Message.obtain();
                message.what = 50140002;
                message.obj = playerInstance.host.getString(R.string.msg_play_error);
                message.arg1 = what;
                message.arg2 = extra;
                playerInstance.handler.sendMessageDelayed(message, 3000L);
                return;
            default:
                SmallScreenPlayer.handleError((SmallScreenPlayer) owner);
        }
    }

    @Override
    public final void onPrepared(LinkedHashMap linkedHashMap) {
        int shouldPos;
        switch (screenType) {
            case 0:
                Log.e("k", "onPrepared:" + linkedHashMap);
                FullScreenPlayer playerInstance = (FullScreenPlayer) owner;
                playerInstance.active = true;
                if (playerInstance.lastPosition <= 4000) {
                    shouldPos = 0;
                } else {
                    shouldPos = playerInstance.lastPosition - 2000;
                }
                if (shouldPos > 0) {
                    playerInstance.player.startVideo();
                    playerInstance.player.seekTo(shouldPos);
                    FullScreenPlayer.logDebug("onPrepared()->mNewtvPlayer.seekTo(), shouldPos=" + shouldPos);
                    Log.e("k", "FullScreenPlayerStartToWEB --->" + playerInstance.callback);
                    if (playerInstance.callback != null) {
                        playerInstance.callback.onFullPlayerResume(null);
                    }
                } else {
                    Log.e("k", "FullScreenPlayerStartToWEB --->" + playerInstance.callback);
                    if (playerInstance.callback != null) {
                        playerInstance.callback.onFullPlayerResume(null);
                    }
                }
                // Reads the duration through getDuration, which caches it once it is positive; the
                // seek bar uses it as its maximum.
                playerInstance.duration = playerInstance.getDuration();
                if (playerInstance.seekBar != null) {
                    playerInstance.seekBar.setEnabled(true);
                    playerInstance.seekBar.setMax(playerInstance.duration);
                }
                playerInstance.player.startVideo();
                FullScreenPlayer.logDebug("onPrepared->start:");
                playerInstance.playState = 1;
                playerInstance.handler.sendEmptyMessage(50140001);
                FullScreenPlayer.logDebug("onPrepared->url:" + playerInstance.url);
                return;
            default:
                // A null definition map leaves the small player flagged as still preparing, and it
                // does not start.
                if (linkedHashMap != null) {
                    SmallScreenPlayer smallPlayerInstance = (SmallScreenPlayer) owner;
                    Log.e(SmallScreenPlayer.TAG, smallPlayerInstance.autoPlay + "onPrepared: definition=" + linkedHashMap.toString());
                    smallPlayerInstance.preparing = false;
                    // Without autoPlay, the small player stops at prepared: no start, no resume
                    // callback and no 50140001.
                    if (smallPlayerInstance.autoPlay) {
                        AppUtils.post(new androidx.activity.a_2(5, smallPlayerInstance));
                        Log.e(SmallScreenPlayer.TAG, "smallPlayerStartToWEB");
                        if (smallPlayerInstance.callJs != null) {
                            smallPlayerInstance.callJs.onFullPlayerResume(null);
                        }
                        smallPlayerInstance.handler.sendEmptyMessage(50140001);
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onTimeout(int type) {
        switch (screenType) {
            case 0:
                Log.e("k", "onTimeout: type=" + type);
                return;
            default:
                String unused = SmallScreenPlayer.TAG;
        }
    }

    @Override
    public final void onBufferStart(String typeString) {
        switch (screenType) {
            case 0:
                Log.e("k", "onBufferStart: typeString=" + typeString);
                FullScreenPlayer playerInstance = (FullScreenPlayer) owner;
                FrameLayout playerContainer1 = playerInstance.playerContainer;
                long timestamp = TimeUtil.dateToMillis(new Date());
                Log.e("k", "FullScreenPlayerBufferStartToWEB ---> timestamp：" + timestamp + ",mCallJSListener:" + playerInstance.callback);
                Bundle bufferStartBundle = new Bundle();
                bufferStartBundle.putInt("resean", 60001);
                // Same position rule as onBufferEnd: lastPosition for the full screen, the live
                // position or -1 for the small screen.
                bufferStartBundle.putInt("position", playerInstance.lastPosition);
                bufferStartBundle.putInt("duration", playerInstance.getDuration());
                bufferStartBundle.putLong("timestamp", timestamp);
                if (playerInstance.callback != null) {
                    playerInstance.callback.onFullPlayerStatus(bufferStartBundle);
                    return;
                }
                return;
            default:
                String unused = SmallScreenPlayer.TAG;
                Date date = new Date();
                SmallScreenPlayer smallPlayer = (SmallScreenPlayer) owner;
                long timestamp1 = TimeUtil.dateToMillis(date);
                Log.e(SmallScreenPlayer.TAG, "smallScreenPlayerBufferStartToWEB ---> timestamp：" + timestamp1 + ",mCallJSListener:" + smallPlayer.callJs);
                Bundle bufferstartsmallbundle = new Bundle();
                bufferstartsmallbundle.putInt("resean", 60001);
                bufferstartsmallbundle.putInt("position", smallPlayer.basePlayer != null ? smallPlayer.basePlayer.getCurrentPosition() : -1);
                bufferstartsmallbundle.putInt("duration", smallPlayer.basePlayer != null ? smallPlayer.basePlayer.getDuration() : 0);
                bufferstartsmallbundle.putLong("timestamp", timestamp1);
                if (smallPlayer.callJs != null) {
                    smallPlayer.callJs.onFullPlayerStatus(bufferstartsmallbundle);
                    return;
                }
        }
    }
}
