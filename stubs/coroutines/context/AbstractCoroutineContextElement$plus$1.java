// Stand-in for the Kotlin compiler-generated lambda of CoroutineContext.plus (kotlin.coroutines.CoroutineContext$plus$1):
// folds each element of the added context into the accumulated context, replacing an element of the same key and
// keeping the ContinuationInterceptor last.
package coroutines.context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.k_2;

public final class AbstractCoroutineContextElement$plus$1 extends k_2 implements Function2 {
    public static final AbstractCoroutineContextElement$plus$1 INSTANCE = new AbstractCoroutineContextElement$plus$1();

    private AbstractCoroutineContextElement$plus$1() {
        super(2);
    }

    @Override
    public Object invoke(Object acc, Object element) {
        CoroutineContext context = (CoroutineContext) acc;
        Element added = (Element) element;
        CoroutineContext removed = context.minusKey(added.getKey());
        if (removed == EmptyCoroutineContext.INSTANCE) {
            return added;
        }
        Element interceptor = removed.get(ContinuationInterceptor.Key);
        if (interceptor == null) {
            return new CombinedContext(removed, added);
        }
        CoroutineContext left = removed.minusKey(ContinuationInterceptor.Key);
        if (left == EmptyCoroutineContext.INSTANCE) {
            return new CombinedContext(added, interceptor);
        }
        return new CombinedContext(new CombinedContext(left, added), interceptor);
    }
}
