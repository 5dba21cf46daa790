// Stand-in for Glide's bitmap_recycle Poolable: a key that can be handed back to its pool.
package E0;

public interface Poolable {
    void offer();
}
