/*
 * A context holding no elements, shared through the INSTANCE singleton that element code compares
 * against by identity.
 */
package coroutines.context;

import com.google.android.exoplayer2.trackselection.c_2;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function2;

/**
 * An empty coroutine context.
 */
public final class EmptyCoroutineContext implements CoroutineContext, Serializable {

    @NotNull
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();

    @Override
    public Element get(@NotNull ElementKey key) {
        c_2.u(key, "key");
        // After the key null check, every lookup misses.
        return null;
    }

    @Override
    public Object fold(Object initial, Function2 operation) {
        c_2.u(operation, "operation");
        // There are no elements to visit, so the operation is never invoked and initial is
        // returned as is.
        return initial;
    }

    @Override
    @NotNull
    public CoroutineContext minusKey(@NotNull ElementKey key) {
        c_2.u(key, "key");
        return this;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    @NotNull
    public String toString() {
        return "EmptyCoroutineContext";
    }
}
