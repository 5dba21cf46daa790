// Stand-in for ExoPlayer's scte35.TimeSignalCommand (time_signal, command type 6) with its
// splice_time() parser.
package splice;

import android.os.Parcel;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.ParsableByteArray;

public final class TimeSignalCommand extends SpliceCommand {
    public final long ptsTime;
    public final long playbackPositionUs;

    public TimeSignalCommand(long ptsTime, long playbackPositionUs) {
        this.ptsTime = ptsTime;
        this.playbackPositionUs = playbackPositionUs;
    }

    /**
     * Reads splice_time(): with time_specified_flag set, the 33-bit PTS plus ptsAdjustment (mod
     * 2^33); otherwise C.TIME_UNSET.
     */
    public static long parseSpliceTime(long ptsAdjustment, ParsableByteArray sectionData) {
        long firstByte = sectionData.readUnsignedByte();
        long ptsTime = C.TIME_UNSET;
        if ((firstByte & 0x80) != 0) {
            ptsTime = (firstByte & 0x01) << 32 | sectionData.readUnsignedInt();
            ptsTime += ptsAdjustment;
            ptsTime &= 0x1FFFFFFFFL;
        }
        return ptsTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ptsTime);
        dest.writeLong(playbackPositionUs);
    }
}
