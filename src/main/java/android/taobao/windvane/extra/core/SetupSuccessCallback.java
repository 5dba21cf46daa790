package android.taobao.windvane.extra.core;

import android.webkit.ValueCallback;

import app.webutil.Log2;

import com.uc.webview.export.utility.SetupTask;

/** The UC core set up: logged with the time since the set-up began, and counted as started. */
final class SetupSuccessCallback implements ValueCallback<SetupTask> {
    final WVCoreInner inner;
    final long startTime;

    SetupSuccessCallback(WVCoreInner inner, long startTime) {
        this.inner = inner;
        this.startTime = startTime;
    }

    @Override
    public void onReceiveValue(SetupTask task) {
        Log2.logInfo("WVCore", "UCSDK init onSuccess, cost: " + (System.currentTimeMillis() - startTime) + " ms");
        inner.initSuccess.set(true);
    }
}
