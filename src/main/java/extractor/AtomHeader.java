package extractor;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * Container atom headers.
 */
public final class AtomHeader {

    /**
     * A header is a size followed by a type, which is the number of bytes peeked in read.
     */
    public static final int SIZE_IN_BYTES = 8;

    /**
     * The type of the container atom.
     */
    public final long type;
    /**
     * The size of the container atom.
     */
    public final int size;

    public AtomHeader(int size, long type) {
        this.size = size;
        this.type = type;
    }

    /**
     * Peeks header type and size from the input.
     *
     * @param input The input.
     * @param scratch A {@link ParsableByteArray} for temporary storage.
     * @return An {@link AtomHeader} with the peeked type and size.
     * @throws IOException If failed to read from the input.
     * @throws InterruptedException If the thread is interrupted.
     */
    public static AtomHeader read(ExtractorInput input, ParsableByteArray scratch)
            throws IOException, InterruptedException {
        // Peeks rather than reads, so the input position stays at the start of the atom.
        input.peekFully(scratch.getData(), 0, 8, false);
        // Rewinds scratch so that size and type are read from the freshly peeked bytes.
        scratch.setPosition(0);
        int size = scratch.readInt();
        long type = scratch.readLittleEndianUnsignedInt();
        return new AtomHeader(size, type);
    }
}
