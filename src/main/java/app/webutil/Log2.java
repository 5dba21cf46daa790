/*
 * Routes the web layer's logging through LogUtil under many alias names. The debug-style calls go
 * to LogUtil.logDebug, with tag WVLog or the given tag, and errors without a Throwable go to
 * LogUtil.logError. Warnings, errors with a Throwable, stack dumps and traces call
 * android.util.Log directly, and only while LogUtil.enabled is true.
 */
package app.webutil;

import android.util.Log;

import app.support.LogUtil;

/**
 * Static logging facade of the web/UC layer over app.support.LogUtil: everything is silent while
 * LogUtil.enabled is false (AppBootstrap.initialize turns it off).
 */
public final class Log2 {

    public static final String TAG = "WVLog";

    public static boolean isLogEnabled() {
        return LogUtil.enabled;
    }

    public static boolean isEnabled() {
        return LogUtil.enabled;
    }

    public static boolean isDebug() {
        return LogUtil.enabled;
    }

    public static void log(String msg) {
        LogUtil.logDebug(TAG, msg);
    }

    public static void info(String msg) {
        LogUtil.logDebug(TAG, msg);
    }

    public static void logInfo(String msg) {
        LogUtil.logDebug(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        LogUtil.logDebug(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        LogUtil.logDebug(tag, msg);
    }

    public static void print(String tag, String msg) {
        LogUtil.logDebug(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (LogUtil.enabled) {
            Log.w(tag, msg);
        }
    }

    public static void logWarning(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        LogUtil.logError(tag, msg);
    }

    public static void error(String tag, String msg, String detail) {
        // The detail follows a colon: msg "load" with detail "timeout" logs "load: timeout".
        LogUtil.logError(tag, msg + ": " + detail);
    }

    public static void logError(String tag, String msg) {
        LogUtil.logError(tag, msg);
    }

    public static void logError(String tag, String msg, Throwable th) {
        if (LogUtil.enabled) {
            Log.e(tag, msg, th);
        }
    }

    /** Logs the current call stack. */
    public static void logStack() {
        if (LogUtil.enabled) {
            // A new Throwable records the stack at this point, so the logged frames begin with
            // logStack itself, and with printStack when called through it.
            Log.d(TAG, Log.getStackTraceString(new Throwable()));
        }
    }

    public static void printStack() {
        logStack();
    }

    /** Logs which method is running now. */
    public static void trace() {
        if (LogUtil.enabled) {
            Log.d(TAG, getFunctionName());
        }
    }

    /** "Class.method" of the caller of this method (or of trace()). */
    public static String getFunctionName() {
        // Frames run from innermost outward.
        StackTraceElement[] stack = new Throwable().getStackTrace();
        for (StackTraceElement e : stack) {
            // Every Log2 frame (getFunctionName, trace) is skipped, so the first other frame is
            // the caller: Foo.bar calling trace() gives "Foo.bar".
            if (!e.getClassName().equals(Log2.class.getName())) {
                return e.getClassName() + "." + e.getMethodName();
            }
        }
        // Reached only when every frame belongs to Log2.
        return "";
    }
}
