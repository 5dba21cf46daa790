// Stand-in for Glide 3's AttributeStrategy.KeyPool (BaseKeyPool): a bounded queue of reusable
// SizeConfigKey objects. The int argument is the merged-class kind (0 = size/config keys).
package E0;

import java.util.ArrayDeque;
import java.util.Queue;

public class KeyPool {
    private static final int MAX_SIZE = 20;

    public final int kind;
    public final Queue<Poolable> queue = new ArrayDeque<>(MAX_SIZE);

    public KeyPool(int kind) {
        this.kind = kind;
    }

    public Poolable create() {
        return new SizeConfigKey(this);
    }

    public void offer(Poolable key) {
        if (queue.size() < MAX_SIZE) {
            queue.offer(key);
        }
    }
}
