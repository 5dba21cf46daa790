// Stand-in for the support library's obfuscated IMediaSession.Stub.Proxy: forwards calls to the
// remote media session over its IBinder (AIDL transaction 2 = sendMediaButton).
package android.support.v4.media.session;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

/**
 * Only sendMediaButton is proxied here, while the library's proxy forwards every IMediaSession
 * call.
 */
public class a_2 implements c_2 {
    static final int TRANSACTION_SEND_MEDIA_BUTTON = IBinder.FIRST_CALL_TRANSACTION + 1;

    private final IBinder remote;

    public a_2(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public boolean b(KeyEvent mediaButton) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (mediaButton != null) {
                data.writeInt(1);
                mediaButton.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
            remote.transact(TRANSACTION_SEND_MEDIA_BUTTON, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
