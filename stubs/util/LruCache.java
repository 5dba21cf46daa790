// Stand-in for Glide's com.bumptech.glide.util.LruCache (renamed package "util"): an access-ordered
// map that drops its eldest entries once more than maxSize entries are held.
package util;

import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

public class LruCache {

    public final LinkedHashMap map = new LinkedHashMap(100, 0.75f, true);
    public final int maxSize;

    public LruCache(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized Object put(Object key, Object value) {
        Object previous = map.put(key, value);
        Iterator<Map.Entry> it = map.entrySet().iterator();
        while (map.size() > maxSize && it.hasNext()) {
            it.next();
            it.remove();
        }
        return previous;
    }
}
