/*
 * Dialog button handler that asks the system for the stored permissions on behalf of the given
 * PermissionActivity and then closes the dialog, whichever button was pressed.
 */
package app.permission;

import android.content.DialogInterface;
import android.taobao.windvane.runtimepermission.PermissionActivity;

import androidx.core.app.ActivityCompat;

public final class PermissionRequestListener implements DialogInterface.OnClickListener {

    public final PermissionActivity activity;
    public final String[] permissions;

    public PermissionRequestListener(PermissionActivity permissionActivity, String[] strArr) {
        this.activity = permissionActivity;
        this.permissions = strArr;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        String[] strArr = this.permissions;
        // Request code 0 is passed, so the result reaches the activity's
        // onRequestPermissionsResult under code 0.
        ActivityCompat.requestPermissions(this.activity, strArr, 0);
        dialogInterface.dismiss();
    }
}
