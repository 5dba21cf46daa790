/*
 * End-to-end tests of the full-screen Exo player. Each test starts BrowserUI on a page served by a
 * loopback HttpServer, sends play and control calls through the bridge with call(), and reads the
 * page's replies back from the scripts that RecordingWebView records, parsed by heard() and its
 * filters. Time comes from Robolectric's clock: advance() moves it in 10 ms steps and idles both
 * the main and the playback looper, while until() repeats that with short real sleeps so the
 * loader's real threads can deliver data. ClockedAudioTrack ties audio progress to that clock, and
 * the server holds the media back until awaitAudioSession sees the player's audio session handed
 * on.
 */
package com.ixlaren.tv.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTimestamp;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.bridge.PlayerRouter;
import app.bridge.PlayerType;
import app.player.ExoFullScreenPlayer;
import app.privacy.PrivacyConsent;

import com.ixlaren.tv.wrapper.view.browser.BrowserUI;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Full-screen video on the Exo player, driven from the page's bridge object. The media is a small
 * Matroska file with two PCM audio tracks that the test makes and serves from a loopback server;
 * ExoPlayer really loads, parses and plays it (PCM needs no codec), on Robolectric's clock.
 */
@RunWith(RobolectricTestRunner.class)
// media3 instrumented: its System.nanoTime (the audio clock) then reads Robolectric's clock too
@Config(shadows = {Shell.RecordingWebView.class, ExoFullPlayerTest.ClockedAudioTrack.class},
        instrumentedPackages = "androidx.media3")
public class ExoFullPlayerTest {

    // Page function names; heard() picks out the recorded scripts that start with the name
    // followed by "(".
    static final String START = "LMAndroid.AndroidCallJS.onFullPlayerStartCallback";
    static final String PAUSE = "LMAndroid.AndroidCallJS.onFullPlayerPauseCallback";
    static final String RESUME = "LMAndroid.AndroidCallJS.onFullPlayerResumeCallback";
    static final String COMPLETE = "LMAndroid.AndroidCallJS.onFullPlayerCompleteCallback";
    static final String EVENT = "_ZYAndroid.onPlayerEvent";
    // The User-Agent the server must see on the media request, recorded next to the path in
    // requests.
    static final String TV_AGENT = "Mozilla/5.0 (Linux; Android 4.4.4; TV) AppleWebKit/537.36 Chrome/95.0.4638.74 Safari/537.36";

    /**
     * Robolectric's AudioTrack counts every written frame as played at once, so media would end in
     * a few milliseconds; here the play head moves with the clock at the media's 8 kHz.
     */
    @Implements(AudioTrack.class)
    public static class ClockedAudioTrack extends ShadowAudioTrack {
        /**
         * Milliseconds played during earlier runs, before the current start.
         */
        long playedMs;
        /**
         * Clock time of the last start, or -1 while the track is not running.
         */
        long since = -1;

        static long now() {
            return SystemClock.uptimeMillis();
        }

        @Implementation
        protected void native_start() {
            since = now();
        }

        @Implementation
        protected void native_pause() {
            // A pause without a running start adds nothing; otherwise the time since start is
            // added to the total.
            playedMs += since < 0 ? 0 : now() - since;
            since = -1;
        }

        /** No hardware timestamps: the player then goes by the play head. */
        @Implementation
        protected boolean getTimestamp(AudioTimestamp timestamp) {
            return false;
        }

        @Implementation
        @Override
        protected void flush() {
            super.flush();
            playedMs = 0;
            // Flushing throws the played time away; if the track is running, its run restarts now
            // so the head counts from zero again.
            since = since < 0 ? -1 : now();
        }

        @Implementation
        @Override
        protected int getPlaybackHeadPosition() {
            // Played time so far, counting the run in progress.
            long ms = playedMs + (since < 0 ? 0 : now() - since);
            // Eight frames per millisecond at 8 kHz; for example, after 250 ms the head reads 2000
            // frames, or fewer if fewer frames have been written.
            return (int) Math.min(super.getPlaybackHeadPosition(), ms * 8);
        }
    }

    HttpServer server;
    String mediaUrl;
    // Filled on the server's thread and read by the tests, so adds go through synchronized.
    final List<String> requests = new ArrayList<>();
    BrowserUI ui;

