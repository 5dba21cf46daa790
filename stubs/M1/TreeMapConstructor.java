// Stand-in for Gson's ConstructorConstructor object constructors (merged): kind 0 = maps with
// non-String keys (LinkedHashMap), kind 1 = ConcurrentNavigableMap (ConcurrentSkipListMap).
package M1;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

public class TreeMapConstructor implements factory.ObjectFactory {
    public final int kind;

    public TreeMapConstructor(int kind) {
        this.kind = kind;
    }

    @Override
    public Object create() {
        return kind == 0 ? new LinkedHashMap<Object, Object>() : new ConcurrentSkipListMap<Object, Object>();
    }
}
