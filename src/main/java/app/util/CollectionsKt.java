/*
 * Returns a collection's size after passing the collection, labelled "<this>", to the inherited u.
 */
package app.util;

import java.util.Collection;

public abstract class CollectionsKt extends com.google.android.exoplayer2.trackselection.c_2 {
    public static int sizeOf(Collection<?> collection) {
        u(collection, "<this>");
        int size = collection.size();
        return size;
    }
}
