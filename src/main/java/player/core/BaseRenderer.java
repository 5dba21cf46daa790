/*
 * Abstract renderer base that keeps the current sample stream, its formats, time offset and
 * end-of-stream flags in public fields, and reads samples through readSource, which shifts each
 * sample time and a format's subsample offset by streamOffsetUs. Lifecycle hooks do nothing by
 * default and no media clock is offered. Subclasses must supply onDisabled, onPositionReset and
 * onStreamChanged. readEndOfStream starts true, so a renderer that has no stream yet counts as
 * having read to its end.
 */
package player.core;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;

public abstract class BaseRenderer implements Renderer, RendererCapabilities {
    public RendererConfiguration configuration;
    public int rendererIndex;
    public int state;
    public source.SampleStream stream;
    public Format[] formats;
    public long streamOffsetUs;
    public boolean streamIsFinal;
    public final int index;
    public boolean readEndOfStream;

    public BaseRenderer(int index) {
        this.index = index;
        readEndOfStream = true;
    }

    public void setPlaybackSpeed(float currentPlaybackSpeed) {

    }

    public void onEnabled(boolean joining) {

    }

    public void onStarted() {

    }

    @Override
    public com.google.android.exoplayer2.util.MediaClock getMediaClock() {
        return null;
    }

    public void onStopped() {

    }

    @Override
    public void handleMessage(int what, Object object) {

    }

    /**
     * 读取SampleStream数据，并按流偏移调整时间戳和格式
     *
     * @param outputFormatHolder     存储用来接收format2的数据
     * @param buffer                 存储用来接收read到的sampleSource的数据
     * @param formatRequiredByEncryptedSampleSource 传给SampleStream的读取标志
     * @return                      读取结果，-5表示读到格式，-4表示读到数据，-3表示没有读到
     */
    public final int readSource(app.jsbridge.DeviceInfoHelper outputFormatHolder, DecoderInputBuffer buffer,
            boolean formatRequiredByEncryptedSampleSource) {
        // stream must be set before this is called; readData fills either the holder with a format
        // or the buffer with a sample, and its return code is passed on to the caller.
        int result = stream.readData(outputFormatHolder, buffer, formatRequiredByEncryptedSampleSource);
        if (result == -4) {
            if (buffer.isEndOfStream()) { // 流结束标志
                readEndOfStream = true;
                // An end-of-stream buffer is reported as a buffer read only when streamIsFinal is
                // set; otherwise -3 is returned so the caller treats it as nothing read, while
                // readEndOfStream still records that this stream is exhausted.
                if (streamIsFinal) {
                    return -4;
                }
                return -3;
            }
            // Converts a stream-relative time to renderer time, e.g. a sample at 500 us with
            // streamOffsetUs 1,000,000 comes out at 1,000,500 us.
            buffer.timeUs += streamOffsetUs; // 加上流的时间偏移
        } else if (result == -5) {
            Format format = (Format) outputFormatHolder.mContext;
            // In ExoPlayer's Format, Long.MAX_VALUE marks subsample times as sample-relative, so
            // it is kept as is; adding the offset to it would also overflow.
            if (format.subsampleOffsetUs != Long.MAX_VALUE) { // 格式的偏移也加上流的时间偏移
                outputFormatHolder.mContext = format.buildUpon().setSubsampleOffsetUs(format.subsampleOffsetUs + streamOffsetUs).build();
            }
        }
        return result;
    }

    @Override
    public int supportsMixedMimeTypeAdaptation() {
        return 0;
    }

    public abstract void onDisabled();

    public abstract void onPositionReset(long positionUs, boolean joining);

    public abstract void onStreamChanged(Format[] formats, long offsetUs);
}
