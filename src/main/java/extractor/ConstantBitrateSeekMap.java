/*
 * Converts between playback time and byte position in a stream of fixed-size blocks read at a
 * constant rate, so a player can seek anywhere. Format values are fixed at construction, but
 * dataSize and firstFrameOffset are public and must be set before durations or seek points are
 * requested. getSeekPoints rounds a byte offset down to a block start and uses getTimeUs to report
 * that start's actual time.
 */
package extractor;

import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Util;

/**
 * A {@link t_2} for seeking in CBR streams.
 */
public final class ConstantBitrateSeekMap implements SeekMap {

    public final int bitrate;
    public final int sampleRate;
    public final int channelCount;
    public final int bitsPerSample;
    public final int blockAlign;
    public final int dataStart;

    /**
     * Bytes of sample data; both the duration and the last seekable block depend on it.
     */
    public long dataSize;
    public long firstFrameOffset;

    public ConstantBitrateSeekMap(int channelCount, int sampleRate, int bitrate, int blockAlign,
            int bitsPerSample, int dataStart) {
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.bitrate = bitrate;
        this.blockAlign = blockAlign;
        this.bitsPerSample = bitsPerSample;
        this.dataStart = dataStart;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        // Whole blocks divided by the sample rate: 176400 bytes with blockAlign 4 at 44100 Hz
        // gives 44100 blocks, which is 1000000 us.
        return (dataSize / blockAlign) * 1000000L / sampleRate;
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        long positionOffset = bitrate * timeUs / 1000000L;
        // Align with the start of the frame that contains the seek position
        positionOffset = (positionOffset / blockAlign) * blockAlign;
        positionOffset = Util.constrainValue(positionOffset, 0L, dataSize - blockAlign);

        // Add the offset to the data start position
        long seekPosition = firstFrameOffset + positionOffset;

        long seekTimeUs = getTimeUs(seekPosition);
        SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
        // When the block start lies before the target and is not the last block, the next block is
        // offered as a second point. At bitrate 176400 with blockAlign 4, 10 us gives offset 1,
        // rounded down to 0, so the points are 0 us and 22 us.
        if (seekTimeUs < timeUs && positionOffset != (dataSize - blockAlign)) {
            long secondSeekPosition = seekPosition + blockAlign;
            long secondSeekTimeUs = getTimeUs(secondSeekPosition);
            SeekPoint secondSeekPoint = new SeekPoint(secondSeekTimeUs, secondSeekPosition);
            return new SeekMap.SeekPoints(seekPoint, secondSeekPoint);
        }
        return new SeekMap.SeekPoints(seekPoint, seekPoint);
    }
    public long getTimeUs(long position) {
        position = Math.max(0L, position - firstFrameOffset);
        return position * 1000000L / bitrate;
    }

}
