/*
 * Application subclass that runs its startup steps in order when the process starts. It looks up
 * the process name, runs AppBootstrap initialization, pre-initializes UMConfigure with an app key
 * and channel, and then runs the deferred SDK setup from PrivacyConsent.
 */
package com.ixlaren.tv.wrapper.common.app;

import androidx.multidex.MultiDexApplication;

import app.resources.AppBootstrap;

import com.umeng.commonsdk.UMConfigure;

import app.privacy.PrivacyConsent;
import app.support.LogUtil;

public class TheApp extends MultiDexApplication {

    @Override public final void onCreate() {
        super.onCreate();

        AppBootstrap.getProcessName(this);
        AppBootstrap.initialize(this);
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "dangbei");

        // Deferred SDK initialization; failures are logged, not rethrown
        try {
            PrivacyConsent.initDeferredSdks(this);
        } catch (Throwable e) {
            LogUtil.logError("TheApp", "deferred SDK init error: " + e.getMessage());
        }
    }
}