    @Before
    public void setUp() throws Exception {
        // statics outlive a test in Robolectric's sandbox
        PrivacyConsent.initialized = false;
        // These statics survive from test to test in the sandbox, so each one is set back to a
        // known value before the activity starts.
        PlayerRouter.activeType = PlayerType.NEWTV;
        ExoFullScreenPlayer.instance = null;
        Shell.RecordingWebView.scripts.clear();
        // Ten seconds of media, which is why the tests expect a duration of 10000 ms.
        final byte[] media = mkv(10);
        // Port 0 lets the system pick a free port; the URLs below read it back from the server's
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (requests) {
                requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
            }
            boolean found = exchange.getRequestURI().getPath().equals("/media/clip.mkv");
            // The response waits here until the player's audio session has reached its renderers;
            // see awaitAudioSession.
            awaitAudioSession();
            // Any path but the clip gets a 404 with -1 as the length, which tells HttpServer that
            // no body follows.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? media.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(found ? media : new byte[0]);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        mediaUrl = base + "/media/clip.mkv";
        ui = Shell.start(base + "/index.html");
    }

    @After
    public void tearDown() {
        // Releases a player that a test left running, so its threads do not outlive the test.
        ExoFullScreenPlayer p = ExoFullScreenPlayer.instance;
        if (p != null) {
            p.releasePlayer();
        }
        server.stop(0);
    }

    void call(String func, String param) {
        Shell.bridge(ui).callAndroid(func, param, "");
        // Idling the main looper runs the work the bridge posted before the test checks anything.
        ShadowLooper.idleMainLooper();
    }

    /** The page's play call; waits until the page hears that playback started. */
    ExoPlayer play(String extra) {
        // The count is taken first, so a second or third play waits for a new start callback
        // rather than an earlier one.
        int before = heard(START).size();
        call("doPlayVideo", "{\"playUrl\":\"" + mediaUrl + "\"" + extra + "}");
        until(() -> heard(START).size() > before);
        // The player belongs to the instance that getInstance returns for this activity.
        return ExoFullScreenPlayer.getInstance(ui).player;
    }

    static void assertNear(long expected, long actual) {
        // Allows 150 ms either way, since positions move in 10 ms clock steps while the loader
        // runs on real threads.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 150);
    }

    /** The player whose audio session the main thread has handed on to its renderers. */
    static volatile ExoPlayer sessionHandedOn;

