package android.taobao.windvane.extra.core;

import android.content.Context;

import java.io.File;

/**
 * Makes the unpacked UC library directory (a_2.a().a) visible to native library loading by adding
 * it to java.library.path. False when there is no such directory.
 */
final class SoPathInjector {
    private static final SoPathInjector INSTANCE = new SoPathInjector();

    static SoPathInjector getInstance() {
        return INSTANCE;
    }

    static boolean inject(Context context) {
        String dir = a_2.a().a;
        if (dir == null || !new File(dir).isDirectory()) {
            return false;
        }
        String path = System.getProperty("java.library.path", "");
        if (!path.contains(dir)) {
            System.setProperty("java.library.path", path.isEmpty() ? dir : path + File.pathSeparator + dir);
        }
        return true;
    }
}
