// Stand-in for the R8-reduced InstanceCreator lookup of Gson's ConstructorConstructor: the app
// registers no InstanceCreator, so a non-null creator found for a type is an error.
package C2;

public final class ValueGuard {
    private ValueGuard() {
    }

    public static void check(Object instanceCreator) {
        if (instanceCreator != null) {
            throw new com.google.gson.JsonIOException("InstanceCreator is not supported: " + instanceCreator);
        }
    }
}
