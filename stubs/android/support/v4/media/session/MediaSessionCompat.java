// Stand-in for the support library's MediaSessionCompat (support-media-compat / androidx.media are
// not on the class path). Only the Token is used (app.task.CompatController): its obfuscated field
// b is the wrapped session token object (mInner), an IBinder of an IMediaSession before API 21.
package android.support.v4.media.session;

public class MediaSessionCompat {

    public static final class Token {
        public final Object b;

        public Token(Object inner) {
            this.b = inner;
        }

        public Object getToken() {
            return b;
        }
    }
}
