/*
 * Callback that receives the new TrackGroupArray2 when tracks change.
 */
package app.track;

public interface TrackListener {
    void onTracksChanged(TrackGroupArray2 trackGroups);
}
