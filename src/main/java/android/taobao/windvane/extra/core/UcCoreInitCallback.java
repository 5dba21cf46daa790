package android.taobao.windvane.extra.core;

import android.webkit.ValueCallback;

import app.webutil.Log2;

/** The business set-up's UC core init step (bo_s_i_uc_core) ended: logged with the core's state. */
final class UcCoreInitCallback implements ValueCallback<Object> {
    final WVCoreInner inner;

    UcCoreInitCallback(WVCoreInner inner) {
        this.inner = inner;
    }

    @Override
    public void onReceiveValue(Object result) {
        Log2.logInfo("WVCore", "UC core init: " + result + ", ready=" + inner.isUcCoreReady());
    }
}
