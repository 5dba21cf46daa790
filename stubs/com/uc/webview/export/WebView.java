// Stand-in for the UC web core SDK's com.uc.webview.export.WebView (not served): here a plain
// android.webkit.WebView. The core type is the one the stand-in set-up (utility.SetupTask) chose;
// without the UC core it is always the system core (CORE_TYPE_ANDROID).
package com.uc.webview.export;

import android.content.Context;

public class WebView extends android.webkit.WebView {
    public static final int CORE_TYPE_U3 = 1;
    public static final int CORE_TYPE_ANDROID = 2;
    public static final int CORE_TYPE_U4 = 3;

    public static volatile int coreType = CORE_TYPE_ANDROID;

    public WebView(Context context) {
        super(context);
    }

    public static int getCoreType() {
        return coreType;
    }

    /** UC's hit test result: the same type constants and fields as android.webkit's. */
    public static class HitTestResult extends android.webkit.WebView.HitTestResult {
    }

    @Override
    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult system = super.getHitTestResult();
        if (system == null) {
            return null;
        }
        HitTestResult result = new HitTestResult();
        result.setType(system.getType());
        result.setExtra(system.getExtra());
        return result;
    }
}
