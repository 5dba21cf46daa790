package coroutines.context;

import org.jetbrains.annotations.NotNull;

/**
 * An interceptor for a continuation. Coroutine context can optionally contain an interceptor
 * for continuations.
 */
public interface ContinuationInterceptor extends Element {

    /**
     * The key of the interceptor element in a coroutine context.
     */
    @NotNull
    ContinuationInterceptorKey Key = ContinuationInterceptorKey.INSTANCE;
}
