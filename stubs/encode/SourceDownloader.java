// Stand-in for Glide 3's com.bumptech.glide.load.ResourceEncoder (renamed "encode.SourceDownloader"):
// writes a decoded resource to a stream; getId() keys the cache.
package encode;

import java.io.BufferedOutputStream;

public interface SourceDownloader {
    boolean encode(Object resource, BufferedOutputStream outputStream);

    String getId();
}
