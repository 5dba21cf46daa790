// Stand-in for the pooled item made by app.loader.ResourceLoaderFactory (renamed
// "worker.LoaderTaskImpl"); no members of it survived in the app.
package worker;

import task.LoaderTask;

public class LoaderTaskImpl implements LoaderTask {
}
