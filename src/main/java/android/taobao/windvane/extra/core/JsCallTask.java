package android.taobao.windvane.extra.core;

import android.webkit.ValueCallback;

import app.webutil.Log2;

import java.util.Arrays;

/** The UC core's log sink (log_conf): each log record goes to the WindVane log. */
final class JsCallTask implements ValueCallback<Object[]> {
    final WVCoreInner inner;

    JsCallTask(WVCoreInner inner) {
        this.inner = inner;
    }

    @Override
    public void onReceiveValue(Object[] record) {
        Log2.logInfo("UCCore", record == null ? "null" : Arrays.toString(record));
    }
}
