/*
 * Wraps a P2P SDK core for one live stream. The constructor builds a UrlManager from the player
 * info; urlReWrite registers the manager's real URL as a live task and returns the URL the SDK
 * serves it on; getStatistic reports the first task's traffic counters. urlUpdater pushes URL
 * refreshes to the first task in mTaskInfos, so it only acts after urlReWrite or getStatistic has
 * filled that list.
 */
package tv.pelbevex.icntvplayersdk.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.fun.tv.P2PCore;
import com.fun.tv.TaskType;
import com.fun.tv.entity.Task;
import com.fun.tv.entity.TaskInfo;
import com.fun.tv.entity.TaskManage;
import com.fun.tv.interfaces.TaskUpdateCallback;
import com.funshion.video.util.FSDigest;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;

public class FunP2PLiveProxyService {

    private Context context;
    private UrlManager dynamicManager;
    private P2PCore p2pCore;
    private TaskUpdateCallback mTaskUpdateCallback;
    private String taskId;
    /**
     * Replaced by every urlReWrite and getStatistic call; its first element is the task urlUpdater
     * updates.
     */
    private List<TaskInfo> mTaskInfos;
    private NewTVPlayerInfo info;
    private StatisticData mStatisticData;

    public static final String TAG = "GeekerYunP2PLiveProxy";

    /**
     * Called by UrlManager with a new protected URL and sent to the SDK as a manage request for
     * the first known task. With no tasks yet, the update is logged and dropped.
     */
    private UrlUpdater urlUpdater = new UrlUpdater() {
        @Override
        public void  updateProtectedUrl(String url) {
            ArrayList<TaskManage> taskManages = new ArrayList<>();
            if (mTaskInfos == null || mTaskInfos.size() == 0) {
                Log.e(TAG, "update url error, there is no tasks in SDK");
                return;
            }

            TaskManage taskManage = new TaskManage(mTaskInfos.get(0).getTaskID(), 4, url);
            taskManages.add(taskManage);
            p2pCore.manageTask(taskManages);
        }
    };

    public FunP2PLiveProxyService(Context context, NewTVPlayerInfo info) {
        this.info = info;
        this.context = context;
        mTaskUpdateCallback = null;
        p2pCore = new P2PCore();

        if (dynamicManager != null) {
            return;
        }

        String playURL = info.getPlayUrl();
        info.getPlayUrl();

        // FSDigest.md5 of the play URL, so the same play URL always yields the same task id.
        taskId = FSDigest.md5(playURL);
        Log.e(TAG, "taskId = [" + taskId + "]");
        String dispatchURL = info.getCdnDispatchURl();
        String keyURL = info.getDynamicKeyUrl();

        // Null or empty dispatch and key URLs fall back to built-in default hosts before the
        // manager is built.
        if (dispatchURL == null || "".equals(dispatchURL)) {
            dispatchURL = "https://cdndispatch.cdn-provider.example";
        }

        if (keyURL == null || "".equals(keyURL)) {
            keyURL = "https://k.cdn-provider.example";
        }

        //设置动态key管理器
        dynamicManager = new UrlManager(playURL, info.getAppKey(), info.getChanneId(), dispatchURL, keyURL, 1, urlUpdater);
    }

    @SuppressLint("LongLogTag")
    public void initProxyService() {
        try {
            Log.e(TAG, "Using Geeker Yun p2p live sdk");
            // The result is only logged; the other methods use p2pCore whether or not init
            // succeeded.
            boolean useSDK = p2pCore.syncInit(context);
            Log.e(TAG, useSDK ? "Init the Geeker yun live sdk successfully!" : "Init the Geeker yun live sdk failed!");
        } catch (Exception e) {
            Log.e(TAG, "Init Geeker yun live p2p module error");
            e.printStackTrace();
        }
    }

