/*
 * Java front end of the native VDS disk-task engine, used through one shared instance. init
 * records the callback; when a context is given, it also creates a vdsdisk folder under the app's
 * files directory and passes that path to the native side through setConfig before nativeInit
 * runs. The remaining methods pass their arguments straight to native calls.
 */
package tv.pelbevex.vds.disk;

import android.content.Context;

import java.io.File;

public class DiskCache {
    static {
        // Unlike NewtvSdk, a load failure here is not caught, so the class fails to initialise and
        // getInstance cannot be used.
        System.loadLibrary("VDS");
    }

    private static final String TAG = "VDS";

    private Context mContext = null;
    private TaskStateCallback mTaskStateCallback = null;

    public static DiskCache getInstance() {
        if (mInstance == null) {
            synchronized (DiskCache.class) {
                if (mInstance == null) {
                    mInstance = new DiskCache();
                }
            }
        }
        return mInstance;
    }

    private static DiskCache mInstance;

    /**
     * 引擎初始化
     *
     * @param app_key  app_key
     * @param callback 回调action
     */
    public synchronized int init(Context context, String app_key, TaskStateCallback callback) {
        this.mContext = context;
        this.mTaskStateCallback = callback;
        // With a null context this step is skipped, but nativeInit still runs.
        if (mContext != null) {
            String ManifestPath = mContext.getApplicationContext().getFilesDir().getAbsolutePath() + "/vdsdisk";
            File file = new File(ManifestPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            setConfig("DISK_TASK_MANIFEST_PATH", ManifestPath);
        }
        return nativeInit(app_key, callback);
    }

    private native int nativeInit(String app_key, TaskStateCallback callback);

    public void manageTask(TaskManage task) {
        nativeManageTask(task);
    }

    private native void nativeManageTask(TaskManage task);

    /**
     * 设置任务相关参数接口
     *
     * @param key   参数名称
     * @param value 参数值
     */
    public void setConfig(String key, String value) {
        nativeSetConfig(key, value);
    }

    private native void nativeSetConfig(String key, String value);


    /**
     * Returns the TaskInfo object that was handed to the native call, carrying whatever that call
     * set on it.
     */
    public TaskInfo getTaskInfo(String url) {
        TaskInfo taskInfo = new TaskInfo();
        nativeGetTaskInfo(url, taskInfo);
        return taskInfo;
    }

    private native void nativeGetTaskInfo(String url, TaskInfo taskInfo);
}
