package android.taobao.windvane.extra.core;

import android.content.Context;

import java.io.File;

import r.StorageUtils;

/**
 * The UC core's local settings: an externally unpacked core (externalCorePath, none by default;
 * its dex files are there) and the stored multi-process isolate record (UCPolicy/isolate).
 */
final class PlayerControlTask {
    static final String TAG = "UCPolicy";
    private static final PlayerControlTask INSTANCE = new PlayerControlTask();

    String externalCorePath;

    static PlayerControlTask getInstance() {
        return INSTANCE;
    }

    String getDexFilePath() {
        return externalCorePath;
    }

    /** Drops the stored isolate record, so the next start may use the isolated policy again. */
    static void resetIsolatePolicy(Context context) {
        File record = new File(StorageUtils.getDir(context, "UCPolicy"), "isolate");
        if (record.exists()) {
            record.delete();
        }
    }
}
