/*
 * Wraps Android logging so that each debug or error message is prefixed with the class and method
 * that called the logger, behind one global on/off switch.
 */
package app.support;

import android.util.Log;

public abstract class LogUtil {
    public static boolean enabled = true;
    public static final String APP_TAG = "apptag";

    public static String formatMessage(String msg) {
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();

        // Index 2 skips the formatMessage frame and the logDebug or logError frame, which names
        // their caller; calling formatMessage directly names that caller's caller instead.
        StackTraceElement caller = stackTrace[2];
        String className = caller.getClassName();
        String methodName = caller.getMethodName();

        return className + "." + methodName + "(): " + msg;
    }

    public static void logDebug(String string, String str) {
        if (enabled) {
            Log.d(string, formatMessage(str));
        }
    }

    public static void logError(String string, String str) {
        if (enabled) {
            Log.e(string, formatMessage(str));
        }
    }

}
