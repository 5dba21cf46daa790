// Stand-in for the device-id SDK's utdid check (renamed "identity.AudidValidator"): a utdid is 24
// Base64 characters (18 bytes encoded).
package identity;

import java.util.regex.Pattern;

public final class AudidValidator {
    private static final Pattern UTDID = Pattern.compile("[A-Za-z0-9+/]{24}");

    private AudidValidator() {
    }

    public static boolean isValid(String utdid) {
        return utdid != null && UTDID.matcher(utdid).matches();
    }
}
