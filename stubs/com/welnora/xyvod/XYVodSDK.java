// Stand-in for the XY (welnora) P2P VOD SDK's XYVodSDK (native libxyvodsdk, not available). Names are
// the SDK's obfuscated ones, in the order of the live SDK (XYLiveSDK): a=statistic, b=version,
// c=init, d=enable logging, e=stop task, f=rewrite URL. With no library, init reports -1 (as
// XYLiveSDK does) and the play URL is handed back unchanged.
package com.welnora.xyvod;

public abstract class XYVodSDK {
    /** Statistic of the task for the given URL key: none without the engine. */
    public static String a(String queryKey) {
        return "";
    }

    public static String b() {
        return "";
    }

    public static int c() {
        return -1;
    }

    public static void d() {
    }

    public static void e(String url) {
    }

    public static String f(String url) {
        return url;
    }
}
