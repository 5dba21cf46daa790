// Stand-in for Gson's ConstructorConstructor object constructors (merged): kind 0 = ConcurrentMap
// (ConcurrentHashMap), kind 1 = Queue (ArrayDeque).
package M1;

import java.util.ArrayDeque;
import java.util.concurrent.ConcurrentHashMap;

public class QueueOrMapConstructor implements factory.ObjectFactory {
    public final int kind;

    public QueueOrMapConstructor(int kind) {
        this.kind = kind;
    }

    @Override
    public Object create() {
        return kind == 0 ? new ConcurrentHashMap<Object, Object>() : new ArrayDeque<Object>();
    }
}
