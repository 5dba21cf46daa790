package com.ixlaren.tv.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.hardware.Camera;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import app.privacy.PrivacyConsent;
import app.track.Tracker;
import app.webutil.WebUtils;

import call.CallPlugin;

import com.emas.hybrid.api.scan.EmasHybridScanActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixlaren.tv.wrapper.view.browser.BrowserUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import navigator.NavigatorPlugin;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import monitor.PendingPageTracker;

import plugin.Plugin;
import plugin.PluginCache;
import plugin.PluginEntry;
import plugin.PluginManager2;
import scan.ScanModule;
import web.storage.WebStorageMethods;
import webview.WebViewBridge;

/**
 * The hybrid container's plugins, registered when the user agrees to the privacy terms: the
 * registry's lookup, the WVScan scan screen decoding camera frames, and WVStorage.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsScanTest {

    static final String PAGE = "http://127.0.0.1:8080/index.html";

    /** A page's web view as a plugin sees it, with the events fired at it. */
    static class Page implements WebViewBridge {
        final List<String> events = new ArrayList<>();
        String dataOnActive;
        public void fireEvent(String eventName, String eventData) { events.add(eventName + " " + eventData); }
        public String getUrl() { return PAGE; }
        public String getDataOnActive() { return dataOnActive; }
        public void setDataOnActive(String data) { dataOnActive = data; }
    }

    static WebViewBridge page() {
        return new Page();
    }

    /** The JS side of one call: what the plugin answered. */
    static class Answer implements WVCallBackContext {
        final List<String> ok = new ArrayList<>();
        final List<String> failed = new ArrayList<>();
        public void success(String result) { ok.add(result); }
        public void error(String result) { failed.add(result); }
    }

    @Before
    public void fresh() {
        PrivacyConsent.initialized = false;
        PluginManager2.entries.clear();
        PluginManager2.localEntries.clear();
        PluginManager2.pluginClasses.clear();
        WebUtils.pluginsRegistered = false;
        ScanModule.pending = null;
        f.AppContextHolder.application = null;
        PendingPageTracker.tracker = null;
    }

    /** The app starts and the user agrees in the consent dialog. */
    static BrowserUI startAndAgree() {
        BrowserUI ui = Shell.start(PAGE);
        ui.consentDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return ui;
    }

    @Test
    public void registeredPluginIsCreatedByNameForAWebViewWithItsArgs() {
        startAndAgree();
        WebViewBridge page = page();
        Plugin storage = PluginManager2.createPlugin("WVStorage", page);
        assertTrue(storage instanceof WebStorageMethods);
        assertSame(page, storage.webView);
        assertArrayEquals(WebStorageMethods.methodNames, (String[]) ((Object[]) storage.args)[0]);
        assertTrue(PluginManager2.createPlugin("WVScan", page) instanceof ScanModule);
        assertTrue(PluginManager2.createPlugin("WVBase", page) instanceof jsapi.BasePlugin);
        assertNull(PluginManager2.createPlugin("NoSuchPlugin", page));
        // the builtin WVUCBase is an abstract base: nothing can be created from it
        assertNull(PluginManager2.createPlugin("WVUCBase", page));
    }

    @Test
    public void lookupGoesInstancesThenWebViewEntriesThenServicesThenGlobal() {
        startAndAgree();
        Application app = RuntimeEnvironment.getApplication();
        WebViewBridge page = page();
        WebViewBridge other = page();
        ClassLoader loader = getClass().getClassLoader();

        Map<String, PluginEntry> own = new HashMap<>();
        own.put("WVStorage", new PluginEntry(loader, ScanModule.class.getName()));
        own.put("Storage", new PluginEntry(loader, ""));
        PluginManager2.localEntries.put(page, own);
        assertTrue(PluginManager2.createPlugin("WVStorage", page) instanceof ScanModule);
        assertTrue(PluginManager2.createPlugin("WVStorage", other) instanceof WebStorageMethods);
        // an own entry without a class falls back to the global one
        assertTrue(PluginManager2.createPlugin("Storage", page) instanceof WebStorageMethods);

        // a service of the app named by the plugin's name comes before the global entry,
        // and an unknown name falls back to the "WVDynamic" service
        assertTrue(PluginManager2.createPlugin("WVCall", other) instanceof CallPlugin);
        addService(app, "WVCall", NavigatorPlugin.class);
        assertTrue(PluginManager2.createPlugin("WVCall", other) instanceof NavigatorPlugin);
        assertNull(PluginManager2.createPlugin("Dyn", other));
        addService(app, "WVDynamic", CallPlugin.class);
        assertTrue(PluginManager2.createPlugin("Dyn", other) instanceof CallPlugin);

        Plugin held = PluginManager2.createPlugin("WVScan", page);
        PluginManager2.pluginClasses.put("WVStorage", held);
        assertSame(held, PluginManager2.createPlugin("WVStorage", page));
    }

    @Test
    public void webViewCacheKeepsOnePluginPerNameAndPassesOnBackgroundAndActive() {
        BrowserUI ui = startAndAgree();
        Page page = new Page();
        PluginCache cache = new PluginCache(ui, page);
        Object storage = cache.getPlugin("WVStorage");
        assertTrue(storage instanceof WebStorageMethods);
        assertSame(storage, cache.getPlugin("WVStorage"));
        assertNull(cache.getPlugin("NoSuchPlugin"));

        Tracker timing = new Tracker();
        PendingPageTracker.tracker = timing;
        cache.onBackground();
        assertEquals("[WV.Event.APP.Background {}]", page.events.toString());
        assertTrue(timing.hiddenAt.containsKey(PAGE));

        page.dataOnActive = "{\"from\":\"push\"}";
        cache.onActive();
        cache.onActive();
        assertEquals("WV.Event.APP.Active {\"from\":\"push\"}", page.events.get(1));
        assertEquals("WV.Event.APP.Active {}", page.events.get(2));
        assertNull(page.dataOnActive);

        cache.clearPlugins();
        assertNotSame(storage, cache.getPlugin("WVStorage"));
    }

    static void addService(Application app, String action, Class<?> clazz) {
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = app.getPackageName();
        info.serviceInfo.name = clazz.getName();
        shadowOf(app.getPackageManager())
                .addResolveInfoForIntent(new Intent(action).setPackage(app.getPackageName()), info);
    }

    /** WVScan.scan from a page: the scan screen it opens, with the camera running. */
    static ActivityController<EmasHybridScanActivity> scan(Answer answer) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        assertTrue(PluginManager2.createPlugin("WVScan", page()).execute("scan", "{}", answer));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EmasHybridScanActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<EmasHybridScanActivity> screen =
                Robolectric.buildActivity(EmasHybridScanActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** What the camera delivers (NV21, 640x480): a QR code of text in the middle, or nothing. */
    static byte[] frame(String text, boolean inverted) throws Exception {
        int width = 640;
        int height = 480;
        byte dark = (byte) (inverted ? 235 : 16);
        byte light = (byte) (inverted ? 16 : 235);
        byte[] nv21 = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(nv21, 0, width * height, light);
        java.util.Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    nv21[(top + y) * width + left + x] = code.get(x, y) ? dark : light;
                }
            }
        }
        return nv21;
    }

    static void show(EmasHybridScanActivity activity, byte[] frame) {
        shadowOf(activity.scanView.camera).invokePreviewCallback(frame);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void qrCodeInACameraFrameReachesTheScanScreenAndTheCaller() throws Exception {
        startAndAgree();
        Answer answer = new Answer();
        EmasHybridScanActivity activity = scan(answer).get();
        show(activity, frame("https://127.0.0.1/tv?id=42", false));

        assertEquals(1, answer.ok.size());
        JSONObject result = new JSONObject(answer.ok.get(0));
        assertEquals("https://127.0.0.1/tv?id=42", result.getString("code"));
        assertEquals("QR_CODE", result.getString("format"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://127.0.0.1/tv?id=42", shadowOf(activity).getResultIntent().getStringExtra("code"));
    }

    @Test
    public void frameWithoutCodeKeepsScanningAndALightOnDarkCodeIsReadInverted() throws Exception {
        startAndAgree();
        Answer answer = new Answer();
        ActivityController<EmasHybridScanActivity> screen = scan(answer);
        EmasHybridScanActivity activity = screen.get();

        show(activity, frame(null, false));
        assertTrue(answer.ok.isEmpty());
        assertTrue(answer.failed.isEmpty());
        assertFalse(activity.isFinishing());

        show(activity, frame("light on dark", true));
        assertEquals("light on dark", new JSONObject(answer.ok.get(0)).getString("code"));

        // leaving the scan screen without a code tells the caller it was cancelled
        Answer second = new Answer();
        ActivityController<EmasHybridScanActivity> again = scan(second);
        again.get().onBackPressed();
        again.pause().stop().destroy();
        assertEquals(1, second.failed.size());
        assertEquals("HY_FAILED", new JSONObject(second.failed.get(0)).getString("ret"));
    }

    @Test
    public void storageMethodsAnswer() throws Exception {
        startAndAgree();
        Plugin storage = PluginManager2.createPlugin("WVStorage", page());
        Answer answer = new Answer();
        assertTrue(storage.execute("setItem", "{\"key\":\"user\",\"value\":\"ann\"}", answer));
        storage.execute("getItem", "{\"key\":\"user\"}", answer);
        assertEquals("ann", new JSONObject(answer.ok.get(1)).getString("data"));

        storage.execute("removeItem", "{\"key\":\"user\"}", answer);
        storage.execute("getItem", "{\"key\":\"user\"}", answer);
        assertTrue(new JSONObject(answer.ok.get(3)).isNull("data"));

        storage.execute("setItem", "{\"key\":\"a\",\"value\":\"1\"}", answer);
        storage.execute("clearStorageSync", "", answer);
        storage.execute("getItem", "{\"key\":\"a\"}", answer);
        assertTrue(new JSONObject(answer.ok.get(6)).isNull("data"));

        storage.execute("setItem", "{\"value\":\"no key\"}", answer);
        storage.execute("getItem", "not json", answer);
        assertEquals(2, answer.failed.size());
        assertEquals("HY_PARAM_ERR", new JSONObject(answer.failed.get(0)).getString("ret"));
        assertFalse(storage.execute("key", "{}", answer));
    }
}
