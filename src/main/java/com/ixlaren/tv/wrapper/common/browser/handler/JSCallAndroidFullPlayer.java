package com.ixlaren.tv.wrapper.common.browser.handler;

import android.content.Context;
import android.util.Log;

import app.bridge.PlayerRouter;
import app.permission.AppUtils;

import com.ixlaren.tv.wrapper.common.browser.JSCallAndroid;

/**
 * Every call routes by the raw param string through PlayerRouter.route and invokes the matching
 * action on the returned player.
 */
public class JSCallAndroidFullPlayer {

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doPlayVideo(final Context context, final String param, String notifyJSCallback) {
        Log.e("JSCallAndroidFullPlayer", "doPlayVideo ---> param" + param);
        // Only play and stop are posted to the UI thread. Pause, resume, forward, backward,
        // restart and seek run on whichever thread the bridge call arrives on.
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayerRouter.route(param).play(context, param);
            }
        });
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doPauseVideo(Context context, String params, String notifyJSCallback) {
        PlayerRouter.route(params).pause(context);
    }

    @JSCallAndroid
    public static void doResumeVideo(Context context, String param, String notifyJSCallback) {
        PlayerRouter.route(param).resume(context);
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doForwardVideo(Context context, String param, String notifyJSCallback) {
        PlayerRouter.route(param).forward(context, param);
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doBackwardVideo(Context context, String param, String notifyJSCallback) {
        PlayerRouter.route(param).backward(context, param);
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doHideVideo(Context context, String param, String notifyJSCallback) {
        PlayerRouter.route(param);
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doStopVideo(Context context, final String param, String notifyJSCallback) {
        Log.e("JSCallAndroidFullPlayer", "doStopVideo ---> param" + param);
        AppUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayerRouter.route(param).stop(context);
            }
        });
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doRestartVideo(Context context, String param, String notifyJSCallback) {
        PlayerRouter.route(param).restart(context);
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doSeekVideo(Context context, String param, String notifyJSCallback) {
        PlayerRouter.route(param).seek(context, param);
    }
}
