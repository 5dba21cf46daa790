// Stand-in for Guava's shrunk copy of Lists.TransformingRandomAccessList (renamed
// "com.google.common.collect.m0_2"): a live view of a random-access list with a function applied to
// each element. It delegates to the real Lists.transform.
package com.google.common.collect;

import com.google.common.base.Function;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

public class m0_2 extends AbstractList implements RandomAccess {
    final List view;

    public m0_2(List fromList, Function function) {
        view = Lists.transform(fromList, function);
    }

    @Override
    public Object get(int index) {
        return view.get(index);
    }

    @Override
    public Object remove(int index) {
        return view.remove(index);
    }

    @Override
    public int size() {
        return view.size();
    }
}
