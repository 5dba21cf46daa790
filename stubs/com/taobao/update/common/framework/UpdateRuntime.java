// Stand-in for the Alibaba EMAS update SDK's com.taobao.update.common.framework.UpdateRuntime (SDK not
// served): the application context the update steps run with, and their log.
package com.taobao.update.common.framework;

import android.content.Context;
import android.util.Log;

public final class UpdateRuntime {
    private static volatile Context context;

    private UpdateRuntime() {
    }

    public static void init(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void log(String msg) {
        Log.d("UpdateRuntime", msg);
    }
}
