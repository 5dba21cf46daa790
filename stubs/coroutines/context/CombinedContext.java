// Stand-in for kotlin.coroutines.CombinedContext: a context of several elements, built as a left-leaning list
// (left context + one element); made by AbstractCoroutineContextElement$plus$1.
package coroutines.context;

import kotlin.jvm.functions.Function2;

/**
 * Unlike Kotlin's CombinedContext, which compares contexts by their elements and builds hashCode
 * and toString from them, this stub keeps Object's identity versions.
 */
public final class CombinedContext implements CoroutineContext {
    private final CoroutineContext left;
    private final Element element;

    public CombinedContext(CoroutineContext left, Element element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public <E extends Element> E get(ElementKey key) {
        CombinedContext cur = this;
        while (true) {
            E found = cur.element.get(key);
            if (found != null) {
                return found;
            }
            if (!(cur.left instanceof CombinedContext)) {
                return cur.left.get(key);
            }
            cur = (CombinedContext) cur.left;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> R fold(R initial, Function2 operation) {
        return (R) operation.invoke(left.fold(initial, operation), element);
    }

    @Override
    public CoroutineContext minusKey(ElementKey key) {
        if (element.get(key) != null) {
            return left;
        }
        CoroutineContext newLeft = left.minusKey(key);
        if (newLeft == left) {
            return this;
        }
        if (newLeft == EmptyCoroutineContext.INSTANCE) {
            return element;
        }
        return new CombinedContext(newLeft, element);
    }
}
