/*
 * Re-exports three string ids of the wrapper module's generated R class as static int fields,
 * usable here without importing R.
 */
package app.resources;

/**
 * Holder of generated string resource ids (res/values/*_core.xml, res/layout).
 */
public final class Strings {
    public static final int enable_alert_content = com.ixlaren.tv.wrapper.R.string.enable_alert_content;
    public static final int enable_alert_ok = com.ixlaren.tv.wrapper.R.string.enable_alert_ok;
    public static final int enable_alert_cancel = com.ixlaren.tv.wrapper.R.string.enable_alert_cancel;
}
