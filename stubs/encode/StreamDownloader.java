// Stand-in for Glide 3's com.bumptech.glide.load.Encoder (renamed "encode.StreamDownloader"):
// writes data to a stream; getId() keys the cache.
package encode;

import java.io.BufferedOutputStream;

public interface StreamDownloader {
    boolean encode(Object data, BufferedOutputStream outputStream);

    String getId();
}
