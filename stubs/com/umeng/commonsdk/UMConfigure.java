// Stand-in for the Umeng analytics SDK's UMConfigure (com.umeng.umsdk:common, not served here).
// It keeps what preInit is given and starts no analytics: Umeng's service is not rebuilt.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {

    public static String appKey;
    public static String channel;
    public static boolean preInitDone;

    public static void preInit(Context context, String appKey, String channel) {
        UMConfigure.appKey = appKey;
        UMConfigure.channel = channel;
        preInitDone = context != null;
    }
}
