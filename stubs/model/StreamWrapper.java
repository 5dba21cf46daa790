// Stand-in for Glide 3's com.bumptech.glide.load.model.ImageVideoWrapper (renamed "model.StreamWrapper"):
// an input stream and/or a file descriptor to decode from.
package model;

import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class StreamWrapper {

    public final InputStream streamData;
    public final ParcelFileDescriptor fileDescriptor;

    public StreamWrapper(InputStream streamData, ParcelFileDescriptor fileDescriptor) {
        this.streamData = streamData;
        this.fileDescriptor = fileDescriptor;
    }
}
