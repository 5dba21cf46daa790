// Stand-in for the store object a kind-26 app.decode.TaggedHolder keeps next to its entry list
// (a library-internal map of entries by key).
package d2;

import java.util.LinkedHashMap;

public class EntryStore extends LinkedHashMap<Object, Object> {
}
