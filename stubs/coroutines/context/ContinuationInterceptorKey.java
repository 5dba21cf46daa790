// Stand-in for kotlin.coroutines.ContinuationInterceptor.Key (the companion key object of ContinuationInterceptor).
package coroutines.context;

public final class ContinuationInterceptorKey implements ElementKey {
    public static final ContinuationInterceptorKey INSTANCE = new ContinuationInterceptorKey();

    private ContinuationInterceptorKey() {
    }
}
