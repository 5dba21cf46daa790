/*
 * Handles audio-track requests from the web page for the full-screen ExoFullScreenPlayer and
 * reports the results back as player events. The two @JSCallAndroid entry points drop the call
 * unless the context is a foreground BaseActivity, then post a task to the main thread;
 * doSwitchAudioTrack first reads trackIndex from its JSON argument. reportAudioTracks and
 * reportAudioTrackSwitch read or change the player's shared track state (audioTrackList,
 * defaultAudioIndex), build a JSON payload and, for a web context, send it through a
 * DeviceInfoHelper to a JavaScript method.
 */
package com.ixlaren.tv.wrapper.common.browser.handler;

import android.content.Context;
import android.util.Log;

import app.jsbridge.DeviceInfoHelper;
import app.jsbridge.JsBridgeHost;
import app.permission.AppUtils;
import app.player.ConfigEntry;
import app.player.ExoFullScreenPlayer;

import com.ixlaren.tv.wrapper.common.browser.JSCallAndroid;

import ui.ActivityUtils;

import player.core.Util;

import ui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JSCallAndroidAudioTrack {

    private static final String TAG = "JSCallAndroidAudioTrack";

    @JSCallAndroid
    public static void doGetAudioTracks(Context context, String jsonParam, String jsCallBack) {
        // A call from a context that is not a BaseActivity, or from an activity in the background,
        // is ignored silently and the page gets no callback.
        if (!(context instanceof BaseActivity) || !ActivityUtils.isForeground(context)) {
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        // The request is not served here; it is posted to the main thread together with the
        // activity and the unchanged callback name.
        AppUtils.runOnMainThread(new androidx.core.content.res.a_2(7, activity, jsCallBack));
    }

    @JSCallAndroid
    public static void doSwitchAudioTrack(Context context, String jsonParam, String jsCallBack) {
        if (!(context instanceof BaseActivity) || !ActivityUtils.isForeground(context)) {
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        try {
            // A null argument is parsed as an empty object, so trackIndex falls back to -1. For
            // example, {"trackIndex":1} gives 1. Malformed JSON throws and is only logged.
            JSONObject param = new JSONObject(jsonParam != null ? jsonParam : "{}");
            int trackIndex = param.optInt("trackIndex", -1);
            // The index reaches the posted task unchanged, including the -1 fallback.
            AppUtils.runOnMainThread(new PlayerControlTask(activity, trackIndex, 0));
        } catch (Exception e) {
            Log.e(TAG, "doSwitchAudioTrack failed", e);
        }
    }

    /**
     * Builds an onAudioTracksReady event from the player's current audio tracks. With no player
     * instance, the payload reports zero tracks, currentIndex 0, an empty array and no switch
     * button.
     */
    public static void reportAudioTracks(BaseActivity activity, String jsCallBack) {
        ExoFullScreenPlayer player = ExoFullScreenPlayer.getInstance(activity);
        try {
            JSONObject callbackParam = new JSONObject();
            callbackParam.put("event", "onAudioTracksReady");

            if (player == null) {
                callbackParam.put("showSwitchButton", false);
                callbackParam.put("trackCount", 0);
                callbackParam.put("currentIndex", 0);
                callbackParam.put("tracks", new JSONArray());
            } else {
                // The list is copied before the loop, so iteration walks a snapshot of
                // audioTrackList.
                java.util.ArrayList<ConfigEntry> audioTracks = new java.util.ArrayList<>(player.audioTrackList);
                // The switch button is offered only when there are exactly two tracks; one track
                // or three tracks both give false.
                boolean showSwitchButton = audioTracks.size() == 2;
                JSONArray tracksJson = new JSONArray();
                for (ConfigEntry track : audioTracks) {
                    JSONObject trackJson = new JSONObject();
                    // ConfigEntry fields map to JSON keys as code to index, name to language, path
                    // to label and enabled to selected. A null name or path becomes an empty
                    // string.
                    trackJson.put("index", track.code);
                    String language = track.name != null ? track.name : "";
                    trackJson.put("language", language);
                    String label = track.path != null ? track.path : "";
                    trackJson.put("label", label);
                    trackJson.put("selected", track.enabled);
                    tracksJson.put(trackJson);
                }
                callbackParam.put("showSwitchButton", showSwitchButton);
                callbackParam.put("trackCount", audioTracks.size());
                callbackParam.put("currentIndex", player.defaultAudioIndex);
                callbackParam.put("tracks", tracksJson);
            }

            // The payload is built in every case, but nothing is sent unless the context is a web
            // context.
            if (JsBridgeHost.isWebContext(activity)) {
                String methodName = "_ZYAndroid.onPlayerEvent";
                // A null or blank callback name keeps the default player-event method.
                if (jsCallBack != null && !jsCallBack.trim().isEmpty()) {
                    methodName = jsCallBack;
                }

                DeviceInfoHelper holder = Util.newFormatHolder();
                holder.putParam("onAudioTracksReady", "event");
                // Values are read back from callbackParam, so the null-player branch and the
                // normal branch feed the same holder calls.
                holder.putParam(callbackParam.optBoolean("showSwitchButton"), "showSwitchButton");
                holder.putParam(callbackParam.optInt("trackCount"), "trackCount");
                holder.putParam(callbackParam.optInt("currentIndex"), "currentIndex");
                holder.putParam(callbackParam.optJSONArray("tracks"), "tracks");
                // The caller's name is used only if it starts with an underscore or contains a
                // dot. For example, "myCb" is replaced by the default, while "app.onTracks" is
                // kept.
                holder.sendJson(activity, (methodName.startsWith("_") || methodName.contains(".")) ? methodName : "_ZYAndroid.onPlayerEvent", null);
            }
        } catch (Exception e) {
            Log.e(TAG, "doGetAudioTracks failed", e);
        }
    }

    /**
     * Tries to apply the requested track and always reports the outcome. A negative index or a
     * missing player skips the switch. defaultAudioIndex and the track list change only when
     * applyAudioTrackOverride returns true.
     */
    public static void reportAudioTrackSwitch(BaseActivity activity, int trackIndex) {
        ExoFullScreenPlayer player = ExoFullScreenPlayer.getInstance(activity);
        boolean success = false;
        if (player != null && trackIndex >= 0 && player.applyAudioTrackOverride(trackIndex)) {
            // defaultAudioIndex moves only after a successful override, so after a failed switch
            // the reply's currentIndex still holds the previous index.
            player.defaultAudioIndex = trackIndex;
            player.updateAudioTrackList(trackIndex);
            player.logAudioTracks("switch");
            success = true;
        }

        // 无论切换是否成功都回调 H5
        try {
            JSONObject callbackParam = new JSONObject();
            callbackParam.put("event", "onAudioTrackSwitched");
            callbackParam.put("success", success);
            callbackParam.put("trackIndex", trackIndex);
            // currentIndex is -1 when there is no player.
            callbackParam.put("currentIndex", player != null ? player.defaultAudioIndex : -1);
            Log.e(TAG, "callback H5 onAudioTrackSwitched param=" + callbackParam);
            if (JsBridgeHost.isWebContext(activity)) {
                DeviceInfoHelper holder = Util.newFormatHolder();
                holder.putParam("onAudioTrackSwitched", "event");
                holder.putParam(success, "success");
                holder.putParam(trackIndex, "trackIndex");
                holder.putParam(player != null ? player.defaultAudioIndex : -1, "currentIndex");
                // Unlike reportAudioTracks, this reply always goes to the default method name and
                // ignores any caller callback.
                holder.sendJson(activity,"_ZYAndroid.onPlayerEvent", null);
            }
        } catch (Exception e) {
            Log.e(TAG, "callback H5 onAudioTrackSwitched failed", e);
        }
    }
}
