package com.ixlaren.tv.wrapper.view.browser;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.browser.BrowserChromeClient;
import app.browser.BrowserWebViewClient;
import app.browser.DeferredAction;
import app.jsbridge.JsBridgeHost;
import app.jsbridge.JsBridgeImpl;
import app.jsbridge.PlayerControlTask;
import app.privacy.PrivacyConsent;
import app.resources.ViewIds;
import app.smallscreen.SmallScreenPlayer;

import com.ixlaren.tv.wrapper.R;
import com.ixlaren.tv.wrapper.common.browser.handler.JSCallAndroidSmallPlayer;

import config.ImageUrlConfig;

import org.json.JSONObject;

import player.VideoPlayInfo;

import ui.BaseActivity;

/**
 * The main activity: a full-screen WebView whose page drives the app through the JS bridge
 * object JS_INTERFACE_NAME, with a start overlay, a status image, a progress bar and an error page.
 */
public class BrowserUI extends BaseActivity implements PlayerControlTask, JSCallAndroidSmallPlayer.ICallSmallPlayer {

    // The page calls JSBridge.callAndroid(func, param, callback) and JSBridge.getAppData().
    public static final String JS_INTERFACE_NAME = "JSBridge";
    // The start page: manifest meta-data, overridden by this intent extra.
    public static final String META_START_URL = "start_url";
    public static final String EXTRA_URL = "url";
    // Told to the page when a waiting dialog times out (BaseActivity sends -32773 to itself).
    public static final String JS_WAITING_DIALOG_TIMEOUT = "LMAndroid.AndroidCallJS.onWaitingDialogTimeout";
    // JSCallAndroidUI.doUpdateDefaultBackground dispatches this id.
    public static final int MSG_UPDATE_DEFAULT_BACKGROUND = 50160004;

    public WebView webView;
    public View focusView;
    public View contentView;
    public View overlayView;
    public boolean overlayShown;
    public View progressView;
    public View statusImage;
    public boolean keepStatusImage;
    public View errorView;
    public boolean loadingEnabled = true;
    public boolean pageFinished;
    public boolean pageLoading;
    public boolean loadPending;
    public boolean retryAlternateHost = true;
    public String currentUrl;
    public String requestedUrl;
    // Set while the update dialog covers the page; the WebView stays visible under it.
    public boolean r;
    public AlertDialog consentDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerMessages(MSG_WAITING_DIALOG_TIMEOUT_NOTIFY_WEB_JS, MSG_UPDATE_DEFAULT_BACKGROUND);
        setContentView(R.layout.activity_browser);
        handler.post(new DeferredAction(this, 0));
        handler.postDelayed(new DeferredAction(this, 1), 3000L);
        loadPage(getStartUrl());
        if (!PrivacyConsent.hasConsent(this)) {
            askConsent();
        }
    }

    @Override
    public void onBeforeSetContent() {
    }

    @Override
    public void onAfterSetContent() {
        webView = (WebView) findViewById(ViewIds.webview);
        contentView = webView;
        focusView = webView;
        overlayView = findViewById(R.id.browser_overlay);
        overlayShown = true;
        progressView = findViewById(R.id.browser_progress);
        statusImage = findViewById(R.id.browser_status_image);
        errorView = findViewById(R.id.browser_error);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new BrowserWebViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.addJavascriptInterface(new JsBridgeHost(new JsBridgeImpl(this)), JS_INTERFACE_NAME);
    }

    // The intent extra wins over the manifest setting.
    public String getStartUrl() {
        String url = getIntent() != null ? getIntent().getStringExtra(EXTRA_URL) : null;
        if (TextUtils.isEmpty(url)) {
            try {
                ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    url = info.metaData.getString(META_START_URL);
                }
            } catch (PackageManager.NameNotFoundException e) {
                log("no start url: " + e.getMessage(), true);
            }
        }
        return url;
    }

    public void loadPage(String url) {
        if (TextUtils.isEmpty(url) || isBlockedScheme(url)) {
            showErrorPage();
            return;
        }
        url = formatUrl(url);
        currentUrl = url;
        requestedUrl = url;
        ImageUrlConfig.currentUrl = url;
        pageFinished = false;
        pageLoading = true;
        loadPending = true;
        errorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
    }

    // The user's answer is the only way consent is given; declining leaves the SDKs off.
    public void askConsent() {
        consentDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (dialog, which) -> PrivacyConsent.onPrivacyAgreed(this))
                .setNegativeButton(R.string.privacy_decline, null)
                .show();
    }

    // Trims the URL and gives a bare host an http scheme.
    public String formatUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (!url.isEmpty() && !url.contains(":")) {
            url = "http://" + url;
        }
        return url;
    }

    // Local files are never opened from the page.
    public static boolean isBlockedScheme(String url) {
        if (url == null) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("file:") || lower.startsWith("local:");
    }

    public void showLoading(String message) {
        showWaitingDialog(message);
    }

    public void hideLoading() {
        cancelPendingDialog();
    }

    public void showErrorPage() {
        pageLoading = false;
        loadPending = false;
        progressView.setVisibility(View.GONE);
        if (loadingEnabled) {
            hideLoading();
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.requestFocus();
    }

    public void restoreFocus() {
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.requestFocus();
        } else {
            contentView.requestFocus();
        }
    }

    /**
     * Runs target(json) in the page, or target(json, 'extra') when extra is given. May be called
     * from any thread.
     */
    @Override
    public void callJs(String target, String json, String extra) {
        final String script = target + "(" + json + (TextUtils.isEmpty(extra) ? "" : "," + JSONObject.quote(extra)) + ")";
        handler.post(() -> {
            if (webView != null && !isDestroyed()) {
                log("callJs " + script);
                webView.evaluateJavascript(script, null);
            }
        });
    }

    @Override
    public void onHandleMessage(Message message) {
        switch (message.what) {
            case MSG_WAITING_DIALOG_TIMEOUT_NOTIFY_WEB_JS:
                callJs(JS_WAITING_DIALOG_TIMEOUT, "{\"code\":" + MSG_WAITING_DIALOG_TIMEOUT_NOTIFY_WEB_JS + "}", null);
                break;
            case MSG_UPDATE_DEFAULT_BACKGROUND:
                // The page is shown over the app's default background.
                ((ViewGroup) webView.getParent()).setBackgroundResource(R.drawable.browser_default_background);
                webView.setBackgroundColor(Color.TRANSPARENT);
                break;
            default:
                break;
        }
    }

    // A fragment that goes away takes its waiting dialog with it.
    @Override
    public void notifyHostActivity() {
        cancelPendingDialog();
    }

    @Override
    public void onDestroy() {
        if (consentDialog != null) {
            consentDialog.dismiss();
        }
        SmallScreenPlayer.destroy(this);
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    // Small-window video: doPlaySmallVideo arrives on the UI thread, the others post themselves there.
    @Override
    public void doPlaySmallVideo(VideoPlayInfo videoInfo, boolean isContinue, int videoLeft, int videoTop, int width, int height) {
        SmallScreenPlayer.getInstance(this).play(videoInfo, isContinue, videoLeft, videoTop, width, height);
    }

    @Override
    public void doClickSmallVideo() {
        SmallScreenPlayer.getInstance(this).click();
    }

    @Override
    public void doStopSmallVideo() {
        SmallScreenPlayer.getInstance(this).stop();
    }

    @Override
    public void doHideSmallVideo() {
        SmallScreenPlayer.getInstance(this).hide();
    }

    @Override
    public void doDestroySmallVideo() {
        SmallScreenPlayer.destroy(this);
    }
}
