/*
 * Implements PlayerBridge for the NewTV full-screen player, and each command does nothing unless
 * the context is a BaseActivity that ActivityUtils reports alive. Start, pause, resume, seek and
 * the two offset jumps become messages on the handler of the FullScreenPlayer found through
 * getNewtvInstance. Stop runs a PlayerActionTask, and play posts a task to the main thread. Only
 * playVideo replaces fullCallListener, and every player lookup passes that listener on, so
 * commands issued before the first successful playVideo pass null.
 */
package app.bridge;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import config.ImageUrlConfig;
import app.jsbridge.PlayerCallJs;
import app.permission.AppUtils;
import app.player.FullScreenPlayer;
import app.player.PlayerActionTask;
import ui.ActivityUtils;
import ui.BaseActivity;

public final class NewtvBridge implements PlayerBridge {
    /**
     * Stays null until a playVideo call gets past JSON parsing, and is then replaced with a new
     * PlayerCallJs on every such call; getNewtvInstance hands whatever it holds to
     * FullScreenPlayer.getInstance.
     */
    public PlayerCallJs fullCallListener = null;

    public NewtvBridge() {
    }

    @Override
    public void startVideo(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (ActivityUtils.isActivityAlive(activity)) {
                getNewtvInstance(activity).handler.sendEmptyMessage(50140006);
            }
        }
    }

    @Override
    public void playVideo(Context context, String param) {
        Log.e("c", "doPlayVideo -> NewtvFullScreenPlayer");
        Log.e("c", "param==" + param);
        if (!(context instanceof BaseActivity)) {
            Log.e("c", "doPlayVideo ---> activity is not running !!!");
            return;
        }
        BaseActivity activity = (BaseActivity) context;
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        // Only a well-formed JSON object gets past this block; on a JSONException the method
        // returns before the pattern loops and before fullCallListener is replaced. Each optional
        // key is read only when present and non-null, so a missing key is skipped, while a value
        // of the wrong type throws and ends the call here too.
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (jsonObject.has("showPlayingInfo") && !jsonObject.isNull("showPlayingInfo")) {
                jsonObject.getBoolean("showPlayingInfo");
            }
            if (jsonObject.has("playerType") && !jsonObject.isNull("playerType")) {
                jsonObject.getInt("playerType");
            }
            if (jsonObject.has("playerDecoderType") && !jsonObject.isNull("playerDecoderType")) {
                jsonObject.getInt("playerDecoderType");
            }
            if (jsonObject.has("windowType") && !jsonObject.isNull("windowType")) {
                jsonObject.getInt("windowType");
            }
            Log.e("c", "param:" + param);
        } catch (JSONException e) {
            Log.e("c", "Parameter resolution error");
            e.printStackTrace();
            return;
        }
        // The results of these pattern checks are not used. MatchPatterns was another name for
        // ImageUrlConfig: the same five lists against the current page URL.
        for (String regex : ImageUrlConfig.dramaListImageUrls) {
            if (Pattern.matches(regex, ImageUrlConfig.currentUrl)) {
                break;
            }
        }
        for (String regex2 : ImageUrlConfig.recommendImageUrls) {
            if (Pattern.matches(regex2, ImageUrlConfig.currentUrl)) {
                break;
            }
        }
        for (String regex3 : ImageUrlConfig.hotSearchListImageUrls) {
            if (Pattern.matches(regex3, ImageUrlConfig.currentUrl)) {
                break;
            }
        }
        for (String regex4 : ImageUrlConfig.decodeIpImageUrls) {
            if (Pattern.matches(regex4, ImageUrlConfig.currentUrl)) {
                break;
            }
        }
        for (String regex5 : ImageUrlConfig.globalDecodeIpImageUrls) {
            if (Pattern.matches(regex5, ImageUrlConfig.currentUrl)) {
                break;
            }
        }
        // Bound to this activity, so the player lookups made by later commands receive the
        // listener for the page that last started playback.
        fullCallListener = new PlayerCallJs(activity);
        Log.e("c", "--mFullCallJSListener--" + fullCallListener);
        // Playback starts on the main thread (k_2 kind 6 builds views) with the raw param string.
        AppUtils.runOnMainThread(new android.support.v4.media.k_2((Object) this, (Object) activity, (Object) param, 6));
    }

    @Override
    public void rewindByOffset(Context context, String param) {
        try {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                if (ActivityUtils.isActivityAlive(activity)) {
                    // getInt throws JSONException when offset is missing or not numeric; the catch
                    // below prints it and nothing is sent. The value is scaled by 1000 into arg1,
                    // e.g. offset 10 travels as 10000; the product is an int, so offsets above
                    // 2147483 wrap.
                    int offset = new JSONObject(param).getInt("offset");
                    sendMessage(activity, 50140011, offset * 1000);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopVideo(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (ActivityUtils.isActivityAlive(activity)) {
                FullScreenPlayer player = getNewtvInstance(activity);
                // Stop goes through PlayerActionTask instead of a handler message.
                AppUtils.runOnMainThread(new PlayerActionTask(player, 0));
            }
        }
    }

    @Override
    public void pauseVideo(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (ActivityUtils.isActivityAlive(activity)) {
                getNewtvInstance(activity).handler.sendEmptyMessage(50140009);
            }
        }
    }

    @Override
    public void resumeVideo(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (ActivityUtils.isActivityAlive(activity)) {
                getNewtvInstance(activity).handler.sendEmptyMessage(50140010);
            }
        }
    }

    @Override
    public void seekTo(Context context, String param) {
        try {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                if (ActivityUtils.isActivityAlive(activity)) {
                    // Same scaling as the offset commands: position 90 travels as arg1 90000 under
                    // what 50140008, and a missing position key sends no message.
                    int position = new JSONObject(param).getInt("position");
                    sendMessage(activity, 50140008, position * 1000);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void forwardByOffset(Context context, String param) {
        try {
            if (context instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) context;
                if (ActivityUtils.isActivityAlive(activity)) {
                    // Mirrors rewindByOffset step for step, so the two differ only in the what
                    // code the player handler receives.
                    int offset = new JSONObject(param).getInt("offset");
                    sendMessage(activity, 50140012, offset * 1000);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Message.obtain takes a Message from the pool; what selects the command, arg1 carries the
     * already scaled value, and the message goes to the handler of the activity's
     * FullScreenPlayer.
     */
    private void sendMessage(BaseActivity activity, int what, int arg1) {
        Message obtain = Message.obtain();
        obtain.what = what;
        obtain.arg1 = arg1;
        getNewtvInstance(activity).handler.sendMessage(obtain);
    }

    /**
     * Every command resolves its player here, passing the current fullCallListener, which is null
     * before the first successful playVideo.
     */
    private FullScreenPlayer getNewtvInstance(BaseActivity activity) {
        return FullScreenPlayer.getInstance(activity, fullCallListener);
    }
}
