package tv.pelbevex.vds.disk;

/**
 * An operation on an offline disk-cache task, passed to DiskCache.manageTask.
 */
public class TaskManage {
}
