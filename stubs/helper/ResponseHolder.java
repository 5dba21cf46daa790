// Stand-in for the vendor (Robot) device-id provider, not available here: no robot id, so
// OttLogin answers a ROBOT login with its licence error.
package helper;

import android.content.Context;

public class ResponseHolder {

    public static String getRobotId(Context context) {
        return null;
    }
}
