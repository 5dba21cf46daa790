/*
 * Serves web page requests for simple UI feedback: a waiting dialog, a toast and a background
 * refresh. The dialog calls act only for a web context whose activity ActivityUtils.isAlive
 * accepts. The toast is posted to the UI thread. The background update dispatches a fixed numeric
 * code through HandlerRegistry.dispatchEmpty.
 */
package com.ixlaren.tv.wrapper.common.browser.handler;

import android.content.Context;
import android.text.TextUtils;

import app.jsbridge.JsBridgeHost;
import app.messaging.HandlerRegistry;
import app.permission.AppUtils;
import app.support.MainThreadTask;

import com.ixlaren.tv.wrapper.common.browser.JSCallAndroid;

import ui.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ui.BaseActivity;

public class JSCallAndroidUI {

    private static final String TAG = "JSCallAndroidUI";

    /**
     * 显示等待框
     *
     * @param params 传给等待框的参数
     */
    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doShowWaitingDialog(Context context, String params,
            String jsCallback) {

         // The cast relies on a web context being a BaseActivity. params is handed to
         // showWaitingDialog unparsed.
         if (JsBridgeHost.isWebContext(context)) {
             BaseActivity currentActivity = (BaseActivity) context;
             if (ActivityUtils.isAlive(currentActivity)) {
                 currentActivity.showWaitingDialog(params);
             }
         }
    }

    /**
     * 隐藏等待框
     *
     */
    @SuppressWarnings("unused")
    @JSCallAndroid
    public static void doDismissWaitingDialog(Context context, String params,
                                              String jsCallback) {

         if (JsBridgeHost.isWebContext(context)) {
             BaseActivity currentActivity = (BaseActivity) context;
             if (ActivityUtils.isAlive(currentActivity)) {
                 currentActivity.cancelPendingDialog();
             }
         }
    }

    /**
     * 显示toast
     *
     */
    @JSCallAndroid
    public static void doShowToast(Context context, String params,
            String callback) {

        JSONObject data = null;
        try {
            // params that are not valid JSON throw JSONException, which is only printed, so no
            // toast appears.
            data = new JSONObject(params);
            String msg = "";
 
            // A missing message key leaves msg empty, and an empty message shows nothing.
            if (data.has("message"))
                msg = data.getString("message");

            if (!TextUtils.isEmpty(msg)) {
                AppUtils.runOnUiThread(new MainThreadTask(0, msg));
            }

            return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新桌面背景
     *
     */
    @JSCallAndroid
    public static void doUpdateDefaultBackground(Context context,
            String param, String callback) {
        HandlerRegistry.dispatchEmpty(50160004);
    }
}
