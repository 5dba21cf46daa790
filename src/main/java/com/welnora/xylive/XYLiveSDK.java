/*
 * Exposes a native live-streaming library through static wrappers. Each wrapper catches
 * UnsatisfiedLinkError and returns a fixed fallback, so callers keep working when the library did
 * not load.
 */
package com.welnora.xylive;

import android.util.Log;

public abstract class XYLiveSDK {
    private static native String getVersionNative();

    private static native int initNative();

    private static native String playUrlRewriteNative(String str);

    private static native int releaseNative();

    private static native int setLogEnableNative(int i);

    private static native int updateM3u8UrlNative(String str);

    static {
        // Load failures are only logged, not rethrown, so the class still initializes; each native
        // call then throws UnsatisfiedLinkError, which the wrappers below absorb.
        try {
            System.loadLibrary("xylivesdk");
        } catch (UnsatisfiedLinkError e) {
            Log.e("XYLiveSDK", "Can't load xylivesdk library: " + e);
        } catch (SecurityException e2) {
            Log.e("XYLiveSDK", "Encountered a security issue when loading xylivesdk library: " + e2);
        }
    }

    public static String getVersion() {
        try {
            String str = getVersionNative();
            return str;
        } catch (UnsatisfiedLinkError e) {
            // An empty string means the native version could not be read.
            return "";
        }
    }

    public static int init() {
        try {
            return initNative();
        } catch (UnsatisfiedLinkError e) {
            // -1 marks the unavailable library; otherwise the native result passes through
            // unchanged.
            return -1;
        }
    }

    public static String rewritePlayUrl(String url) {
        try {
            return playUrlRewriteNative(url);
        } catch (UnsatisfiedLinkError e) {
            // Without the library the URL comes back unchanged, so callers still get the original
            // address.
            return url;
        }
    }

    public static int release() {
        try {
            int nRet = releaseNative();
            return nRet;
        } catch (UnsatisfiedLinkError e) {
            return -1;
        }
    }

    public static void enableLogging() {
        try {
            // The native status result is discarded here, as it is in updateM3u8Url.
            setLogEnableNative(1);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    public static void updateM3u8Url(String url) {
        try {
            updateM3u8UrlNative(url);
        } catch (UnsatisfiedLinkError e) {
        }
    }
}
