package android.taobao.windvane.extra.core;

import android.webkit.ValueCallback;

import com.uc.webview.export.utility.SetupTask;

/**
 * The business (7z) set-up unpacked the core: its dex directory is stored, so the next start
 * reuses it (setupThin7zCore reads it back as bo_old_dex_dp).
 */
final class BusinessInitSuccessCallback implements ValueCallback<SetupTask> {
    final WVCoreInner inner;

    BusinessInitSuccessCallback(WVCoreInner inner) {
        this.inner = inner;
    }

    @Override
    public void onReceiveValue(SetupTask task) {
        Object dexPath = task == null ? null : task.getOption("dexFilePath");
        if (dexPath != null) {
            WVCoreInner.saveDexPath(inner, String.valueOf(dexPath));
        }
    }
}
