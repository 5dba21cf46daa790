/*
 * Robolectric tests that drive the web layer through its public entry points and check the
 * effects. They cover the event bus's dispatch order and interception, the file URL interceptor,
 * the reload of the UC URL exclusions, the long-press image save with and without storage
 * permission, the one-time size report, the back-key dialogs and the gating of UC set-up. Each
 * test rebuilds state from static fields that reset() clears first. Helpers supply recording
 * handlers, a fake page, a hosting activity, a content provider that receives saved images, and a
 * reflective back-key dispatch. Tests compare what happened through the shared seen log, the
 * Robolectric shadows and the static fields.
 */
package com.ixlaren.tv.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.taobao.windvane.extra.core.WVCore;
import android.taobao.windvane.extra.uc.UcConfigManager;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.taobao.windvane.runtimepermission.PermissionActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.config.RuntimeConfig;
import app.intercept.FileUrlInterceptor;
import app.media.EventDispatcher;
import app.media.EventHandler;
import app.media.MediaSourceAdapter;
import app.permission.AppUtils;
import app.share.SharePrefs;
import app.stat.StatManager;
import app.uc.UCInitTask;

import bridge.jspatch.JsPatchEventListener;

import com.google.android.exoplayer2.upstream.FileDataSource;
import com.uc.webview.export.utility.SetupTask;

import emas.hybrid.init.EmasHybridInitializer;
import emas.hybrid.init.SdkHolder;

import intercept.InterceptResult;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import options.OptionsRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import webview.WebViewBridge;

