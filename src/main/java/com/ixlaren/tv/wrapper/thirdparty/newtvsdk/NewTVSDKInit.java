package com.ixlaren.tv.wrapper.thirdparty.newtvsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import tasks.TaskRunner;
import tv.newtv.ottsdk.NewtvSdk;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

/**
 * Starts the NewTV OTT SDK (NewTvPlayerWrapper.globalNewTVPlayerSDKInit: relink, init, Sensors)
 * with its settings from the application's manifest meta-data. Meant for the consent-gated SDK
 * start (PrivacyConsent.initDeferredSdks). initRelink runs at once, so the SDK's modules are usable
 * as soon as this returns; init (which may ask the boot server) runs on the worker pool.
 */
public final class NewTVSDKInit {
    private static final String TAG = "NewTVSDKInit";

    /** Meta-data names; the values are the arguments of globalNewTVPlayerSDKInit. */
    public static final String META_KEY = "newtv_key";
    public static final String META_SECRET = "newtv_secret";
    public static final String META_APP_KEY = "newtv_app_key";
    public static final String META_AGING = "newtv_aging";
    /** Address of the boot server (SDK data key EXT_SET_BOOT_SERVER_ADDRESS). */
    public static final String META_BOOT_SERVER = "newtv_boot_server";

    private static volatile boolean started;

    public static synchronized void start(Context context) {
        if (started || context == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Bundle meta = readMetaData(app);
        NewtvSdk.getInstance().initRelink(app);
        String boot = metaString(meta, META_BOOT_SERVER);
        if (boot != null && !boot.isEmpty()) {
            NewtvSdk.getInstance().setData("EXT_SET_BOOT_SERVER_ADDRESS", boot);
        }
        started = true;
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                try {
                    NewTvPlayerWrapper.getInstance().globalNewTVPlayerSDKInit(app, metaString(meta, META_KEY),
                            metaString(meta, META_SECRET), metaString(meta, META_APP_KEY), metaString(meta, META_AGING));
                } catch (Throwable t) {
                    Log.e(TAG, "NewTV SDK init: " + t.getMessage());
                }
            }
        });
    }

    /** A meta-data value as text; aapt stores values that look like numbers as numbers. */
    private static String metaString(Bundle meta, String name) {
        Object value = meta.get(name);
        return value == null ? null : String.valueOf(value);
    }

    private static Bundle readMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (Exception e) {
            Log.w(TAG, "no meta-data: " + e.getMessage());
        }
        return new Bundle();
    }
}
