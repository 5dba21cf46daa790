/*
 * Supplies the LoaderBase implementation whose createTask returns a new LoaderTaskImpl on each
 * call.
 */
package app.loader;

import base.LoaderBase;

import task.LoaderTask;

import worker.LoaderTaskImpl;

public class ResourceLoaderFactory extends LoaderBase {
    @Override
    public final LoaderTask createTask() {
        return new LoaderTaskImpl();
    }
}
