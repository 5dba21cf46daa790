// Stand-in for the UC web core SDK's set-up task (not served). It keeps the options and event
// callbacks it is given. start(): there is no UC core here (none bundled, none downloadable), so,
// as the UC SDK does when its core cannot be loaded, the task reports the failure on "exception"
// and falls back to the system web view core (android.webkit, WebView.CORE_TYPE_ANDROID) on
// "switch". It never reports "success".
package com.uc.webview.export.utility;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

public class SetupTask {
    /** The task last made the default one (setAsDefault). */
    public static volatile SetupTask defaultTask;

    public final Map<String, Object> options = new LinkedHashMap<>();
    public final Map<String, ValueCallback> events = new LinkedHashMap<>();
    public boolean started;
    public Throwable exception;

    public SetupTask setup(String key, Object value) {
        options.put(key, value);
        return this;
    }

    public SetupTask onEvent(String event, ValueCallback callback) {
        events.put(event, callback);
        return this;
    }

    public SetupTask setAsDefault() {
        defaultTask = this;
        return this;
    }

    public Object getOption(String key) {
        return options.get(key);
    }

    public Throwable getException() {
        return exception;
    }

    @SuppressWarnings("unchecked")
    public void start() {
        started = true;
        Object keys = options.get("provided_keys");
        exception = new IllegalStateException(keys == null
                ? "no UC key"
                : "UC core not available, using the system web view core");
        ValueCallback onException = events.get("exception");
        if (onException != null) {
            onException.onReceiveValue(this);
        }
        WebView.coreType = WebView.CORE_TYPE_ANDROID;
        ValueCallback onSwitch = events.get("switch");
        if (onSwitch != null) {
            onSwitch.onReceiveValue(this);
        }
    }
}
