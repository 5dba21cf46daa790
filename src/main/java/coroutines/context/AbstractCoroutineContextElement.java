/*
 * Gives a single-key context element its lookup, removal and folding behaviour, so the element
 * acts as a context holding only itself. get and minusKey compare the stored key with the one
 * asked for through c_2.d, fold hands this element to the operation once, and plus folds the other
 * context over this element unless that context is the empty singleton.
 */
package coroutines.context;

import com.google.android.exoplayer2.trackselection.c_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function2;

/**
 * Base class for {@link Element} implementations.
 */
abstract public class AbstractCoroutineContextElement implements Element{

    @NotNull
    private final ElementKey key;

    public AbstractCoroutineContextElement(ElementKey key) {
        c_2.u(key, "key");
        this.key = key;
    }

    @Override
    @NotNull
    public ElementKey getKey() {
        return key;
    }

    @Override
    @Nullable
    public <E extends Element> E get(@NotNull ElementKey key) {
        c_2.u(key, "key");
        return c_2.d(getKey(), key) ? (E)this : null;
    }

    @NotNull
    public CoroutineContext plus(@NotNull CoroutineContext context) {
        c_2.u(context, "context");
        // The check is by identity with the empty singleton, so an empty context returns this
        // element straight away without calling fold.
        return context == (CoroutineContext)EmptyCoroutineContext.INSTANCE ? this : (CoroutineContext)context.fold(this, (Function2)(AbstractCoroutineContextElement$plus$1.INSTANCE));
    }

    @Override
    @NotNull
    public CoroutineContext minusKey(@NotNull ElementKey key) {
        c_2.u(key, "key");
        // Removing its own key leaves the empty singleton, and any other key leaves this element
        // unchanged.
        return c_2.d(getKey(), key) ? (CoroutineContext)EmptyCoroutineContext.INSTANCE : this;
    }

    @Override
    public <R> R fold(R initial, @NotNull Function2 operation) {
        c_2.u(operation, "operation");
        return (R)operation.invoke(initial, (Element)this);
    }
}
