// Stand-in for the reporting SDK's request signer (renamed "sign.SignatureBuilder"): signed mode is
// the lower-case hex HMAC-MD5 of the text keyed with the app secret; unsigned mode is the hex MD5
// of the app key followed by the text.
package sign;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureBuilder {
    public final String key;
    public final boolean signed;
    public final String secret;

    public SignatureBuilder(String key, boolean signed, String secret) {
        this.key = key;
        this.signed = signed;
        this.secret = secret;
    }

    public String build(String text) throws Exception {
        byte[] digest;
        if (signed) {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacMD5"));
            digest = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } else {
            digest = MessageDigest.getInstance("MD5").digest((key + text).getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
