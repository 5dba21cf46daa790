/*
 * Eight playback commands, each given the calling Context; the four that carry a String expect
 * JSON text in it.
 */
package app.bridge;

import android.content.Context;

public interface PlayerBridge {
    void startVideo(Context context);

    void playVideo(Context context, String param);

    void rewindByOffset(Context context, String param);

    void stopVideo(Context context);

    void pauseVideo(Context context);

    void resumeVideo(Context context);

    void seekTo(Context context, String param);

    void forwardByOffset(Context context, String param);
}
