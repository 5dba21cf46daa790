// Stand-in for ExoPlayer's scte35.SpliceNullCommand (splice_null, command type 0).
package splice;

import android.os.Parcel;

public final class SpliceNullCommand extends SpliceCommand {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
