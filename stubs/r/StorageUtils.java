// Stand-in for WindVane's file-dir helper (renamed "r.StorageUtils"): getDir(context, name)
// returns (and creates) the directory name under the app's private files directory.
package r;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    public static File getDir(Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
