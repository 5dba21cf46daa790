package android.taobao.windvane.extra.core;

import android.webkit.ValueCallback;

import com.uc.webview.export.utility.SetupTask;

/** The web views' core changed (UC core or the system fallback): WVCoreInner checks which. */
final class CoreSwitchCallback implements ValueCallback<SetupTask> {
    final WVCoreInner inner;

    CoreSwitchCallback(WVCoreInner inner) {
        this.inner = inner;
    }

    @Override
    public void onReceiveValue(SetupTask task) {
        inner.onUcmCoreSwitched(System.currentTimeMillis());
    }
}
