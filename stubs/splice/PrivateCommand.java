// Stand-in for ExoPlayer's scte35.PrivateCommand (private_command, command type 255).
package splice;

import android.os.Parcel;

/**
 * Unlike ExoPlayer's PrivateCommand, this class has no CREATOR or section parser, so its parcel
 * cannot be read back through it.
 */
public final class PrivateCommand extends SpliceCommand {
    public final long identifier;
    public final byte[] commandBytes;
    public final long ptsAdjustment;

    public PrivateCommand(long identifier, byte[] commandBytes, long ptsAdjustment) {
        this.identifier = identifier;
        this.commandBytes = commandBytes;
        this.ptsAdjustment = ptsAdjustment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ptsAdjustment);
        dest.writeLong(identifier);
        dest.writeByteArray(commandBytes);
    }
}
