// Stand-in for Glide 3's com.bumptech.glide.load.ResourceDecoder (renamed package "load"), in the
// argument order the app's copies use: decode(width, height, source) and getId().
package load;

import java.io.IOException;

import engine.Resource;

public interface ResourceDecoder {

    Resource decode(int width, int height, Object source) throws IOException;

    String getId();
}
