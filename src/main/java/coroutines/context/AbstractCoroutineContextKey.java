/*
 * A key that stores a safe-cast function and the topmost base key, which collapses chains of such
 * keys down to one base.
 */
package coroutines.context;

import com.google.android.exoplayer2.trackselection.c_2;

import kotlin.jvm.functions.Function1;

public abstract class AbstractCoroutineContextKey implements ElementKey {
    public final Function1 safeCast;
    public final ElementKey topmostKey;

    public AbstractCoroutineContextKey(ElementKey baseKey, Function1 safeCast) {
        super();
        c_2.u(baseKey, "baseKey");
        c_2.u(safeCast, "safeCast");
        this.safeCast = safeCast;
        // If the base is itself one of these keys, its topmost key is reused. So K1 built on base
        // B stores B, and K2 built on K1 also stores B rather than K1.
        this.topmostKey = baseKey instanceof AbstractCoroutineContextKey ? ((AbstractCoroutineContextKey)baseKey).topmostKey : baseKey;
    }
}