    /**
     * Each part is released once and its field nulled, so urlReWrite returns "" afterwards and the
     * next getStatistic starts from zeros. Exceptions are logged and swallowed.
     */
    public void releaseProxyService() {
        try {
            if (dynamicManager != null) {
                dynamicManager.release();
                dynamicManager = null;
            }

            if (mStatisticData != null) {
                mStatisticData.clear();
                mStatisticData = null;
            }
            p2pCore.release();
            Log.e(TAG, "Release Geeker Yun p2p live sdk service successfully");
        } catch (Exception e) {
            Log.e(TAG, "Release Geeker Yun p2p live sdk service exception");
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    public String urlReWrite() {
        // An empty string is the only failure signal: no manager, no real URL, no task from the
        // SDK, or an exception.
        try {
            String outURL = "";
            if (dynamicManager != null) {
                String url = dynamicManager.getRealUrl();

                if (url == null || "".equals(url)) {
                    return outURL;
                }

                Log.e(TAG, "Geeker live p2p sdk re-write the protected url = [" + url + "]");
                Task task = new Task();
                task.setTaskType(TaskType.TASK_TYPE_LIVE);
                task.setUrl(url);
                task.setTaskID(taskId);

                ArrayList<Task> tasks = new ArrayList<>();
                tasks.add(task);

                mTaskInfos = p2pCore.syncAddTask(tasks);
                if (mTaskInfos == null || mTaskInfos.size() == 0) {
                    Log.e(TAG, "Geeker yun p2p sdk add task error!");
                    return outURL;
                }

                TaskInfo taskInfo = mTaskInfos.get(0);
                outURL = taskInfo.getUrl();
            }
            return outURL;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Creates the holder on first use. With no tasks it returns the previous snapshot, or zeros if
     * none was taken, and it reads values only from the first task.
     */
    public String getStatistic() {
        if (mStatisticData == null) {
            mStatisticData = new FunP2PLiveProxyService.StatisticData();
        }
        mTaskInfos = p2pCore.queryTaskInfo(null);
        if (mTaskInfos == null || mTaskInfos.size() == 0) {
            return mStatisticData.toString();
        }
        mStatisticData.update(mTaskInfos.get(0).getCdn_flux_dl(),
                mTaskInfos.get(0).getP2p_flux_dl(),
                mTaskInfos.get(0).getP2p_flux_up(),
                mTaskInfos.get(0).getDownloadSpeed());
        return mStatisticData.toString();
    }

    /**
     * Non-static inner class, so toString can read the outer taskId and context. Each update
     * overwrites the values rather than adding to them.
     */
    public class StatisticData {
        public long cdn_flux_dl;
        public long p2p_flux_dl;
        public long p2p_flux_up;
        public long downdloadSpeed;

        public StatisticData() {
            this.cdn_flux_dl = 0;
            this.p2p_flux_dl = 0;
            this.p2p_flux_up = 0;
            this.downdloadSpeed = 0;
        }

        public void update(long cdn_flux_dl, long p2p_flux_dl, long p2p_flux_up, long download) {
            this.cdn_flux_dl = cdn_flux_dl;
            this.p2p_flux_dl = p2p_flux_dl;
            this.p2p_flux_up = p2p_flux_up;
            this.downdloadSpeed = download;
        }

        public void clear() {
            this.cdn_flux_dl = 0;
            this.p2p_flux_dl = 0;
            this.p2p_flux_up = 0;
            this.downdloadSpeed = 0;
        }

        @Override
        public String toString() {
            // IP and MAC are looked up on every call, not stored with the counters.
            return "StatisticData{" +
                    "cdn_flux_dl=" + cdn_flux_dl +
                    "\n, p2p_flux_dl=" + p2p_flux_dl +
                    "\n, p2p_flux_up=" + p2p_flux_up +
                    "\n, downdloadSpeed=" + downdloadSpeed +
                    "\n, taskId=" + taskId +
                    "\n, ip=" + DeviceInfoUtils.getLocalIpAddress(context) +
                    "\n, mac=" + DeviceInfoUtils.getLocalMacAddress(context) +
                    '}';
        }
    }
}
