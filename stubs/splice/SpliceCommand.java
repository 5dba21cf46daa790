// Stand-in for the app's copy of ExoPlayer's scte35.SpliceCommand (the real subclasses have private
// constructors): a SCTE-35 splice command metadata entry.
package splice;

import app.track.MetadataEntry;

public abstract class SpliceCommand implements MetadataEntry {

    @Override
    public String toString() {
        return "SCTE-35 splice command: type=" + getClass().getSimpleName();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
