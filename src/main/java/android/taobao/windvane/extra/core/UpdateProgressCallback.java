/*
 * Logs each UC core download progress report with the task's percent option; a null task logs an
 * empty value.
 */
package android.taobao.windvane.extra.core;

import android.webkit.ValueCallback;

import app.webutil.Log2;

import com.uc.webview.export.utility.SetupTask;

/** Progress of the UC core download: logged. */
final class UpdateProgressCallback implements ValueCallback<SetupTask> {
    @Override
    public void onReceiveValue(SetupTask task) {
        Log2.logInfo("WVCore", "UC core download progress: " + (task == null ? "" : task.getOption("percent")));
    }
}
