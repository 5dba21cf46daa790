// Stand-in for the support library's obfuscated MediaControllerCompat.MediaControllerImpl
// (package-private in the library): a(KeyEvent) = dispatchMediaButtonEvent.
package android.support.v4.media.session;

import android.view.KeyEvent;

public interface e_2 {
    boolean a(KeyEvent event);
}
