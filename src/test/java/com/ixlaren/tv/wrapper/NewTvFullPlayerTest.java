/*
 * Drives full-screen playback from the page's bridge on a default Robolectric device, where the
 * wrapper builds the MediaPlayer-based PelbevexPlayer and PelbevexLive, and ShadowMediaPlayer
 * supplies duration and preparation delay for each registered URL. One loopback HttpServer answers
 * auth, Sensors reports and, in the ad tests, ad plans; setUp points the SDK's server addresses at
 * it. Page tests call doPlayVideo through Shell.bridge, idle the main looper, fire surfaceCreated
 * by hand on the tagged SurfaceViewAdapter, then poll with pumpUntil while checking the scripts
 * the page received, the auth bodies and every MediaPlayer created. Ad tests build the player
 * through NewTvPlayerWrapper with ads requested and serve spaces from serveAds.
 */
package com.ixlaren.tv.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.bridge.PlayerRouter;
import app.bridge.PlayerType;
import app.jsbridge.JsBridgeHost;
import app.player.FullScreenPlayer;
import app.privacy.PrivacyConsent;

import com.ixlaren.tv.wrapper.thirdparty.newtvsdk.NewTVSDKInit;
import com.ixlaren.tv.wrapper.view.browser.BrowserUI;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import tv.newtv.ottsdk.NewtvSdk;
import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.SurfaceViewAdapter;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexLive;
import tv.pelbevex.icntvplayersdk.mediaplayer.PelbevexPlayer;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;
import tv.pelbevex.icntvplayersdk.sensorsdata.analytics.minisdk.NewTVSensorsDataAPI;

