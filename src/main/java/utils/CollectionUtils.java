package utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class CollectionUtils {

    // A copy to iterate while the set changes.
    public static List snapshot(Set set) {
        synchronized (set) {
            return new ArrayList(set);
        }
    }
}
