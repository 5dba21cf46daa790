package com.ixlaren.tv.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.jsbridge.JsBridgeHost;
import app.privacy.PrivacyConsent;

import com.ixlaren.tv.wrapper.thirdparty.newtvsdk.NewTVSDKInit;
import com.ixlaren.tv.wrapper.view.browser.BrowserUI;

import org.json.JSONObject;
import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NativeApi;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;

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

    /**
     * Calls func on the bridge and waits for the answer at the page's callback cb, which gets
     * {"result": "<reply json>"} from a handler that answers off the UI thread.
     */
    public static JSONObject answer(BrowserUI ui, String func, String arg, String cb) throws Exception {
        bridge(ui).callAndroid(func, arg, cb);
        long end = System.currentTimeMillis() + 10000;
        String js = lastJs(ui);
        while ((js == null || !js.startsWith(cb + "(")) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            js = lastJs(ui);
        }
        Assert.assertTrue("no answer at " + cb, js != null && js.startsWith(cb + "("));
        return new JSONObject(new JSONObject(js.substring(cb.length() + 1, js.length() - 1)).getString("result"));
    }

    /** Keeps every script the page is sent (ShadowWebView keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        public static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            super.evaluateJavascript(script, callback);
        }
    }

    /** Sets a manifest meta-data value as aapt stores it: one written as digits is a number. */
    public static void meta(String name, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData;
        if (value.matches("\\d+")) {
            meta.putInt(name, Integer.parseInt(value));
        } else {
            meta.putString(name, value);
        }
    }

    // The stored answer of a user who agreed earlier.
    public static void agree(Context context) {
        context.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE).edit().putBoolean("agreed", true).commit();
    }

    // Statics outlive a test in Robolectric's sandbox: consent, the NewTV SDK and its stand-in's state.
    public static void resetNewTvSdk() {
        PrivacyConsent.initialized = false;
        ReflectionHelpers.setStaticField(NewTVSDKInit.class, "started", false);
        ReflectionHelpers.setStaticField(NewtvSdk.class, "mInstance", null);
        NewtvSdk.nativeApiInterface = null;
        for (String map : new String[] {"data", "setAddresses", "bootAddresses"}) {
            ((Map<?, ?>) ReflectionHelpers.getStaticField(NativeApi.class, map)).clear();
        }
    }

    // A NewTV player listener that writes what it hears into events.
    public static NewTVPlayerInterface recorder(List<String> events) {
        return new NewTVPlayerInterface() {
            public void onPrepared(LinkedHashMap<String, String> urls) {
                events.add("prepared");
            }

            public void onCompletion(int type) {
                events.add("completion " + type);
            }

            public void onBufferStart(String location) {
            }

            public void onBufferEnd(String type) {
            }

            public void onError(int who, int what, String extra) {
                events.add("error " + who);
            }

            public void onTimeout(int type) {
                events.add("timeout " + type);
            }
        };
    }
}
