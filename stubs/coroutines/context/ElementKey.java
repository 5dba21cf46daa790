// Stand-in for kotlin.coroutines.CoroutineContext.Key: the key of an Element in a coroutines.context.CoroutineContext.
package coroutines.context;

public interface ElementKey {
}
