/*
 * Stores and reads strings in private SharedPreferences files through the context held by
 * AppContextHolder; until that context is set, writes are dropped and reads give an empty string,
 * as a missing key does.
 */
package app.webutil;

import android.content.Context;

import wvconfig.AppContextHolder;

/** Small string values of the web container, kept in SharedPreferences files ("" when absent). */
public final class ConfigStorage {
    private ConfigStorage() {
    }

    public static void putString(String file, String key, String value) {
        Context context = AppContextHolder.context;
        if (context != null) {
            // apply() updates the in-memory preferences at once and writes the file in the
            // background, so a following getString already sees the value.
            context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
        }
    }

    public static String getString(String file, String key) {
        Context context = AppContextHolder.context;
        if (context == null) {
            return "";
        }
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }
}
