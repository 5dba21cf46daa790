// Stand-in for Taobao's performance log receiver (com.taobao.aboat.ReceivePerformance): the
// receiving service is not part of this app; the log line goes to logcat.
package com.taobao.aboat;

import android.content.Context;
import android.util.Log;

public final class ReceivePerformance {
    private ReceivePerformance() {
    }

    public static void onReceiveWindmillPerformanceLog(Context context, String type, String json) {
        Log.d("ReceivePerformance", type + " " + json);
    }
}
