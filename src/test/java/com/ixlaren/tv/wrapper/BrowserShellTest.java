/*
 * Robolectric tests that start the app from its manifest, open BrowserUI on a loopback page and
 * then act as that page would, through the bridge object that Shell.bridge returns. Each test
 * starts a fresh BrowserUI with start(), calls a bridge function by name, and idles the main
 * looper so the posted work runs. It then checks views, dialogs, toasts or the last script the
 * WebView evaluated. The WebViewClient tests call the client's callbacks directly instead of
 * loading real pages.
 */
package com.ixlaren.tv.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.browser.BrowserWebViewClient;
import app.jsbridge.JsBridgeHost;
import app.privacy.PrivacyConsent;

import com.ixlaren.tv.wrapper.common.app.TheApp;
import com.ixlaren.tv.wrapper.view.browser.BrowserUI;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import ui.WaitingDialog;

/**
 * The start (TheApp from the manifest, BrowserUI from its launcher intent) and the page's first
 * calls, made on the bridge object the page sees.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserShellTest {

    /**
     * Loopback start URL; tests compare both the WebView's last loaded URL and ui.currentUrl
     * against it, and the error tests reuse it as the failing URL.
     */
    static final String PAGE = "http://127.0.0.1:8080/index.html";

    /**
     * Without this reset, a positive consent click in an earlier test would leave initialized
     * true, and the consent test could not see it go from false to true.
     */
    @Before
    public void freshConsentState() {
        // statics outlive a test in Robolectric's sandbox
        PrivacyConsent.initialized = false;
    }

    /**
     * Each call builds a new BrowserUI through Shell, so no activity state carries from one test
     * to the next; ExoFullPlayerTest uses the same Shell helpers.
     */
    BrowserUI start() {
        return Shell.start(PAGE);
    }

    static JsBridgeHost bridge(BrowserUI ui) {
        return Shell.bridge(ui);
    }

    @Test
    public void startsTheAppAndLoadsTheStartPageWithTheBridge() {
        // The application object must already be TheApp, created from the manifest before any
        // activity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TheApp);
        BrowserUI ui = start();
        ShadowWebView web = shadowOf(ui.webView);
        assertEquals(PAGE, web.getLastLoadedUrl());
        assertEquals(PAGE, ui.currentUrl);
        assertTrue(ui.webView.getSettings().getJavaScriptEnabled());
        assertNotNull(bridge(ui));
        assertTrue(JsBridgeHost.isWebContext(ui));
        // the start overlay goes after its delay and focus lands on the page
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(ui.overlayShown);
        assertEquals(View.GONE, ui.overlayView.getVisibility());
    }

    @Test
    public void waitingDialogShowsTheMessageAndTellsThePageAtItsTimeout() {
        BrowserUI ui = start();
        // Bridge functions are called by name with a parameter string and a callback name; for
        // this function the parameter is the bare message text, not JSON.
        bridge(ui).callAndroid("doShowWaitingDialog", "正在加载", "");
        ShadowLooper.idleMainLooper();
        WaitingDialog dialog = ui.waitingDialog;
        assertTrue(dialog.isShowing());
        assertEquals("正在加载", dialog.messageView.getText().toString());

        // Three minutes is past the dialog's timeout, so by now it has closed on its own, shown a
        // toast and called the page's timeout function with an error code in its arguments.
        ShadowLooper.idleMainLooper(3, TimeUnit.MINUTES);
        assertFalse(dialog.isShowing());
        assertNotNull(ShadowToast.getLatestToast());
        String js = shadowOf(ui.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(BrowserUI.JS_WAITING_DIALOG_TIMEOUT + "("));
        assertTrue(js, js.contains("-32773"));
    }

    @Test
    public void dismissWaitingDialogClosesItBeforeItsTimeout() {
        BrowserUI ui = start();
        bridge(ui).callAndroid("doShowWaitingDialog", "请稍候", "");
        ShadowLooper.idleMainLooper();
        bridge(ui).callAndroid("doDismissWaitingDialog", "", "");
        ShadowLooper.idleMainLooper();
        assertFalse(ui.waitingDialog.isShowing());
        ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
        // Null means no script was evaluated at any point, so neither the show, the dismiss nor
        // the expired timeout called into the page.
        assertNull(shadowOf(ui.webView).getLastEvaluatedJavascript());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void toastShowsTheMessageAndAnEmptyOneNothing() {
        BrowserUI ui = start();
        bridge(ui).callAndroid("doShowToast", "{\"message\":\"\"}", "");
        ShadowLooper.idleMainLooper();
        // An empty message must produce no toast at all; the count covers every toast shown so far
        // in this test.
        assertEquals(0, ShadowToast.shownToastCount());

        bridge(ui).callAndroid("doShowToast", "{\"message\":\"已收藏\"}", "");
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        assertEquals("已收藏", ((TextView) toast.getView()).getText().toString());
        // the text is the 10dp of its dimension, 20px on xhdpi
        assertEquals(ui.getResources().getDimension(R.dimen.toast_padding_top_material), ((TextView) toast.getView()).getTextSize(), 0.01f);
    }

    @Test
    public void updateDefaultBackgroundShowsTheDefaultBackgroundUnderThePage() {
        BrowserUI ui = start();
        View root = ui.findViewById(R.id.appRoot);
        // Clearing the background first makes the later non-null check prove that the bridge call
        // set it.
        root.setBackground(null);
        bridge(ui).callAndroid("doUpdateDefaultBackground", "", "");
        ShadowLooper.idleMainLooper();
        assertNotNull(root.getBackground());
        // The WebView is made transparent so the root's background shows beneath the page.
        assertEquals(Color.TRANSPARENT, shadowOf(ui.webView).getBackgroundColor());
    }

    @Test
    public void getAppDataAnswersThePagesSetAppData() throws Exception {
        BrowserUI ui = start();
        bridge(ui).getAppData();
        ShadowLooper.idleMainLooper();
        String js = shadowOf(ui.webView).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("setAppData({"));
        // Takes the text from after "setAppData(" up to and including the last '}', so a closing
        // ")" or ";" after the object is dropped before parsing.
        JSONObject data = new JSONObject(js.substring("setAppData(".length(), js.lastIndexOf('}') + 1));
        assertEquals(ui.getPackageName(), data.getString("packageName"));
        assertEquals("1.0.0", data.getString("versionName"));
        assertEquals("dangbei", data.getString("channel"));
    }

    @Test
    public void unknownFunctionIsIgnored() {
        BrowserUI ui = start();
        // A callback name is given, yet nothing is evaluated and the activity keeps running.
        bridge(ui).callAndroid("doNoSuchThing", "{}", "cb");
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(ui.webView).getLastEvaluatedJavascript());
        assertFalse(ui.isFinishing());
    }

    @Test
    public void consentGateKeepsDeferredSdksOffUntilTheUserAgrees() {
        BrowserUI ui = start();
        assertFalse(PrivacyConsent.hasConsent(ui));
        assertFalse(PrivacyConsent.initialized);
        AlertDialog dialog = ui.consentDialog;
        assertTrue(dialog.isShowing());

        // Declining leaves both the stored consent and the deferred initialisation off.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(PrivacyConsent.hasConsent(ui));
        assertFalse(PrivacyConsent.initialized);

        // askConsent opens a new dialog and stores it in consentDialog, so the next line clicks
        // the new one.
        ui.askConsent();
        ui.consentDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PrivacyConsent.hasConsent(ui));
        assertTrue(PrivacyConsent.initialized);
    }

    @Test
    public void storedConsentAsksNothing() {
        // Consent is stored before the activity starts, so start() finds it and creates no dialog.
        Shell.agree(RuntimeEnvironment.getApplication());
        BrowserUI ui = start();
        assertNull(ui.consentDialog);
    }

    @Test
    public void blockedSchemesAreNeverLoaded() {
        BrowserUI ui = start();
        assertTrue(BrowserUI.isBlockedScheme("file:///sdcard/x.html"));
        // A leading space and capital letters still count as the blocked scheme.
        assertTrue(BrowserUI.isBlockedScheme(" LOCAL://x"));
        assertFalse(BrowserUI.isBlockedScheme("https://example.org/"));
        BrowserWebViewClient client = (BrowserWebViewClient) shadowOf(ui.webView).getWebViewClient();
        // True means the client handled the URL itself; the WebView's last load stays PAGE.
        assertTrue(client.shouldOverrideUrlLoading(ui.webView, "file:///data/local/tmp/a.html"));
        assertEquals(PAGE, shadowOf(ui.webView).getLastLoadedUrl());
    }

    @Test
    public void networkErrorShowsTheErrorPage() {
        BrowserUI ui = start();
        BrowserWebViewClient client = (BrowserWebViewClient) shadowOf(ui.webView).getWebViewClient();
        // Error code -2 takes the error-page path: the error view appears and the progress view
        // goes away.
        client.onReceivedError(ui.webView, -2, "host lookup", PAGE);
        assertEquals(View.VISIBLE, ui.errorView.getVisibility());
        assertEquals(View.GONE, ui.progressView.getVisibility());
    }

    @Test
    public void otherErrorsRetryTheCnHostOnce() {
        BrowserUI ui = start();
        BrowserWebViewClient client = (BrowserWebViewClient) shadowOf(ui.webView).getWebViewClient();
        client.onReceivedError(ui.webView, -1, "failed", "http://example.com/");
        // The first failure reloads the same host with ".cn" appended (the trailing slash is
        // dropped), then clears retryAlternateHost so only one retry happens.
        assertEquals("http://example.com.cn", shadowOf(ui.webView).getLastLoadedUrl());
        assertFalse(ui.retryAlternateHost);

        // A second failure, now on the ".cn" host, loads nothing new and shows no error view
        // either.
        client.onReceivedError(ui.webView, -1, "failed", "http://example.com.cn");
        assertEquals("http://example.com.cn", shadowOf(ui.webView).getLastLoadedUrl());
        assertEquals(View.GONE, ui.errorView.getVisibility());
    }
}
