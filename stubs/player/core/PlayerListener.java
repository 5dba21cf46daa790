// Stand-in for the app's copy of ExoPlayer's renderer event listeners: the audio and the video
// renderer events in one interface (the listener of app.decode.TaggedHolder kinds 16 and 22).
package player.core;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public interface PlayerListener extends AudioRendererEventListener, VideoRendererEventListener {
}
