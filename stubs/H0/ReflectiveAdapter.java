// Stand-in for Gson's ConstructorConstructor unsafe-allocator fallback: creates the raw type
// without calling a constructor, through Gson's UnsafeAllocator.
package H0;

import com.google.gson.JsonIOException;
import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Type;

public class ReflectiveAdapter implements factory.ObjectFactory {
    public final Object owner;
    public final Class<?> rawType;
    public final Type type;

    public ReflectiveAdapter(Object owner, Class<?> rawType, Type type) {
        this.owner = owner;
        this.rawType = rawType;
        this.type = type;
    }

    @Override
    public Object create() {
        try {
            return UnsafeAllocator.INSTANCE.newInstance(rawType);
        } catch (Exception e) {
            throw new RuntimeException("Unable to invoke no-args constructor for " + type
                    + ". Registering an InstanceCreator with Gson for this type may fix this problem.", e);
        }
    }
}
