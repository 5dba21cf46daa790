// Stand-in for the app's copy of ExoPlayer's Metadata.Entry: one parcelable metadata entry of an
// app.track.TrackGroupArray2 (the Metadata copy). It is the real Metadata.Entry.
package app.track;

import com.google.android.exoplayer2.metadata.Metadata;

public interface MetadataEntry extends Metadata.Entry {
}
