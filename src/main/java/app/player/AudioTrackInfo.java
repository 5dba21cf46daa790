package app.player;

import androidx.media3.common.TrackGroup;

/**
 * One audio track of the loaded media, as ExoFullScreenPlayer.refreshAudioTracks lists it.
 * trackIndex is the index inside trackGroup; flatIndex runs across all audio groups and is the
 * index the page uses. language is never null; label is the display name.
 */
public final class AudioTrackInfo {
    public final TrackGroup trackGroup;
    public final int trackIndex;
    public final int flatIndex;
    public final String language;
    public final String label;
    public final boolean selected;
    public final boolean supported;

    public AudioTrackInfo(TrackGroup trackGroup, int trackIndex, int flatIndex, String language, String label, boolean selected, boolean supported) {
        this.trackGroup = trackGroup;
        this.trackIndex = trackIndex;
        this.flatIndex = flatIndex;
        this.language = language;
        this.label = label;
        this.selected = selected;
        this.supported = supported;
    }
}
