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

    /**
     * Meta-data names, after what NewtvSdk.init(context, host, appID, key, agentName) does with
     * the four arguments that globalNewTVPlayerSDKInit hands on in this order.
     */
    public static final String META_HOST = "newtv_host";
    public static final String META_APP_ID = "newtv_app_id";
    public static final String META_KEY = "newtv_key";
    public static final String META_AGENT_NAME = "newtv_agent_name";

    private static volatile boolean started;

    public static synchronized void start(Context context) {
        if (started || context == null) {
            return;
        }
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Bundle meta = readMetaData(app);
        NewtvSdk.getInstance().initRelink(app);
        started = true;
        TaskRunner.post(new Runnable() {
            @Override
            public void run() {
                try {
                    NewTvPlayerWrapper.getInstance().globalNewTVPlayerSDKInit(app, metaString(meta, META_HOST),
                            metaString(meta, META_APP_ID), metaString(meta, META_KEY), metaString(meta, META_AGENT_NAME));
                } catch (Throwable t) {
                    Log.e(TAG, "NewTV SDK init: " + t.getMessage());
                }
            }
        });
    }

    /** A meta-data value as text; aapt stores values that look like numbers as numbers. */
    public static String metaString(Bundle meta, String name) {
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
