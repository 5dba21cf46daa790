// Stand-in for Gson's ConstructorConstructor object constructors (merged): kind 0 = SortedMap
// (TreeMap), kind 1 = other collections (ArrayList).
package M1;

import java.util.ArrayList;
import java.util.TreeMap;

public class ListOrSortedMapConstructor implements factory.ObjectFactory {
    public final int kind;

    public ListOrSortedMapConstructor(int kind) {
        this.kind = kind;
    }

    @Override
    public Object create() {
        return kind == 0 ? new TreeMap<Object, Object>() : new ArrayList<Object>();
    }
}
