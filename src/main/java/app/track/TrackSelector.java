/*
 * Computes a TrackGroupArray2 from the given PositionHolder.
 */
package app.track;

public interface TrackSelector {

    TrackGroupArray2 selectTracks(PositionHolder positionHolder);
}
