// Stand-in for kotlin.jvm.internal.Reflection (shrinker-renamed): holds the shared ReflectionFactory (field factory -> a).
package kotlin.jvm.internal;

public final class m_2 {
    /** The reflection factory; Kotlin reflection is absent, so it is the plain stdlib ReflectionFactory. */
    public static final ReflectionFactory a = new ReflectionFactory();

    private m_2() {
    }
}
