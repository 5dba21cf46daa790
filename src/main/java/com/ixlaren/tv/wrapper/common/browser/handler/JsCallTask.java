/*
 * Carries one bridge call from the posting thread to the thread that runs it, then dispatches by
 * action. Action 0 creates a payment short key and 1 queries a payment result. Action 2 posts a
 * JSCallAndroidNewTVSDK task, and any other value runs its check query. The three-argument
 * constructor fixes action 3, so it always reaches the default branch.
 */
package com.ixlaren.tv.wrapper.common.browser.handler;

import android.content.Context;

import com.ixlaren.tv.wrapper.thirdparty.newtvsdk.calljs.JSCallAndroidNewTVSDK;

public final class JsCallTask implements Runnable {
    public final String arg1;
    public final String arg2;
    public final int action;
    public final Context context;

    /**
     * Argument order differs from the four-argument constructor: here the first string comes
     * before the context.
     */
    public JsCallTask(String arg1, Context context, String arg2) {
        this.action = 3;
        this.arg1 = arg1;
        this.context = context;
        this.arg2 = arg2;
    }

    public JsCallTask(Context ctx, String argJson, String webCb, int action) {
        this.action = action;
        this.context = ctx;
        this.arg1 = argJson;
        this.arg2 = webCb;
    }

    @Override
    public final void run() {
        int action = this.action;
        String arg1 = this.arg1;
        String arg2 = this.arg2;
        Context context = this.context;

        switch (action) {
            case 0:
                JSCallAndroidXiaomiPay.createXiaomiShortkey(context, arg1, arg2);
                break;
            case 1:
                JSCallAndroidXiaomiPay.queryXiaomiPayResult(context, arg1, arg2);
                break;
            case 2:
                JSCallAndroidNewTVSDK.postTask(context, arg1, arg2);
                break;
            default:
                JSCallAndroidNewTVSDK.postCheckQuery(context, arg1, arg2);
                break;
        }
    }
}
