// Stand-in for Gson's ConstructorConstructor object constructor for Set types: a new LinkedHashSet.
package j;

import java.util.LinkedHashSet;

public class SetAdapter implements factory.ObjectFactory {
    public final Object owner;

    public SetAdapter(Object owner) {
        this.owner = owner;
    }

    @Override
    public Object create() {
        return new LinkedHashSet<Object>();
    }
}
