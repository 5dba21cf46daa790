/*
 * Runs one of several jobs picked by an int code, casting the payload to the type that job
 * expects. The jobs release a loader, run a pending action, hide a small-screen player, poll
 * full-screen playback, hide a browser status image, show a toast, or run a plain Runnable at
 * background priority. A payload of the wrong type for its code throws ClassCastException when the
 * task runs. The playback job reposts the same instance every second, so one object can drive a
 * repeating loop.
 */
package app.support;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.upstream.Loader;

import app.resources.DimenIds;
import app.resources.DrawableIds;
import app.browser.BrowserWebViewClient;
import app.player.ExoFullScreenPlayer;
import player.core.Util;
import app.smallscreen.SmallScreenPlayer;
import app.launch.PendingAction;

/**
 * Runnable that performs one of several small tasks, chosen by its type.
 */
public final class MainThreadTask implements Runnable {

    /**
     * Selects which task runs.
     */
    public final int type;
    /**
     * Its runtime type must match type: a ReleaseCallback for 5, a PendingAction for 4, a
     * SmallScreenPlayer for 3, an ExoFullScreenPlayer for 2, a BrowserWebViewClient for 1, a
     * CharSequence for 0, and a Runnable for any other value.
     */
    public final Object payload;

    /**
     * Constructs a MainThreadTask instance with its type and payload.
     *
     * @param type       int variable representing task type.
     * @param payload    Payload for the task.
     */
    public MainThreadTask(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (type) {
            case 5:
                ((Loader.ReleaseCallback) payload).onLoaderReleased();
                return;
            case 4:
                PendingAction pending = (PendingAction) payload;
                // All four conditions must hold; otherwise the action is dropped silently.
                if (pending.action != null && pending.scheduled && pending.allowed && pending.enabled) {
                    pending.execute();
                }
                return;
            case 3:
                SmallScreenPlayer player = (SmallScreenPlayer) payload;
                if (player.basePlayer != null)
                    player.basePlayer.release();
                // The container is hidden even when there was no basePlayer to release, and
                // isShowing is cleared either way.
                player.containerView.setVisibility(View.INVISIBLE);

                player.isShowing = false;
                return;
            case 2:
                ExoFullScreenPlayer fullPlayer = (ExoFullScreenPlayer) payload;
                // When the player is gone or not ready, the task returns without reposting, which
                // ends the once-per-second polling.
                if (fullPlayer.player != null && fullPlayer.isReady) {
                    long position = fullPlayer.player.getCurrentPosition();
                    // A negative reported duration, such as an unknown one, becomes 0 in the
                    // bundle.
                    long duration = Math.max(0L, fullPlayer.player.getDuration());
                    if (fullPlayer.playbackConfig != null && !fullPlayer.playbackConfig.jurisdiction) {
                        // For example, freeTime 30 gives 30000 ms; at position 30000 or later,
                        // playback stops with 40006 and the loop ends. A freeTime of 0 disables
                        // the limit.
                        int freeTimeMs = fullPlayer.playbackConfig.freeTime * 1000;
                        if (freeTimeMs > 0 && position >= freeTimeMs) {
                            fullPlayer.stopPlayback(40006);
                            return;
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putInt("resean", 10002);
                    // Casting to int keeps milliseconds exact only up to about 24.8 days.
                    bundle.putInt("position", (int) position);
                    bundle.putInt("duration", (int) duration);
                    if (fullPlayer.eventSink != null) {
                        fullPlayer.eventSink.onFullPlayerComplete(bundle);
                    }
                    fullPlayer.mainHandler.postDelayed(this, 1000L);
                }
                return;
            case 1:
                BrowserWebViewClient client = (BrowserWebViewClient) payload;
                if (!client.browser.keepStatusImage) {
                    if (client.browser.statusImage != null) {
                        client.browser.statusImage.setVisibility(View.INVISIBLE);
                    }
                }

                return;
            case 0:
                // Only an existing toast with the same text is cancelled; a different message
                // leaves the earlier toast to finish while the new one is shown.
                if (Util.toast != null && ((CharSequence) payload).toString().equals(Util.userAgent)) {
                    Util.toast.cancel();
                }

                Util.userAgent = ((CharSequence) payload).toString();
                Util.toast = new Toast(Util.appContext);
                TextView textView = new TextView(Util.appContext);
                textView.setText(Util.userAgent);
                textView.setBackgroundResource(DrawableIds.common_shape_toast_bg);
                textView.setTextColor(Color.WHITE);
                textView.setPadding(Util.appContext.getResources().getDimensionPixelSize(DimenIds.toast_padding_horizontal_material),
                        Util.appContext.getResources().getDimensionPixelSize(DimenIds.toast_padding_vertical_material),
                        Util.appContext.getResources().getDimensionPixelSize(DimenIds.toast_padding_horizontal_material),
                        Util.appContext.getResources().getDimensionPixelSize(DimenIds.toast_padding_vertical_material));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Util.appContext.getResources().getDimension(DimenIds.toast_padding_top_material));
                Util.toast.setView(textView);
                Util.toast.show();
                return;
            default:
                // This lowers the priority of whichever thread runs the task, and the priority
                // stays lowered after the payload finishes.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                ((Runnable) payload).run();
        }
    }
}
