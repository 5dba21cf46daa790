// Stand-in for the device-id SDK's digest helper (renamed "digest.Digester"): the lower-case hex
// MD5 of the UTF-8 text; brabetix.upload.BrabetixFetcher Base64-encodes it as the signature of a
// request or an answer.
package digest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Digester {
    private Digester() {
    }

    public static String digest(String text) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
