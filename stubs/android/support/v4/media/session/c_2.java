// Stand-in for the support library's obfuscated IMediaSession AIDL interface
// (android.support.v4.media.session.IMediaSession) as far as the project uses it.
package android.support.v4.media.session;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;

public interface c_2 extends IInterface {
    String DESCRIPTOR = "android.support.v4.media.session.IMediaSession";

    /** sendMediaButton(KeyEvent). */
    boolean b(KeyEvent mediaButton) throws RemoteException;
}
