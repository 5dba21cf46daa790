// Stand-in for Gson 2.8's com.google.gson.internal.reflect.ReflectionAccessor (removed in Gson
// 2.10): makes a constructor or field accessible. value is the shared instance.
package P1;

import java.lang.reflect.AccessibleObject;

public class ReflectionAccessor {
    public static final ReflectionAccessor value = new ReflectionAccessor();

    public void makeAccessible(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
