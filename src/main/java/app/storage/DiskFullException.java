package app.storage;

/**
 * Thrown by AppUtils.writeToFile when the write fails with ENOSPC (no space left on the device).
 */
public class DiskFullException extends Exception {

    public DiskFullException() {
        super("ENOSPC: no space left on device");
    }
}
