/*
 * Holds an array of MetadataEntry objects, compares and hashes them by their contents, and can be
 * written to a Parcel and rebuilt from one.
 */
package app.track;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.p_2;

import java.util.ArrayList;
import java.util.Arrays;

public final class TrackGroupArray2 implements Parcelable {
    public static final Parcelable.Creator<TrackGroupArray2> CREATOR =
            new p_2(8);

    public final MetadataEntry[] groups;

    public TrackGroupArray2(Parcel in) {
        // Reads the layout that writeToParcel produces, an int count followed by that many
        // parcelables, so the two methods must change together.
        int length = in.readInt();
        this.groups = new MetadataEntry[length];
        for (int i = 0; i < length; i++) {
            groups[i] = in.readParcelable(MetadataEntry.class.getClassLoader());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TrackGroupArray2 other = (TrackGroupArray2) obj;
        // Compares element by element, matching Arrays.hashCode below so that equal objects hash
        // equally.
        return Arrays.equals(groups, other.groups);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(groups);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(groups.length);
        for (MetadataEntry group : groups) {
            dest.writeParcelable(group, 0);
        }
    }
    public TrackGroupArray2(MetadataEntry... groups) {
        // Stores the given array itself, so later changes to that array show through.
        this.groups = groups;
    }
    public TrackGroupArray2(ArrayList<MetadataEntry> metadataList) {
        this.groups = new MetadataEntry[metadataList.size()];
        // The array is sized exactly, so toArray fills it in list order.
        metadataList.toArray(groups);
    }
}
