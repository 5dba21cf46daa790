// Stand-in for Gson's ConstructorConstructor object constructor for String-keyed maps: a new
// com.google.gson.internal.LinkedTreeMap.
package b;

import com.google.gson.internal.LinkedTreeMap;

public class MapAdapter implements factory.ObjectFactory {
    public final Object owner;

    public MapAdapter(Object owner) {
        this.owner = owner;
    }

    @Override
    public Object create() {
        return new LinkedTreeMap<String, Object>();
    }
}
