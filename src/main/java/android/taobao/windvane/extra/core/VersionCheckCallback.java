package android.taobao.windvane.extra.core;

import android.webkit.ValueCallback;

import app.webutil.Log2;

/** Result of the UC core's version check (bo_prom_sp_v_c_i): logged. */
final class VersionCheckCallback implements ValueCallback<Object> {
    @Override
    public void onReceiveValue(Object result) {
        Log2.logInfo("WVCore", "UC core version check: " + result);
    }
}
