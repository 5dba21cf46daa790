// Stand-in for ReLinker's ReLinker.LoadListener (renamed in this build): told how a library load ended.
package nativeloader;

public interface LoadCallback {
    void success();

    void failure(Throwable t);
}
