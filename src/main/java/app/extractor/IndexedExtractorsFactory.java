package app.extractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp4.l_2;
import com.google.android.exoplayer2.extractor.mp4.o_2;
import com.google.android.exoplayer2.extractor.ts.D_2;
import com.google.android.exoplayer2.extractor.ts.a_2;
import com.google.android.exoplayer2.extractor.ts.c_2;
import com.google.android.exoplayer2.extractor.ts.x_2;
import com.google.android.exoplayer2.util.n_2;

import app.seek.SeekingExtractor;

import stream.StreamExtractor;

import metadata.FramePredicate;
import metadata.FramePredicates;

import source.ExtractorSource;

import extractor.FallbackExtractor;

// One class serving several factory and predicate interfaces; extractorType picks the behaviour.
public final class IndexedExtractorsFactory implements ExtractorsFactory, FramePredicate, ExtractorSource, n_2 {

    /**
     * Types 0 to 10 each map to one extractor; any other value, negative included, gives the
     * fallback extractor.
     */
    public final int extractorType;

    public IndexedExtractorsFactory(int extractorType) {
        this.extractorType = extractorType;
    }

    @Override
    public Extractor[] createExtractors() {
        // Each call builds a new array with a fresh extractor, so separate loads never share
        // extractor state.
        switch (extractorType) {
            case 0:
                return new Extractor[]{new BasicExtractor()};
            case 1:
                return new Extractor[]{new FlvExtractor()};
            case 2:
                return new Extractor[]{new MatroskaExtractor()};
            case 3:
                return new Extractor[]{new SeekingExtractor()};
            case 4:
                return new Extractor[]{new l_2()};
            case 5:
                return new Extractor[]{new o_2()};
            case 6:
                return new Extractor[]{new StreamExtractor()};
            case 7:
                return new Extractor[]{new a_2()};
            case 8:
                return new Extractor[]{new c_2(0)};
            case 9:
                return new Extractor[]{new x_2()};
            case 10:
                return new Extractor[]{new D_2()};
            default:
                return new Extractor[]{new FallbackExtractor()};
        }
    }

    @Override
    public boolean evaluate(int supportSrcType, int trackType, int protocol, int defaultDrmType, int errorType) {
        FramePredicate noFramesPredicate = FramePredicates.NO_FRAMES_PREDICATE;
        return false;
    }
}
