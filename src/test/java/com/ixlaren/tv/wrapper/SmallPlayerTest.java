/*
 * Drives the page's small-window video calls through BrowserUI's bridge under Robolectric and
 * checks the window's layout, the MediaPlayer state and the scripts sent back to the page. Each
 * test starts a loopback HTTP server whose order-check handler records the request body and
 * answers with authCode and authorisedUrl, points the SDK's ACCOUNT_CENTER address at it, and
 * registers media durations with ShadowMediaPlayer so that every player created is captured in
 * players. Calls go in through call, which idles the main looper; play then fires the surface
 * callbacks by hand and pumps until the newest player is STARTED and the window has stopped
 * preparing. heard and position scan the recorded scripts to count callbacks and read their
 * position field.
 */
package com.ixlaren.tv.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.smallscreen.SmallScreenPlayer;

import com.ixlaren.tv.wrapper.view.browser.BrowserUI;
import com.sun.net.httpserver.HttpServer;

import config.ImageUrlConfig;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import tv.newtv.ottsdk.NewtvSdk;
import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.vds.TransferData;
import tv.pelbevex.vds.VideoDataService;

/**
 * Small-window video from the page (JSCallAndroidSmallPlayer on BrowserUI's bridge object): on a
 * device that is not a NewTV box the window plays through PelbevexPlayer on MediaPlayer, after the
 * playback auth at the SDK's ACCOUNT_CENTER address, which points at a loopback server here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Shell.RecordingWebView.class, SmallPlayerTest.NativeVds.class},
        instrumentedPackages = "tv.pelbevex.vds")
public class SmallPlayerTest {

    /**
     * The JVM binds a native library to one class loader, and Robolectric gives each test
     * configuration its own: NewTvBoxPlayerTest's sandbox loads the libVDS stand-in
     * (stubs/native/vds.c), so this sandbox answers the same calls the same way in Java.
     */
    @Implements(VideoDataService.class)
    public static class NativeVds {
        /**
         * Following Robolectric's shadow convention, an empty __staticInitializer__ means the
         * class's static initializer is skipped when it loads in this sandbox.
         */
        @Implementation
        protected static void __staticInitializer__() {
        }

        @Implementation
        protected int nativeInitAres(android.net.ConnectivityManager cm) {
            return 0;
        }

        @Implementation
        protected boolean start(String a, String b, String c, String d, String e, String f, String g) {
            return true;
        }

        @Implementation
        protected boolean stop() {
            return true;
        }

        @Implementation
        protected void setDebugLevel(int level) {
        }

        @Implementation
        protected int getVersion(TransferData out) {
            out.setResult("");
            return 0;
        }

        /**
         * The program handle is the raw URL itself, so startPlay below gets that URL back as its
         * handle.
         */
        @Implementation
        protected int addProgram(String name, String rawURL, int type, TransferData out) {
            out.setResult(rawURL);
            return 0;
        }

        /**
         * Maps the handle to the "SD*" stream, so the stream URL equals the URL given to
         * addProgram. With authorisedUrl base + "/media/clip.mp4", addProgram yields that URL,
         * startPlay puts it under "SD*", and the MediaPlayer's data source is exactly the
         * authorised URL, which the first test checks.
         */
        @Implementation
        protected int startPlay(String handle, LinkedHashMap<String, String> streams) {
            streams.put("SD*", handle);
            return 0;
        }

        @Implementation
        protected int stopPlay(String handle) {
            return 0;
        }

        @Implementation
        protected int removeProgram() {
            return 0;
        }
    }

    // A JSON fragment without braces, spliced into each call's parameter. Only videoLeft contains
    // "40", so GEOMETRY.replace("40", "400") changes the left edge alone, to 400.
    static final String GEOMETRY = "\"videoLeft\":40,\"videoTop\":60,\"videoWidth\":320,\"videoHeight\":180";

    HttpServer server;
    String base;
    String page;
    // Volatile because the server's handler thread reads it while the test thread may set it
    // before a play; it is read when the request arrives, not when the server starts.
    volatile String authorisedUrl;
    volatile String authCode = "0";
    // Copy-on-write lists because the server thread and the media-player create listener add to
    // them while the test thread reads them during pumping.
    final List<String> authBodies = new CopyOnWriteArrayList<>();
    final List<MediaPlayer> players = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The recorded scripts are static and would otherwise carry earlier tests' callbacks into
        // heard and position.
        Shell.RecordingWebView.scripts.clear();
        // Clears the singleton so each test starts with no window and play creates a new one.
        SmallScreenPlayer.instance = null;
        // Fresh one-permit fair semaphores, so no permit taken in an earlier test in the same
        // sandbox is still held.
        Constants.mSemaphoreUnit = new Semaphore(1, true);
        Constants.mSemaphoreEnd = new Semaphore(1, true);
        // Port 0 lets the system pick a free port; base is then built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/goldenpheasant/api/orders/check", ex -> {
            authBodies.add(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The reply carries authCode as errorCode and authorisedUrl as the single playUrl of
            // an mp4 media entry.
            byte[] out = ("{\"errorCode\":\"" + authCode + "\",\"errorMessage\":\"\",\"data\":{\"cdnurl\":[{\"media\":[{\"playUrl\":\""
                    + authorisedUrl + "\",\"mediaType\":\"mp4\"}]}]}}").getBytes(StandardCharsets.UTF_8);
            // The content length is the exact byte count of the reply, so the client can read the
            // whole body.
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        page = base + "/index.html";
        authorisedUrl = base + "/media/clip.mp4";
        // the SDK's setting for the auth server (the SDK's start is tested in NewTvSdkTest)
        NewtvSdk.getInstance().initRelink(RuntimeEnvironment.getApplication());
        Map<String, String> addresses = new HashMap<>();
        addresses.put("ACCOUNT_CENTER", base);
        // no P2P dispatch setting: the authorised URL goes through the VDS
        addresses.put("DZD_VOD", "");
        NewtvSdk.getInstance().setServerAddress(addresses);
        // Clears media info and the create listener left by earlier tests before registering this
        // test's.
        ShadowMediaPlayer.resetStaticState();
        // clip.mp4 lasts 60 000 ms, long enough never to end during a test; short.mp4 lasts 3 000
        // ms so its end can be reached by pumping. The second argument is the preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/clip.mp4"), new ShadowMediaPlayer.MediaInfo(60_000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/short.mp4"), new ShadowMediaPlayer.MediaInfo(3_000, 100));
        // Every MediaPlayer created is appended, so the last element is always the newest player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void tearDown() {
        // Releases the player before dropping the singleton so its media is not left running into
        // the next test.
        if (SmallScreenPlayer.instance != null) {
            SmallScreenPlayer.instance.release();
            SmallScreenPlayer.instance = null;
        }
        // Runs work the release posted before the server stops.
        ShadowLooper.idleMainLooper();
        server.stop(0);
    }

    /** Runs the main looper in steps of fake time while the players' threads work. */
    static void pumpUntil(BooleanSupplier done) {
        // Thirty seconds of real time, not fake time, bound the wait.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each turn advances the fake clock by 50 ms, then sleeps 2 ms of real time so the
            // auth request and player threads can progress. A 3-second programme therefore ends
            // after about 60 turns.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // Advances fake time in 50 ms steps; a duration that is not a multiple of 50 rounds up, so 70
    // runs two steps, 100 ms.
    static void pumpFor(long fakeMs) {
        for (long t = 0; t < fakeMs; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    // Counts scripts that call function and, when resean is non-null, contain "resean": followed
    // by that text; null counts every call of the function.
    static int heard(String function, String resean) {
        int n = 0;
        for (String s : Shell.RecordingWebView.scripts) {
            if (s.startsWith(function + "(") && (resean == null || s.contains("\"resean\":" + resean))) {
                n++;
            }
        }
        return n;
    }

    // Returns the position digits from the first matching script, or -1 when no script matches or
    // it carries no position.
    static int position(String function, String resean) {
        for (String s : Shell.RecordingWebView.scripts) {
            if (s.startsWith(function + "(") && s.contains("\"resean\":" + resean)) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"position\":(\\d+)").matcher(s);
                if (m.find()) {
                    return Integer.parseInt(m.group(1));
                }
            }
        }
        return -1;
    }

    static ShadowMediaPlayer.State state(MediaPlayer player) {
        return shadowOf(player).getState();
    }

    static SmallScreenPlayer small() {
        return SmallScreenPlayer.instance;
    }

    // Idling the main looper after the bridge call runs the UI work the call posted before the
    // test goes on.
    void call(BrowserUI ui, String func, String param) {
        Shell.bridge(ui).callAndroid(func, param, "");
        ShadowLooper.idleMainLooper();
    }

    /** The system creates the player's surface once the window is laid out. */
    static void createSurface() {
        // The player's surface exists only after layout, so this waits for the view tagged
        // SURFACEVIEW before firing the callbacks.
        pumpUntil(() -> small().containerView.findViewWithTag("SURFACEVIEW") != null);
        SurfaceView view = (SurfaceView) small().containerView.findViewWithTag("SURFACEVIEW");
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        // Iterates over a copy so a callback that registers or removes callbacks cannot disturb
        // the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
    }

    /** The page plays videoUrl in the small window; returns once the media plays. */
    MediaPlayer play(BrowserUI ui, String extra) {
        // isReplay 0 marks a first play; programID and albumId are what the auth request must
        // carry.
        call(ui, "doPlaySmallVideo", "{" + GEOMETRY + ",\"isReplay\":0,\"videoUrl\":\"" + base
                + "/raw/programme.m3u8\",\"programID\":\"P1\",\"albumId\":\"A1\"" + extra + "}");
        createSurface();
        // Waits for both STARTED and preparing false, so the returned player is the one the window
        // settled on.
        pumpUntil(() -> !players.isEmpty() && state(players.get(players.size() - 1)) == ShadowMediaPlayer.State.STARTED
                && !small().preparing);
        return players.get(players.size() - 1);
    }

    @Test
    public void playPlacesTheWindowAtTheGeometryAndStartsTheAuthorisedMedia() {
        BrowserUI ui = Shell.start(page);
        // Shell.start is expected to record the loaded page URL here.
        assertEquals(page, ImageUrlConfig.currentUrl);
        MediaPlayer media = play(ui, "");

        FrameLayout window = small().containerView;
        // The window is attached directly to the activity's content view.
        assertSame(ui.findViewById(android.R.id.content), window.getParent());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) window.getLayoutParams();
        assertEquals(40, lp.leftMargin);
        assertEquals(60, lp.topMargin);
        assertEquals(320, lp.width);
        assertEquals(180, lp.height);
        assertEquals(View.VISIBLE, window.getVisibility());
        assertTrue(small().isShowing);
        // the play info went to the auth server; the media is the URL it authorised
        assertEquals(1, authBodies.size());
        assertTrue(authBodies.get(0), authBodies.get(0).contains("\"id\":\"P1\"") && authBodies.get(0).contains("\"albumId\":\"A1\""));
        assertEquals(DataSource.toDataSource(base + "/media/clip.mp4"), shadowOf(media).getDataSource());
        // Exactly one start callback reached the page, with any reason.
        assertEquals(1, heard("LMAndroid.AndroidCallJS.onFullPlayerStartCallback", null));
    }

    @Test
    public void clickPausesThePlayingWindowAndStartsItAgain() {
        BrowserUI ui = Shell.start(page);
        MediaPlayer media = play(ui, "");
        call(ui, "doClickSmallVideo", "");
        pumpUntil(() -> state(media) == ShadowMediaPlayer.State.PAUSED);
        // The first click on a playing window pauses it and reports code 20001 to the page.
        assertEquals(1, heard("LMAndroid.AndroidCallJS.onFullPlayerPauseCallback", "20001"));

        // A second click with a numeric playerType resumes the same player and reports code 30001.
        call(ui, "doClickSmallVideo", "{\"playerType\":1}");
        pumpUntil(() -> state(media) == ShadowMediaPlayer.State.STARTED);
        assertEquals(1, heard("LMAndroid.AndroidCallJS.onFullPlayerResumeCallback", "30001"));
        // a click with a wrongly typed key is not passed on
        call(ui, "doClickSmallVideo", "{\"playerType\":\"x\"}");
        // Half a second of fake time gives the ignored click room to act before the state is
        // checked.
        pumpFor(500);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(media));
    }

    @Test
    public void aReplayOfTheSameVideoGoesOnWithTheSameMediaAtTheNewGeometry() {
        BrowserUI ui = Shell.start(page);
        MediaPlayer media = play(ui, "");
        call(ui, "doStopSmallVideo", "");
        pumpUntil(() -> state(media) == ShadowMediaPlayer.State.PAUSED);
        // A replay carries only geometry and isReplay 1, with no programID, and must resume the
        // paused player rather than create or authorise another.
        call(ui, "doPlaySmallVideo", "{\"videoLeft\":0,\"videoTop\":0,\"videoWidth\":640,\"videoHeight\":360,\"isReplay\":1,"
                + "\"videoUrl\":\"" + base + "/raw/programme.m3u8\"}");
        pumpUntil(() -> state(media) == ShadowMediaPlayer.State.STARTED);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) small().containerView.getLayoutParams();
        assertEquals(0, lp.leftMargin);
        assertEquals(640, lp.width);
        assertEquals(1, players.size());
        assertEquals(1, authBodies.size());
        assertEquals(1, heard("LMAndroid.AndroidCallJS.onFullPlayerResumeCallback", "30001"));
    }

    @Test
    public void stopPausesTheMediaKeepsTheWindowAndEndsTheProgressReports() {
        BrowserUI ui = Shell.start(page);
        MediaPlayer media = play(ui, "");
        call(ui, "doStopSmallVideo", "");
        pumpUntil(() -> state(media) == ShadowMediaPlayer.State.PAUSED);
        assertEquals(1, heard("LMAndroid.AndroidCallJS.onFullPlayerCompleteCallback", "40001"));
        assertEquals(View.VISIBLE, small().containerView.getVisibility());
        // Takes the count of progress events at the stop; if it is unchanged after three fake
        // seconds, the reports have stopped.
        int progress = heard("_ZYAndroid.onPlayerEvent", "10002");
        pumpFor(3000);
        assertEquals(progress, heard("_ZYAndroid.onPlayerEvent", "10002"));
    }

    @Test
    public void hideReleasesTheMediaAndHidesTheWindow() {
        BrowserUI ui = Shell.start(page);
        MediaPlayer media = play(ui, "");
        call(ui, "doHideSmallVideo", "");
        // END is the shadow's state after release.
        pumpUntil(() -> state(media) == ShadowMediaPlayer.State.END);
        assertEquals(View.INVISIBLE, small().containerView.getVisibility());
        assertFalse(small().isShowing);
        assertNull(small().basePlayer);
        // Hiding leaves the window attached to the content view, unlike destroy.
        assertSame(ui.findViewById(android.R.id.content), small().containerView.getParent());
    }

    @Test
    public void destroyReleasesTheMediaAndRemovesTheWindow() {
        BrowserUI ui = Shell.start(page);
        MediaPlayer media = play(ui, "");
        FrameLayout window = small().containerView;
        call(ui, "doDestroySmallVideo", "");
        pumpUntil(() -> state(media) == ShadowMediaPlayer.State.END);
        // Destroy detaches the window and clears the singleton.
        assertNull(window.getParent());
        assertNull(SmallScreenPlayer.instance);
    }

    @Test
    public void thePageHearsProgressEverySecondAndTheEndOfTheProgramme() {
        // Set before start so the auth server hands out the 3-second clip, whose end can be
        // reached in the pump below.
        authorisedUrl = base + "/media/short.mp4";
        BrowserUI ui = Shell.start(page);
        play(ui, "");
        // Two fake seconds at one report a second give about two progress events; the bounds 2 to
        // 4 allow for where the 50 ms steps fall.
        pumpFor(2000);
        assertTrue(heard("_ZYAndroid.onPlayerEvent", "10002") >= 2);
        assertTrue(heard("_ZYAndroid.onPlayerEvent", "10002") <= 4);
        pumpUntil(() -> heard("LMAndroid.AndroidCallJS.onFullPlayerCompleteCallback", "40005") == 1);
        pumpUntil(() -> !small().isShowing);
        assertEquals(View.INVISIBLE, small().containerView.getVisibility());
    }

    @Test
    public void freeTimeEndsPlaybackThereUnlessThePageHasJurisdiction() {
        BrowserUI ui = Shell.start(page);
        // With freeTime 2 the window should end playback itself at about 2 seconds, reporting code
        // 40006 with the position reached.
        MediaPlayer media = play(ui, ",\"freeTime\":2");
        pumpUntil(() -> heard("LMAndroid.AndroidCallJS.onFullPlayerCompleteCallback", "40006") == 1);
        pumpUntil(() -> state(media) == ShadowMediaPlayer.State.END);
        assertFalse(small().isShowing);
        int at = position("LMAndroid.AndroidCallJS.onFullPlayerCompleteCallback", "40006");
        // The position allows 2000 to 4000 ms because the check runs at progress-report and pump
        // granularity.
        assertTrue("ended at " + at, at >= 2000 && at <= 4000);

        // Same free time with jurisdiction true: after four fake seconds the new player still
        // plays, and the only 40006 report is the first play's.
        MediaPlayer full = play(ui, ",\"freeTime\":2,\"jurisdiction\":true");
        pumpFor(4000);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(full));
        assertEquals(1, heard("LMAndroid.AndroidCallJS.onFullPlayerCompleteCallback", "40006"));
    }

    @Test
    public void aRefusedPlaybackAuthEndsTheWindowWithAnError() {
        // Any errorCode other than the default makes the auth server's answer a refusal in this
        // test; the window must close with code 40002 and no player may be created.
        authCode = "60017";
        BrowserUI ui = Shell.start(page);
        call(ui, "doPlaySmallVideo", "{" + GEOMETRY + ",\"isReplay\":0,\"videoUrl\":\"" + base + "/raw/vip.m3u8\"}");
        createSurface();
        pumpUntil(() -> heard("LMAndroid.AndroidCallJS.onFullPlayerCompleteCallback", "40002") == 1);
        assertEquals(View.INVISIBLE, small().containerView.getVisibility());
        assertFalse(small().isShowing);
        assertTrue(players.isEmpty());
    }

    @Test
    public void aPlayWithoutGeometryOrIsReplayShowsNothing() {
        BrowserUI ui = Shell.start(page);
        String url = ",\"videoUrl\":\"" + base + "/raw/programme.m3u8\"";
        // Three invalid calls: zero width, no isReplay, and jurisdiction given as a string; none
        // may create the window or reach the auth server.
        call(ui, "doPlaySmallVideo", "{" + GEOMETRY.replace("\"videoWidth\":320", "\"videoWidth\":0") + ",\"isReplay\":0" + url + "}");
        call(ui, "doPlaySmallVideo", "{" + GEOMETRY + url + "}");
        call(ui, "doPlaySmallVideo", "{" + GEOMETRY + ",\"isReplay\":0,\"jurisdiction\":\"maybe\"" + url + "}");
        assertNull(SmallScreenPlayer.instance);
        assertTrue(authBodies.isEmpty());
    }

    @Test
    public void callsWhileTheActivityIsNotInFrontAreIgnored() {
        // started as Shell.start does, keeping the controller to send the activity to the back
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.content.Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra(BrowserUI.EXTRA_URL, page);
        ActivityController<BrowserUI> controller = Robolectric.buildActivity(BrowserUI.class, launch).setup();
        ShadowLooper.idleMainLooper();
        BrowserUI ui = controller.get();
        MediaPlayer media = play(ui, "");
        ViewGroup content = ui.findViewById(android.R.id.content);
        int children = content.getChildCount();
        // Pauses and stops the activity so it is no longer in front.
        controller.pause().stop();

        call(ui, "doClickSmallVideo", "");
        call(ui, "doStopSmallVideo", "");
        call(ui, "doHideSmallVideo", "");
        call(ui, "doDestroySmallVideo", "");
        // A play with a new left edge of 400 and another URL, which must not move or replace the
        // playing window.
        call(ui, "doPlaySmallVideo", "{" + GEOMETRY.replace("40", "400") + ",\"isReplay\":0,\"videoUrl\":\"" + base + "/raw/other.m3u8\"}");
        pumpFor(1000);
        assertEquals(ShadowMediaPlayer.State.STARTED, state(media));
        assertTrue(small().isShowing);
        assertEquals(40, ((FrameLayout.LayoutParams) small().containerView.getLayoutParams()).leftMargin);
        // The content view has gained no child, so the play above did not add a second window.
        assertEquals(children, content.getChildCount());
        assertEquals(1, players.size());
        assertEquals(1, authBodies.size());
    }
}
