/*
 * Joins two sets into a new insertion-ordered set and leaves both inputs unchanged.
 */
package app.util;

import app.webutil.WebUtils;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class SetsKt extends com.google.android.exoplayer2.trackselection.c_2 {
    public static LinkedHashSet plus(Set set, Set elements) {
        u(set, "<this>");
        u(elements, "elements");
        int intValue = Integer.valueOf(elements.size()).intValue();
        int totalSize = set.size() + intValue;
        int capacity = WebUtils.hashCapacity(totalSize);
        LinkedHashSet newSet = new LinkedHashSet(capacity);
        // Adding set first keeps its order, and elements already present are not repeated, so {a,
        // b} plus {b, c} gives {a, b, c}.
        newSet.addAll(set);
        newSet.addAll(elements);
        return newSet;
    }

}
