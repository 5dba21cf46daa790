// Stand-in for Glide 3's DecodeJob.DiskCacheProvider (renamed "resource.DiskCacheFactory"): gives
// the disk cache the source writer works for.
package resource;

public interface DiskCacheFactory {
    Object getDiskCache();
}
