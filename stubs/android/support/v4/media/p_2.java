// Stand-in for a shrinker-merged Parcelable.Creator class (kind selects the type it creates):
// 6 = app.drm.InitData, 7 = app.drm.SchemeData, 8 = app.track.TrackGroupArray2,
// 9 = emsg.EventMessage (each read back by its Parcel constructor).
package android.support.v4.media;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("rawtypes")
public final class p_2 implements Parcelable.Creator {
    public final int kind;

    public p_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel in) {
        switch (kind) {
            case 6:
                return new app.drm.InitData(in);
            case 7:
                return new app.drm.SchemeData(in);
            case 8:
                return new app.track.TrackGroupArray2(in);
            case 9:
                return new emsg.EventMessage(in);
            default:
                throw new IllegalStateException("unknown p_2 kind " + kind);
        }
    }

    @Override
    public Object[] newArray(int size) {
        switch (kind) {
            case 6:
                return new app.drm.InitData[size];
            case 7:
                return new app.drm.SchemeData[size];
            case 8:
                return new app.track.TrackGroupArray2[size];
            case 9:
                return new emsg.EventMessage[size];
            default:
                throw new IllegalStateException("unknown p_2 kind " + kind);
        }
    }
}
