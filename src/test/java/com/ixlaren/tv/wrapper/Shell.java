package com.ixlaren.tv.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import app.jsbridge.JsBridgeHost;

import com.ixlaren.tv.wrapper.view.browser.BrowserUI;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start as the tests use it: TheApp from the manifest, BrowserUI from its launcher
 * intent with the given page, and the bridge object the page sees.
 */
public final class Shell {

    public static BrowserUI start(String page) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra(BrowserUI.EXTRA_URL, page);
        BrowserUI ui = Robolectric.buildActivity(BrowserUI.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return ui;
    }

    public static JsBridgeHost bridge(BrowserUI ui) {
        return (JsBridgeHost) shadowOf(ui.webView).getJavascriptInterface(BrowserUI.JS_INTERFACE_NAME);
    }

    // What the page would have been sent last, e.g. "setAppData({...})".
    public static String lastJs(BrowserUI ui) {
        return shadowOf(ui.webView).getLastEvaluatedJavascript();
    }

    // The stored answer of a user who agreed earlier.
    public static void agree(Context context) {
        context.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
    }
}
