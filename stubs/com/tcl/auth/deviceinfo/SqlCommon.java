// Stand-in for TCL's device-info reader (com.tcl.auth.deviceinfo, a vendor system provider not
// available here): no dnum, so OttLogin answers a TCL login with its licence error.
package com.tcl.auth.deviceinfo;

import android.content.ContentResolver;

public class SqlCommon {

    public String getDum(ContentResolver resolver) {
        return null;
    }
}