/**
 * NewTV full-screen playback from the page: doPlayVideo with NewTV play info through NewtvBridge,
 * the play step, FullScreenPlayer and, on a device that is not a NewTV box, PelbevexPlayer /
 * PelbevexLive on MediaPlayer. The SDK's settings point at a loopback server the test runs: auth
 * (ACCOUNT_CENTER), the boot-guide P2P setting (DZD_VOD / DZD_LIVE: THROUGH plays the URL as is,
 * so the programme needs no VDS service), the Sensors report server (SA_SERVER_URL) and the ad
 * server (AD). Video ads go through VideoDataService; its native stand-in is loaded in
 * NewTvBoxPlayerTest's sandbox, so here SmallPlayerTest.NativeVds answers the same calls in Java.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Shell.RecordingWebView.class, SmallPlayerTest.NativeVds.class},
        instrumentedPackages = "tv.pelbevex.vds")
public class NewTvFullPlayerTest {

    // Address of the page Shell.start opens; media and SDK hosts are built from base instead.
    static final String PAGE = "http://127.0.0.1:8080/index.html";
    // Length in ms of the resolved programme, the same 120 s the page's duration field gives.
    static final int MEDIA_MS = 120_000;

    HttpServer server;
    String base;
    // Request bodies of every auth call, in order; the tests check their count and that the
    // program ID is in them.
    final List<String> authBodies = new CopyOnWriteArrayList<>();
    // The auth reply; volatile because tests replace it on their own thread before playing and the
    // server reads it on its thread.
    volatile String authAnswer;
    // Each Sensors batch, decoded back to JSON text.
    final List<String> reports = new CopyOnWriteArrayList<>();
    // Every MediaPlayer the shadow creates, in creation order, so index 0 is the first one made
    // (the ad's, in the before-ad test).
    final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    // Set only by the ad tests, which build the player themselves.
    BasePlayer player;

    @Before
    public void setUp() throws Exception {
        // The script list is static, so the previous test's page messages are cleared.
        Shell.RecordingWebView.scripts.clear();
        FullScreenPlayer.instance = null;
        PlayerRouter.activeType = PlayerType.NEWTV;
        // Fresh fair one-permit semaphores, so permits an earlier player kept cannot block this
        // test.
        Constants.mSemaphoreUnit = new Semaphore(1, true);
        Constants.mSemaphoreEnd = new Semaphore(1, true);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Auth handler: records the body and answers with whatever authAnswer holds at that
        // moment.
        server.createContext("/goldenpheasant/api/orders/check", ex -> {
            authBodies.add(read(ex.getRequestBody()));
            byte[] out = authAnswer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        // Sensors handler: the form's data_list field holds URL-encoded Base64 of gzip-compressed
        // JSON, and the steps below undo each layer.
        server.createContext("/sa", ex -> {
            String form = read(ex.getRequestBody());
            // 10 is the length of "data_list="; the value runs to the next "&" or to the end of
            // the form.
            String data = URLDecoder.decode(form.substring(form.indexOf("data_list=") + 10).split("&")[0], "UTF-8");
            try (GZIPInputStream in = new GZIPInputStream(
                    new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
                reports.add(read(in));
            }
            // The reply has no body, and the exchange is closed explicitly because the response
            // stream was never opened.
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // By default auth resolves every play to resolved.mp4, the URL registered with the shadow
        // below.
        authAnswer = authOk(base + "/media/resolved.mp4");
        // the SDK's settings: auth server and the boot-guide P2P setting (THROUGH: play as is)
        NewtvSdk.getInstance().initRelink(RuntimeEnvironment.getApplication());
        Map<String, String> addresses = new HashMap<>();
        addresses.put("ACCOUNT_CENTER", base);
        addresses.put("DZD_VOD", "THROUGH");
        addresses.put("DZD_LIVE", "THROUGH");
        addresses.put("SA_SERVER_URL", base + "/sa?project=tv");
        // Only these addresses are set here; the ad address is added by serveAds in the ad tests.
        NewtvSdk.getInstance().setServerAddress(addresses);
        // Clears media infos and the create listener from earlier tests before registering this
        // test's own.
        ShadowMediaPlayer.resetStaticState();
        // 120 s long, with a 200 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/resolved.mp4"),
                new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 200));
        // Collects each MediaPlayer as it is constructed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.release();
        }
        if (FullScreenPlayer.instance != null && FullScreenPlayer.instance.player != null) {
            FullScreenPlayer.instance.player.release();
        }
        FullScreenPlayer.instance = null;
        server.stop(0);
    }

    static String authOk(String url) {
        // A successful auth reply with one CDN entry holding one media URL, the URL the player
        // then plays.
        return "{\"errorCode\":\"0\",\"errorMessage\":\"\",\"data\":{\"cdnurl\":[{\"media\":[{\"playUrl\":\""
                + url + "\",\"mediaType\":\"mp4\"}]}]}}";
    }

    static String read(InputStream in) throws IOException {
        // Reads until read returns no more bytes and decodes them as UTF-8; the stream is not
        // closed here.
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            bo.write(b, 0, n);
        }
        return bo.toString("UTF-8");
    }

    String vodParam(String extra) {
        // A 120 s VOD play request; extra is spliced in before the closing brace, so it must start
        // with a comma, as ",\"freeTime\":5" does.
        return "{\"source\":\"NEWTV\",\"playUrl\":\"" + base + "/raw/programme.m3u8\",\"albumId\":\"A1\","
                + "\"programID\":\"P1\",\"duration\":120,\"jurisdiction\":true" + extra + "}";
    }

    /** Runs the main looper in small steps of fake time while the players' threads work. */
    static boolean pumpUntil(BooleanSupplier done, long maxFakeMs) {
        // A real-time cap of 20 s; with 20 ms fake steps, 10_000 fake ms means up to 501 checks,
        // each with 3 ms of real sleep.
        long real = System.currentTimeMillis() + 20_000;
        for (long t = 0; t <= maxFakeMs && System.currentTimeMillis() < real; ) {
            if (done.getAsBoolean()) {
                return true;
            }
            // Advances the main looper's fake clock by 20 ms, running the player and bridge
            // callbacks due in that span.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            t += 20;
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /** The system creates the player's surface once it is on screen. */
    static boolean createSurface(BrowserUI ui) {
        // An array so the lambda can set the flag.
        boolean[] created = {false};
        pumpUntil(() -> {
            // Null-safe lookup, since the full-screen player and its container may not exist yet.
            View v = FullScreenPlayer.instance == null || FullScreenPlayer.instance.videoContainer == null
                    ? null : FullScreenPlayer.instance.videoContainer.findViewWithTag("SURFACEVIEW");
            if (v instanceof SurfaceViewAdapter) {
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceViewAdapter) v)).getFakeSurfaceHolder();
                // Robolectric's fake holder does not call back on its own, so each registered
                // callback gets surfaceCreated here; iterating a copy guards against a callback
                // changing the list while it runs.
                for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                    cb.surfaceCreated(holder);
                }
                // Set after the first round, so the callbacks fire only once.
                created[0] = true;
            }
            return created[0];
        }, 5_000);
        return created[0];
    }

    /** The system creates the surface tagged so in the frame once it is on screen. */
    static boolean createSurface(FrameLayout frame, String tag) {
        // As above, for a surface under the given tag in a frame the test owns, such as the ad's
        // ADSURFACEVIEW; the result is false if none appears within 5 s of fake time.
        return pumpUntil(() -> {
            View v = frame.findViewWithTag(tag);
            if (!(v instanceof SurfaceViewAdapter)) {
                return false;
            }
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceViewAdapter) v)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
                cb.surfaceCreated(holder);
            }
            return true;
        }, 5_000);
    }

    static boolean pageHeard(String fragment) {
        // True if any script sent to the page so far contains the fragment; scripts are only
        // cleared in setUp, so a message once heard stays heard for the rest of the test.
        for (String s : Shell.RecordingWebView.scripts) {
            if (s.contains(fragment)) {
                return true;
            }
        }
        return false;
    }

    BrowserUI play(String param) {
        return play(Shell.start(PAGE), param);
    }

    BrowserUI play(BrowserUI ui, String param) {
        Shell.bridge(ui).callAndroid("doPlayVideo", param, "");
        // The bridge hands the play to the main looper; idling the looper builds FullScreenPlayer
        // before the surface lookup.
        ShadowLooper.idleMainLooper();
        // Playback cannot start until the surface exists, so every play waits for it here.
        assertTrue("player surface", createSurface(ui));
        return ui;
    }

    @Test
    public void vodPlaysTheAuthorisedUrlOnMediaPlayerAndTellsThePage() {
        BrowserUI ui = play(vodParam(""));
        assertTrue(pumpUntil(() -> pageHeard("onFullPlayerStartCallback"), 10_000));
        FullScreenPlayer full = FullScreenPlayer.instance;
        assertNotNull(full.player);
        // MediaPlayer plays the URL the auth answer resolved, not the page's
        assertEquals(1, players.size());
        // The data source is the auth answer's URL, not the page's m3u8 address.
        assertEquals(DataSource.toDataSource(base + "/media/resolved.mp4"), shadowOf(players.get(0)).getDataSource());
        assertEquals(MEDIA_MS, full.player.getDuration());
        assertEquals(1, authBodies.size());
        assertTrue(authBodies.get(0), authBodies.get(0).contains("P1"));
        // The page is told the duration in ms.
        assertTrue(pumpUntil(() -> pageHeard("\"duration\":" + MEDIA_MS), 3_000));
    }

    static boolean near(int actual, int target) {
        // Accepts values from 200 ms before to 1.5 s after the target; for 30_000 that is 29_800
        // to 31_500, since playback moves on while pumping.
        return actual >= target - 200 && actual <= target + 1_500;
    }

    @Test
    public void controlVerbsMoveThePlayerAndThePageHearsOfThem() {
        BrowserUI ui = play(vodParam(""));
        assertTrue(pumpUntil(() -> pageHeard("onFullPlayerStartCallback"), 10_000));
        FullScreenPlayer full = FullScreenPlayer.instance;
        JsBridgeHost bridge = Shell.bridge(ui);

        // Seek positions and offsets are given in seconds and reach the page in ms, so 30 becomes
        // 30_000.
        bridge.callAndroid("doSeekVideo", "{\"position\":30}", "");
        assertTrue("seek", pumpUntil(() -> near(full.player.getCurrentPosition(), 30_000), 3_000));
        assertTrue(pageHeard("\"position\":30000"));
        // 30 + 10 = 40 s.
        bridge.callAndroid("doForwardVideo", "{\"offset\":10}", "");
        assertTrue("forward", pumpUntil(() -> near(full.player.getCurrentPosition(), 40_000), 3_000));
        // 40 − 20 = 20 s.
        bridge.callAndroid("doBackwardVideo", "{\"offset\":20}", "");
        assertTrue("backward", pumpUntil(() -> near(full.player.getCurrentPosition(), 20_000), 3_000));
        bridge.callAndroid("doRestartVideo", "", "");
        assertTrue("restart", pumpUntil(() -> near(full.player.getCurrentPosition(), 0), 3_000));

        bridge.callAndroid("doPauseVideo", "", "");
        assertTrue("pause", pumpUntil(() -> !full.player.isPlaying() && pageHeard("onFullPlayerPauseCallback"), 2_000));
        assertTrue(pageHeard("\"resean\":20001"));
        // Runs 1 s of fake time so pending work settles before the paused position is read.
        pumpUntil(() -> false, 1_000);
        int pausedAt = full.player.getCurrentPosition();
        pumpUntil(() -> false, 2_000);
        // Two more seconds pass, and the paused position does not move.
        assertEquals(pausedAt, full.player.getCurrentPosition());
        bridge.callAndroid("doResumeVideo", "", "");
        assertTrue("resume", pumpUntil(() -> full.player.isPlaying() && pageHeard("onFullPlayerResumeCallback"), 2_000));
        assertTrue(pageHeard("\"resean\":30001"));

        bridge.callAndroid("doStopVideo", "", "");
        assertTrue("stop", pumpUntil(() -> pageHeard("\"resean\":40001"), 2_000));
        // A stop clears FullScreenPlayer.instance; full still holds the old player for the check
        // below.
        assertNull(FullScreenPlayer.instance);
        assertFalse(full.player.isPlaying());
    }

    /** The full-screen players' video containers that are shown, over the page or another one. */
    static List<View> shownContainers(BrowserUI ui) {
        List<View> shown = new ArrayList<>();
        ViewGroup root = ui.findViewById(R.id.appRoot);
        for (int i = 0; i < root.getChildCount(); i++) {
            // Each child of the app root is searched for its container; isShown is false unless
            // the view and all its ancestors are visible.
            View c = root.getChildAt(i).findViewById(R.id.newtv_video_container);
            if (c != null && c.isShown()) {
                shown.add(c);
            }
        }
        return shown;
    }

    @Test
    public void aStopAndASecondProgrammeLeaveNoBlackScreenOverThePageOrTheVideo() {
        BrowserUI ui = Shell.start(PAGE);
        // a stop with nothing playing leaves the page visible
        Shell.bridge(ui).callAndroid("doStopVideo", "", "");
        ShadowLooper.idleMainLooper();
        assertEquals(0, shownContainers(ui).size());
        // play, stop, play: only the container that holds the second programme's video is shown
        play(ui, vodParam(""));
        assertTrue(pumpUntil(() -> pageHeard("onFullPlayerStartCallback"), 10_000));
        Shell.bridge(ui).callAndroid("doStopVideo", "", "");
        assertTrue("stop", pumpUntil(() -> pageHeard("\"resean\":40001"), 2_000));
        assertEquals(0, shownContainers(ui).size());
        play(ui, vodParam(""));
        // Exactly one container is shown, and it is the current player's.
        assertEquals(Arrays.asList(FullScreenPlayer.instance.videoContainer), shownContainers(ui));
        assertNotNull(FullScreenPlayer.instance.videoContainer.findViewWithTag("SURFACEVIEW"));
    }

    @Test
    public void aFailedAuthStopsPlaybackBeforeAnythingPlays() {
        // A non-zero errorCode makes the auth fail.
        authAnswer = "{\"errorCode\":\"60017\",\"errorMessage\":\"login required\"}";
        play(vodParam(""));
        assertTrue(pumpUntil(() -> pageHeard("\"resean\":40002"), 6_000));
        assertTrue(pageHeard("onFullPlayerCompleteCallback"));
        // Four more seconds pass, so a late start would still be caught.
        pumpUntil(() -> false, 4_000);
        assertFalse(pageHeard("onFullPlayerStartCallback"));
        // No MediaPlayer was ever created.
        assertTrue(players.isEmpty());
    }

    @Test
    public void theTrialEndsPlaybackAtFreeTime() {
        // A 5 s free time with jurisdiction false, both added after the defaults in the same
        // object.
        play(vodParam(",\"freeTime\":5,\"jurisdiction\":false"));
        assertTrue(pumpUntil(() -> pageHeard("onFullPlayerStartCallback"), 10_000));
        FullScreenPlayer full = FullScreenPlayer.instance;
        assertTrue(full.player.isPlaying());
        assertTrue(pumpUntil(() -> pageHeard("\"resean\":40006"), 9_000));
        int at = full.player.getCurrentPosition();
        // Playback ends at the free time or shortly after it.
        assertTrue("ended at " + at, at >= 5_000 && at < 7_000);
        assertTrue(pumpUntil(() -> !full.player.isPlaying(), 2_000));
    }

    @Test
    public void theEndOfTheProgrammeTellsThePage() {
        // A 4 s media with a 100 ms preparation delay, so its end comes within the wait.
        authAnswer = authOk(base + "/media/short.mp4");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/short.mp4"), new ShadowMediaPlayer.MediaInfo(4_000, 100));
        play(vodParam(""));
        assertTrue(pumpUntil(() -> pageHeard("onFullPlayerStartCallback"), 10_000));
        // The page is not told at start, only once the 4 s have played.
        assertFalse(pageHeard("\"resean\":40005"));
        assertTrue(pumpUntil(() -> pageHeard("\"resean\":40005"), 10_000));
        assertFalse(FullScreenPlayer.instance.player.isPlaying());
    }

    @Test
    public void aNotPassDispatchBlocksTheProgramme() {
        Map<String, String> addresses = new HashMap<>();
        // NOTPASS for the VOD P2P setting instead of THROUGH.
        addresses.put("DZD_VOD", "NOTPASS");
        NewtvSdk.getInstance().setServerAddress(addresses);
        play(vodParam(""));
        // Auth still runs once; the block comes after it.
        assertTrue(pumpUntil(() -> authBodies.size() == 1, 5_000));
        pumpUntil(() -> false, 6_000);
        assertFalse(pageHeard("onFullPlayerStartCallback"));
        assertTrue(players.isEmpty());
    }

    @Test
    public void livePlaysTheAuthorisedUrlOnMediaPlayerAndTellsThePage() {
        // carouselFlag true makes this a live request, which gives PelbevexLive.
        BrowserUI ui = play("{\"source\":\"NEWTV\",\"carouselFlag\":\"true\",\"albumId\":\"C1\",\"programID\":\"L1\","
                + "\"playUrl\":\"" + base + "/raw/channel.m3u8\",\"jurisdiction\":true}");
        assertTrue(pumpUntil(() -> pageHeard("onFullPlayerStartCallback"), 10_000));
        FullScreenPlayer full = FullScreenPlayer.instance;
        assertTrue(full.player instanceof PelbevexLive);
        assertEquals(1, players.size());
        assertEquals(DataSource.toDataSource(base + "/media/resolved.mp4"), shadowOf(players.get(0)).getDataSource());
        assertEquals(1, authBodies.size());
        // carouselFlag reaches the auth request as given.
        assertTrue(authBodies.get(0), authBodies.get(0).contains("\"carouselFlag\":\"true\""));
        // the page is told once that playback started
        int starts = 0;
        for (String s : Shell.RecordingWebView.scripts) {
            starts += s.contains("onFullPlayerStartCallback") ? 1 : 0;
        }
        assertEquals(1, starts);
    }

    @Test
    public void playReportsReachTheReportServer() throws Exception {
        // the user agreed earlier: the NewTV SDK starts with the app and sets up Sensors reporting
        PrivacyConsent.initialized = false;
        ReflectionHelpers.setStaticField(NewTVSDKInit.class, "started", false);
        ReflectionHelpers.setStaticField(NewTVSensorsDataAPI.class, "sInstance", null);
        Shell.agree(RuntimeEnvironment.getApplication());
        RuntimeEnvironment.getApplication().onCreate();
        BrowserUI ui = Shell.start(PAGE);
        // Allows up to 50 s of fake time for the SDK start to create the Sensors instance.
        assertTrue(pumpUntil(() -> ReflectionHelpers.getStaticField(NewTVSensorsDataAPI.class, "sInstance") != null, 50_000));
        // a live channel: its play-started report goes with the play report
        play(ui, "{\"source\":\"NEWTV\",\"carouselFlag\":\"true\",\"programID\":\"L1\",\"playUrl\":\"" + base
                + "/raw/channel.m3u8\",\"sensorsReport\":\"{\\\"lbId\\\":\\\"LB9\\\",\\\"playType\\\":\\\"live\\\"}\"}");
        assertTrue(pumpUntil(() -> pageHeard("onFullPlayerStartCallback"), 10_000));
        // sent in bulk within the SDK's flush interval (5 s)
        assertTrue(pumpUntil(() -> !reports.isEmpty(), 6_000));
        // The first batch holds both events.
        JSONArray events = new JSONArray(reports.get(0));
        List<String> names = new ArrayList<>();
        for (int i = 0; i < events.length(); i++) {
            names.add(events.getJSONObject(i).getString("event"));
        }
        // "play" comes first and "playTure" second, in one batch.
        assertEquals("[play, playTure]", names.toString());
        JSONObject props = events.getJSONObject(0).getJSONObject("properties");
        // The page's sensorsReport lbId appears as lbID in the play event.
        assertEquals("LB9", props.getString("lbID"));
        // Both events share one playid, tying them to the same playback.
        assertEquals(props.getString("playid"), events.getJSONObject(1).getJSONObject("properties").getString("playid"));
    }

    // Player callbacks recorded for the ad tests.
    final List<String> events = new CopyOnWriteArrayList<>();
    // The raw query of each adReport call.
    final List<String> adReports = new CopyOnWriteArrayList<>();

    /** The SDK's ad server (AD address, the NativeApi stand-in's adGetAD / adReport) answers these ad spaces. */
    void serveAds(String adspaces) {
        // One context for every ad path: adGetAD answers the given spaces inside a status "1"
        // reply, and adReport is recorded and gets an empty 200.
        server.createContext("/ad/", ex -> {
            String path = ex.getRequestURI().getPath();
            byte[] out = path.endsWith("/adGetAD")
                    ? ("{\"status\":\"1\",\"adspaces\":{" + adspaces + "}}").getBytes(StandardCharsets.UTF_8) : new byte[0];
            if (path.endsWith("/adReport")) {
                adReports.add(ex.getRequestURI().getRawQuery());
            }
            ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
            if (out.length > 0) {
                ex.getResponseBody().write(out);
            }
            ex.close();
        });
        Map<String, String> addresses = new HashMap<>();
        addresses.put("AD", base + "/ad");
        // Sets the AD address so the SDK fetches its plan from this server.
        NewtvSdk.getInstance().setServerAddress(addresses);
    }

    String videoAd(String space, String name, int seconds) {
        // Registers the ad's media with the shadow for its length in ms and a 100 ms preparation
        // delay, so its MediaPlayer can prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/" + name + ".mp4"),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 100));
        // name fills aid as "a-" + name, mid as "m-" + name, and the material id, which the report
        // carries as mtid.
        return "\"" + space + "\":[{\"aid\":\"a-" + name + "\",\"mid\":\"m-" + name + "\",\"materials\":[{\"id\":\"" + name
                + "\",\"type\":\"video\",\"file_path\":\"" + base + "/media/" + name + ".mp4\",\"play_time\":\"" + seconds + "\"}]}]";
    }

    /** A VOD with ads requested, built straight by the wrapper (the page's play step asks for none). */
    FrameLayout playWithAds() {
        NewTVPlayerInfo info = new NewTVPlayerInfo();
        info.setPlayUrl(base + "/media/resolved.mp4");
        info.setDuration(MEDIA_MS);
        info.setSeriesContentID("S1");
        info.setProgramContentID("P1");
        info.setRequestAd(true);
        BrowserUI ui = Shell.start(PAGE);
        FrameLayout frame = new FrameLayout(ui);
        ui.addContentView(frame, new ViewGroup.LayoutParams(1280, 720));
        player = NewTvPlayerWrapper.getInstance().getPlayer(ui, frame, info, Shell.recorder(events), null, false);
        // With the default manufacturer, the wrapper returns the MediaPlayer-based VOD player.
        assertTrue(player instanceof PelbevexPlayer);
        // The programme's surface must exist before anything plays.
        assertTrue("player surface", createSurface(frame, "SURFACEVIEW"));
        return frame;
    }

    @Test
    public void aBeforeAdInTheAdDataPlaysBeforeTheProgrammeAndIsReported() {
        serveAds(videoAd("before", "before", 2));
        FrameLayout frame = playWithAds();
        // The ad gets a second surface under ADSURFACEVIEW, which also has to be created by hand.
        assertTrue("ad surface", createSurface(frame, "ADSURFACEVIEW"));
        // the ad plays first, on its own MediaPlayer; the programme waits
        assertTrue("ad plays", pumpUntil(() -> players.size() == 1 && players.get(0).isPlaying(), 5_000));
        assertEquals(DataSource.toDataSource(base + "/media/before.mp4"), shadowOf(players.get(0)).getDataSource());
        assertTrue(player.isADPlaying());
        assertFalse(events.contains("prepared"));
        // when it is over the ad system hears of it and the programme starts
        assertTrue("programme", pumpUntil(() -> events.contains("prepared") && player.isPlaying(), 8_000));
        // The ad's end comes as "completion 0", then the programme's "prepared", and nothing else.
        assertEquals("[completion 0, prepared]", events.toString());
        // A second MediaPlayer is created for the programme after the ad.
        assertEquals(2, players.size());
        assertEquals(DataSource.toDataSource(base + "/media/resolved.mp4"), shadowOf(players.get(1)).getDataSource());
        assertFalse(player.isADPlaying());
        // The report names the ad by mid, aid and material id, and the programme by its series ID.
        assertTrue("ad report", pumpUntil(() -> adReports.stream().anyMatch(q -> q.contains("mid=m-before")
                && q.contains("aid=a-before") && q.contains("mtid=before") && q.contains("programset=S1")), 3_000));
    }

    @Test
    public void aMiddleAdInTheAdDataInterruptsTheProgrammeAndItResumes() {
        // The middle ad carries no pos field.
        serveAds(videoAd("middle", "middle", 2));
        FrameLayout frame = playWithAds();
        assertTrue("programme", pumpUntil(() -> events.contains("prepared") && player.isPlaying(), 5_000));
        // the player announces the ad once the programme is past 5 s and plays it 5 s later
        assertTrue("ad surface", pumpUntil(() -> frame.findViewWithTag("ADSURFACEVIEW") != null, 13_000)
                && createSurface(frame, "ADSURFACEVIEW"));
        // The ad's MediaPlayer is the second one created.
        assertTrue("ad plays", pumpUntil(() -> players.size() == 2 && players.get(1).isPlaying(), 3_000));
        assertEquals(DataSource.toDataSource(base + "/media/middle.mp4"), shadowOf(players.get(1)).getDataSource());
        assertTrue(player.isADPlaying());
        assertFalse(players.get(0).isPlaying());
        int pausedAt = players.get(0).getCurrentPosition();
        // The programme stops between 10 and 12.5 s: past the 5 s mark, plus 5 s of announcement,
        // plus the steps the pump took.
        assertTrue("paused at " + pausedAt, pausedAt >= 10_000 && pausedAt < 12_500);
        // after the ad the programme goes on from where it stopped
        assertTrue("resumed", pumpUntil(() -> !player.isADPlaying() && players.get(0).isPlaying(), 5_000));
        // Moving on by more than 500 ms shows playback resumed from where it stopped, not from 0.
        assertTrue(pumpUntil(() -> players.get(0).getCurrentPosition() > pausedAt + 500, 2_000));
        // The middle ad's end adds no completion event.
        assertEquals("[prepared]", events.toString());
        // and shows again at full size
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, frame.findViewWithTag("SURFACEVIEW").getLayoutParams().width);
    }
}
