/*
 * Wraps a P2P engine for on-demand playback. The constructor hashes the play URL into a task ID
 * and builds a UrlManager that produces a signed URL. initProxyService starts the engine,
 * urlReWrite registers a VOD task for that URL and returns the URL the engine reports for it, and
 * releaseProxyService tears everything down. mTaskInfos is shared state: urlReWrite and
 * getStatistic overwrite it, and the urlUpdater callback reads its first entry to push refreshed
 * URLs into the running task.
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

public class FunP2PVODProxyService {
    public static final String TAG = "GeekerYunP2PVODProxy";
    private P2PCore p2pCore;
    /**
     * Latest task list from the engine; only index 0 is ever read, so the service drives a single
     * task.
     */
    private List<TaskInfo> mTaskInfos;
    private UrlManager dynamicManager;
    private TaskUpdateCallback mTaskUpdateCallback;
    private StatisticData mStatisticData;
    private Context context;
    /**
     * MD5 of the play URL, used as the engine task ID so the same URL maps to the same task.
     */
    private String taskId;


    public FunP2PVODProxyService(Context context, NewTVPlayerInfo newTVPlayerInfo) {
        this.context = context;
        mTaskUpdateCallback = null;
        p2pCore = new P2PCore();
        if (dynamicManager == null) {
            String url = newTVPlayerInfo.getPlayUrl();
            String md5key = newTVPlayerInfo.getPlayUrl();
            //默认使用原始的url
            taskId = FSDigest.md5(url);
            Log.e(TAG, "taskId = [" + taskId + "]");

            String cdnDispatchURL = newTVPlayerInfo.getCdnDispatchURl();
            String dynamicKeyUrl = newTVPlayerInfo.getDynamicKeyUrl();
            // Missing or empty dispatch and key endpoints fall back to built-in defaults, the same
            // ones P2PProxySelector writes into Configuration.
            if (cdnDispatchURL == null || "".equals(cdnDispatchURL)) {
                cdnDispatchURL = "https://cdndispatchnewtv.ottcn.com";
            }

            if (dynamicKeyUrl == null || "".equals(dynamicKeyUrl)) {
                dynamicKeyUrl = "https://k.cloud.ottcn.com";
            }

            // urlUpdater is already assigned here because field initializers run before the
            // constructor body, so UrlManager receives a non-null callback.
            dynamicManager = new UrlManager(
                    url,
                    newTVPlayerInfo.getAppKey(),
                    newTVPlayerInfo.getChanneId(),
                    cdnDispatchURL, dynamicKeyUrl, 0, urlUpdater);
        }
    }


    /**
     * Refreshes the counters from the first task the engine reports and returns them as text; with
     * no tasks, the previous counters (all zero on the first call) are returned unchanged. The
     * query also replaces mTaskInfos, so an empty result makes the next urlUpdater call skip its
     * update.
     */
    public String getStatistic() {

        if (mStatisticData == null) {
            mStatisticData = new StatisticData();
        }
        mTaskInfos = p2pCore.queryTaskInfo(null);
        if (mTaskInfos != null && mTaskInfos.size() != 0) {

            mStatisticData.update(
                    mTaskInfos.get(0).getCdn_flux_dl(),
                    mTaskInfos.get(0).getP2p_flux_dl(),
                    mTaskInfos.get(0).getP2p_flux_up(),
                    mTaskInfos.get(0).getDownloadSpeed());
        }
        return mStatisticData.toString();
    }


    /**
     * 获取P2P URL地址的组件接口
     */
    private UrlUpdater urlUpdater = new UrlUpdater() {
        // Sends a manage request with action code 4 for the first task, replacing its source URL
        // with the newly signed one; if no task exists yet, for example when a refresh arrives
        // before urlReWrite succeeds, it only logs.
        @Override
        public void updateProtectedUrl(String url) {
            if (mTaskInfos == null || mTaskInfos.size() == 0) {
                Log.e(TAG, "update url error, there is no tasks in SDK");
                return;
            }
            List<TaskManage> mMagTasks = new ArrayList<TaskManage>();

            // 4: 更新任务的url
            mMagTasks.add(new TaskManage(mTaskInfos.get(0).getTaskID(), 4, url));

            p2pCore.manageTask(mMagTasks);
        }
    };

    /**
     * 初始化P2P模块
     */
    @SuppressLint("LongLogTag")
    public void initProxyService() {
        // A failed init, whether returned or thrown, is only logged and not stored, so callers
        // cannot tell from this method whether the engine is ready.
        try {
            Log.e(TAG, "Using Geeker Yun p2p vod sdk");
            boolean isInitSuccess = p2pCore.syncInit(context);
            Log.e(TAG, (isInitSuccess ? "Init the Geeker yun vod sdk successfully!" : "Init the Geeker yun vod sdk failed!"));
        } catch (Exception e) {
            Log.e(TAG, "Init Geeker yun vod p2p module error");
            e.printStackTrace();
        }
    }


    /**
     * 对P2P服务进行Release,在Player退出时进行调用
     */
    public void releaseProxyService() {
        // dynamicManager is nulled, so a later urlReWrite returns an empty string instead of
        // adding a task.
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
            Log.e(TAG, "Release Geeker Yun p2p vod sdk service successfully");
        } catch (Exception e) {
            Log.e(TAG, "Release Geeker Yun p2p vod sdk service exception");
            e.printStackTrace();
        }
    }


    /**
     * 对URL进行重写，返回P2P地址
     */
    @SuppressLint("LongLogTag")
    public String urlReWrite() {

        // Every failure returns an empty string rather than null: no URL manager, no signed URL
        // yet, the engine accepting no task, or any exception. On success the engine's URL for the
        // task is returned, not the signed URL itself.
        try {
            String protectedUrl = "";
            if (dynamicManager != null) {
                String url = dynamicManager.getRealUrl();
                if (url != null && !"".equals(url)) {
                    protectedUrl = url;
                    Log.e(TAG, "Geeker vod p2p sdk re-write the protected url = [" + protectedUrl + "]");
                    Task vodTaskInfo = new Task();
                    vodTaskInfo.setTaskType(TaskType.TASK_TYPE_VOD);
                    vodTaskInfo.setUrl(protectedUrl);
                    vodTaskInfo.setTaskID(taskId);
                    List<Task> tasks = new ArrayList<>();
                    tasks.add(vodTaskInfo);
                    mTaskInfos = p2pCore.syncAddTask(tasks);
                    if (mTaskInfos == null || mTaskInfos.size() == 0) {
                        Log.e(TAG, "Geeker yun p2p sdk add task error!");
                        return "";
                    }
                    return mTaskInfos.get(0).getUrl();
                }
            }
            return "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * A non-static inner class, so toString can read the enclosing service's taskId and context.
     */
    public class StatisticData {
        public long cdn_flux_dl = 0;
        public long p2p_flux_dl = 0;
        public long p2p_flux_up = 0;
        public long downdloadSpeed = 0;

        public void clear() {
            cdn_flux_dl = 0;
            p2p_flux_dl = 0;
            p2p_flux_up = 0;
            downdloadSpeed = 0;
        }


        @Override
        public String toString() {
            // IP and MAC are looked up afresh on each call.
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

        public void update(long cdn, long p2pdl, long p2pup, long ds) {
            cdn_flux_dl = cdn;
            p2p_flux_dl = p2pdl;
            p2p_flux_up = p2pup;
            downdloadSpeed = ds;
        }
    }
}
