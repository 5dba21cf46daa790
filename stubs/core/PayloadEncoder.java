// Stand-in for the reporting SDK's payload digest (renamed "core.PayloadEncoder"): the lower-case hex
// MD5 of the upload body, the text app.net.UploadClient signs for its x-s header.
package core;

import java.security.MessageDigest;

public final class PayloadEncoder {
    private PayloadEncoder() {
    }

    public static String encode(byte[] data) throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : md5) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
