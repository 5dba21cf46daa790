// Stand-in for Glide's DiskCacheWriteLocker.WriteLock (package-private in Glide): the per-key lock
// and the number of threads waiting for it. Pooled by app.task.CompatController (WriteLockPool)
// and released by app.decode.TaggedHolder.release (DiskCacheWriteLocker).
package pool;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PoolItem {
    public final Lock lock = new ReentrantLock();
    public int interestedThreads;
}
