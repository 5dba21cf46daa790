package tv.pelbevex.vds.disk;

/**
 * State of one offline disk-cache task, filled in by DiskCache.getTaskInfo.
 */
public class TaskInfo {
}
