/*
 * Gates third-party SDK startup on stored user consent. hasConsent reads the consent flag, moving
 * older login data into it; initDeferredSdks starts the SDKs at most once per process after
 * consent; onPrivacyAgreed records consent, runs that startup, queues splash work and, for an
 * Activity, wakes the update dispatcher. The static initialized flag and LOCK are shared by all
 * callers.
 */
package app.privacy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.media.k_2;
import android.text.TextUtils;
import android.util.Log;

import app.boot.SplashImageLoader;

import app.permission.AppUtils;

import app.support.LogUtil;

import app.tracking.ReportSender;

import app.update2.UpdateDispatcher;
import app.update2.UpdateTask;

import emas.hybrid.init.EmasHybridInitializer;
import emas.hybrid.init.SdkHolder;

public abstract class PrivacyConsent {
    private static final String SP_NAME = "privacy_consent";
    private static final String KEY_AGREED = "agreed";
    private static final String OLD_SP_LOGIN = "userData";
    private static final String OLD_KEY_DEVICE_ID = "newtv_deviceId";
    private static final String TAG = "PrivacyConsent";

    public static final Object LOCK = new Object();
    public static volatile boolean initialized;

    public static void initDeferredSdks(Context context) {
        // Cheap checks before locking; the volatile flag lets threads see a finished init without
        // taking the lock.
        if (context == null || initialized || !hasConsent(context)) {
            return;
        }
        synchronized (LOCK) {
            // Rechecked under the lock because another thread may have completed init while this
            // one waited.
            if (initialized) {
                return;
            }
            // Uses the context itself when it is an Application, else its application context; if
            // neither is one the method returns without setting initialized, so a later call can
            // try again.
            Application app = (context instanceof Application)
                    ? (Application) context
                    : (context.getApplicationContext() instanceof Application)
                    ? (Application) context.getApplicationContext()
                    : null;
            if (app == null) {
                Log.w(TAG, "initDeferredApplicationSdks skip: no Application");
                return;
            }
            // Each SDK start sits in its own try, so one failure is logged and the rest still run.
            try {
                EmasHybridInitializer init = SdkHolder.initializer;
                init.enabled = false;
                init.skipConfigLoad = false;
                init.init(app);
            } catch (Throwable t) {
                Log.e(TAG, "EmasHybrid init: " + t.getMessage());
            }
            try {
                UpdateDispatcher.instance.init(app);
            } catch (Throwable t) {
                Log.e(TAG, "EmasUpdateManager init: " + t.getMessage());
            }
            try { com.ixlaren.tv.wrapper.thirdparty.newtvsdk.NewTVSDKInit.start(app); } catch (Throwable t) { Log.e(TAG, "NewTV SDK init: " + t.getMessage()); }
            try { ReportSender.init(app); } catch (Throwable t) { Log.e(TAG, "SDK report init: " + t.getMessage()); }
            // Set even when some starts above failed, so those SDKs are not retried by later
            // calls.
            initialized = true;
        }
    }

    public static boolean hasConsent(Context context) {
        if (context == null) return false;
        Context appContext = context.getApplicationContext();
        boolean agreed = appContext
                .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_AGREED, false);
        LogUtil.logDebug("SPUtil", "get() >>> key=agreed, value=" + agreed);
        if (agreed) {
            return true;
        }
        // Fallback to the old login store; a missing key yields the empty default and so no
        // consent.
        String deviceId = appContext
                .getSharedPreferences(OLD_SP_LOGIN, Context.MODE_PRIVATE)
                .getString(OLD_KEY_DEVICE_ID, "");
        LogUtil.logDebug("SPUtil", "get() >>> key=newtv_deviceId, value=" + deviceId);
        // An existing device id from the old login data counts as consent already given.
        if (!TextUtils.isEmpty(deviceId)) {
            // Writes the flag so later calls return from the first check; a stored id such as "d1"
            // makes this and later calls return true.
            AppUtils.savePreference(appContext.getApplicationContext(), SP_NAME, KEY_AGREED, Boolean.TRUE);
            return true;
        }
        return false;
    }

    /**
     * 用户同意协议后调用：持久化同意状态并软初始化第三方 SDK。
     */
    public static void onPrivacyAgreed(Context context) {
        if (context == null) return;
        Context appContext = context.getApplicationContext();
        // Saved before initDeferredSdks, whose hasConsent check would otherwise fail for a user
        // with no old device id and skip all startup.
        AppUtils.savePreference(appContext, SP_NAME, KEY_AGREED, Boolean.TRUE);
        initDeferredSdks(context);
        try {
            SplashImageLoader loader = new SplashImageLoader();
            AppUtils.execute(new k_2(loader, context, null, 7));
        } catch (Throwable t) {
            Log.e(TAG, "softInitThirdSDK after privacy: " + t.getMessage());
        }
        if (context instanceof Activity) {
            try {
                UpdateDispatcher dispatcher = UpdateDispatcher.instance;
                dispatcher.activity = (Activity) context;
                dispatcher.mainUiReady = true;
                dispatcher.onMainUiReady();
                // A further update task runs on the main handler 400 ms after the dispatcher is
                // told the UI is ready.
                UpdateDispatcher.mainHandler.postDelayed(new UpdateTask(dispatcher, 1), 400L);
            } catch (Throwable t) {
                Log.e(TAG, "onMainUiReady after privacy: " + t.getMessage());
            }
        }
    }
}
