// Stand-in for the Alibaba EMAS update SDK's datasource logger (SDK not served): errors go to the
// platform log.
package com.taobao.update.datasource.logger;

import android.util.Log;

public final class UpdateInnerLog {
    private UpdateInnerLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
