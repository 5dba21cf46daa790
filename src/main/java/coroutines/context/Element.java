package coroutines.context;

/**
 * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context by itself.
 */
public interface Element extends CoroutineContext {

    /**
     * Key for this element.
     */
    ElementKey getKey();

}