    /**
     * ExoPlayer makes its audio session on another thread and hands it to the renderers through
     * the main thread; coming after the first samples, it resets the audio sink, which drops them
     * and jumps ahead. So the server holds the media back until the session is handed on.
     */
    static void awaitAudioSession() {
        // Waits at most ten seconds of real time; on timeout it returns anyway and lets the media
        // go out.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ExoFullScreenPlayer full = ExoFullScreenPlayer.instance;
            if (full != null && full.player != null && full.player == sessionHandedOn) {
                return;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Lets the clock run in 10 ms steps; the player's threads keep up with it. */
    static void advance(long ms) {
        // Steps are rounded up to 10 ms; for example, advance(25) runs steps at 0, 10 and 20, so
        // 30 ms pass.
        for (long t = 0; t < ms; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            ExoFullScreenPlayer full = ExoFullScreenPlayer.instance;
            if (full != null && full.player != null) {
                // Once the player has a session ID, the main thread has handed it on, which
                // releases awaitAudioSession on the server thread.
                if (full.player.getAudioSessionId() != C.AUDIO_SESSION_ID_UNSET) {
                    sessionHandedOn = full.player;
                }
                // Runs the player's internal messages on its own looper up to the new clock time.
                shadowOf(full.player.getPlaybackLooper()).idle();
            }
        }
    }

    static void until(BooleanSupplier condition) {
        // The limit is real time, not clock time, since the loader's threads run on the real
        // clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            advance(10);
            try {
                Thread.sleep(1); // loading runs on real threads
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The JSON objects the page's function fn was called with, in order. */
    static List<JSONObject> heard(String fn) {
        List<JSONObject> out = new ArrayList<>();
        try {
            // Iterates over a copy of the recorded scripts.
            for (String js : new ArrayList<>(Shell.RecordingWebView.scripts)) {
                if (js.startsWith(fn + "(")) {
                    // Parses what lies between "fn(" and the last character; for "f({\"a\":1})"
                    // that is {"a":1}.
                    out.add(new JSONObject(js.substring(fn.length() + 1, js.length() - 1)));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return out;
    }

    static JSONObject last(String fn) {
        List<JSONObject> all = heard(fn);
        // Null when the page function was never called.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static List<JSONObject> events(String fn, String key, Object value) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : heard(fn)) {
            // Both sides go through String.valueOf, so an int argument matches a number in the
            // JSON whether it was stored as an Integer or a Long.
            if (String.valueOf(value).equals(String.valueOf(o.opt(key)))) {
                out.add(o);
            }
        }
        return out;
    }

    static JSONObject lastEvent(String fn, String key, Object value) {
        List<JSONObject> all = events(fn, key, value);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void playLoadsTheUrlIntoThePlayerAndReportsStartAndProgress() {
        // no "jurisdiction" in the param: the progress ticker must not trip over it
        call("doPlayVideo", "{\"playUrl\":\"" + mediaUrl + "\",\"videoTitle\":\"clip\"}");
        // The play call alone creates the instance and its player, before any media has arrived.
        ExoFullScreenPlayer full = ExoFullScreenPlayer.getInstance(ui);
        assertNotNull(full);
        ExoPlayer player = full.player;
        assertEquals(mediaUrl, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        assertTrue(player.getPlaybackState() != Player.STATE_IDLE);
        // The player's root view is placed as the first child of this placeholder in the
        // activity's layout.
        ViewGroup placeholder = ui.findViewById(com.leet.player.R.id.full_screen_player_placeholder);
        assertEquals(full.rootView, placeholder.getChildAt(0));
        assertEquals(View.VISIBLE, full.rootView.getVisibility());
        assertEquals(player, full.playerView.getPlayer());

        // The start callback comes only after the media has loaded, which needs the loader's real
        // threads.
        until(() -> !heard(START).isEmpty());
        // loaded through the app's OkHttp data source, with its TV browser agent
        assertTrue(requests.toString(), requests.contains("/media/clip.mkv " + TV_AGENT));
        JSONObject started = last(START);
        // Start carries its reason code and the media's full length of 10000 ms.
        assertEquals(10001, started.optInt("resean"));
        assertEquals(10000, started.optInt("duration"));
        assertEquals(Player.STATE_READY, player.getPlaybackState());

        // every second the page hears how far playback has got
        advance(2500);
        // At least three progress reports are expected in 2.5 s of play, picked out by their
        // reason code.
        List<JSONObject> progress = events(EVENT, "resean", 10002);
        assertTrue(progress.toString(), progress.size() >= 3);
        for (int i = 1; i < progress.size(); i++) {
            // Consecutive reports are about one second of playback apart.
            assertNear(1000, progress.get(i).optInt("position") - progress.get(i - 1).optInt("position"));
        }
        assertEquals(10000, progress.get(0).optInt("duration"));
    }

    @Test
    public void pauseResumeAndRestartReachThePlayerAndThePageHearsThem() {
        ExoPlayer player = play("");
        advance(1000);
        // resume acts only after a pause
        call("doResumeVideo", "");
        assertTrue(heard(RESUME).isEmpty());

        call("doPauseVideo", "");
        assertFalse(player.getPlayWhenReady());
        JSONObject paused = last(PAUSE);
        assertEquals(20001, paused.optInt("resean"));
        long at = player.getCurrentPosition();
        // After one second of clock, startup lag still leaves at least 700 ms played.
        assertTrue("paused at " + at, at >= 700);
        assertNear(at, paused.optInt("position"));
        advance(1000);
        // While paused, another second of clock does not move the position.
        assertNear(at, player.getCurrentPosition());

        call("doResumeVideo", "");
        assertTrue(player.getPlayWhenReady());
        assertEquals(30001, last(RESUME).optInt("resean"));
        advance(600);
        // 600 ms after resuming, the position has moved more than 300 ms past the pause point.
        assertTrue(player.getCurrentPosition() > at + 300);

        call("doRestartVideo", "");
        // Restart moves the position back to the start and keeps playing.
        assertNear(0, player.getCurrentPosition());
        assertTrue(player.getPlayWhenReady());
        until(player::isPlaying); // the seek back may buffer on the loader's real thread
        assertTrue(player.getCurrentPosition() < at);
    }

    @Test
    public void seekForwardAndBackwardMoveThePlayerWithinTheMedia() {
        ExoPlayer player = play("");
        // Positions and offsets are in seconds; the player works in milliseconds, so 2 becomes
        // 2000.
        call("doSeekVideo", "{\"position\":2}");
        assertNear(2000, player.getCurrentPosition());
        call("doForwardVideo", "{\"offset\":1}");
        assertNear(3000, player.getCurrentPosition());
        call("doBackwardVideo", "{\"offset\":2}");
        assertNear(1000, player.getCurrentPosition());
        // the page's progress goes on from there
        advance(1100);
        int position = lastEvent(EVENT, "resean", 10002).optInt("position");
        // Progress reports after the seeks stay inside the media, within 1000 to 9000 ms.
        assertTrue("position " + position, position >= 1000 && position < 9000);

        // a seek stays within the media: before the start is 0, past the end is the end
        call("doBackwardVideo", "{\"offset\":30}");
        assertNear(0, player.getCurrentPosition());
        call("doSeekVideo", "{\"position\":30}");
        // A seek past the end stops at 10000 ms, and reaching the end then sends the complete
        // callback.
        assertNear(10000, player.getCurrentPosition());
        until(() -> last(COMPLETE) != null);
        assertEquals(40005, last(COMPLETE).optInt("resean"));
        assertEquals(10000, last(COMPLETE).optInt("position"));
    }

    @Test
    public void stopEndsPlaybackTellsThePageAndLaterControlsDoNothing() {
        ExoPlayer player = play("");
        advance(500);
        call("doStopVideo", "");
        JSONObject stopped = last(COMPLETE);
        assertEquals(40001, stopped.optInt("resean"));
        assertEquals(10000, stopped.optInt("duration"));
        JSONObject tracks = lastEvent(EVENT, "event", "onAudioTracksReady");
        // Stopping also tells the page there are no audio tracks left.
        assertEquals(0, tracks.optInt("trackCount"));
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        // Stop drops the instance and removes its view from the placeholder.
        assertNull(ExoFullScreenPlayer.instance);
        ViewGroup placeholder = ui.findViewById(com.leet.player.R.id.full_screen_player_placeholder);
        assertEquals(0, placeholder.getChildCount());

        // with no player left, every control is dropped without a word to the page
        int sent = Shell.RecordingWebView.scripts.size();
        String[][] controls = {{"doPauseVideo", ""}, {"doResumeVideo", ""}, {"doRestartVideo", ""},
                {"doSeekVideo", "{\"position\":2}"}, {"doForwardVideo", "{\"offset\":1}"},
                {"doBackwardVideo", "{\"offset\":1}"}, {"doHideVideo", ""}, {"doStopVideo", ""}};
        for (String[] control : controls) {
            call(control[0], control[1]);
        }
        advance(100);
        // The message lists any scripts sent after the count was taken, so a failure shows what
        // reached the page.
        assertEquals(Shell.RecordingWebView.scripts.subList(sent, Shell.RecordingWebView.scripts.size()).toString(), sent, Shell.RecordingWebView.scripts.size());

        // and the page can play again
        ExoPlayer again = play("");
        // Playing after a stop builds a new player instead of reusing the released one.
        assertTrue(again != player);
        assertEquals(1, placeholder.getChildCount());
    }

    @Test
    public void freeTimeStopsPlaybackAndCapsSeeksUnlessThePageHasTheRight() {
        // One second free and no right to watch: a seek to 3 s is held to 1000 ms.
        ExoPlayer player = play(",\"freeTime\":1,\"jurisdiction\":false");
        call("doSeekVideo", "{\"position\":3}");
        assertNear(1000, player.getCurrentPosition());
        until(() -> last(COMPLETE) != null);
        assertEquals(40006, last(COMPLETE).optInt("resean"));
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        // Reaching the free time leaves playback idle and the view hidden, but the instance
        // remains, unlike after a stop.
        assertEquals(View.GONE, ExoFullScreenPlayer.instance.rootView.getVisibility());

        // played up to the free time
        play(",\"freeTime\":2");
        until(() -> heard(COMPLETE).size() == 2);
        JSONObject limit = last(COMPLETE);
        assertEquals(40006, limit.optInt("resean"));
        // The second limit is met by playing, so it is reported at 2000 ms or a little later.
        assertTrue(limit.toString(), limit.optInt("position") >= 2000);

        // with the right to watch, the free time doesn't count
        player = play(",\"freeTime\":1,\"jurisdiction\":true");
        call("doSeekVideo", "{\"position\":3}");
        assertNear(3000, player.getCurrentPosition());
        advance(1500);
        until(player::isPlaying);
        assertEquals(2, heard(COMPLETE).size());
    }

    @Test
    public void audioTracksOfTheMediaAreListedAndOneCanBeSelected() {
        ExoPlayer player = play("");
        // The callback name given here is a page function path, so the list goes to that function
        // instead of the default event function.
        Shell.bridge(ui).callAndroid("doGetAudioTracks", "", "app.onTracks");
        ShadowLooper.idleMainLooper();
        JSONObject list = last("app.onTracks");
        assertEquals("onAudioTracksReady", list.optString("event"));
        assertEquals(2, list.optInt("trackCount"));
        assertTrue(list.optBoolean("showSwitchButton"));
        assertEquals(0, list.optInt("currentIndex"));
        JSONObject english = list.optJSONArray("tracks").optJSONObject(0);
        JSONObject chinese = list.optJSONArray("tracks").optJSONObject(1);
        // Language, label and selected flag come from the media's two tracks, the first selected
        // at start.
        assertEquals("en English true", english.optString("language") + " " + english.optString("label") + " " + english.optBoolean("selected"));
        assertEquals("zh Chinese false", chinese.optString("language") + " " + chinese.optString("label") + " " + chinese.optBoolean("selected"));
        assertEquals(1, chinese.optInt("index"));

        call("doSwitchAudioTrack", "{\"trackIndex\":1}");
        JSONObject switched = lastEvent(EVENT, "event", "onAudioTrackSwitched");
        assertTrue(switched.optBoolean("success"));
        assertEquals(1, switched.optInt("currentIndex"));
        // The new selection reaches the player's current tracks only after the playback thread
        // applies it, so the test waits.
        until(() -> player.getCurrentTracks().getGroups().get(1).isSelected());
        assertEquals("zh", player.getCurrentTracks().getGroups().get(1).getTrackFormat(0).language);
        assertFalse(player.getCurrentTracks().getGroups().get(0).isSelected());
        // The page later gets a fresh track list with the new track marked as selected.
        until(() -> lastEvent(EVENT, "event", "onAudioTracksReady").optJSONArray("tracks").optJSONObject(1).optBoolean("selected"));
        assertEquals(1, lastEvent(EVENT, "event", "onAudioTracksReady").optInt("currentIndex"));

        // a track the media doesn't have changes nothing
        call("doSwitchAudioTrack", "{\"trackIndex\":2}");
        switched = lastEvent(EVENT, "event", "onAudioTrackSwitched");
        assertFalse(switched.optBoolean("success"));
        assertEquals(1, switched.optInt("currentIndex"));
        // a callback name that is no page function path goes to the default one
        int before = events(EVENT, "event", "onAudioTracksReady").size();
        Shell.bridge(ui).callAndroid("doGetAudioTracks", "", "onTracks");
        ShadowLooper.idleMainLooper();
        assertEquals(before + 1, events(EVENT, "event", "onAudioTracksReady").size());
    }

    @Test
    public void aMissingMediaFileStopsPlaybackWithAnErrorToTheUserAndThePage() {
        // Replacing "clip" with "gone" asks for a path the server answers with 404.
        call("doPlayVideo", "{\"playUrl\":\"" + mediaUrl.replace("clip", "gone") + "\"}");
        until(() -> last(COMPLETE) != null);
        assertEquals(40002, last(COMPLETE).optInt("resean"));
        ShadowLooper.idleMainLooper();
        String toast = ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
        // The user sees a toast with this prefix, and the page never hears a start.
        assertTrue(toast, toast.startsWith("Exo网络失败:"));
        assertTrue(heard(START).isEmpty());
    }

    @Test
    public void controlsBeforeAnyPlayDoNotCrash() {
        // With no player yet, an empty callback name sends the empty track list to the default
        // event function.
        Shell.bridge(ui).callAndroid("doGetAudioTracks", "", "");
        ShadowLooper.idleMainLooper();
        JSONObject none = last(EVENT);
        assertEquals("onAudioTracksReady", none.optString("event"));
        assertEquals(0, none.optInt("trackCount"));
        call("doSwitchAudioTrack", "{\"trackIndex\":1}");
        assertFalse(last(EVENT).optBoolean("success"));
        // Switching with no player fails and reports -1 as the current index.
        assertEquals(-1, last(EVENT).optInt("currentIndex"));
        String[][] controls = {{"doPauseVideo", ""}, {"doResumeVideo", ""}, {"doRestartVideo", ""},
                {"doSeekVideo", "{\"position\":2}"}, {"doForwardVideo", "{\"offset\":1}"},
                {"doBackwardVideo", "{\"offset\":1}"}, {"doHideVideo", ""}, {"doStopVideo", ""}};
        for (String[] control : controls) {
            call(control[0], control[1]);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // None of the controls creates a player.
        assertNull(ExoFullScreenPlayer.instance);
    }

    // A Matroska file with two 16-bit PCM audio tracks (8 kHz mono, "eng" and "chi") and a cue, so
    // it can be seeked.
    static byte[] mkv(int seconds) throws Exception {
        // Each element is written by el() with an 8-byte size, and each number by uint() as 8
        // bytes.
        byte[] ebml = el(0x1A45DFA3, cat(uint(0x4286, 1), uint(0x42F7, 1), uint(0x42F2, 4), uint(0x42F3, 8),
                el(0x4282, "matroska".getBytes("US-ASCII")), uint(0x4287, 4), uint(0x4285, 2)));
        // The second element holds seconds × 1000 as the bits of an 8-byte double, 10000.0 for
        // mkv(10).
        byte[] info = el(0x1549A966, cat(uint(0x2AD7B1, 1000000), el(0x4489, bytes8(Double.doubleToLongBits(seconds * 1000.0)))));
        // Two tracks, numbered 1 and 2, matching the track numbers written into the blocks below.
        byte[] tracks = el(0x1654AE6B, cat(track(1, "eng", "English"), track(2, "chi", "Chinese")));
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        blocks.write(uint(0xE7, 0));
        // One block per track every 100 ms; ten seconds gives 100 steps and 200 blocks.
        for (int ms = 0; ms < seconds * 1000; ms += 100) {
            for (int t = 1; t <= 2; t++) {
                byte[] block = new byte[4 + 1600]; // 100 ms of silence
                // The first byte is the track number with its top bit set, 0x81 or 0x82.
                block[0] = (byte) (0x80 | t);
                // The time in ms goes big-endian into two bytes; the largest, 9900, is 0x26AC and
                // fits.
                block[1] = (byte) (ms >> 8);
                block[2] = (byte) ms;
                block[3] = (byte) 0x80;
                blocks.write(el(0xA3, block));
            }
        }
        byte[] cluster = el(0x1F43B675, blocks.toByteArray());
        // Every number has a fixed 8-byte width, so the cues are the same length whatever the
        // offset; the first pass measures that length and the second writes the cluster's real
        // position.
        byte[] cues = cues(0);
        // The cluster follows info, tracks and cues inside the segment, so its offset is the sum
        // of their lengths.
        cues = cues(info.length + tracks.length + cues.length);
        return cat(ebml, el(0x18538067, cat(info, tracks, cues, cluster)));
    }

    static byte[] cues(long clusterOffset) {
        // One cue entry at time 0 for track 1, pointing at the given cluster offset.
        return el(0x1C53BB6B, el(0xBB, cat(uint(0xB3, 0), el(0xB7, cat(uint(0xF7, 1), uint(0xF1, clusterOffset))))));
    }

    static byte[] track(int number, String language, String name) throws Exception {
        // The track number fills the first two fields; codec, language and name are ASCII text.
        return el(0xAE, cat(uint(0xD7, number), uint(0x73C5, number), uint(0x83, 2),
                el(0x86, "A_PCM/INT/LIT".getBytes("US-ASCII")), el(0x22B59C, language.getBytes("US-ASCII")),
                el(0x536E, name.getBytes("US-ASCII")), el(0xE1, uint(0x6264, 16))));
    }

    static byte[] el(int id, byte[] payload) {
        // The ID keeps as many bytes as its value needs: 0x1A45DFA3 takes 4, 0x2AD7B1 takes 3,
        // 0x4286 takes 2 and 0xA3 takes 1.
        int idLength = id > 0xFFFFFF ? 4 : id > 0xFFFF ? 3 : id > 0xFF ? 2 : 1;
        byte[] head = new byte[idLength];
        for (int i = 0; i < idLength; i++) {
            // Writes the ID bytes high byte first.
            head[i] = (byte) (id >> (8 * (idLength - 1 - i)));
        }
        byte[] size = bytes8(payload.length);
        // The top byte of the length is always zero for payloads this small, so overwriting it
        // with 0x01 leaves the length intact.
        size[0] = 0x01; // an 8-byte size
        return cat(head, size, payload);
    }

    static byte[] uint(int id, long value) {
        // Always 8 bytes, whatever the value, which keeps element lengths independent of their
        // values.
        return el(id, bytes8(value));
    }

    static byte[] bytes8(long value) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Big-endian: b[7] takes the lowest byte, so 1000 ends in 0x03 0xE8.
            b[7 - i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    static byte[] cat(byte[]... parts) {
        // Joins the parts in order, which sets the byte layout of every element built here.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
