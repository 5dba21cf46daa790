package extractor;

import com.google.android.exoplayer2.extractor.h_2;
import com.google.android.exoplayer2.extractor.mp4.f_2;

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
     * @param scratch A {@link f_2} for temporary storage.
     * @return An {@link AtomHeader} with the peeked type and size.
     * @throws IOException If failed to read from the input.
     * @throws InterruptedException If the thread is interrupted.
     */
    public static AtomHeader read(h_2 input, f_2 scratch)
            throws IOException, InterruptedException {
        // Peeks rather than reads, so the input position stays at the start of the atom.
        input.b((byte[]) scratch.c, 0, 8, false);
        // Rewinds scratch so that size and type are read from the freshly peeked bytes.
        scratch.y(0);
        int size = scratch.d();
        long type = scratch.g();
        return new AtomHeader(size, type);
    }
}
