/*
 * Handles a failed UC core set-up: logs the task's exception message, then clears WVCoreInner's
 * started state.
 */
package android.taobao.windvane.extra.core;

import android.webkit.ValueCallback;

import app.webutil.Log2;

import com.uc.webview.export.utility.SetupTask;

/** The set-up failed: logged, and the core is not counted as started. */
final class SetupExceptionCallback implements ValueCallback<SetupTask> {
    final WVCoreInner inner;

    SetupExceptionCallback(WVCoreInner inner) {
        this.inner = inner;
    }

    @Override
    public void onReceiveValue(SetupTask task) {
        // A null task, or one without an exception, still logs (with empty text) and still resets.
        Throwable error = task == null ? null : task.getException();
        Log2.logError("WVCore", "UCSDK init onException: " + (error == null ? "" : error.getMessage()));
        WVCoreInner.resetInitSuccess(inner);
    }
}
