package app.share;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values a page shares with the web container (e.g. "enableAlertBeforeUnload",
 * "enable_alert_content"), kept in the SharedPreferences file {@link #NAME}. A missing key, or a
 * stored value of another type than the default's, gives the default.
 */
public final class SharePrefs {
    public static final String NAME = "windvane_share";

    private SharePrefs() {
    }

    public static Object getShareValue(Context context, String key, Object defaultValue) {
        if (context == null || key == null) {
            return defaultValue;
        }
        SharedPreferences prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        Object value = prefs.getAll().get(key);
        if (value == null || (defaultValue != null && !defaultValue.getClass().isInstance(value))) {
            return defaultValue;
        }
        return value;
    }
}