/**
 * The WindVane/UC web core layer: the page event bus, the file:// interceptor, the long-press
 * image save, the two "leave this page?" back-key dialogs and the UC core set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class WebCoreTest {

    // 1x1 PNG
    static final String IMAGE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    Application app;
    /**
     * Handlers from recorder() log "name:type" here and the fake page logs "fire name data", so
     * one list shows the calls in order. JUnit makes a new instance per test, and tests clear the
     * list themselves between phases.
     */
    final List<String> seen = new ArrayList<>();

    /**
     * Static fields keep their values from one test to the next in the sandbox, so each one a test
     * reads or asserts on is set back here.
     */
    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // The tests assert exact lists of handler calls, which needs a dispatcher with no handlers
        // left from an earlier test.
        EventDispatcher.instance = null;
        UcConfigManager.loaded = false;
        UcConfigManager.enabled = false;
        UcConfigManager.appName = "";
        UcConfigManager.excludedPrefixes = new HashSet<>();
        // The baseline is UC switched on; the exclusion test turns it off to check that the
        // exclusions are cleared.
        RuntimeConfig.get().ucEnabled = true;
        RuntimeConfig.get().appName = "";
        // The refused-permission test asserts this is null at the end, so it must not carry a
        // request over from another test.
        AppUtils.pendingRequest = null;
        // The set-up test asserts that these two are null before init runs, and later that they
        // were created.
        UCInitTask.instance = null;
        SetupTask.defaultTask = null;
    }

    /**
     * The handler answers with the recorder's name as the result data, so a handler that stops an
     * event can be identified from the dispatch result.
     */
    EventHandler recorder(String name, boolean intercept) {
        return (type, source, args) -> {
            seen.add(name + ":" + type);
            return new InterceptResult(intercept, name);
        };
    }

    // A page in a web view, as the events carry it; fired events are recorded.
    WebViewBridge page(String url) {
        // getDataOnActive gives null and setDataOnActive drops its value; the tests read only
        // fireEvent and getUrl.
        return new WebViewBridge() {
            public void fireEvent(String name, String data) {
                seen.add("fire " + name + " " + data);
            }

            public String getUrl() {
                return url;
            }

            public String getDataOnActive() {
                return null;
            }

            public void setDataOnActive(String data) {
            }
        };
    }

    @Test
    public void busDispatchesByLevelAndAnInterceptingHandlerStopsIt() {
        EventDispatcher bus = EventDispatcher.getInstance();
        WebViewBridge page = page("http://127.0.0.1/a.html");
        bus.addHandler(recorder("background", false), -1);
        bus.addHandler(new JsPatchEventListener(page), 0);
        bus.addHandler(recorder("default", false), 0);
        bus.addHandler(recorder("foreground", false), 1);
        // This handler is registered at level 2 and intercepts, yet it never shows in seen and the
        // first dispatch is not intercepted, so the dispatcher does not call handlers at this
        // level.
        bus.addHandler(recorder("ignored", true), 2);

        // The expected order is level 1, then level 0 in order of adding (the JS patch listener,
        // which forwards 3006 to the page as the named event with its data), then level -1.
        InterceptResult none = bus.dispatch(3006, page, page.getUrl(), "WV.Event.Resume", "{\"a\":1}");
        assertEquals(Arrays.asList("foreground:3006", "fire WV.Event.Resume {\"a\":1}", "default:3006",
                "background:3006"), seen);
        assertFalse(none.isIntercept);

        seen.clear();
        EventHandler stopper = recorder("stopper", true);
        bus.addHandler(stopper, 0);
        // With only the URL as an argument, the JS patch listener fires the screenshot event with
        // "{}". The stopper was added last at level 0, so it runs after default; its intercept
        // skips background, and its name is the result data.
        InterceptResult stopped = bus.dispatch(3014, page, page.getUrl());
        assertEquals(Arrays.asList("foreground:3014", "fire WV.Event.APP.TakeScreenshot {}", "default:3014",
                "stopper:3014"), seen);
        assertTrue(stopped.isIntercept);
        assertEquals("stopper", stopped.data);

        // removed, it no longer stops the event
        seen.clear();
        bus.removeHandler(stopper);
        // Type 1 with no arguments makes the JS patch listener fire nothing, and with the stopper
        // gone, background is reached again.
        bus.dispatch(1);
        assertEquals(Arrays.asList("foreground:1", "default:1", "background:1"), seen);
    }

    @Test
    public void fileUrlEventsAreInterceptedAsFileUrlInterceptorSays() {
        EventDispatcher bus = EventDispatcher.getInstance();
        bus.addHandler(new FileUrlInterceptor(), 0);
        // The recorder sits below the interceptor, so it is reached only when the interceptor lets
        // an event go on.
        bus.addHandler(recorder("later", false), -1);

        InterceptResult file = bus.dispatch(1004, null, "file:///sdcard/index.html");
        assertTrue(file.isIntercept);
        assertTrue(file.data instanceof FileDataSource);
        // An upper-case scheme and event 1008 are intercepted as well, so the scheme test ignores
        // case.
        assertTrue(bus.dispatch(1008, null, "FILE:///sdcard/b.png").isIntercept);
        // Empty because both intercepts stopped dispatch before level -1.
        assertTrue(seen.isEmpty());

        // not a file url, too short, or another event: the event goes on
        for (String url : new String[]{"http://127.0.0.1/a.html", "file:/", null}) {
            InterceptResult other = bus.dispatch(1004, null, url);
            assertFalse(url, other.isIntercept);
            assertNull(other.data);
        }
        assertFalse(bus.dispatch(1003, null, "file:///sdcard/index.html").isIntercept);
        // Four entries: the three URLs of the loop plus event 1003, each of which reaches the
        // recorder.
        assertEquals(4, seen.size());
    }

    @Test
    public void ucExclusionConfigIsReloadedOnConfigEvents() {
        EventDispatcher bus = EventDispatcher.getInstance();
        // No handler for the manager is added by hand; the dispatches below change its static
        // state after this construction.
        new UcConfigManager();
        HashSet<String> excluded = new HashSet<>(Arrays.asList("http://127.0.0.1/private/"));
        // the cache service answers event 6011 with the app's excluded prefixes
        bus.addHandler((type, source, args) -> type == 6011 && "shop".equals(args[0])
                ? new InterceptResult(true, excluded) : null, -1);

        RuntimeConfig.get().appName = "shop";
        // With appName "shop", event 6012 loads the exclusions through the 6011 answer. A URL
        // under "/private/" is then refused, and one under "/public/" is allowed.
        bus.dispatch(6012);
        assertTrue(UcConfigManager.loaded);
        assertFalse(UcConfigManager.isAllowedUrl("http://127.0.0.1/private/a.html"));
        assertTrue(UcConfigManager.isAllowedUrl("http://127.0.0.1/public/a.html"));

        // another app's update changes nothing; UC switched off clears the exclusions
        bus.dispatch(6008, null, null, "other");
        assertFalse(UcConfigManager.isAllowedUrl("http://127.0.0.1/private/a.html"));
        RuntimeConfig.get().ucEnabled = false;
        // The same reload event with UC off empties the exclusions, so the private URL is allowed
        // again.
        bus.dispatch(6012);
        assertTrue(UcConfigManager.isAllowedUrl("http://127.0.0.1/private/a.html"));
    }

    FragmentActivity host(Fragment fragment, String url) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup() so that it is in place at onCreate; AppCompat views and
        // the androidx AlertDialog need an AppCompat theme.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity activity = controller.setup().get();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's web view exists when host
        // returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Saved images land here (MediaStore's provider on a device). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; openFile sets it and the tests
         * read it through the class.
         */
        static File saved;

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // Appending "1" gives the caller a row URI to open for writing.
            return uri.buildUpon().appendPath("1").build();
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                saved = File.createTempFile("saved", ".jpg");
                saved.deleteOnExit();
                return new FileStreamDescriptor(new FileOutputStream(saved));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        // A descriptor over a plain Java stream: Robolectric cannot close a real one on this JDK
        // without --add-opens java.base/java.io.
        static class FileStreamDescriptor extends ParcelFileDescriptor {
            final FileOutputStream out;

            FileStreamDescriptor(FileOutputStream out) {
                // The null argument selects the wrapping constructor. getFileDescriptor and close
                // are both overridden to use out, so no wrapped descriptor is used by them.
                super((ParcelFileDescriptor) null);
                this.out = out;
            }

            @Override
            public FileDescriptor getFileDescriptor() {
                try {
                    return out.getFD();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void close() throws IOException {
                // Closing the stream ends the write, so Files.size on the saved file sees all the
                // bytes.
                out.close();
            }
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 1;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }
    }

    // Long press on an image of the page and pick "save" in the popup.
    WVUCWebView longPressSave() {
        WVUCWebViewFragment fragment = new WVUCWebViewFragment();
        host(fragment, "http://127.0.0.1/gallery.html");
        WVUCWebView view = fragment.webView;
        // An image-type hit test carrying the data URL makes the long click treat the pressed spot
        // as an image.
        shadowOf(view).setHitTestResult(
                org.robolectric.shadows.ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, IMAGE));
        // the web view hands a long press to its long-click listener
        assertTrue(shadowOf(view).getOnLongClickListener().onLongClick(view));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // The first popup entry is found by its tag; the test relies on it being the save action.
        popup.getWindow().getDecorView().findViewWithTag(view.mPopupMenuTags[0]).performClick();
        // Runs the work posted by the click, after which the popup is dismissed.
        ShadowLooper.idleMainLooper();
        assertFalse(popup.isShowing());
        return view;
    }

    @Test
    public void longPressSavesTheImageWhenStorageIsAllowed() throws Exception {
        // "media" is the MediaStore authority, so image inserts go to MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MediaProvider.saved = null;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        longPressSave();

        assertNotNull(MediaProvider.saved);
        assertTrue(Files.size(MediaProvider.saved.toPath()) > 0);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.matches(".*(成功|Success).*"));
        // With the permission granted, no permission screen is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void longPressAsksForStorageAndTellsTheUserWhenRefused() {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        longPressSave();

        // the permission screen asks; the user refuses
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ask.getStringArrayExtra("permissions"));
        // The screen is built from the very intent that was sent, so it sees the same permissions
        // extra.
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, ask).create().get();
        screen.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        // A refusal clears the pending request, so nothing runs later for it.
        assertNull(AppUtils.pendingRequest);
        assertTrue(ShadowToast.getTextOfLatestToast().matches(".*(失败|Failed).*"));
    }

    @Test
    public void ucWebViewReportsItsSizeOnceOnItsFirstLayout() {
        // StatManager is a singleton that outlives tests, so earlier reports are removed before
        // counting.
        StatManager.get().pending.clear();
        WVUCWebViewFragment fragment = new WVUCWebViewFragment();
        host(fragment, "http://127.0.0.1/a.html");
        ShadowLooper.idleMainLooper();
        assertEquals(1, StatManager.get().pending.size());
        assertTrue(StatManager.get().pending.get(0).startsWith("View size"));

        // A second layout pass adds no report, so the size is sent only once.
        fragment.webView.requestLayout();
        ShadowLooper.idleMainLooper();
        assertEquals(1, StatManager.get().pending.size());
    }

    void pageAsksBeforeLeaving(boolean ask) {
        // commit writes synchronously, so the fragment sees the setting on the next key press.
        app.getSharedPreferences(SharePrefs.NAME, 0).edit().putBoolean("enableAlertBeforeUnload", ask)
                .putString("enable_alert_content", "Leave the game?").commit();
    }

    // The back key as the web view hands it to its key listener (Robolectric's WebView has no
    // engine to do that itself).
    static boolean back(View view) {
        try {
            // The key listener sits in View's private listener info; both fields are read by
            // reflection and the listener is called with a BACK key-up event. The result is the
            // listener's "consumed" flag.
            java.lang.reflect.Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(view);
            java.lang.reflect.Field key = listeners.getClass().getDeclaredField("mOnKeyListener");
            key.setAccessible(true);
            View.OnKeyListener listener = (View.OnKeyListener) key.get(listeners);
            return listener.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } catch (ReflectiveOperationException e) {
            // A missing field or access failure fails the test instead of skipping the check.
            throw new AssertionError(e);
        }
    }

    static AlertDialog shownDialog() {
        // The cast fails if the latest dialog is not the androidx AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void backKeyOnAPageThatAsksShowsTheDialogAndOkGoesBack() {
        pageAsksBeforeLeaving(true);
        WVWebViewFragment fragment = new WVWebViewFragment();
        host(fragment, "http://127.0.0.1/a.html");
        // the user came to b.html from a.html
        shadowOf(fragment.a).pushEntryToHistory("http://127.0.0.1/a.html");
        // With a.html and then b.html in the history, there is a page to go back to.
        shadowOf(fragment.a).pushEntryToHistory("http://127.0.0.1/b.html");

        assertTrue(back(fragment.a));
        AlertDialog dialog = shownDialog();
        assertEquals("Leave the game?", ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel leaves the page where it is.
        assertEquals(0, shadowOf(fragment.a).getGoBackInvocations());

        assertTrue(back(fragment.a));
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, shadowOf(fragment.a).getGoBackInvocations());
        // OK calls goBack once, and the web view is then on a.html.
        assertEquals("http://127.0.0.1/a.html", fragment.a.getOriginalUrl());

        // a page that does not ask: the key goes on, no dialog
        pageAsksBeforeLeaving(false);
        // Clears the latest dialog, so a null below shows that no new dialog was made.
        ShadowDialog.reset();
        // The setting is read again on this key press, since the fragment was not rebuilt; with
        // the setting off, the listener does not consume the key.
        assertFalse(back(fragment.a));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backKeyOnAUcPageThatAsksShowsTheDialogAndOkFinishes() {
        pageAsksBeforeLeaving(true);
        WVUCWebViewFragment fragment = new WVUCWebViewFragment();
        FragmentActivity activity = host(fragment, "http://127.0.0.1/a.html");

        assertTrue(back(fragment.webView));
        shownDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        assertTrue(back(fragment.webView));
        AlertDialog dialog = shownDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // On the UC fragment, OK finishes the activity instead of going back in history.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ucSetupRunsAgainstTheStandInCoreWhenSwitchedOn() {
        EmasHybridInitializer init = SdkHolder.initializer;
        // switched off (as PrivacyConsent sets it): no UC set-up
        init.enabled = false;
        init.ucKeys = new String[]{"uc-key"};
        init.init(app);
        assertNull(UCInitTask.instance);

        // switched on without a UC key: refused, and it may be tried again
        init.enabled = true;
        init.ucKeys = null;
        init.init(app);
        // With no UC key, a task is created but not executed and no SetupTask is made.
        assertFalse(UCInitTask.instance.executed.get());
        assertNull(SetupTask.defaultTask);

        // Clearing the task lets the next init create a new one, which is what makes a retry
        // possible.
        UCInitTask.instance = null;
        init.ucKeys = new String[]{"uc-key"};
        init.init(app);

        assertTrue(UCInitTask.instance.executed.get());
        assertSame(app, wvconfig.AppContextHolder.context);
        assertArrayEquals(init.ucKeys, OptionsRegistry.getInstance().getParams().ucKeys);
        SetupTask task = SetupTask.defaultTask;
        assertNotNull(task);
        assertTrue(task.started);
        // The UC keys from the initializer reach both the options registry and the set-up options;
        // multi-process is 0 and the data directory suffix is "0".
        assertArrayEquals(init.ucKeys, (String[]) task.getOption("provided_keys"));
        assertEquals(0, task.getOption("webview_multi_process"));
        assertEquals("0", task.getOption("PRIVATE_DATA_DIRECTORY_SUFFIX"));
        // no UC core here: the web views stay on the system core, so the UC core is not "ready"
        assertEquals(com.uc.webview.export.WebView.CORE_TYPE_ANDROID, com.uc.webview.export.WebView.getCoreType());
        // -1 here is the same state the comment above describes, with the web views on the system
        // core.
        assertEquals(-1, WVCore.getCoreType());
    }
}
