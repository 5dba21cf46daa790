// Stand-in for the support library's obfuscated IMediaSession.Stub: b(IBinder) = asInterface.
package android.support.v4.media.session;

import android.os.IBinder;
import android.os.IInterface;

public final class b_2 {
    private b_2() {
    }

    public static c_2 b(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(c_2.DESCRIPTOR);
        if (local instanceof c_2) {
            return (c_2) local;
        }
        return new a_2(binder);
    }
}
