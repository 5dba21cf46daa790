// Stand-in for WindVane's resource class android.taobao.windvane.basic.R (not served): its
// "leave this page?" strings are the app's own (res/values/strings_core.xml).
package android.taobao.windvane.basic;

public final class R {
    public static final class string {
        public static final int enable_alert_content = com.ixlaren.tv.wrapper.R.string.enable_alert_content;
        public static final int enable_alert_ok = com.ixlaren.tv.wrapper.R.string.enable_alert_ok;
        public static final int enable_alert_cancel = com.ixlaren.tv.wrapper.R.string.enable_alert_cancel;
    }
}
