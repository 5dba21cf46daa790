package app.drm;

import util.JsPatchUtil;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.p_2;

import com.google.android.exoplayer2.util.Util;

import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

/**
 * Parcelable DRM scheme entry. Equality and hash ignore requiresSecureDecryption, so entries
 * differing only in that flag count as equal.
 */
public final class SchemeData implements Parcelable {
    public static final Parcelable.Creator<SchemeData> CREATOR = new p_2(7);

    /**
     * The {@link UUID} of the DRM scheme.
     */
    public final UUID uuid;
    /**
     * The optional default license server URL, or {@code null}.
     */
    public final String licenseUrl;
    /** The mimeType of {@link #data}. */
    public final String mimeType;
    /**
     * The initialization data.
     */
    public final byte[] data;
    /**
     * Whether secure decryption is required.
     */
    public final boolean requiresSecureDecryption;

    /** Cached hash code, 0 until first computed. */
    public int hashCodeCache;

    /**
     * @param uuid The {@link UUID} of the DRM scheme.
     * @param licenseServerUrl The optional default license server URL, or {@code null}.
     * @param mimeType The mimeType of {@code data}.
     * @param data The initialization data.
     * @param secureDecryptionRequired Whether secure decryption is required.
     */
    public SchemeData(UUID uuid, String licenseServerUrl, String mimeType, byte[] data,
                      boolean secureDecryptionRequired) {
        // uuid and mimeType must be non-null; this throws NullPointerException otherwise, and
        // hashCode dereferences uuid without a check.
        this.uuid = Objects.requireNonNull(uuid);
        this.licenseUrl = licenseServerUrl;
        this.mimeType = Objects.requireNonNull(mimeType);
        // The array is kept as passed, not copied. Changing it later alters equals, while a hash
        // already cached keeps its old value.
        this.data = data;
        this.requiresSecureDecryption = secureDecryptionRequired;
    }

    /**
     * @param uuid The {@link UUID} of the DRM scheme.
     * @param mimeType The mimeType of {@code data}.
     * @param data The initialization data.
     */
    public SchemeData(UUID uuid, String mimeType, byte[] data) {
        this(uuid, null, mimeType, data, false);
    }

    /** Relaxed equality check for {@link SchemeData} instances. */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SchemeData)) {
            return false;
        }
        // The instanceof test above already returns false for null.
        if (obj == this) {
            return true;
        }

        SchemeData other = (SchemeData) obj;
        return Util.areEqual(licenseUrl, other.licenseUrl)
                && Util.areEqual(mimeType, other.mimeType)
                && Util.areEqual(uuid, other.uuid)
                && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        // A hash that really computes to 0 is recomputed on every call; the result is the same,
        // only the caching is lost.
        if (hashCodeCache == 0) {
            int result = uuid.hashCode();
            result = 31 * result + (licenseUrl == null ? 0 : licenseUrl.hashCode());
            result = JsPatchUtil.mixHash(mimeType, 31 * result, 31);
            result = result + Arrays.hashCode(data);
            hashCodeCache = result;
        }
        return hashCodeCache;
    }

    // Parcelable implementation.

    public SchemeData(Parcel in) {
        // Read order must mirror writeToParcel exactly: UUID as most then least significant bits,
        // URL, mimeType, data, flag byte. This path does not null-check mimeType.
        uuid = new UUID(in.readLong(), in.readLong());
        licenseUrl = in.readString();
        mimeType = in.readString();
        data = in.createByteArray();
        requiresSecureDecryption = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uuid.getMostSignificantBits());
        dest.writeLong(uuid.getLeastSignificantBits());
        dest.writeString(licenseUrl);
        dest.writeString(mimeType);
        dest.writeByteArray(data);
        // Written as 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (requiresSecureDecryption ? 1 : 0));
    }
}
