// Stand-in for Glide's GroupedLinkedMap.LinkedEntry: a node of the circular LRU list holding the
// values stored under one key. A new entry links to itself.
package E0;

import java.util.ArrayList;

public class LinkedEntry {
    public final Object key;
    public ArrayList values;
    public LinkedEntry next;
    public LinkedEntry prev;

    public LinkedEntry(Object key) {
        this.key = key;
        this.next = this;
        this.prev = this;
    }
}
