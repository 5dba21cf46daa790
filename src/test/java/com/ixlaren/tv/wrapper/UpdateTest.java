/*
 * Exercises the app's self-update under Robolectric from the consent dialog through the update
 * check, the offer dialog, the download with progress, the install intent and the install report
 * at the next start, against UpdateServer on loopback. setUp resets the update dispatcher's static
 * fields and writes manifest meta values naming the key, the secret and the server's base URL;
 * each test sets server.offer before the app starts so the fetch handler answers with it. Progress
 * is observed by polling shown dialogs with await, which advances the main looper in fake time
 * while real threads run, and drainUpdateWork waits for queued AsyncTask work. restart stands for
 * a new process by resetting statics and running TheApp.onCreate again.
 */
package com.ixlaren.tv.wrapper;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import app.privacy.PrivacyConsent;
import app.update2.UpdateDispatcher;

import com.ixlaren.tv.wrapper.common.app.TheApp;
import com.ixlaren.tv.wrapper.view.browser.BrowserUI;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * App self-update from the start after consent, against an update server on loopback that checks
 * the request signature and offers what the test's data says.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    static final String PAGE = "http://127.0.0.1:8080/index.html";
    /**
     * The same key and secret are written into the manifest meta values and used by the server's
     * signature check, so correctly signed requests pass.
     */
    static final String KEY = "24528880";
    static final String SECRET = "test-app-secret";

    Application app;
    UpdateServer server;

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The server is created first because the host meta value needs its base URL.
        server = new UpdateServer();
        freshProcess();
        // the manifest's settings; a key written as digits is stored as a number
        Shell.meta("emas_update_app_key", KEY);
        Shell.meta("emas_update_app_secret", SECRET);
        Shell.meta("emas_update_host", server.base);
    }

    @After
    public void tearDown() {
        server.close();
        // The dispatcher is a static singleton and one test overrides appSecret, so its
        // credentials are cleared for the next test.
        UpdateDispatcher.instance.appKey = null;
        UpdateDispatcher.instance.appSecret = null;
        UpdateDispatcher.instance.host = null;
    }

    // Statics start over as in a new process (they outlive a test in Robolectric's sandbox).
    static void freshProcess() {
        // Resetting this makes the next start handle consent again, as a new process would.
        PrivacyConsent.initialized = false;
        UpdateDispatcher d = UpdateDispatcher.instance;
        d.app = null;
        d.activity = null;
        d.currentActivity = null;
        d.mainUiReady = false;
        d.browserShown = false;
        d.updateDialog = null;
        d.progressDialog = null;
        d.pendingMode = 0;
        d.pendingInfo = null;
        d.pendingAction = null;
        d.apkPath = null;
        d.updater = null;
    }

    // The next start of the app: a new process, TheApp.onCreate with the consent stored.
    void restart() {
        freshProcess();
        ((TheApp) app).onCreate();
    }

    BrowserUI startAndAgree() {
        BrowserUI ui = Shell.start(PAGE);
        // Agreeing to the consent dialog is what lets the update check start.
        ui.consentDialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        return ui;
    }

    @Test
    public void afterConsentTheOfferedVersionIsShownWithSizeAndNotes() {
        server.offer = new Offer("2.0.0", "Faster start", new byte[16]);
        // 3 × 1024 × 1024 bytes is 3 MiB, which the dialog must render as "3.0 MB".
        server.offer.size = 3 * 1024 * 1024;
        startAndAgree();
        Dialog dialog = awaitDialog(R.string.update_dialog_full_title);

        assertEquals(app.getString(R.string.update_dialog_version, "2.0.0"), text(dialog, R.id.update_version));
        assertEquals(app.getString(R.string.update_dialog_size, "3.0 MB"), text(dialog, R.id.update_size));
        assertEquals("Faster start", text(dialog, R.id.update_info));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_cancel).getVisibility());
        // Exactly one signed fetch, naming the installed version 1.0.0 and the app key.
        assertEquals(1, server.fetches.size());
        assertTrue(server.fetches.get(0), server.fetches.get(0).contains("appVersion=1.0.0"));
        assertTrue(server.fetches.get(0).contains("appKey=" + KEY));
    }

    @Test
    public void confirmDownloadsWithProgressThenInstallsAndTheNextStartReportsTheResult() throws Exception {
        // 64 KiB of bytes from seed 7, so the content and its MD5 are the same on every run.
        byte[] apk = new byte[64 * 1024];
        new Random(7).nextBytes(apk);
        server.offer = new Offer("2.0.0", "notes", apk);
        // A closed latch makes the server stop after the first 32 KiB, holding the progress at
        // exactly 50.
        server.holdHalf = new CountDownLatch(1);
        BrowserUI ui = startAndAgree();
        awaitDialog(R.string.update_dialog_full_title).findViewById(R.id.update_confirm).performClick();

        // Half the package has arrived: the progress dialog says 50 %.
        await(() -> progressBar() != null && progressBar().getProgress() == 50);
        assertEquals(app.getString(R.string.update_download_started), ShadowToast.getTextOfLatestToast());
        Dialog progress = showing(R.id.update_progress_bar);
        assertEquals(app.getString(R.string.update_download_progress, 50), text(progress, R.id.update_progress_text));
        // Opening the latch lets the server send the rest of the package.
        server.holdHalf.countDown();

        Dialog install = awaitDialog(R.string.update_dialog_install_title);
        await(() -> !progress.isShowing());
        install.findViewById(R.id.update_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // The install confirmation should have launched a package-archive view intent through the
        // app's update file provider.
        Intent installer = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(app.getPackageName() + ".update.fileprovider", installer.getData().getAuthority());
        File stored = new File(new File(app.getCacheDir(), "update"), "update-2.0.0.apk");
        // The stored file's MD5 must equal that of the bytes served.
        assertEquals(md5(apk), md5(java.nio.file.Files.readAllBytes(stored.toPath())));

        // Still 1.0.0 at the next start: the install is reported as failed, signed.
        restart();
        await(() -> server.reports.size() == 1);
        JSONObject report = new JSONObject(server.reports.get(0));
        assertEquals("FAILED", report.getString("result"));
        assertEquals("1.0.0", report.getString("lastAppVersion"));
    }

    @Test
    public void aPackageThatDoesNotMatchItsMd5IsNeitherKeptNorOfferedForInstall() {
        server.offer = new Offer("2.0.0", "notes", new byte[4096]);
        // The served bytes differ from the offer's at byte 0, so they no longer match the MD5 the
        // fetch advertised.
        server.served = new byte[4096];
        server.served[0] = 1;
        startAndAgree();
        awaitDialog(R.string.update_dialog_full_title).findViewById(R.id.update_confirm).performClick();
        drainUpdateWork();
        assertEquals(1, server.downloads);
        assertNull(showing(R.id.update_title));
        assertFalse(new File(new File(app.getCacheDir(), "update"), "update-2.0.0.apk").exists());
    }

    @Test
    public void cancelClosesTheDialogAndNothingIsDownloaded() {
        server.offer = new Offer("2.0.0", "notes", new byte[16]);
        startAndAgree();
        Dialog dialog = awaitDialog(R.string.update_dialog_full_title);
        // Cancelling must close the dialog before any download starts.
        dialog.findViewById(R.id.update_cancel).performClick();
        drainUpdateWork();
        assertFalse(dialog.isShowing());
        assertEquals(0, server.downloads);
    }

    @Test
    public void anUpdateDialogClosesWithItsActivity() {
        server.offer = new Offer("2.0.0", "notes", new byte[16]);
        BrowserUI ui = startAndAgree();
        Dialog dialog = awaitDialog(R.string.update_dialog_full_title);
        // Destroying the activity must dismiss the dialog it owns.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(ui);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutConsentNoCheckIsMade() {
        server.offer = new Offer("2.0.0", "notes", new byte[16]);
        BrowserUI ui = Shell.start(PAGE);
        // Declining consent: not even a refused request may reach the server, hence the sum of
        // fetches and refusals.
        ui.consentDialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        drainUpdateWork();
        assertEquals(0, server.fetches.size() + server.refused);
        assertNull(showing(R.id.update_title));
    }

    @Test
    public void remindCountStopsTheDialogAfterItsShowings() {
        server.offer = new Offer("2.0.0", "notes", new byte[16]);
        // With updateMode 2 and remindCount 1, the dialog shown at the first start uses up its
        // showings; the second start still fetches but shows nothing.
        server.offer.updateMode = 2;
        server.offer.remindCount = 1;
        startAndAgree();
        awaitDialog(R.string.update_dialog_full_title).findViewById(R.id.update_cancel).performClick();

        restart();
        Shell.start(PAGE);
        drainUpdateWork();
        assertEquals(2, server.fetches.size());
        assertNull(showing(R.id.update_title));
    }

    @Test
    public void offlineGivesNoDialog() {
        // A null active network: the check is still recorded by the server, but the app shows the
        // no-network toast instead of a dialog.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        server.offer = new Offer("2.0.0", "notes", new byte[16]);
        startAndAgree();
        drainUpdateWork();
        assertEquals(1, server.fetches.size());
        assertNull(showing(R.id.update_title));
        assertEquals(app.getString(R.string.notice_update_err_nonetwork), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdateAtAStartWithStoredConsentHidesCancel() {
        server.offer = new Offer("2.0.0", "notes", new byte[16]);
        server.offer.force = true;
        // Consent is stored before the restart, so this start shows no consent dialog and goes
        // straight to the check.
        Shell.agree(app);
        restart();
        Shell.start(PAGE);
        Dialog dialog = awaitDialog(R.string.update_dialog_full_title_mandatory);
        assertEquals(View.GONE, dialog.findViewById(R.id.update_cancel).getVisibility());
        assertTrue(text(dialog, R.id.update_version).endsWith(app.getString(R.string.update_dialog_mandatory)));
    }

    @Test
    public void aRequestSignedWithAnotherSecretIsRefusedAndNoDialogShows() {
        // The client signs with a secret the server does not share, so the HMACs differ and the
        // server answers 403.
        UpdateDispatcher.instance.appSecret = "not-the-server-secret";
        server.offer = new Offer("2.0.0", "notes", new byte[16]);
        startAndAgree();
        drainUpdateWork();
        assertEquals(1, server.refused);
        assertEquals(0, server.fetches.size());
        assertNull(showing(R.id.update_title));
    }

    // ---- helpers

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the newest shown dialog back and returns the first one still showing that
     * contains the view, or null.
     */
    static Dialog showing(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        return null;
    }

    static ProgressBar progressBar() {
        Dialog d = showing(R.id.update_progress_bar);
        return d == null ? null : (ProgressBar) d.findViewById(R.id.update_progress_bar);
    }

    /**
     * Polls until the showing update dialog's title equals the given string; the one-element array
     * hands the dialog out of the lambda.
     */
    Dialog awaitDialog(int titleRes) {
        String title = app.getString(titleRes);
        Dialog[] found = new Dialog[1];
        await(() -> {
            found[0] = showing(R.id.update_title);
            return found[0] != null && title.equals(text(found[0], R.id.update_title));
        });
        return found[0];
    }

    // The update work runs on AsyncTask's serial executor; a marker queued behind it runs last.
    static void drainUpdateWork() {
        // One fake second first lets posted work reach the executor; a marker queued behind it
        // then runs last, and a second idle runs the results posted back to the main thread.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        await(() -> done.getCount() == 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static void await(BooleanSupplier condition) {
        // Fifteen seconds of real time, with 100 ms of fake time and 10 ms of sleep per turn.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lowercase hex, two digits per byte, so it matches the format a client compares against.
     */
    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /**
     * Lowercase hex HMAC-SHA1, the form the server compares with the X-Request-Sign header.
     */
    static String hmacSha1Hex(String content, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(UTF_8), "HmacSHA1"));
        StringBuilder sb = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes(UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** What the test's server offers. */
    static final class Offer {
        final String version;
        final String info;
        final byte[] apk;
        /**
         * Starts as the package length but can be set higher, so the dialog's size line need not
         * match the bytes served.
         */
        long size;
        boolean force;
        int updateMode;
        int remindCount = 3;

        Offer(String version, String info, byte[] apk) {
            this.version = version;
            this.info = info;
            this.apk = apk;
            this.size = apk.length;
        }
    }

    /**
     * Stand-in for the EMAS update server on 127.0.0.1: it refuses requests whose X-Request-Sign is
     * not the HMAC-SHA1 of (path?query or Base64 body)&timestamp&nonce under its secret, offers the
     * test's version only when it is newer than the appVersion the request names, serves the package
     * (holding after half of it while holdHalf is closed) and records install reports.
     */
    static final class UpdateServer {
        final HttpServer http;
        /**
         * A cached pool gives each exchange its own thread, so a download blocked on holdHalf does
         * not stall fetches or reports.
         */
        final ExecutorService pool = Executors.newCachedThreadPool();
        final String base;
        /**
         * Synchronized lists because handler threads add while the test thread reads.
         */
        final List<String> fetches = Collections.synchronizedList(new ArrayList<>());
        final List<String> reports = Collections.synchronizedList(new ArrayList<>());
        volatile int refused;
        volatile int downloads;
        volatile Offer offer;
        volatile byte[] served;
        volatile CountDownLatch holdHalf;

        UpdateServer() throws IOException {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            http.setExecutor(pool);
            base = "http://127.0.0.1:" + http.getAddress().getPort();
            http.createContext("/api/update/native/fetch", ex -> {
                // The signed text is the raw path, "?", and the raw query, exactly as received, so
                // any encoding in the query must be signed the same way.
                String signed = ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery();
                if (!signatureOk(ex, signed)) {
                    reply(ex, 403, "{\"success\":false}");
                    return;
                }
                fetches.add(signed);
                JSONObject model = new JSONObject();
                try {
                    Offer o = offer;
                    // An offer is made only when its version is higher than the requested
                    // appVersion: compare("2.0.0", "1.0.0") is 1, so 1.0.0 is offered 2.0.0; with
                    // no offer set, hasUpdate is false.
                    boolean newer = o != null && compare(o.version, param(signed, "appVersion")) > 0;
                    model.put("hasUpdate", newer);
                    if (newer) {
                        // The MD5 is taken from o.apk, not from served, which is how a served
                        // package can fail the client's check.
                        model.put("version", o.version).put("size", o.size).put("info", o.info)
                                .put("url", base + "/pkg/update.apk").put("md5", md5(o.apk))
                                .put("forceUpdate", o.force).put("updateMode", o.updateMode)
                                .put("remindCount", o.remindCount);
                    }
                    reply(ex, 200, new JSONObject().put("success", true).put("model", model).toString());
                } catch (Exception e) {
                    // A JSON failure or a non-numeric version in compare ends here as a 500 with
                    // an empty object.
                    reply(ex, 500, "{}");
                }
            });
            http.createContext("/api/update/native/report", ex -> {
                byte[] body = ex.getRequestBody().readAllBytes();
                // Reports are signed over the Base64 of the raw body rather than over a path and
                // query.
                if (!signatureOk(ex, Base64.getEncoder().encodeToString(body))) {
                    reply(ex, 403, "{\"success\":false}");
                    return;
                }
                reports.add(new String(body, UTF_8));
                reply(ex, 200, "{\"success\":true}");
            });
            http.createContext("/pkg/", ex -> {
                downloads++;
                // served, when set, replaces the offer's bytes while the advertised MD5 stays that
                // of the offer.
                byte[] apk = served != null ? served : offer.apk;
                ex.sendResponseHeaders(200, apk.length);
                try (OutputStream out = ex.getResponseBody()) {
                    // For a 65 536-byte package, 32 768 bytes are sent and flushed first so the
                    // client can see half the progress, then the handler waits up to 15 seconds on
                    // the latch before sending the rest.
                    int half = apk.length / 2;
                    out.write(apk, 0, half);
                    out.flush();
                    CountDownLatch hold = holdHalf;
                    if (hold != null) {
                        hold.await(15, TimeUnit.SECONDS);
                    }
                    out.write(apk, half, apk.length - half);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that shutdownNow set, ending the exchange
                    // without the second half.
                    Thread.currentThread().interrupt();
                }
            });
            http.start();
        }

        boolean signatureOk(HttpExchange ex, String content) {
            Headers h = ex.getRequestHeaders();
            String ts = h.getFirst("X-Request-Timestamp");
            String nonce = h.getFirst("X-Request-Nonce");
            String sign = h.getFirst("X-Request-Sign");
            try {
                // Passes only when the app-key header equals KEY, timestamp and nonce are present,
                // and the sign header equals the HMAC of content&timestamp&nonce; a missing sign
                // compares unequal.
                boolean ok = KEY.equals(h.getFirst("X-Request-Appkey")) && ts != null && nonce != null
                        && hmacSha1Hex(content + "&" + ts + "&" + nonce, SECRET).equals(sign);
                if (!ok) {
                    refused++;
                }
                return ok;
            } catch (Exception e) {
                refused++;
                return false;
            }
        }

        /**
         * Scans the pairs after the first "?" and returns the URL-decoded value of the first one
         * starting with name followed by "=", or an empty string when none does; the "=" keeps a
         * longer name with the same prefix from matching.
         */
        static String param(String pathAndQuery, String name) throws Exception {
            for (String pair : pathAndQuery.substring(pathAndQuery.indexOf('?') + 1).split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
                }
            }
            return "";
        }

        /**
         * Compares dot-separated numeric parts left to right, taking missing parts as 0, so "2.0"
         * equals "2.0.0"; an empty b has no parts, making any version with a non-zero part newer.
         */
        static int compare(String a, String b) {
            String[] x = a.split("\\.");
            String[] y = b.isEmpty() ? new String[0] : b.split("\\.");
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
                if (d != 0) {
                    return d;
                }
            }
            return 0;
        }

        /**
         * Sends a JSON body with its exact length and closes the stream, which completes the
         * exchange.
         */
        static void reply(HttpExchange ex, int code, String body) throws IOException {
            byte[] bytes = body.getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json");
            ex.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }

        /**
         * Opens the latch first so a download held mid-package can finish, then stops the server
         * without delay and interrupts the pool's threads.
         */
        void close() {
            CountDownLatch hold = holdHalf;
            if (hold != null) {
                hold.countDown();
            }
            http.stop(0);
            pool.shutdownNow();
        }
    }
}
