// Stand-in for WindVane's android.taobao.windvane.runtimepermission.PermissionActivity: asks for the
// permissions passed in the "permissions" extra and reports the result to the pending request of
// app.permission.AppUtils (granted -> ResourceCacheManager.runCallback(true), else false).
package android.taobao.windvane.runtimepermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.permission.AppUtils;
import app.permission.ResourceCacheManager;

public class PermissionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("permissions");
        if (permissions == null || permissions.length == 0) {
            report(false);
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        report(granted);
    }

    private void report(boolean granted) {
        ResourceCacheManager request = AppUtils.pendingRequest;
        AppUtils.pendingRequest = null;
        if (request != null) {
            request.runCallback(granted);
        }
        finish();
    }
}
