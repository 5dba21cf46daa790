// Stand-in for the Konka/CNTV device licence provider (a vendor system service, not available here):
// it has no licence to give, so OttLogin answers a KONKA / KONKA_MIGU login with its licence error.
package app.localserver;

import android.content.Context;

public class CntvLicenseProvider {

    public CntvLicenseProvider(Context context) {
    }

    /** No CNTV4 licence on this device. */
    public String getCntv4License() {
        return null;
    }

    /** No CNTV5 licence on this device. */
    public String getCntv5License() {
        return null;
    }

    public void release() {
    }
}
