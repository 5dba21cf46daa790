// Stand-in for ExoPlayer 2.9's source.SampleStream as read by player.core.BaseRenderer: readData
// fills the format holder (app.jsbridge.DeviceInfoHelper, format in mContext) or the buffer and
// returns -5 (format read), -4 (buffer read) or -3 (nothing read).
package source;

import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public interface SampleStream {
    int readData(app.jsbridge.DeviceInfoHelper formatHolder, DecoderInputBuffer buffer, boolean formatRequired);
}
