/*
 * Runs one app-level task chosen by the action code given at construction. Code 0 destroys the
 * static web view, code 1 flushes statistics, and code 2 runs one-time app initialization. Any
 * other code, including the default 3, returns without doing anything.
 */
package android.taobao.windvane.extra.uc;

import android.util.Log;

import app.messaging.HandlerRegistry;
import app.permission.AppUtils;
import app.stat.StatManager;
import app.support.LogUtil;
import ui.ActivityUtils;
import player.core.Util;

public final class AppLifecycleRunnable implements Runnable {

    public int action;

    public AppLifecycleRunnable() {
        this(3);
    }

    public AppLifecycleRunnable(int i) {
        action = i;
    }

    @Override
    public final void run() {
        switch (action) {
        case 0:
            WVUCWebView.destroyStaticWebViewOnMainThread();
            return;
        case 1:
            StatManager.get().flush();
            return;
        case 2:
            // Holding the ActivityUtils class lock makes the init, the flag update and the
            // dispatch one step with respect to any other code that synchronizes on that class.
            synchronized (ActivityUtils.class) {
                if (LogUtil.enabled) {
                    Log.e("AppManager", LogUtil.formatMessage("--->initialize()"));
                }
                AppUtils.init(Util.appContext);
                ActivityUtils.initialized = true;
                // The message is dispatched only after the flag is set.
                HandlerRegistry.dispatchEmpty(50000002);
            }
        default:
            return;
        }
    }
}
