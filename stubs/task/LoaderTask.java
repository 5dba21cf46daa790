// Stand-in for the pooled item type of base.LoaderBase (a library Poolable, renamed
// "task.LoaderTask"); no members of it survived in the app.
package task;

public interface LoaderTask {
}
