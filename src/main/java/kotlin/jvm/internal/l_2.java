/*
 * Wraps a Class as a d_2. Equality and hashing follow the wrapped class, and toString notes that
 * Kotlin reflection is unavailable.
 */
package kotlin.jvm.internal;

public final class l_2 implements d_2 {
    public final Class a;

    public l_2(Class jClass) {
        com.google.android.exoplayer2.trackselection.c_2.u(jClass, "jClass");
        this.a = jClass;
    }

    @Override
    public final Class a() {
        return this.a;
    }

    @Override
    public final boolean equals(Object obj) {
        // Matches only another l_2 whose wrapped class passes c_2.d. hashCode comes from the same
        // Class, so two wrappers of one class hash alike.
        if ((obj instanceof l_2) && com.google.android.exoplayer2.trackselection.c_2.d(this.a, ((l_2) obj).a)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.a.hashCode();
    }

    @Override
    public final String toString() {
        // For example, String.class renders as "class java.lang.String (Kotlin reflection is not
        // available)".
        return this.a.toString() + " (Kotlin reflection is not available)";
    }
}
