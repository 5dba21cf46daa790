/*
 * Handles the web page's small-window player calls. Each call checks that the hosting context
 * implements ICallSmallPlayer and is in the foreground, then delegates to that interface.
 * doPlaySmallVideo parses a JSON object into window bounds, a replay flag and a VideoPlayInfo, and
 * posts the play call to the main thread only for a valid rectangle. The other entry points call
 * the interface directly on the calling thread. Every entry point returns an empty string to the
 * bridge, except doClickSmallVideo, which returns null when its argument is not valid JSON.
 */
package com.ixlaren.tv.wrapper.common.browser.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.permission.AppUtils;

import com.ixlaren.tv.wrapper.common.browser.JSCallAndroid;

import java.util.Iterator;
import java.util.regex.Pattern;

import ui.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import player.VideoPlayInfo;

import config.ImageUrlConfig;

/**
 * 小窗播放器相关jsbridge调用
 * 
 */
public class JSCallAndroidSmallPlayer {
    public static final String TAG = JSCallAndroidSmallPlayer.class
            .getSimpleName();

    /**
     * 
     * @param param
     *            {"videoLeft": 0,"videoTop": 100,"videoWidth": 300,
     *            "videoHeight":500,"isReplay":0,"playerType":1,"playerDecoderType":1}
     */
    @JSCallAndroid
    public static String doPlaySmallVideo(final Context context, String param,
            String notifyJSCallback) {
        Log.e(TAG, "doPlaySmallVideo ---> param:" + param);
        // A null or empty param skips everything and still returns an empty string.
        if (!TextUtils.isEmpty(param)) {
            // The bounds and videoInfo are final so that the anonymous Runnable below can capture
            // them.
            final int finalVideoLeft;
            final int finalVideoTop;
            final int finalVideoWidth;
            final int finalVideoHeigh;
            final VideoPlayInfo videoInfo = new VideoPlayInfo();
            try {
                JSONObject jsonObj = new JSONObject(param);
                // The four bounds keys are required. getInt throws JSONException when a key is
                // missing or cannot be read as an int; the exception is caught below and nothing
                // is played.
                finalVideoLeft = jsonObj.getInt("videoLeft");
                finalVideoTop = jsonObj.getInt("videoTop");
                finalVideoWidth = jsonObj.getInt("videoWidth");
                finalVideoHeigh = jsonObj.getInt("videoHeight");

                if (jsonObj.has("showPlayingInfo"))
                    if (!jsonObj.isNull("showPlayingInfo")) {
                        jsonObj.getBoolean("showPlayingInfo");
                    }
              {
                    if (jsonObj.has("playerType"))// 播放源
                        if (!jsonObj.isNull("playerType")) {
                            jsonObj.getInt("playerType");
                        }
                    if (jsonObj.has("playerDecoderType"))// 解码
                        if (!jsonObj.isNull("playerDecoderType")) {
                            jsonObj.getInt("playerDecoderType");
                        }

                    // 剧集图片URL
                    for (String dramaListImageUrl : ImageUrlConfig.dramaListImageUrls) {
                        if (Pattern.matches(dramaListImageUrl,
                                ImageUrlConfig.currentUrl)) {
                            break;
                        }
                    }

                    // 推荐图片URL
                    for (String recommendImageUrl : ImageUrlConfig.recommendImageUrls) {
                        if (Pattern.matches(recommendImageUrl,
                                ImageUrlConfig.currentUrl)) {
                            break;
                        }
                    }

                    // 热清搜图片URL
                    for (String hotSearchListImageUrl : ImageUrlConfig.hotSearchListImageUrls) {
                        if (Pattern.matches(hotSearchListImageUrl,
                                ImageUrlConfig.currentUrl)) {
                            break;
                        }
                    }

                    // nslook图片URL
                    for (String decodeIpImageUrl : ImageUrlConfig.decodeIpImageUrls) {
                        if (Pattern.matches(decodeIpImageUrl,
                                ImageUrlConfig.currentUrl)) {
                            break;
                        }
                    }

                    // 全局解码
                    for (String globalDecodeIpImageUrl : ImageUrlConfig.globalDecodeIpImageUrls) {
                        if (Pattern.matches(globalDecodeIpImageUrl,
                                ImageUrlConfig.currentUrl)) {
                            break;
                        }
                    }

                    // isReplay is also required. If it is missing, the call is aborted even when
                    // the bounds are valid.
                    int isReplay = jsonObj.getInt("isReplay");

                    // Each optional key is copied only when it is present and not JSON null, so
                    // absent keys leave VideoPlayInfo's defaults in place. A freeTime that cannot
                    // be read as an int still throws and aborts the whole call.
                    if (jsonObj.has("freeTime")) {
                        if (!jsonObj.isNull("freeTime")) {
                            videoInfo.freeTime = jsonObj.getInt("freeTime");
                        }
                    }
                    if (jsonObj.has("isLoop")) {
                        if (!jsonObj.isNull("isLoop")) {
                            jsonObj.getBoolean("isLoop");
                        }
                    }

                    // The JSON key videoUrl fills the playUrl field.
                    if (jsonObj.has("videoUrl")) {
                        if (!jsonObj.isNull("videoUrl")) {
                            videoInfo.playUrl = jsonObj.getString("videoUrl");
                        }
                    }

                    // A jurisdiction value that cannot be read as a boolean throws and aborts the
                    // call.
                    if (jsonObj.has("jurisdiction")) {
                        if (!jsonObj.isNull("jurisdiction")) {
                            videoInfo.jurisdiction = jsonObj.getBoolean("jurisdiction");
                        }
                    }
                    if (jsonObj.has("videoTitle")) {
                        if (!jsonObj.isNull("videoTitle")) {
                            videoInfo.videoTitle = jsonObj.getString("videoTitle");
                        }
                    }
                    if (jsonObj.has("albumId")) {
                        if (!jsonObj.isNull("albumId")) {
                            videoInfo.albumId = jsonObj.getString("albumId");
                        }
                    }
                    if (jsonObj.has("carouselFlag")) {
                        if (!jsonObj.isNull("carouselFlag")) {
                            videoInfo.carouselFlag = jsonObj.getString("carouselFlag");
                        }
                    }
                    // Note the casing: the key programID fills the programId field.
                    if (jsonObj.has("programID")) {
                        if (!jsonObj.isNull("programID")) {
                            videoInfo.programId = jsonObj.getString("programID");
                        }
                    }
                    if (jsonObj.has("source")) {
                        if (!jsonObj.isNull("source")) {
                            videoInfo.source = jsonObj.getString("source");
                        }
                    }
                    if (jsonObj.has("sensorsReport")) {
                        if (!jsonObj.isNull("sensorsReport")) {
                            videoInfo.sensorsReport = jsonObj.getString("sensorsReport");
                        }
                    }

                    // The window needs a non-negative origin and a positive size. For example,
                    // left 0, top 100, width 300 and height 500 passes, while a width of 0
                    // silently does nothing.
                    if (finalVideoLeft >= 0 && finalVideoTop >= 0
                            && finalVideoWidth > 0 && finalVideoHeigh > 0) {
                        // The interface and foreground checks run at parse time and are not
                        // repeated when the posted task runs.
                        if (context instanceof ICallSmallPlayer) {
                            // 不在后台才处理
                            if (ActivityUtils.isForeground(context)) {
                                // Any non-zero isReplay counts as continue; for example, 2 gives
                                // true and 0 gives false.
                                final boolean finalIsContinue = isReplay != 0;
                                AppUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ICallSmallPlayer) context)
                                                .doPlaySmallVideo(videoInfo,
                                                        finalIsContinue,
                                                        finalVideoLeft,
                                                        finalVideoTop,
                                                        finalVideoWidth,
                                                        finalVideoHeigh);
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Parse failures are only printed, and the method still returns an empty string.
                e.printStackTrace();
            }
        }
        return "";
    }

    @JSCallAndroid
    public static String doClickSmallVideo(Context context, String param,
            String notifyJSCallback) {
        Log.e(TAG, "doClickSmallVideo");
        if (context instanceof ICallSmallPlayer) {
            // 不在后台才处理
            if (ActivityUtils.isForeground(context)) {
                // A null or empty param skips parsing and goes straight to doClickSmallVideo.
                if (param != null && !"".equals(param)) {
                    try {
                        // Malformed JSON, or a value of the wrong type for any of the keys read
                        // below, returns null without calling doClickSmallVideo.
                        JSONObject jsonObj = new JSONObject(param);
                        if (jsonObj.has("showPlayingInfo"))
                            if (!jsonObj.isNull("showPlayingInfo")) {
                                jsonObj.getBoolean("showPlayingInfo");
                            }
                      {
                            if (jsonObj.has("playerType"))// 播放源
                                if (!jsonObj.isNull("playerType")) {
                                    jsonObj.getInt("playerType");
                                }
                            if (jsonObj.has("playerDecoderType"))// 解码
                                if (!jsonObj.isNull("playerDecoderType")) {
                                    jsonObj.getInt("playerDecoderType");
                                }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                ((ICallSmallPlayer) context).doClickSmallVideo();
            }
        }
        return "";
    }

    @JSCallAndroid
    public static String doStopSmallVideo(Context context, String param,
            String notifyJSCallback) {
        Log.e(TAG, "doStopSmallVideo");
        // Stop, destroy and hide all use the same guard: anything other than a foreground
        // ICallSmallPlayer context is a silent no-op, and param is ignored.
        if (context instanceof ICallSmallPlayer) {
            // 不在后台才处理
            if (ActivityUtils.isForeground(context)) {
                ((ICallSmallPlayer) context).doStopSmallVideo();
            }
        }
        return "";
    }

    @JSCallAndroid
    public static String doDestroySmallVideo(Context context, String param,
            String notifyJSCallback) {
        Log.e(TAG, "doDestroySmallVideo");
        if (context instanceof ICallSmallPlayer) {
            // 不在后台才处理
            if (ActivityUtils.isForeground(context)) {
                ((ICallSmallPlayer) context).doDestroySmallVideo();
            }
        }
        return "";
    }

    @JSCallAndroid
    public static String doHideSmallVideo(Context context, String param,
            String notifyJSCallback) {
        Log.e(TAG, "doHideSmallVideo");
        if (context instanceof ICallSmallPlayer) {
            // 不在后台才处理
            if (ActivityUtils.isForeground(context)) {
                ((ICallSmallPlayer) context).doHideSmallVideo();
            }
        }
        return "";
    }

    /**
     * Implemented by the context that hosts the bridge. Its methods are called only while that
     * context is in the foreground.
     */
    public interface ICallSmallPlayer {
        /**
         * Receives the parsed VideoPlayInfo, the replay flag and the window rectangle exactly as
         * given in the JSON, unscaled. It is invoked from a task posted to the main thread.
         */
        void doPlaySmallVideo(VideoPlayInfo videoInfo, boolean isContinue,
                int videoLeft, int videoTop, int width, int height);

        void doClickSmallVideo();

        void doStopSmallVideo();

        void doHideSmallVideo();

        void doDestroySmallVideo();
    }
}
