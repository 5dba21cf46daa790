// Stand-in for Guava's shrunk copy of Lists.TransformingSequentialList (renamed
// "com.google.common.collect.n0_2"): a live view of a sequential list with a function applied to
// each element. It delegates to the real Lists.transform.
package com.google.common.collect;

import com.google.common.base.Function;

import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;

public class n0_2 extends AbstractSequentialList {
    final List view;

    public n0_2(List fromList, Function function) {
        view = Lists.transform(fromList, function);
    }

    @Override
    public ListIterator listIterator(int index) {
        return view.listIterator(index);
    }

    @Override
    public int size() {
        return view.size();
    }
}
