/*
 * Runs the SDK's ExoPlayer-based VOD and live players end to end under Robolectric. The build's
 * manufacturer is set so the wrapper picks these players. One in-process HTTP server on a random
 * loopback port answers boot settings, ad plans, ad reports, authorisation and media. Each test
 * writes its ad plan into ads, builds a player through NewTvPlayerWrapper or the page's
 * doPlayVideo bridge, and waits with until, which steps the fake main-looper clock and idles the
 * playback looper of every ExoPlayer that exo has registered. ClockedAudioTrack ties the audio
 * play head to that clock, so cue points and media ends happen in fake time.
 */
package com.ixlaren.tv.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.bridge.PlayerRouter;
import app.bridge.PlayerType;
import app.player.FullScreenPlayer;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ads.AdPlaybackState;
import com.ixlaren.tv.wrapper.thirdparty.newtvsdk.NewTVSDKInit;
import com.ixlaren.tv.wrapper.view.browser.BrowserUI;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import tv.newtv.ottsdk.NewtvSdk;
import tv.newtv.ottsdk.common.NativeApi;
import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.NewTVLivePlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayer;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.OnTakeShotListener;
import tv.pelbevex.icntvplayersdk.wrapper.NewTvPlayerWrapper;

/**
 * The ExoPlayer-based NewTV players on a NewTV box (Build.MANUFACTURER names NewTV): the page's
 * doPlayVideo and NewTvPlayerWrapper.getPlayer build NewTVPlayer (VOD) / NewTVLivePlayer (live).
 * The NewTV SDK starts with a stored consent; its boot server, ad server (the NativeApi stand-in's
 * AD service: adGetAD, adReport) and the media (8 kHz PCM WAV, which ExoPlayer plays without a
 * codec on Robolectric's clock) are served here on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NewTvBoxPlayerTest.ClockedAudioTrack.class, instrumentedPackages = "com.google.android.exoplayer2")
public class NewTvBoxPlayerTest {

    /**
     * Address the browser shell opens and the page's bridge runs under; everything the SDK and
     * players fetch is built from base instead.
     */
    static final String PAGE = "http://127.0.0.1:8080/index.html";

    /** Robolectric's AudioTrack plays every frame at once; here the play head moves with the clock (8 kHz). */
    @Implements(AudioTrack.class)
    public static class ClockedAudioTrack extends ShadowAudioTrack {
        /**
         * Milliseconds of play from spans already closed by a pause or stop; since is the uptime
         * at which the running span began, or -1 while the track is not running.
         */
        long playedMs;
        long since = -1;

        @Implementation
        protected void native_start() {
            // The play head advances from this moment of fake uptime until the next pause or stop.
            since = SystemClock.uptimeMillis();
        }

        @Implementation
        protected void native_pause() {
            // Closes the running span into playedMs; with no span open (since is -1) nothing is
            // added, so a second pause or a pause after a stop does not count time twice.
            playedMs += since < 0 ? 0 : SystemClock.uptimeMillis() - since;
            since = -1;
        }

        @Implementation
        protected void native_stop() {
            // A stop keeps the position like a pause does; only flush puts it back to zero.
            native_pause();
        }

        @Implementation
        @Override
        protected void flush() {
            super.flush();
            // ExoPlayer flushes the track on a seek or a new item, and the head then counts from
            // zero again, so the accumulated time is dropped too.
            playedMs = 0;
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // Fake time played turns into frames at 8 per millisecond (8 kHz): after 250 ms the
            // head is at 2000 frames. The head never goes beyond the frame count the base shadow
            // reports, so it cannot run ahead of the data ExoPlayer has written.
            long ms = playedMs + (since < 0 ? 0 : SystemClock.uptimeMillis() - since);
            return (int) Math.min(super.getPlaybackHeadPosition(), ms * 8);
        }
    }

    HttpServer server;
    String base;
    /**
     * Every request as path plus "?" plus raw query, in arrival order; a request without a query
     * is stored with a trailing "?", which is why the tests look for entries like
     * "/media/gone.wav?". Written on the server's thread, hence the copy-on-write list.
     */
    final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * The adGetAD reply; volatile because tests set it on the test thread and the server reads it
     * on its own. The default has no ad spaces, so a player built without a new plan gets no ads.
     */
    volatile String ads = "{\"status\":\"1\",\"adspaces\":{}}";
    /**
     * Player callbacks as Shell.recorder writes them, for example "prepared" and "completion 0".
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Bodies served by path; a path absent here gets a 404.
     */
    final Map<String, byte[]> media = new LinkedHashMap<>();
    BrowserUI ui;
    /**
     * The player a test built itself, released in tearDown.
     */
    BasePlayer player;

    @Before
    public void setUp() throws Exception {
        Shell.resetNewTvSdk();
        // Dropping the ad manager's singleton makes the next player create a new one that reads
        // this test's ad plan and server.
        ReflectionHelpers.setStaticField(Class.forName("tv.pelbevex.icntvplayersdk.PlayerADManager"), "mInstance", null);
        // A fresh fair one-permit semaphore for each test, so a permit an earlier test's player
        // took and kept cannot block this one.
        Constants.mSemaphoreUnit = new Semaphore(1, true);
        // The list is static, so the previous test's ExoPlayers are removed before until walks it
        // again.
        exoPlayers.clear();
        // Cleared so the page test reads the player its own doPlayVideo built, not one left from
        // an earlier test.
        FullScreenPlayer.instance = null;
        PlayerRouter.activeType = PlayerType.NEWTV;
        // The wrapper's choice of player follows this value; NewTvFullPlayerTest leaves it unset
        // and gets the MediaPlayer-based players.
        ShadowBuild.setManufacturer("NewTV");

        // Lengths match the tests: the 10 s programme is the 10_000 ms duration passed in info,
        // both ads last 2 s, and the 30 s channel outlasts the live test's waits.
        media.put("/media/programme.wav", wav(10));
        media.put("/media/before.wav", wav(2));
        media.put("/media/middle.wav", wav(2));
        media.put("/media/channel.wav", wav(30));
        media.put("/img/pause.png", png());
        media.put("/img/before.png", png());
        // Port 0 lets the system choose a free port; base is read back from the bound address, and
        // every URL below uses it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::serve);
        server.start();

        Application app = RuntimeEnvironment.getApplication();
        // The SDK finds its boot server through this metadata entry; the /boot reply then supplies
        // the AD and ACCOUNT_CENTER addresses.
        Shell.meta(NewTVSDKInit.META_HOST, base + "/boot");
        // the user agreed earlier: the NewTV SDK starts with the app and asks the boot server
        Shell.agree(app);
        // onCreate runs after the consent is stored, so the SDK starts here and sends its boot
        // request.
        app.onCreate();
        ui = Shell.start(PAGE);
        // Boot has finished once the SDK reports base + "/ad" as its AD address; before that a
        // player would have no address to fetch its ad plan from. The wait allows up to 20 s of
        // fake time.
        assertTrue("boot", until(() -> (base + "/ad").equals(String.valueOf(NewtvSdk.getInstance().getServerAddress("AD"))), 20_000));
    }

    @After
    public void tearDown() {
        if (player != null) {
            // Releasing ends the player's ExoPlayer threads so they do not run on into the next
            // test.
            player.release();
        }
        if (FullScreenPlayer.instance != null && FullScreenPlayer.instance.player != null) {
            FullScreenPlayer.instance.player.release();
        }
        FullScreenPlayer.instance = null;
        // Zero delay closes the server at once, ending any exchange still open.
        server.stop(0);
    }

    /**
     * One handler for every path, run on the server's own thread: it records the request, picks a
     * body by path, and answers 200 with that body or 404 when there is none.
     */
    void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        // A missing query becomes "", so every recorded entry keeps the "?" separator.
        String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        requests.add(path + "?" + query);
        byte[] body = null;
        if (path.equals("/boot")) {
            // Boot settings: the ad server under /ad, auth on the root, and THROUGH for both the
            // VOD and the live P2P setting, which plays URLs as given.
            body = ("{\"AD\":\"" + base + "/ad\",\"ACCOUNT_CENTER\":\"" + base + "\",\"DZD_VOD\":\"THROUGH\","
                    + "\"DZD_LIVE\":\"THROUGH\"}").getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/ad/adGetAD")) {
            // Read on each request, so the plan a test sets before building its player is the one
            // the player gets.
            body = ads.getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/ad/adReport")) {
            // Reports get an empty 200; the tests only look at the recorded query.
            body = new byte[0];
        } else if (path.equals("/goldenpheasant/api/orders/check")) {
            // The auth answer resolves any play request to programme.wav, so the page test's m3u8
            // address is never fetched.
            body = ("{\"errorCode\":\"0\",\"errorMessage\":\"\",\"data\":{\"cdnurl\":[{\"media\":[{\"playUrl\":\""
                    + base + "/media/programme.wav\",\"mediaType\":\"wav\"}]}]}}").getBytes(StandardCharsets.UTF_8);
        } else {
            body = media.get(path);
        }
        // A length of -1 tells HttpServer there is no body; both the 404 and the empty report
        // reply use it.
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
        if (body != null && body.length > 0) {
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    /** Lets the clock run in 10 ms steps while the players' threads and the loopback server work. */
    static boolean until(BooleanSupplier done, long maxFakeMs) {
        // A real-time cap of 30 s bounds the loop even when the fake limit is large: with 10 ms
        // steps, 10_000 fake ms means up to 1001 checks, each with at least 2 ms of real sleep.
        long real = System.currentTimeMillis() + 30_000;
        for (long t = 0; t <= maxFakeMs && System.currentTimeMillis() < real; t += 10) {
            if (done.getAsBoolean()) {
                return true;
            }
            // Advances the main looper's fake clock by 10 ms, running the UI callbacks due in that
            // span and moving ClockedAudioTrack's time forward.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            for (ExoPlayer exo : exoPlayers) {
                // Each ExoPlayer runs its playback loop on its own thread's looper, which the
                // main-looper step does not drive; the looper of a released player whose thread
                // has ended is skipped.
                if (exo.getPlaybackLooper().getThread().isAlive()) {
                    shadowOf(exo.getPlaybackLooper()).idle();
                }
            }
            try {
                // The real sleep gives the loopback server and the loading threads time to deliver
                // data between fake steps.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return false;
            }
        }
        // One last check after either limit, so a condition met on the final step still counts.
        return done.getAsBoolean();
    }

    /**
     * Every ExoPlayer seen so far, walked by until; static because until is static, and cleared in
     * setUp.
     */
    static final List<ExoPlayer> exoPlayers = new CopyOnWriteArrayList<>();

    ExoPlayer exo(String field) {
        // Reads the player's private field by name on every call rather than once, because a live
        // player swaps ExoPlayers: mAdsPlayer is set during the pre-roll and null afterwards,
        // while mLivePlayer appears only after the pre-roll. Any instance not yet listed is
        // registered for until; null is returned as is.
        ExoPlayer exo = ReflectionHelpers.getField(player, field);
        if (exo != null && !exoPlayers.contains(exo)) {
            exoPlayers.add(exo);
        }
        return exo;
    }

    /** The ad plan the player's timeline holds. */
    static AdPlaybackState adState(ExoPlayer exo) {
        // The ad groups sit in period 0 of the current timeline, read from that period's
        // adPlaybackState field.
        return ReflectionHelpers.getField(exo.getCurrentTimeline().getPeriod(0, new Timeline.Period()), "adPlaybackState");
    }

    static OnTakeShotListener shotListener(List<Object> shots) {
        // The listener adds the Bitmap on success and the string "failed" otherwise, so a test can
        // compare the list with "[failed]" or cast its first entry.
        return new OnTakeShotListener() {
            public void onTakeShotSuccess(Bitmap bitmap) {
                shots.add(bitmap);
            }

            public void onTakeShotFailed() {
                shots.add("failed");
            }
        };
    }

    NewTVPlayerInfo info(int playType, String url, int durationMs) {
        // In these tests play type 0 gives a NewTVPlayer and 1 a NewTVLivePlayer. The series ID S1
        // comes back in ad reports as programset=S1, and setRequestAd(true) has the player ask for
        // its ad plan.
        NewTVPlayerInfo info = new NewTVPlayerInfo();
        info.setPlayType(playType);
        info.setPlayUrl(url);
        info.setDuration(durationMs);
        info.setSeriesContentID("S1");
        info.setProgramContentID("P1");
        info.setRequestAd(true);
        return info;
    }

    FrameLayout frame() {
        // A fixed 1280x720 frame on the activity; the pause image width and the screenshot size
        // are checked against it.
        FrameLayout frame = new FrameLayout(ui);
        ui.addContentView(frame, new ViewGroup.LayoutParams(1280, 720));
        return frame;
    }

    static String ad(String id, String mid, String type, String url, int seconds, String extra) {
        // Builds one ad-space entry. aid is "a" + id and the material id is id. extra is spliced
        // in after mid, for example ",\"pos\":\"50\"" for a middle ad at half the programme.
        return "{\"aid\":\"a" + id + "\",\"mid\":\"" + mid + "\"" + extra + ",\"materials\":[{\"id\":\"" + id
                + "\",\"type\":\"" + type + "\",\"file_path\":\"" + url + "\",\"play_time\":\"" + seconds + "\"}]}";
    }

    @Test
    public void vodWithBeforeAndMiddleAdsPlaysTheBeforeAdFirst() {
        // A middle ad at pos 50 of a 10 s programme, which the player turns into a cue at 5 s
        // (5_000_000 µs).
        ads = "{\"status\":\"1\",\"adspaces\":{\"before\":[" + ad("1", "m-before", "video", base + "/media/before.wav", 2, "")
                + "],\"middle\":[" + ad("2", "m-middle", "video", base + "/media/middle.wav", 2, ",\"pos\":\"50\"") + "]}}";
        player = NewTvPlayerWrapper.getInstance().getPlayer(ui, frame(), info(0, base + "/media/programme.wav", 10_000), Shell.recorder(events), null, false);
        assertTrue(player instanceof NewTVPlayer);
        assertTrue("player", until(() -> exo("mExoPlayer") != null, 10_000));
        ExoPlayer exo = exo("mExoPlayer");
        // The before-ad group sits at time 0, so it plays ahead of any content.
        assertTrue("ad plays", until(() -> exo.isPlayingAd() && exo.isPlaying(), 10_000));
        AdPlaybackState state = adState(exo);
        assertEquals(2, state.adGroupCount);
        assertEquals(0, state.getAdGroup(0).timeUs);
        assertEquals(5_000_000, state.getAdGroup(1).timeUs);
        assertEquals(base + "/media/before.wav", state.getAdGroup(0).uris[0].toString());
        assertEquals(base + "/media/middle.wav", state.getAdGroup(1).uris[0].toString());
        assertEquals(0, exo.getCurrentAdGroupIndex());
        assertTrue(player.isADPlaying());
        // the ad's start is reported to the ad system
        assertTrue(until(() -> requests.stream().anyMatch(r -> r.startsWith("/ad/adReport?") && r.contains("mid=m-before")), 2_000));
        // no screen shot of an ad
        List<Object> shots = new CopyOnWriteArrayList<>();
        player.takeScreenShot(shotListener(shots));
        // Asked during an ad, the listener answers at once with a failure, before any looper has
        // run.
        assertEquals("[failed]", shots.toString());
        // after the before-ad the programme plays, and at half its duration the middle ad
        assertTrue("content", until(() -> events.contains("prepared") && !exo.isPlayingAd() && exo.isPlaying(), 10_000));
        // The before-ad's end shows up as "completion 0" before the content carries on.
        assertTrue(events.toString(), events.contains("completion 0"));
        assertTrue("middle ad", until(() -> exo.isPlayingAd() && exo.getCurrentAdGroupIndex() == 1, 8_000));
        long at = exo.getContentPosition();
        // When the middle ad starts, the content position must be within 100 ms of its 5 s cue.
        assertTrue("at " + at, at >= 4_900 && at <= 5_100);
        assertTrue(until(() -> requests.stream().anyMatch(r -> r.startsWith("/ad/adReport?") && r.contains("mid=m-middle")), 2_000));
        // Once the middle ad ends, content resumes past its cue rather than from the start.
        assertTrue("content again", until(() -> !exo.isPlayingAd() && exo.getContentPosition() > 5_200, 5_000));
    }

    @Test
    public void aResumedProgrammePlaysItsBeforeAdAtTheResumePointAndSkipsTheMiddleAdsBeforeIt() {
        ads = "{\"status\":\"1\",\"adspaces\":{\"before\":[" + ad("1", "m-before", "video", base + "/media/before.wav", 2, "")
                + "],\"middle\":[" + ad("2", "m-middle", "video", base + "/media/middle.wav", 2, ",\"pos\":\"50\"") + "]}}";
        NewTVPlayerInfo info = info(0, base + "/media/programme.wav", 10_000);
        // Resumes at 6 s, past the 5 s middle-ad cue.
        info.setStartPosition(6_000);
        player = NewTvPlayerWrapper.getInstance().getPlayer(ui, frame(), info, Shell.recorder(events), null, false);
        assertTrue("player", until(() -> exo("mExoPlayer") != null, 10_000));
        ExoPlayer exo = exo("mExoPlayer");
        assertTrue("ad plays", until(() -> exo.isPlayingAd() && exo.isPlaying(), 10_000));
        AdPlaybackState state = adState(exo);
        // groups by time: the middle ad at 5 s (skipped, it lies before the resume point), the before-ad at 6 s
        assertEquals(5_000_000, state.getAdGroup(0).timeUs);
        assertEquals(AdPlaybackState.AD_STATE_SKIPPED, state.getAdGroup(0).states[0]);
        assertEquals(6_000_000, state.getAdGroup(1).timeUs);
        // Index 1 because the groups are ordered by time, and the before-ad, moved to the resume
        // point, now comes second.
        assertEquals(1, exo.getCurrentAdGroupIndex());
        assertTrue("content", until(() -> events.contains("prepared") && !exo.isPlayingAd() && exo.isPlaying(), 5_000));
        // Content then starts at the resume point, not at 0.
        assertTrue("from " + exo.getContentPosition(), exo.getContentPosition() >= 6_000);
        // The skipped middle ad's file is never fetched.
        assertFalse(requests.contains("/media/middle.wav?"));
    }

    @Test
    public void aBeforeAdThatCannotBeLoadedIsSkippedAndTheProgrammePlays() {
        // gone.wav is absent from media, so the server answers 404.
        ads = "{\"status\":\"1\",\"adspaces\":{\"before\":[" + ad("1", "m-before", "video", base + "/media/gone.wav", 2, "") + "]}}";
        player = NewTvPlayerWrapper.getInstance().getPlayer(ui, frame(), info(0, base + "/media/programme.wav", 10_000), Shell.recorder(events), null, false);
        assertTrue("player", until(() -> exo("mExoPlayer") != null, 10_000));
        ExoPlayer exo = exo("mExoPlayer");
        assertTrue("content", until(() -> events.contains("prepared") && !exo.isPlayingAd() && exo.isPlaying(), 10_000));
        // The failed load marks the ad as errored instead of stopping playback.
        assertEquals(AdPlaybackState.AD_STATE_ERROR, adState(exo).getAdGroup(0).states[0]);
        assertTrue(requests.contains("/media/gone.wav?"));
        // The position moves past 1 s, so the programme really plays after the failed ad.
        assertTrue(until(() -> player.getCurrentPosition() > 1_000, 2_000));
    }

    @Test
    public void anImageBeforeAdShowsForItsTimeAndThenTheProgrammePlays() {
        // An image material instead of a video; its 2 s play_time is how long it stays on screen.
        ads = "{\"status\":\"1\",\"adspaces\":{\"before\":[" + ad("6", "m-image", "image", base + "/img/before.png", 2, "") + "]}}";
        FrameLayout frame = frame();
        player = NewTvPlayerWrapper.getInstance().getPlayer(ui, frame, info(0, base + "/media/programme.wav", 10_000), Shell.recorder(events), null, false);
        // The ad image is added to the frame under the tag "seriespicad".
        assertTrue("ad image", until(() -> frame.findViewWithTag("seriespicad") != null, 5_000));
        assertTrue(requests.contains("/img/before.png?"));
        // Content is not prepared while the image shows.
        assertFalse(events.contains("prepared"));
        assertTrue("content", until(() -> events.contains("prepared") && exo("mExoPlayer") != null && exo("mExoPlayer").isPlaying(), 10_000));
        // The image is gone once content plays.
        assertNull(frame.findViewWithTag("seriespicad"));
    }

    @Test
    public void anImageBeforeAdThatCannotBeLoadedIsSkippedAndTheProgrammePlays() {
        // gone.png is not served, so the image load fails with a 404.
        ads = "{\"status\":\"1\",\"adspaces\":{\"before\":[" + ad("6", "m-image", "image", base + "/img/gone.png", 2, "") + "]}}";
        player = NewTvPlayerWrapper.getInstance().getPlayer(ui, frame(), info(0, base + "/media/programme.wav", 10_000), Shell.recorder(events), null, false);
        assertTrue("content", until(() -> events.contains("prepared") && exo("mExoPlayer") != null && exo("mExoPlayer").isPlaying(), 10_000));
        // The image was requested, so the programme started after a failed load, not without
        // trying it.
        assertTrue(requests.contains("/img/gone.png?"));
    }

    @Test
    public void livePlaysTheChannelAfterItsPreRoll() {
        // Two pre-rolls in the before_live space and no other space.
        ads = "{\"status\":\"1\",\"adspaces\":{\"before_live\":[" + ad("4", "m-live1", "video", base + "/media/before.wav", 2, "")
                + "," + ad("5", "m-live2", "video", base + "/media/middle.wav", 2, "") + "]}}";
        // Play type 1 with duration 0: the live channel.
        player = NewTvPlayerWrapper.getInstance().getPlayer(ui, frame(), info(1, base + "/media/channel.wav", 0), Shell.recorder(events), null, false);
        assertTrue(player instanceof NewTVLivePlayer);
        assertTrue("ad player", until(() -> exo("mAdsPlayer") != null, 10_000));
        ExoPlayer adPlayer = exo("mAdsPlayer");
        // The channel's own player does not exist while the pre-roll runs.
        assertNull(exo("mLivePlayer"));
        // the first pre-roll plays as the ad group, the last one as the ad player's own media
        assertTrue("ad plays", until(() -> adPlayer.isPlayingAd() && adPlayer.isPlaying(), 10_000));
        AdPlaybackState state = adState(adPlayer);
        assertEquals(1, state.adGroupCount);
        assertEquals(base + "/media/before.wav", state.getAdGroup(0).uris[0].toString());
        // The second pre-roll is the ad player's content item, so the first one plays as its ad
        // group ahead of it.
        assertEquals(base + "/media/middle.wav", adPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.isADPlaying());
        assertTrue(until(() -> requests.stream().anyMatch(r -> r.startsWith("/ad/adReport?") && r.contains("mid=m-live1")), 2_000));
        // when the pre-roll is over the channel plays on its own player
        assertTrue("live", until(() -> exo("mLivePlayer") != null && exo("mLivePlayer").isPlaying(), 8_000));
        assertEquals(base + "/media/channel.wav", exo("mLivePlayer").getCurrentMediaItem().localConfiguration.uri.toString());
        // After the pre-roll the ad player's field is cleared and only the live player remains.
        assertNull(exo("mAdsPlayer"));
        assertFalse(player.isADPlaying());
        // The pre-roll's end is reported as "completion 0" and the channel's start as "prepared".
        assertTrue(events.toString(), events.contains("completion 0") && events.contains("prepared"));
    }
    @Test
    public void thePagesPlayOnANewTvBoxUsesTheExoPlayerBasedNewTvPlayer() {
        // A page play request with an m3u8 address the server does not serve and a duration of 10;
        // the auth answer replaces the address.
        Shell.bridge(ui).callAndroid("doPlayVideo", "{\"source\":\"NEWTV\",\"playUrl\":\"" + base + "/raw/programme.m3u8\","
                + "\"albumId\":\"A1\",\"programID\":\"P1\",\"duration\":10,\"jurisdiction\":true}", "");
        // The bridge posts its work to the main looper; idling the looper builds FullScreenPlayer.
        ShadowLooper.idleMainLooper();
        player = FullScreenPlayer.instance.player;
        assertTrue(String.valueOf(player), player instanceof NewTVPlayer);
        assertTrue("player", until(() -> exo("mExoPlayer") != null, 10_000));
        ExoPlayer exo = exo("mExoPlayer");
        // the URL the auth answer resolved plays, without ads
        assertEquals(base + "/media/programme.wav", exo.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue("plays", until(() -> exo.isPlaying() && player.getCurrentPosition() > 500, 10_000));
        // The page's play step asks for no ads, so the timeline holds no ad groups.
        assertEquals(0, adState(exo).adGroupCount);
        // The 10 s programme gives 10_000 ms.
        assertEquals(10_000, player.getDuration());
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("/media/programme.wav")));
    }

    @Test
    public void aPauseShowsThePauseImageAdAndReportsItToTheAdSystem() {
        // A pause-space image ad with a play_time of 0.
        ads = "{\"status\":\"1\",\"adspaces\":{\"pause\":[" + ad("3", "m-pause", "image", base + "/img/pause.png", 0, "") + "]}}";
        FrameLayout frame = frame();
        player = NewTvPlayerWrapper.getInstance().getPlayer(ui, frame, info(0, base + "/media/programme.wav", 10_000), Shell.recorder(events), null, false);
        assertTrue("player", until(() -> exo("mExoPlayer") != null, 10_000));
        ExoPlayer exo = exo("mExoPlayer");
        assertTrue("plays", until(() -> exo.isPlaying() && events.contains("prepared"), 10_000));
        assertNull(frame.findViewWithTag("pause"));
        // The child count before pausing, so the pause image can be found as the one view added
        // after it.
        int views = frame.getChildCount();

        // pauseVideo adds the image synchronously, since the checks below run before any looper
        // step.
        player.pauseVideo();
        assertFalse(exo.getPlayWhenReady());
        assertEquals(views + 1, frame.getChildCount());
        ImageView pauseAd = (ImageView) frame.getChildAt(views);
        // Two thirds of the 1280 px frame with integer division: 1280 / 3 = 426, times 2 = 852.
        assertEquals(1280 / 3 * 2, pauseAd.getLayoutParams().width);
        assertTrue("image loaded", until(() -> requests.contains("/img/pause.png?"), 5_000));
        // The report carries mid, mtid (the material id, 3) and programset from the series ID S1.
        assertTrue("reported", until(() -> requests.stream().anyMatch(r -> r.startsWith("/ad/adReport?") && r.contains("mid=m-pause")
                && r.contains("mtid=3") && r.contains("programset=S1")), 5_000));

        player.startVideo();
        // startVideo removes the image at once, restoring the earlier child count.
        assertEquals(views, frame.getChildCount());
        assertTrue(until(exo::isPlaying, 2_000));
    }

    @Test
    public void takeScreenShotAnswersItsListener() {
        player = NewTvPlayerWrapper.getInstance().getPlayer(ui, frame(), info(0, base + "/media/programme.wav", 10_000), Shell.recorder(events), null, false);
        assertTrue("player", until(() -> exo("mExoPlayer") != null, 10_000));
        assertTrue("plays", until(() -> exo("mExoPlayer").isPlaying(), 10_000));
        List<Object> shots = new CopyOnWriteArrayList<>();
        player.takeScreenShot(shotListener(shots));
        // The answer comes during the looper steps, not from the call itself.
        assertTrue("answered", until(() -> !shots.isEmpty(), 3_000));
        Bitmap shot = (Bitmap) shots.get(0);
        // the frame is 1280x720; the shot is capped at 960x540
        assertEquals(960, shot.getWidth());
        // 960x540 keeps the 16:9 shape of 1280x720 at three quarters of its size.
        assertEquals(540, shot.getHeight());
    }

    /** Silence as 8 kHz mono 16-bit PCM in a WAV file. */
    static byte[] wav(int seconds) {
        // 8000 samples per second times 2 bytes: 10 s gives 160_000 bytes of data after the
        // 44-byte header.
        int data = seconds * 8000 * 2;
        // ByteBuffer.allocate zero-fills, so the samples left unwritten after the header are
        // silence; WAV fields are little-endian.
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + data).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // A standard PCM WAV header: RIFF size 36 + data, a 16-byte fmt chunk with format 1 (PCM),
        // 1 channel, 8000 Hz, 16000 bytes per second, 2 bytes per frame and 16 bits per sample,
        // then the data chunk's size.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + data).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(data);
        return b.array();
    }

    static byte[] png() throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8x8 all-black RGB image is enough for the players' image loading to decode.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
