/*
 * Forwards full-screen player commands from the web page to a PlayerBridge that
 * PlayerRouter.chooseBridge picks from the raw parameter string. Play and stop are posted to the
 * main thread; the other commands call the router directly on the calling thread.
 */
package com.ixlaren.tv.wrapper.common.browser.handler;

import android.content.Context;
import android.util.Log;

import app.bridge.PlayerRouter;
import app.permission.AppUtils;

import com.ixlaren.tv.wrapper.common.browser.JSCallAndroid;

/**
 * Every call routes by the raw param string through PlayerRouter.chooseBridge and invokes the
 * matching action on the returned player. PlayerBridge's method names are crossed against what they
 * do (see NewtvBridge's message codes), so each verb calls the method that does it: pause ->
 * startVideo, resume -> pauseVideo, restart -> resumeVideo, forward -> rewindByOffset, backward ->
 * forwardByOffset.
 */
public class JSCallAndroidFullPlayer {

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doPlayVideo(final Context context, final String param, String notifyJSCallback) {
        Log.e("JSCallAndroidFullPlayer", "doPlayVideo ---> param" + param);
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The bridge is chosen inside the runnable, so routing also happens on the main
                // thread. playVideo then receives the same param string that did the routing.
                PlayerRouter.chooseBridge(param).playVideo(context, param);
            }
        });
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doPauseVideo(Context context, String params, String notifyJSCallback) {
        PlayerRouter.chooseBridge(params).startVideo(context);
    }

    @JSCallAndroid
    public static void doResumeVideo(Context context, String param, String notifyJSCallback) {
        PlayerRouter.chooseBridge(param).pauseVideo(context);
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doForwardVideo(Context context, String param, String notifyJSCallback) {
        // No offset is parsed here; rewindByOffset receives the whole raw param that also chose
        // the bridge.
        PlayerRouter.chooseBridge(param).rewindByOffset(context, param);
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doBackwardVideo(Context context, String param, String notifyJSCallback) {
        // As with forward, forwardByOffset receives the whole raw param string.
        PlayerRouter.chooseBridge(param).forwardByOffset(context, param);
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doHideVideo(Context context, String param, String notifyJSCallback) {
        PlayerRouter.chooseBridge(param);
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doStopVideo(Context context, final String param, String notifyJSCallback) {
        Log.e("JSCallAndroidFullPlayer", "doStopVideo ---> param" + param);
        AppUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Routing and stopping both run inside the posted task, as in doPlayVideo, using
                // the context captured by the runnable.
                PlayerRouter.chooseBridge(param).stopVideo(context);
            }
        });
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doRestartVideo(Context context, String param, String notifyJSCallback) {
        PlayerRouter.chooseBridge(param).resumeVideo(context);
    }

    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doSeekVideo(Context context, String param, String notifyJSCallback) {
        // seekTo receives the same unparsed param string that was used for routing.
        PlayerRouter.chooseBridge(param).seekTo(context, param);
    }
}
