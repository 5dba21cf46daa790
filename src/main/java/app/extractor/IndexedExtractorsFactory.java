/*
 * Builds extractor arrays for a container format chosen by the integer given at construction, and
 * also answers a five-argument predicate. extractorType is fixed once set, so an instance always
 * yields the same kind of extractor, but createExtractors creates fresh extractor instances on
 * every call.
 */
package app.extractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.google.android.exoplayer2.metadata.id3.Id3Decoder;
import com.google.android.exoplayer2.util.n_2;

import source.ExtractorSource;

// One class serving several factory and predicate interfaces; extractorType picks the behaviour.
public final class IndexedExtractorsFactory implements ExtractorsFactory, Id3Decoder.FramePredicate, ExtractorSource, n_2 {

    public final int extractorType;

    /**
     * No range check: the value is stored as is and only interpreted in createExtractors.
     */
    public IndexedExtractorsFactory(int extractorType) {
        this.extractorType = extractorType;
    }

    @Override
    public Extractor[] createExtractors() {
        // Codes 0 to 10 map to one extractor each; any other value, including negatives or 11 and
        // up, falls to the default and yields a WAV extractor. Each returned array holds exactly
        // one extractor.
        switch (extractorType) {
            case 0:
                return new Extractor[]{new AmrExtractor()};
            case 1:
                return new Extractor[]{new FlvExtractor()};
            case 2:
                return new Extractor[]{new MatroskaExtractor()};
            case 3:
                return new Extractor[]{new Mp3Extractor()};
            case 4:
                return new Extractor[]{new FragmentedMp4Extractor()};
            case 5:
                return new Extractor[]{new Mp4Extractor()};
            case 6:
                return new Extractor[]{new OggExtractor()};
            case 7:
                return new Extractor[]{new Ac3Extractor()};
            case 8:
                // The argument 0 passes no flags to the ADTS extractor.
                return new Extractor[]{new AdtsExtractor(0)};
            case 9:
                return new Extractor[]{new PsExtractor()};
            case 10:
                return new Extractor[]{new TsExtractor()};
            default:
                return new Extractor[]{new WavExtractor()};
        }
    }

    /**
     * Returns false for every combination of arguments; none of the five values is read.
     */
    @Override
    public boolean evaluate(int supportSrcType, int trackType, int protocol, int defaultDrmType, int errorType) {
        Id3Decoder.FramePredicate noFramesPredicate = Id3Decoder.NO_FRAMES_PREDICATE;
        return false;
    }
}
