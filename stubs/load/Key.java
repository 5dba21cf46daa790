// Stand-in for Glide 3's com.bumptech.glide.load.Key (renamed package "load").
package load;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public interface Key {

    void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
