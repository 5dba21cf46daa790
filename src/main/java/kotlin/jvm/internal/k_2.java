/*
 * Base for function objects that stores a fixed arity and prints itself as its first generic
 * interface.
 */
package kotlin.jvm.internal;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public abstract class k_2 implements FunctionBase, Serializable {
    private final int arity;

    public k_2(int arity) {
        this.arity = arity;
    }

    @Override
    public int getArity() {
        return this.arity;
    }

    @Override // java.lang.Object
    @NotNull
    public String toString() {
        m_2.a.getClass();
        // The class needs at least one implemented interface. For example,
        // kotlin.jvm.functions.Function1<java.lang.String, kotlin.Unit> loses its 21-character
        // kotlin.jvm.functions. prefix and becomes Function1<java.lang.String, kotlin.Unit>.
        String name = getClass().getGenericInterfaces()[0].toString();
        if (name.startsWith("kotlin.jvm.functions.")) {
            name = name.substring(21);
        }
        com.google.android.exoplayer2.trackselection.c_2.t(name, "renderLambdaToString(this)");
        return name;
    }
}
