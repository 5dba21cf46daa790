package android.taobao.windvane.extra.uc;

import android.content.Context;

import java.io.File;

/**
 * Where a bundled UC core (libkernelu4_7z_uc.so) would be: in the UC library directory unpacked
 * from uclibs.zip (a_2.a().a) when there is one, otherwise in the app's native library directory.
 */
public final class UcCorePathProvider {
    public static final String CORE_FILE = "libkernelu4_7z_uc.so";
    private static final UcCorePathProvider INSTANCE = new UcCorePathProvider();

    public static UcCorePathProvider getInstance() {
        return INSTANCE;
    }

    public String getCoreFilePath(Context context) {
        String dir = android.taobao.windvane.extra.core.a_2.a().a;
        if (dir == null) {
            dir = context.getApplicationInfo().nativeLibraryDir;
        }
        return new File(dir, CORE_FILE).getAbsolutePath();
    }
}
