package tv.pelbevex.vds.disk;

/**
 * Receives offline disk-cache task state changes; registered with DiskCache.init.
 */
public interface TaskStateCallback {
}
