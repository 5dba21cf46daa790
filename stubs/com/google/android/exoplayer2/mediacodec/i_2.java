// Stand-in for a shrinker-merged Comparator class that R8 placed under
// com.google.android.exoplayer2.mediacodec.i_2 (kind selects the ordering). Kind 3: natural
// (lexicographic) order of String keys, used for the sorted request map of
// brabetix.upload.BrabetixFetcher.
package com.google.android.exoplayer2.mediacodec;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public final class i_2 implements Comparator {
    public final int kind;

    public i_2(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (kind) {
            case 3:
                return ((String) first).compareTo((String) second);
            default:
                throw new IllegalStateException("unknown i_2 kind " + kind);
        }
    }
}
