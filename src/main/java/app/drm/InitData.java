package app.drm;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.p_2;

import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;
import java.util.Comparator;

import com.google.android.exoplayer2.C;

/**
 * Holds scheme entries sorted by UUID and is its own comparator for that sort.
 */
public final class InitData implements Comparator<SchemeData>, Parcelable {
    public static final Parcelable.Creator<InitData> CREATOR = new p_2(6);

    /** Cached hash code, 0 until first computed. */
    public int hashCodeCache;

    public final String schemeType;
    public final SchemeData[] schemeDatas;
    public final int schemeDataCount;

    /**
     * @param schemeType The scheme type, may be {@code null}.
     * @param cloneSchemeDatas Whether {@code schemeDatas} is copied before sorting.
     * @param schemeDatas Scheme initialization data.
     */
    public InitData(String schemeType, boolean cloneSchemeDatas, SchemeData... schemeDatas) {
        this.schemeType = schemeType;
        // Without the clone, the caller's array is sorted in place and then shared with this
        // instance.
        SchemeData[] cloneData = cloneSchemeDatas ? schemeDatas.clone() : schemeDatas;
        // Arrays.equals is order-sensitive, so sorting makes equals and hashCode independent of
        // the order the entries were passed in.
        Arrays.sort(cloneData, this);
        this.schemeDatas = cloneData;
        this.schemeDataCount = cloneData.length;
    }

    /** Returns an instance with the given {@link #schemeType}. */
    public InitData withSchemeType(String schemeType) {
        // Passes false, so both instances share one array; re-sorting the already sorted array
        // leaves its order unchanged.
        return Util.areEqual(this.schemeType, schemeType)
                ? this
                : new InitData(schemeType, false, schemeDatas);
    }

    /**
     * {@link SchemeData}s are sorted by this method; entries with the nil UUID go last.
     */
    @Override
    public int compare(SchemeData first, SchemeData second) {
        // A nil UUID sorts after any other entry; two nil entries compare equal. Otherwise plain
        // UUID order applies.
        return C.UUID_NIL.equals(first.uuid)
                ? (C.UUID_NIL.equals(second.uuid) ? 0 : 1)
                : first.uuid.compareTo(second.uuid);
    }

    // Parcelable implementation.

    public InitData(Parcel in) {
        this.schemeType = in.readString();
        // Not re-sorted here; the order comes from writeToParcel, which writes the already sorted
        // array.
        this.schemeDatas = in.createTypedArray(SchemeData.CREATOR);
        this.schemeDataCount = schemeDatas.length;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(schemeType);
        dest.writeTypedArray(schemeDatas, 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so this getClass test matches an instanceof test.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        InitData other = (InitData) o;
        return Util.areEqual(schemeType, other.schemeType) &&
                Arrays.equals(schemeDatas, other.schemeDatas);
    }

    public int hashCode() {
        if (hashCodeCache == 0) {
            int result = (schemeType == null ? 0 : schemeType.hashCode());
            result = 31 * result + Arrays.hashCode(schemeDatas);
            hashCodeCache = result;
        }
        return hashCodeCache;
    }
}
