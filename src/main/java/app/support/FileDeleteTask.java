/*
 * Deletes the file at a fixed path when run, so a deletion can be queued on any executor or
 * handler that takes a Runnable.
 */
package app.support;

import java.io.File;

import ui.ActivityUtils;

public final class FileDeleteTask implements Runnable {
    public final String path;

    public FileDeleteTask(String path) {
        this.path = path;
    }

    @Override
    public void run() {
        ActivityUtils.deleteFile(new File(path));
    }
}
