// Stand-in for the shrinker-merged static helper class that R8 placed under the name
// com.google.android.exoplayer2.trackselection.c_2. It merges Kotlin's Intrinsics
// (u = checkNotNullParameter, t = checkNotNullExpressionValue, d = areEqual), ExoPlayer's
// Assertions (k = checkArgument, v = checkState), Guava's MathPreconditions.checkNonNegative (p)
// and small process helpers (i = process name, f = is main process, e = utdid file path,
// b = UC core init start mark). Kotlin-style classes (SetsKt, CollectionsKt) extend it.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.exoplayer2.util.Assertions;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public class c_2 {

    /** Uptime (ms) at which the UC core initialisation last started; set by {@link #b()}. */
    public static volatile long ucInitStartMs;

    protected c_2() {
    }

    /** Kotlin Intrinsics.checkNotNullParameter. */
    public static void u(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** Kotlin Intrinsics.checkNotNullExpressionValue. */
    public static void t(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** Kotlin Intrinsics.areEqual. */
    public static boolean d(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /** ExoPlayer Assertions.checkArgument. */
    public static void k(boolean expression) {
        Assertions.checkArgument(expression);
    }

    /** ExoPlayer Assertions.checkState. */
    public static void v(boolean expression) {
        Assertions.checkState(expression);
    }

    /** Guava MathPreconditions.checkNonNegative(String role, long x). */
    public static long p(long x, String role) {
        if (x < 0) {
            throw new IllegalArgumentException(role + " (" + x + ") must be >= 0");
        }
        return x;
    }

    /** Name of the current process ("" when it cannot be found). */
    public static String i(Context context) {
        return player.core.Util.getProcessName(context);
    }

    /** True when the current process is the application's main process (named as the package). */
    public static boolean f(Context context) {
        if (context == null) {
            return false;
        }
        String processName = i(context);
        return TextUtils.isEmpty(processName) || TextUtils.equals(processName, context.getPackageName());
    }

    /** Marks the start of the UC core initialisation. */
    public static void b() {
        ucInitStartMs = SystemClock.uptimeMillis();
    }

    /** Path of the file in the app's private files directory that holds the server-issued utdid. */
    public static String e() {
        return new File(player.core.Util.appContext.getFilesDir(), ".utdid").getPath();
    }
}
