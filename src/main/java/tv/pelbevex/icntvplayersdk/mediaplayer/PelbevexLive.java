/*
 * Plays a live stream using two threads. This object is itself a HandlerThread whose looper backs
 * mThreadHandler, and mMainHandler runs view work on the thread that built it. The constructor
 * posts LOCK. The worker takes the shared play semaphore, and the main thread then builds the
 * surface. When the surface exists, the worker requests ad data, may authenticate, and resolves
 * the play URL through a P2P proxy or VideoDataService before it posts a start message. Pre-roll
 * ads play one at a time through VideoPlayer until the live URL plays, and float and flip ads are
 * set up once live is prepared. release() tears down views and players and then sends the worker
 * its quit message.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;


import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.PixelCopy;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;


import tv.pelbevex.icntvplayersdk.BasePlayer;
import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.IView;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInfo;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.icntvplayersdk.OnTakeShotListener;
import tv.pelbevex.icntvplayersdk.SurfaceViewAdapter;
import tv.pelbevex.icntvplayersdk.TextureViewAdapter;
import tv.pelbevex.icntvplayersdk.authentication.NewTVAuthentication;
import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.playerutils.DisplayUtil;
import tv.pelbevex.icntvplayersdk.playerutils.FlipADUtil;
import tv.pelbevex.icntvplayersdk.playerutils.UploadADLogClass;
import tv.pelbevex.icntvplayersdk.playerutils.UploadLiveLogClass;
import tv.pelbevex.icntvplayersdk.proxy.FunP2PLiveProxyService;
import tv.pelbevex.icntvplayersdk.proxy.P2PProxySelector;
import tv.pelbevex.icntvplayersdk.proxy.XYP2PLiveProxyService;
import tv.pelbevex.icntvplayersdk.report.ReportListener;
import tv.pelbevex.vds.VideoDataService;

/**
 * Several BasePlayer methods here return fixed values or do nothing; the live work is driven by
 * the two handlers, not by startVideo or pauseVideo.
 */
public class PelbevexLive extends HandlerThread implements BasePlayer {

    /**
     * Which proxy service gets created depends on the selected type: 3 creates the XY service and
     * 5 creates the Fun service. release() releases whichever one exists.
     */
    private XYP2PLiveProxyService mXYP2PLiveProxyService;
    private FunP2PLiveProxyService mFunP2PLiveProxyService;
    /**
     * Stays -1 when no proxy type was selected. It is set on the worker from P2PProxySelector, and
     * any other value makes playUrl pass 1 as the player's position argument instead of the
     * caller's value.
     */
    private int usingP2PType = -1;  //是否使用P2P
    /**
     * The caller's switch: a selected proxy type is used only when this is also true. Otherwise
     * the VideoDataService path runs.
     */
    private boolean whetherUsingP2P;

    /**
     * Remembered so that OnPrepared can reapply it to each new VideoPlayer that playUrl creates.
     */
    private boolean mVideoSilent;

    //广告素材是否本地缓存
    private int localCached;
    //所有前贴片广告的总时长
    private int adDuration = 0;
    /**直播开始时间*/
    private long startPlayLiveTS = 0;

    /**
     * Set by the player's onError callback. release() then logs the session as not played, the
     * same as when no player was ever created.
     */
    private boolean isErrorStatus;


    /**
     * 广告是否正在播放
     */
    private boolean isADPlaying;

    /**
     * Returns 0 until the player reports prepared. Any exception from the player is also caught,
     * so release() always gets a number for its ad log.
     */
    @Override
    public int getCurrentPosition() {
        try{
            int currentPosition = mVideoPlayer != null && mVideoPlayer.isPrepared() ? mVideoPlayer.getCurrentPosition() : 0;
            return currentPosition;
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Always 0 here. OnPrepared copies this value into the player info's duration field.
     */
    @Override
    public int getDuration() {
        return 0;
    }

    /**
     * Forwards the path only when a prepared player exists; otherwise the path is dropped without
     * notice.
     */
    @Override
    public void setDataSource(String path) {
        if(mVideoPlayer != null && mVideoPlayer.isPrepared()){
            mVideoPlayer.setDataSource(path);
        }
    }


    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void startVideo() {

    }

    @Override
    public void pauseVideo() {

    }

    @Override
    public void seekTo(long whereto) {
    }

    /**
     * Statistics come only from the Fun proxy service, which exists only after type 5 was
     * selected. In every other case this returns null.
     */
    public String getGeekerYunP2PStatistic() {
        if (mFunP2PLiveProxyService != null) {
            return mFunP2PLiveProxyService.getStatistic();
        }
        return null;
    }

    @Override
    public boolean isADPlaying() {
        return isADPlaying;
    }

    /**
     * Applied at once if a player exists. OnPrepared applies the flag again, so a player created
     * later by playUrl also gets it.
     */
    @Override
    public void setVideoSilent(boolean videoSilent) {
        mVideoSilent = videoSilent;
        if (mVideoPlayer != null) {
            mVideoPlayer.setVideoSilent(mVideoSilent);
        }
    }

    @Override
    public void setVideoSize(int size) {
    }

    /**广告TextView的String信息*/
    private final String mTextViewDisplay = "广告剩余 ";
    /**"Float"类型广告的ViewTag*/
    private final String floatADImageViewTAG = "floatImageView";
    /**surfaceView启动的Tag*/
    private final String VIEW_SURFACEVIEW_TAG = "SURFACEVIEW";

    /**实体节目相关属性*/
    /**剧Id*/
    private String mSeriesContentID = "";
    /**节目Id*/
    private String mProgramContentID = "";
    /**时长*/
    private long mDuration = 0;
    /**栏目Id*/
    private String mColumnId = "";
    /**附加信息*/
    private String mExtend = "";


    /**正常播放节目时的布局,surfaceView*/
    private IView mSurfaceView;
    /**
     * Tag used to find the countdown TextView inside mFrameLayout, so that an old one can be
     * reused or removed.
     */
    private String mTextViewTag = "text";
    private TextView mTextView;
    /**
     * Passed to the ad request as the play type. It is set to "1" here and again in the
     * constructor.
     */
    private String mPlayType = String.valueOf(1);//直播
    private ImageView mFloatImageView;


    /**
     * Obtained only on the non-proxy path in initVideoDataService. When set, quit() removes the
     * program through it.
     */
    private VideoDataService mVideoDataService;
    ///消息handler
    private Handler mThreadHandler;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper. The view work
     * routed through here therefore assumes PelbevexLive is created on the main thread.
     */
    private Handler mMainHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Each case value matches a MAIN_HANDLER_* constant below: 4000 auth result, 2000
            // start, 2001 countdown tick, 2002 float toggle, 2003 timeout, 2004 prepared, 2005
            // thread ready, 2006 auto completion.
            switch (message.what) {
                case 4000:
                    //鉴权结果回调
                    NewTVAuthentication.AuthResult authResult = (NewTVAuthentication.AuthResult) message.obj;
                    // onInitEvent is reported for every auth result, failures included, before the
                    // auth listener hears the outcome.
                    if (reportListener != null) {
                        reportListener.onInitEvent();
                    }
                    if (mAuthListener != null) {
                        if (authResult.isAuthSuccess()) {
                            mAuthListener.onAuthSuccess();
                        } else {
                            mAuthListener.onAuthFailed(authResult.getErrorCode(), authResult.getErrorMessage());
                        }
                    }
                    break;
                case 2000:
                    // The worker holds the semaphore at this point. Attaching the view leads to
                    // surfaceCreated, which posts INIT back to the worker.
                    initPlayerSDK();
                    break;
                case 2001:
                    // addADTextView queues this same code again 500 ms later, so the countdown
                    // keeps ticking while an ad plays.
                    addADTextView();
                    break;
                case 2002:
                    // One message code toggles the float ad both ways. Showing it schedules this
                    // code after the ad's duration to hide it, and hiding it schedules the code
                    // after the interval to show it again.
                    if (isShowFloatAD) {
                        dissmissFloatAD();
                    } else {
                        showFloatAD();
                    }
                    break;
                case 2003:
                    // A timeout during an ad sets beforeADIndex to the list size, which marks
                    // every remaining pre-roll as done. A later onCompletion then takes the live
                    // branch instead of starting another ad.
                    if (isADPlaying) {
                        //广告超时，跳过剩余广告直接播放正片
                        if (beforeInfos != null && beforeInfos.size() > 0) {
                            beforeADIndex = beforeInfos.size();
                        }
                        if (mTimerClass != null) {
                            mTimerClass.closeVideoMonitor();
                        }
                        showLivePlayer();
                    } else {
                        // A timeout outside an ad goes to the caller and the report listener with
                        // status 1. Playback is not restarted here.
                        callback.onTimeout(1);
                        if (reportListener != null) {
                            reportListener.onTimeout(1);
                        }
                    }
                    break;
                case 2004:
                    // The player's onPrepared callback reaches the main thread through this
                    // message, because OnPrepared touches views and the timer.
                    OnPrepared((LinkedHashMap<String, String>) message.obj);
                    break;
                case 2005:
                    // The worker sends this once the play URL is resolved. Pre-roll ads play first
                    // when the ad map supplied a non-empty list; otherwise live starts at once.
                    if (beforeInfos != null && beforeInfos.size() > 0) {
                        showADPlayer(beforeInfos);
                    } else {
                        showLivePlayer();
                    }
                    break;
                case 2006:
                    // Auto completion ends the session through release(), but only when a caller
                    // callback is registered.
                    if (callback != null) {
                        callback.onCompletion(0);
                        release();
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler also call its own handleMessage, which does nothing for
            // a plain Handler.
            return false;
        }
    });
    ///定时器
    private TimerClass mTimerClass;
    /**
     * Replaced on every ad or live start by playUrl, which releases the previous instance first.
     */
    private VideoPlayer mVideoPlayer;
    /**
     * Created only when the player info carries a sensors report bean. Every use below checks it
     * for null.
     */
    private ReportListener reportListener;

    ///SDK 的context
    private Context mContext;
    ///播放器对象
    private FrameLayout mFrameLayout;
    ///播放器容器的宽高
    private int mFrameLayoutWidth, mFrameLayoutHeight;
    /**
     * Corner radius passed to the view adapter. No code here assigns it anything but 0.
     */
    float radius = 0;
    ///播放器info对象
    private NewTVPlayerInfo mPelbevexPlayerInfo;
    ///播放器外部回调
    private NewTVPlayerInterface callback;
    ///鉴权回调
    NewTVAuthentication.PlaybackAuthListener mAuthListener;
    ///前贴片广告列表
    private List<PelbevexAdManager.BeforeInfo> beforeInfos;
    ///浮层广告
    private FloatADInfo mFloatADInfo;
    ///插贴片广告
    private FlipADInfo mFlipADInfo;
    ///当前播放的广告
    private PelbevexAdManager.BeforeInfo currentADInfo;
    //前贴片广告index
    private int beforeADIndex;
    /**当前广告播放时长*/
    private int beforeDuration = 0;


    //key
    private String mKey;
    //device_Id
    private String mDeviceID;

    /**UUID*/
    private String mUUID;
    /**
     * The app key, channel id, CDN dispatch URL and dynamic key URL are copied from the info in
     * the constructor and passed to VideoDataService.start.
     */
    private String mAppKey;
    private String mChannalId;
    private String mCdnDispathURl;
    /**
     * Defaults to "SD". The constructor replaces it only with a non-null resolution other than ""
     * or a single space. The value goes into every live log call and into VideoDataService.start.
     */
    private String mResolution = "SD";
    private String mDynamicKeyUrl;
    /**活动ID*/
    private String aid;
    /**素材Id*/
    private String mtid;
    /**
     * mid, aid and mtid hold the ids of the current pre-roll. showADPlayer sets them, and they are
     * read when that ad's log is reported.
     */
    private String mid;
    private String mLogServerAddr = "";
    private String mADServerAddr = "";


    /**
     * Screenshots are taken only of live playback. During an ad, or below API 24, the listener is
     * told the shot failed. A null listener makes the method return right after the first warning.
     */
    @Override
    public void takeScreenShot(OnTakeShotListener listener) {
        boolean isADPlaying = isADPlaying();
        Log.w("PelbevexLive", "Using live media player, can't take screen shot!");
        if (listener == null) {
            return;
        }
        if (!isADPlaying) {
            // Util.SDK_INT is the platform version. PixelCopy.request for a SurfaceView needs API
            // 24 (N), which matches the annotation on takeShot.
            if (Util.SDK_INT >= Build.VERSION_CODES.N) {
                Log.w("PelbevexLive", "Using surfaceView api < 24, Using CopyPixels to take screen shot");
                takeShot(listener);
            } else {
                listener.onTakeShotFailed();
                Log.w("PelbevexLive", "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
            }
        } else {
            Log.w("PelbevexLive", "The AD is playing, can't take screen shot");
            listener.onTakeShotFailed();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takeShot(final OnTakeShotListener listener) {
        // Only a SurfaceView adapter can be copied. When the view is a TextureViewAdapter or has
        // not been created yet, this is null and the shot fails.
        final SurfaceView surfaceView = getSurfaceView() instanceof SurfaceView ? (SurfaceView) getSurfaceView() : null;
        if (surfaceView != null) {
            // Each side of the bitmap is the view's side capped at 960x540. For example, a
            // 1920x1080 view gives 960x540 and a 640x360 view keeps 640x360. PixelCopy scales the
            // surface to fit the bitmap.
            final Bitmap bitmap = Bitmap.createBitmap(surfaceView.getWidth() < 960 ? surfaceView.getWidth() : 960,
                                                        surfaceView.getHeight() < 540? surfaceView.getHeight() : 540, Bitmap.Config.ARGB_8888);
            // A thread made for this one request receives the copy result, so the listener runs on
            // that thread. The callback quits the thread before it reports.
            final HandlerThread handlerThread = new HandlerThread("PixelCopier");
            handlerThread.start();

            PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
                @Override
                public void onPixelCopyFinished(int copyResult) {
                    handlerThread.quitSafely();
                    if (copyResult == PixelCopy.SUCCESS) {
                        Log.e("PelbevexLive", "Success to copy pixels");
                        listener.onTakeShotSuccess(bitmap);
                    } else {
                        Log.w("PelbevexLive", "Failed to copy pixels");
                        listener.onTakeShotFailed();
                    }
                }
            }, new Handler(handlerThread.getLooper()));

        } else {
            Log.w("PelbevexLive", "SurfaceView is null");
            listener.onTakeShotFailed();
        }
    }

    private IView getSurfaceView() {
        return mSurfaceView;
    }


    /**
     * Overrides HandlerThread.quit and is reached from the RELEASE message on the worker. Pending
     * worker messages are dropped and mThreadHandler is cleared, so later sends are skipped. It
     * then removes the VideoDataService program while holding mSemaphoreEnd, and finally releases
     * mSemaphoreUnit.
     */
    @Override
    public boolean quit() {
        if (mThreadHandler != null) {
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_LOCK);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_INIT);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_RELEASE);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_REPORT_AD_LOG);
            mThreadHandler = null;
        }
        try {
            // Holding mSemaphoreEnd around removeProgram makes the removal wait for, and exclude,
            // other holders of that shared semaphore.
            Constants.mSemaphoreEnd.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mVideoDataService != null) {
            //删除节目
            mVideoDataService.removeProgram();
        }
        //结束逻辑，释放所有锁
        Constants.mSemaphoreEnd.release();

        Objects.toString(Constants.mSemaphoreUnit);
        // Releasing mSemaphoreUnit gives back the permit that lockStep acquired, so a player
        // waiting in its own lockStep can go on.
        if (Constants.mSemaphoreUnit != null) {
            Constants.mSemaphoreUnit.release();
        }
        // super.quit stops this looper, so messages posted to it afterwards are not delivered.
        return super.quit();
    }


    /**释放所有回调和相关引用*/
    @Override
    public synchronized void release() {
        // Three exit cases are logged. Leaving during an ad logs that ad's watched seconds.
        // Leaving with no player, or after an error, logs exit code 2. Leaving after live played
        // logs exit code 1.
        if (isADPlaying()) {
            // exit ad status
            //上报广告日志
            int currentPosition = getCurrentPosition();
            if (mThreadHandler != null) {
                HashMap<Object, Object> stringStringHashMap = new HashMap<>();
                stringStringHashMap.put("lmid", mid);
                stringStringHashMap.put("laid", aid);
                stringStringHashMap.put("lmtid", mtid);
                // The position is divided by 1000 to match the seconds that beforeDuration uses
                // elsewhere. For example, 7800 becomes 7 through integer division.
                stringStringHashMap.put("lbeforeDuration", currentPosition / 1000);
                //在工作线程上报广告日志
                Message message1 = Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, stringStringHashMap);
                message1.sendToTarget();
            }
            // The undivided position goes here. onCompletion passes beforeDuration * 1000 to the
            // same method, so both calls pass milliseconds.
            UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, currentPosition, mid, aid, mtid,
                    localCached);
        } else if (mVideoPlayer == null || isErrorStatus) {
            /**没播视频就退*/
            UploadLiveLogClass.getInstance().liveUploadLog_N22(mPelbevexPlayerInfo.getSeriesContentID(), 2, mPelbevexPlayerInfo.getPrice(), mResolution);
        } else {
            /**播了视频就退*/
            UploadLiveLogClass.getInstance().liveUploadLog_N22(mPelbevexPlayerInfo.getSeriesContentID(), 1, mPelbevexPlayerInfo.getPrice(), mResolution);
        }
        if (reportListener != null) {
            reportListener.onReleaseEvent();
        }

        if (mXYP2PLiveProxyService != null) {
            mXYP2PLiveProxyService.releaseProxyService();
            Log.e("PelbevexLive", "Release xy live p2p sdk service successfully");
        }

        if (mFunP2PLiveProxyService != null) {
            mFunP2PLiveProxyService.releaseProxyService();
            Log.e("PelbevexLive", "Release geeker yun live p2p sdk service successfully");
        }

        // Its monitors are closed and it is cancelled before the field is dropped, so no timeout
        // message comes from it for this player.
        if (mTimerClass != null) {
            mTimerClass.closeAllMonitor();
            mTimerClass.cancel();
            mTimerClass = null;
        }
        // mFlipADUtil exists only after live playback was prepared with a flip ad.
        if(mFlipADUtil != null){
            mFlipADUtil.release();
        }
        /**移除广告倒计时文字*/
        removeADTextView();
        if (mFrameLayout != null) {
            if (mFloatImageView != null) {
                mFloatImageView.setImageDrawable(null);
                mFrameLayout.removeView(mFloatImageView);
                mFloatImageView = null;
            }
        }
        //VideoPlayer 释放
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        /**移除 播放视图*/
        removeSurfaceView();
        // Removing everything from the main handler drops pending countdown, float, timeout and
        // completion messages. Setting it to null makes every later null-checked post from
        // callbacks do nothing.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        // The worker is told to quit by a message, not by a direct call. Queue order then runs the
        // ad-log report queued above before quit() and its semaphore release.
        if (mThreadHandler != null) {
            //通知工作线程退出
            Message message = Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_RELEASE);
            message.sendToTarget();
        }

    }


    /************************************************/

    /**等待播放锁*/
    private final int THREAD_HANDLER_FLAG_LOCK = 1000;
    /**初始化*/
    private final int THREAD_HANDLER_FLAG_INIT = 1001;
    /**释放*/
    private final int THREAD_HANDLER_FLAG_RELEASE = 1002;
    /**广告日志上报*/
    private final int THREAD_HANDLER_FLAG_REPORT_AD_LOG = 1003;
    /**获取锁成功，通知初始化*/
    private final int MAIN_HANDLER_START = 2000;
    /**广告倒计时文字显示*/
    private final int MAIN_HANDLER_FLAG_AD_TEXT = 2001;
    /**广告float广告*/
    private final int MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL = 2002;
    /**视频超时处理*/
    private final int MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT = 2003;
    /**Prepared*/
    private final int MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE = 2004;
    /**线程准备完毕，初始化播放*/
    private final int MAIN_HANDLER_FLAG_THREAD_PREPARE = 2005;
    /**节目到时间自动结束播放*/
    private final int MAIN_HANDLER_FLAG_AUTO_ONCOMPLATION = 2006;

    private final int MAIN_HANDLER_FLAG_AUTH_RESULT = 4000;

    private final int MAIN_HANDLER_FLAG_INIT_REPORT_RESULT = 4001;


    /**视频播放时的各种超时(1分钟)*/
    private final int VIDEO_TIMEOUT = 60;
    /**ad播放时的超时(10s)*/
    private final int AD_VIDEO_TIMEOUT = 10;
    private final String TAG = "PelbevexLive";

    /**
     * Starts the worker and builds mThreadHandler before it checks any argument. A null info,
     * context or callback returns early, so no LOCK message is sent and nothing plays. With valid
     * arguments it copies the player info into fields, sets the shared timer's callback and posts
     * LOCK to begin the start sequence.
     */
    public PelbevexLive(Context context, FrameLayout frameLayout, NewTVPlayerInfo pelbevexPlayerInfo, NewTVPlayerInterface callback,
                     NewTVAuthentication.PlaybackAuthListener authListener, boolean useSurfaceView,boolean whetherUsingP2P) {
        super("LivePlayerControlThread");

        start();
        // getLooper blocks until the started thread has created its looper, so the handler built
        // below can bind to it.
        getLooper();
        this.whetherUsingP2P = whetherUsingP2P;

        this.useSurfaceView = useSurfaceView;

        mThreadHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessageThread(msg);
            }
        };
        toString();
        if (pelbevexPlayerInfo == null) {
            return;
        }
        this.mContext = context;
        if (mContext == null) {
            return;
        }
        this.callback = callback;
        if (callback == null) {
            return;
        }

        ///初始化播放数据
        this.mFrameLayout = frameLayout;
        // The size is read now. A layout that has not been measured yet reports 0 here.
        this.mFrameLayoutWidth = mFrameLayout.getWidth();
        this.mFrameLayoutHeight = mFrameLayout.getHeight();
        this.mPelbevexPlayerInfo = pelbevexPlayerInfo;
        if (mPelbevexPlayerInfo.getSensorsReportBean() != null) {
            reportListener = new ReportListener(context, mPelbevexPlayerInfo, 2);
        }
        this.mAuthListener = authListener;
        currentADInfo = null;
        beforeADIndex = 0;


        //初始化key
        mKey = mPelbevexPlayerInfo.getDhDecryption();
        mDynamicKeyUrl = mPelbevexPlayerInfo.getDynamicKeyUrl();
        // Constants.key is static, so every other reader of it sees this player's key.
        Constants.key = mKey;
        //初始化device_Id
        mDeviceID = mPelbevexPlayerInfo.getDeviceId();
        /**初始化后续逻辑数据*/
        mSeriesContentID = mPelbevexPlayerInfo.getSeriesContentID();
        mColumnId = mPelbevexPlayerInfo.getColumnId();
        mProgramContentID = mPelbevexPlayerInfo.getProgramContentID();
        mDuration = mPelbevexPlayerInfo.getDuration();
        if (mPelbevexPlayerInfo.getResolution() != null && !mPelbevexPlayerInfo.getResolution().equals("") && !mPelbevexPlayerInfo.getResolution().equals(" ")) {
            mResolution = mPelbevexPlayerInfo.getResolution();
        }
        mExtend = mPelbevexPlayerInfo.getExtend();
        mUUID = mPelbevexPlayerInfo.getUuid();
        mAppKey = mPelbevexPlayerInfo.getAppKey();
        mChannalId = mPelbevexPlayerInfo.getChanneId();
        mCdnDispathURl = mPelbevexPlayerInfo.getCdnDispathURl();
        mPlayType = String.valueOf(1);
        // The timer's callback is this player's internal interface, whose onTimeout posts
        // MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT to the main thread.
        mTimerClass = TimerClass.getTimerInstance();
        /**设置定时器回调*/
        mTimerClass.setCallback(mPelbeVexPlayInterface);
        UploadLiveLogClass.getInstance().setPlayId();
        currentADInfo = null;
        beforeADIndex = 0;
        // LOCK starts the chain. lockStep runs on the worker, START runs on the main thread, and
        // INIT comes back to the worker once the surface exists.
        if (mThreadHandler != null) {
            /**锁定发出命令*/
            Message message = Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_LOCK);
            message.sendToTarget();
        }
        // Start time for the live load-time log. OnPrepared subtracts it, so the reported span
        // includes any pre-roll ads played first.
        startPlayLiveTS = System.currentTimeMillis();
    }

    /**
     * Runs on the worker looper. Its case values match the THREAD_HANDLER_FLAG_* constants: 1000
     * lock, 1001 init, 1002 release, 1003 ad log.
     */
    private void handleMessageThread(Message msg) {
        int what = msg.what;
        switch (what) {
            case 1000:
                lockStep();
                break;
            case 1001:
                //判断是否需要广告,需要才请求，并上报
                if (mPelbevexPlayerInfo.isRequestAd()) {
                    requestADInfo();
                }
                //需要鉴权时先鉴权
                if (mPelbevexPlayerInfo.getAuthRequestBean() != null) {
                    // Auth also blocks the worker. Its result is posted to the main thread whether
                    // it succeeds or fails.
                    NewTVAuthentication.AuthResult authResult = NewTVAuthentication.getInstance().maybePlayAuth(mPelbevexPlayerInfo);
                    if (mMainHandler != null) {
                        //回传鉴权结果
                        Message message = Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_AUTH_RESULT, authResult);
                        message.sendToTarget();
                    }
                    // A failed auth stops here: no URL is resolved and no start message is sent,
                    // so nothing plays.
                    if (!authResult.isAuthSuccess()) {
                        //鉴权失败 break
                        break;
                    }
                }

                // With a type other than -1 and the caller's switch on, URL work goes through a
                // proxy and VideoDataService is never started.
                usingP2PType = P2PProxySelector.getInstance().selectP2PProxyType(mPelbevexPlayerInfo);
                if (usingP2PType != -1 && whetherUsingP2P) {
                    getProxyAddressFromLiveP2P();

                } else {
                    // VideoDataService has to be started before addProgram asks it for the real
                    // address.
                    initVideoDataService();
                    addProgram();
                }
                break;
            case 1002:
                //退出工作线程
                quit();
                break;
            case 1003:
                Object obj = msg.obj;
                if (obj != null) {
                    Map<String, Object> map = (Map<String, Object>) obj;
                    String lmid = (String) map.get("lmid");
                    String laid = (String) map.get("laid");
                    String lmtid = (String) map.get("lmtid");
                    // The unboxing expects an Integer under lbeforeDuration, which the senders in
                    // release and onCompletion store by boxing an int.
                    int lbeforeDduration = (Integer) map.get("lbeforeDuration");
                    reportBeforADLogByThread(lmid, laid, lmtid, lbeforeDduration);
                }
                break;
            default:
                break;
        }
    }

    private Map<String, Object> mAdDataMap;
    /**
     * One ad manager per player. It makes the ad request, supplies the total pre-roll length and
     * reports ad logs.
     */
    private PelbevexAdManager mPelbevexAdManager = new PelbevexAdManager();
    /**
     * Chooses SurfaceViewAdapter or TextureViewAdapter in initPlayerSDK. Only the SurfaceView
     * choice lets takeShot copy pixels.
     */
    private boolean useSurfaceView = true;
    /**
     * Internal listener given to each VideoPlayer and to the timer. It logs events, forwards them
     * to the caller and the report listener, and moves playback from ad to ad and then to live on
     * completion.
     */
    private NewTVPlayerInterface mPelbeVexPlayInterface = new NewTVPlayerInterface() {
        @Override
        public void onBufferStart(String status) {
            // Only the status "701" is logged, compared case-insensitively and only outside ads.
            // Every status is still forwarded below.
            if (status.equalsIgnoreCase("701")) {
                if (!isADPlaying) {
                    // upload :onBufferStart
                    UploadLiveLogClass.getInstance().liveUploadLog_N28(mPelbevexPlayerInfo.getSeriesContentID(),
                            mPelbevexPlayerInfo.getPrice(), mResolution);
                }
            }
            if (callback != null) {
                callback.onBufferStart(status);
                // The caller also receives a number form of the event: 1 while buffering live and
                // 0 during an ad.
                int currentStatus = !isADPlaying ? 1 : 0;
                callback.onBufferStart(currentStatus);
            }
            if (reportListener != null) {
                reportListener.onBufferStart(status);
            }
        }

        @Override
        public void onBufferEnd(String status) {
            // Only "702" outside ads logs a buffer-end event. Every status is still forwarded.
            if (status.equalsIgnoreCase("702")) {
                if (!isADPlaying) {
                    // upload :onBufferEnd
                    UploadLiveLogClass.getInstance().liveUploadLog_N23(mPelbevexPlayerInfo.getSeriesContentID(),
                            mPelbevexPlayerInfo.getPrice(), mResolution);
                }
            }
            if (callback != null) {
                callback.onBufferEnd(status);
            }
            if (reportListener != null) {
                reportListener.onBufferEnd(status);
            }
        }

        @Override
        public void onTimeout(int status) {
            // Timeouts are sent to the main handler, which decides between skipping the remaining
            // ads and reporting a live timeout.
            if (mMainHandler != null) {
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
            }
        }

        @Override
        public void onError(int category, int code, String msg) {
            // upload :onError
            isErrorStatus = true;
            // isErrorStatus, set above, makes release() log this session as not played.
            callback.onError(category, code, msg);
            if (reportListener != null) {
                reportListener.onError(category, code, msg);
            }
        }

        @Override
        public void onPrepared(LinkedHashMap<String, String> linkMDTJ) {
            // Moves the prepared event onto the main thread, since OnPrepared touches views, the
            // timer and the ad views.
            if (mMainHandler != null) {
                Message message = Message.obtain();
                message.what = MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE;
                message.obj = linkMDTJ;
                mMainHandler.sendMessage(message);
            }
        }

        // Fires when the current media ends. While pre-rolls remain, it logs the finished ad and
        // plays the next one. Otherwise, including when there is no pre-roll list, it logs the ad
        // fields, reports completion with 0 and starts the live URL through showLivePlayer.
        @Override
        public void onCompletion(int stauts) {

            Thread thread = Thread.currentThread();
            String name = thread.getName();
            //判断是否有前贴片广告需要播放

            if (beforeInfos != null && beforeInfos.size() > 0 && beforeADIndex < beforeInfos.size()) {
                if (mThreadHandler != null) {
                    String mid1 = mid;
                    String aid1 = aid;
                    String mtid1 = mtid;
                    String mSeriesContentID1 = mSeriesContentID;
                    String mProgramContentID1 = mProgramContentID;
                    HashMap<Object, Object> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("lmid", mid);
                    stringStringHashMap.put("laid", aid);
                    stringStringHashMap.put("lmtid", mtid);
                    // beforeDuration is the ad's configured play time in seconds, not the measured
                    // position, so a finished ad is logged with its nominal length.
                    stringStringHashMap.put("lbeforeDuration", beforeDuration);
                    //在工作线程上报广告日志
                    Message message = Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, stringStringHashMap);
                    message.sendToTarget();
                    //上报广告日志
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000, mid, aid, mtid,
                            localCached);
                }
                showADPlayer(beforeInfos);
            } else {

                if (mThreadHandler != null) {
                    String mid1 = mid;
                    String aid1 = aid;
                    String mtid1 = mtid;
                    String mSeriesContentID1 = mSeriesContentID;
                    String mProgramContentID1 = mProgramContentID;
                    HashMap<Object, Object> stringStringHashMap = new HashMap<>();
                    stringStringHashMap.put("lmid", mid);
                    stringStringHashMap.put("laid", aid);
                    stringStringHashMap.put("lmtid", mtid);
                    stringStringHashMap.put("lbeforeDuration", beforeDuration);
                    //在工作线程上报广告日志
                    Message message = Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, stringStringHashMap);
                    message.sendToTarget();
                    //上报广告日志
                    UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000, mid, aid, mtid,
                            localCached);
                }
                //广告播放完毕，通知完成并播放正片
                if (callback != null) {
                    callback.onCompletion(0);
                }

                if (reportListener != null) {
                    reportListener.onCompletion(0);
                }
                showLivePlayer();
            }
        }

        @Override
        public void onAdStartPlaying() {
            if (callback != null) {
                /**透传广告回调*/
                callback.onAdStartPlaying();
            }
        }
    };

    /**VideoDataService是否初始化成功*/
    private boolean isVideoDataServiceInit;
    /**
     * Runs on the worker. It unpacks the pre-roll, float and flip ad data from mAdDataMap, asks
     * VideoDataService for a program address that replaces the play URL, and posts THREAD_PREPARE
     * to start playback on the main thread.
     */
    private void addProgram() {
        if (mAdDataMap != null) {
            // The keys "before_live", "float" and "flip" select the ad map's sections. A missing
            // section leaves the matching field as it was.
            Object beforeList = mAdDataMap.get("before_live");
            if (beforeList != null) {
                beforeInfos = (List<PelbevexAdManager.BeforeInfo>) mAdDataMap.get("before_live");
            }
            Object floatAD = mAdDataMap.get("float");
            if (floatAD != null) {
                mFloatADInfo = (FloatADInfo) mAdDataMap.get("float");
                // A float ad with an empty image path is dropped, so OnPrepared schedules no float
                // display.
                if (mFloatADInfo.getPathurl().equals("")) {
                    mFloatADInfo = null;
                }
            }
            Object flipAD = mAdDataMap.get("flip");
            if (flipAD != null) {
                mFlipADInfo = (FlipADInfo) mAdDataMap.get("flip");
                mFlipADInfo.toString();
            }
        }

        //通过VideoDataService添加节目，获取实际播放地址
        StringBuffer program_id = new StringBuffer();
        String playUrl = mPelbevexPlayerInfo.getPlayUrl();

        // addProgram writes the program address into the StringBuffer, and that text, not the
        // original URL, becomes the play URL.
        mVideoDataService.addProgram(mKey, mPelbevexPlayerInfo.getPlayUrl(), 103, program_id);
        /**改变playUrl*/
        mPelbevexPlayerInfo.setPlayUrl(program_id.toString());
        if (mMainHandler != null) {
            //开启视频播放
            Message message = Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE);
            message.sendToTarget();
        }
    }

    /**
     * Unpacks the ad map into beforeInfos, mFloatADInfo and mFlipADInfo the same way addProgram
     * does. It resolves no address and sends no message.
     */
    private void getProxyAddressFromP2P() {
        if (mAdDataMap != null) {
            Object beforeList = mAdDataMap.get("before_live");
            if (beforeList != null) {
                beforeInfos = (List<PelbevexAdManager.BeforeInfo>) mAdDataMap.get("before_live");
            }
            Object floatAD = mAdDataMap.get("float");
            if (floatAD != null) {
                mFloatADInfo = (FloatADInfo) mAdDataMap.get("float");
                if (mFloatADInfo.getPathurl().equals("")) {
                    mFloatADInfo = null;
                }
            }
            Object flipAD = mAdDataMap.get("flip");
            if (flipAD != null) {
                mFlipADInfo = (FlipADInfo) mAdDataMap.get("flip");
                mFlipADInfo.toString();
            }
        }
    }

    /**
     * Worker-side counterpart of addProgram for the proxy path: the same ad unpacking, then URL
     * handling chosen by the selected proxy type.
     */
    private void getProxyAddressFromLiveP2P() {
        if (mAdDataMap != null) {
            Object beforeList = mAdDataMap.get("before_live");
            if (beforeList != null) {
                beforeInfos = (List<PelbevexAdManager.BeforeInfo>) mAdDataMap.get("before_live");
            }
            Object floatAD = mAdDataMap.get("float");
            if (floatAD != null) {
                mFloatADInfo = (FloatADInfo) mAdDataMap.get("float");
                if (mFloatADInfo.getPathurl().equals("")) {
                    mFloatADInfo = null;
                }
            }
            Object flipAD = mAdDataMap.get("flip");
            if (flipAD != null) {
                mFlipADInfo = (FlipADInfo) mAdDataMap.get("flip");
                mFlipADInfo.toString();
            }
        }

        // Types 5 and 3 rewrite the URL; THROUGH (-2) plays it as is, as PelbevexPlayer does. Any
        // other selected type (NOTPASS -3) loads the ad data and sends no start message.
        if(usingP2PType == 5){
            dealUrlByGeekerLiveP2P();//直播拼地址有区别

        }else if(usingP2PType == 3){
            dealUrlByXYLiveP2P();//直播拼地址有区别
        }else if(usingP2PType == -2 && mMainHandler != null){
            Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
        }

    }

    /**
     * Creates the XY proxy for this stream and plays its rewritten URL. A null or empty rewrite
     * sends no start message, so playback stays unstarted.
     */
    private void dealUrlByXYLiveP2P() {
        mXYP2PLiveProxyService = new XYP2PLiveProxyService(mContext, mPelbevexPlayerInfo);
        String proxyUrl = mXYP2PLiveProxyService.urlReWrite();
        if (proxyUrl != null && !"".equals(proxyUrl)) {
            if (mMainHandler != null) {
                mPelbevexPlayerInfo.setPlayUrl(proxyUrl);
                //开启视频播放
                Message message = Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE);
                message.sendToTarget();
            }
        }
    }

    /**
     * Same flow for the Fun proxy, except that initProxyService is called before urlReWrite.
     */
    private void dealUrlByGeekerLiveP2P() {
        mFunP2PLiveProxyService = new FunP2PLiveProxyService(mContext, mPelbevexPlayerInfo);
        mFunP2PLiveProxyService.initProxyService();
        String proxyUrl = mFunP2PLiveProxyService.urlReWrite();
        if (proxyUrl != null && !"".equals(proxyUrl)) {
            if (mMainHandler != null) {
                mPelbevexPlayerInfo.setPlayUrl(proxyUrl);
                //开启视频播放
                Message message = Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE);
                message.sendToTarget();
            }
        }
    }


    /**
     * Forwards to the ad manager. The REPORT_AD_LOG message routes ad logs here on the worker,
     * while the flip-ad callback in OnPrepared calls it directly.
     */
    private void reportBeforADLogByThread(String mid, String aid, String mtid, int lbeforeDuration) {
        mPelbevexAdManager.reportBeforADLog(mid, aid, mtid, lbeforeDuration);
    }

    /**初始化 播放器sdk*/
    private void initPlayerSDK() {
        if (useSurfaceView) {
            mSurfaceView = new SurfaceViewAdapter(mContext, radius);
        } else {
            mSurfaceView = new TextureViewAdapter(mContext, radius);
        }

        mSurfaceView.addCallback(mSurfaceHolderCallback);
        //主线程中初始化
        addSurfaceView();
    }

    /**设置 SurfaceHolder监听*/
    IView.IViewCallback mSurfaceHolderCallback = new IView.IViewCallback() {
        @Override
        public void surfaceCreated(Surface surface) {
            // A ready surface is what triggers INIT, so the ad request, auth and URL resolution
            // start only once there is a surface to draw on.
            if (mThreadHandler != null) {
                //开启视频播放
                Message message = Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_INIT);
                message.sendToTarget();
            }
        }

        @Override
        public void surfaceChanged(Surface surface, int width, int height) {
            // Only an existing player with a live media player gets the new surface. A player
            // created later takes the surface from mSurfaceView in playUrl.
            if (mVideoPlayer != null && mVideoPlayer.mVideoPlayerAsyncOpt != null && mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer != null) {
                if (surface.isValid()) {
                    mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setSurface(surface);
                }
            }
            if (mMainHandler != null) {
                // Whenever the surface changes, the float ad's size and position are recomputed on
                // the main thread from the container's current size.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                    }
                });
            }
        }

        @Override
        public void surfaceDestroyed(Surface surface) {

        }
    };

    /**
     * Used for both ads and live. It removes any view tagged "video", releases the previous
     * player, builds a new VideoPlayer on the current surface and starts the timeout monitor. The
     * caller sets the monitor's count first: AD_VIDEO_TIMEOUT for ads and VIDEO_TIMEOUT for live.
     */
    private void playUrl(String url, int lastPosition1) {
        View viewWithVideoTag = mFrameLayout.findViewWithTag("video");
        if (viewWithVideoTag != null) {
            mFrameLayout.removeView(viewWithVideoTag);
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        // With a proxy type selected, the position argument is 1. Otherwise it is lastPosition1,
        // which both callers here pass as 0.
        mVideoPlayer = (usingP2PType != -1) ? new VideoPlayer(mContext, url, mPelbeVexPlayInterface, mSurfaceView.getSurface(), 1, 0) :
                new VideoPlayer(mContext, url, mPelbeVexPlayInterface, mSurfaceView.getSurface(), lastPosition1, 0);
        mVideoPlayer.setSurfaceView(mSurfaceView);
        if (mTimerClass != null) {
            mTimerClass.startVideoMonitor();
        }
    }

    /**
     * Runs on the worker and blocks on the shared mSemaphoreUnit, so a player waits here until
     * another player's quit() frees a permit. It then logs the start and asks the main thread to
     * build the view. If the wait is interrupted, nothing is posted and playback does not start.
     */
    private void lockStep() {
        Thread thread = Thread.currentThread();
        String name = thread.getName();
        try {
            Objects.toString(Constants.mSemaphoreUnit);
            if (Constants.mSemaphoreUnit != null) {
                Constants.mSemaphoreUnit.acquire();
            }
            UploadLiveLogClass.getInstance().liveUploadLog_N21(mPelbevexPlayerInfo.getSeriesContentID(), mPelbevexPlayerInfo.getPrice(), mResolution);
            if (mMainHandler != null) {
                //通知主线程初始化播放视图
                Message message = Message.obtain(mMainHandler, MAIN_HANDLER_START);
                message.sendToTarget();
            }
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initVideoDataService() {
        //初始化VideoDataService服务
        mVideoDataService = VideoDataService.getInstance();
        VideoDataService.getInstance().setDebugLevel(6);
        // isVideoDataServiceInit records whether start succeeded. addProgram runs afterwards in
        // either case.
        if (mVideoDataService != null && (isVideoDataServiceInit = mVideoDataService.start(mDeviceID, mUUID, mAppKey, mChannalId,
                mResolution, mCdnDispathURl, mDynamicKeyUrl))) {
            StringBuffer version = new StringBuffer();
            mVideoDataService.getVersion(version);
        }
    }

    /**
     * 请求广告信息
     */
    private void requestADInfo() {
        if (mPelbevexPlayerInfo == null) {
            return;
        }
        // Appending "" turns a null extend into the text "null" instead of passing null.
        String extend = mExtend + "";
        // The duration is divided by 1000 for the request, so 3600000 becomes "3600".
        mAdDataMap = mPelbevexAdManager.requestADInfo(mContext, mPlayType, "", mColumnId,
                mSeriesContentID, mProgramContentID, mDuration / 1000 + "", extend, mPelbevexPlayerInfo.getAdModel());
        // adDuration starts as the sum of all pre-roll lengths. showADPlayer reduces it as ads
        // finish, and the countdown reads it.
        adDuration = mPelbevexAdManager.getBeforeAdDurationTotal();
    }

    /**广告显示 播放ad视频*/
    private void showADPlayer(List<PelbevexAdManager.BeforeInfo> beforeInfos) {
        // Ad start is signalled before the index is checked, so the caller sees an ad begin even
        // when the list is used up and live starts instead.
        mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
        mPelbeVexPlayInterface.onAdStartPlaying();
        isADPlaying = true;
        //广告播放时使用较短的超时时间
        if (mTimerClass != null) {
            // Ads use AD_VIDEO_TIMEOUT, and showLivePlayer restores VIDEO_TIMEOUT.
            mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
        }
        if (beforeInfos != null && beforeInfos.size() > 0 && beforeADIndex < beforeInfos.size()) {
            currentADInfo = beforeInfos.get(beforeADIndex);
            mid = currentADInfo.getM_mid();
            aid = currentADInfo.getM_aid();
            mtid = currentADInfo.getMaterialInfo().m_id;
            localCached = currentADInfo.getMaterialInfo().m_localCached;

            // The previous ad's length is subtracted before the new one loads, so adDuration
            // becomes the remaining total including the current ad. For example, ads of 15 and 10
            // seconds give 25: the first call subtracts 0 and leaves 25, and the second subtracts
            // 15 and leaves 10.
            adDuration -= beforeDuration;
            // OnPrepared reads this to log how long the ad took to prepare.
            mADStartTime = System.currentTimeMillis();
            /**获取播放时长*/
            beforeDuration = beforeInfos.get(beforeADIndex).getMaterialInfo().m_playTime;
            //upload Start
            //上报广告日志
            UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid,
                    localCached);
            playUrl(beforeInfos.get(beforeADIndex).getMaterialInfo().m_filePath, 0);
            // Advanced after the ad starts, so the index always points at the next ad to play.
            beforeADIndex++;
        } else {
            //播放直播视频
            showLivePlayer();
        }
        // Any countdown view left from the previous ad is removed before addADTextView creates a
        // new one.
        View viewWithAdTextTag = mFrameLayout.findViewWithTag(mTextViewTag);
        if (viewWithAdTextTag != null) {
            mFrameLayout.removeView(viewWithAdTextTag);
        }
        // When live started instead, isADPlaying is false and this call does nothing.
        addADTextView();
    }

    /**
     * Boxed and null until the first ad starts. OnPrepared reads it only in the ad branch.
     */
    private Long mADStartTime;

    /**广告倒计时文字控制*/
    @SuppressLint("RtlHardcoded")
    private void addADTextView() {
        // Remaining seconds are adDuration minus the current ad's position in whole seconds, with
        // a floor of 0. For example, adDuration 25 and position 4300 ms show 21. The tick is sent
        // again every 500 ms until removeADTextView removes pending ticks.
        if (mVideoPlayer != null && isADPlaying) {
            Message message = Message.obtain();
            int currentPosition = mVideoPlayer.getCurrentPosition();
            message.what = MAIN_HANDLER_FLAG_AD_TEXT;
            /**广告剩余秒数*/
            message.arg1 = adDuration - (currentPosition / 1000);
            if (message.arg1 < 0) {
                message.arg1 = 0;
            }
            // The tagged view is reused if present, so repeated ticks update the text instead of
            // stacking new views.
            mTextView = (TextView) mFrameLayout.findViewWithTag(mTextViewTag);
            if (mFrameLayout.findViewWithTag(mTextViewTag) == null) {
                mTextView = new TextView(mContext);
                mTextView.setTag(mTextViewTag);
                mTextView.setText(mTextViewDisplay + message.arg1 + " 秒");
                mTextView.setTextColor(Color.WHITE);
                mTextView.setTextSize(24);
                mTextView.setBackgroundColor(Color.BLACK);
                mTextView.setAlpha(0.6f);
                mTextView.setPadding(15, 5, 15, 5);
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout
                        .LayoutParams.WRAP_CONTENT);
                // Right gravity with no vertical part puts the text at the top-right corner, with
                // fixed pixel margins.
                layoutParam.gravity = Gravity.RIGHT;
                layoutParam.topMargin = 20;
                layoutParam.rightMargin = 60;
                mFrameLayout.addView(mTextView, layoutParam);
            } else {
                mTextView.setText(mTextViewDisplay + message.arg1 + " 秒");
            }
            if (mMainHandler != null) {
                mMainHandler.sendMessageDelayed(message, 500);
            }
        }

    }
    /**将surfaceView加入视图*/
    private void addSurfaceView() {
        // Removes any view already tagged SURFACEVIEW so that the container holds one player
        // surface, then adds the new one to fill it.
        View viewWithSurface = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
        if (viewWithSurface != null) {
            mFrameLayout.removeView(viewWithSurface);
        }
        mSurfaceView.setTag(VIEW_SURFACEVIEW_TAG);
        mFrameLayout.addView((View) mSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams
                .MATCH_PARENT));
    }
    private FlipADUtil mFlipADUtil;
    /**
     * Leaves ad mode. It restores the longer timeout, clears the current ad and countdown, and
     * plays the resolved live URL from position 0.
     */
    private void showLivePlayer() {
        isADPlaying = false;
        //正片播放，超时时间还原
        if (mTimerClass != null) {
            mTimerClass.setmVideoMonitor_Count(VIDEO_TIMEOUT);
        }
        /**广告播放完毕*/
        currentADInfo = null;
        removeADTextView();
        playUrl(mPelbevexPlayerInfo.getPlayUrl(), 0);
    }

    /**
     * Main-thread handling of the prepared event, and the timeout monitor is closed first in both
     * cases. For an ad, it logs the load time. For live, it sets up flip and float ads, logs the
     * time since construction and tells the caller and the report listener.
     */
    private void OnPrepared(LinkedHashMap<String, String> linkMDTJ) {
        if (mTimerClass != null) {
            mTimerClass.closeVideoMonitor();
        }

        if (isADPlaying) {
            if (callback != null) {
                callback.onBufferEnd("ad_onPrepared");
            }
            // upload: ads starts playing  --  current ad start playing time - last ts.
            Long adSpendTS = System.currentTimeMillis() - mADStartTime;
            // currentADInfo is the ad set by showADPlayer. showLivePlayer clears it only while
            // also setting isADPlaying to false.
            UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, adSpendTS, currentADInfo.getM_mid(),
                    currentADInfo.getM_aid(), currentADInfo.getMaterialInfo().m_id);
        } else {
            // A new FlipADUtil is made on each live prepare. The old one is released first, so two
            // never run together.
            if(mFlipADInfo != null){
                if (mFlipADUtil != null) {
                    mFlipADUtil.release();
                }
                mFlipADUtil = new FlipADUtil(mContext, mFrameLayout, mFlipADInfo);
                mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                    @Override
                    public void reportADLog(String mid, String aid, String mtid, int lbeforeDuration) {
                        // Null ids from the flip util become empty strings before the log is sent.
                        reportBeforADLogByThread(java.util.Objects.toString(mid, ""), java.util.Objects.toString(aid, ""), java.util.Objects.toString(mtid, ""),
                                lbeforeDuration);
                    }
                    @Override
                    public boolean isADPlaying() {
                        return isADPlaying;
                    }
                });

            }

            long playSpendTS = System.currentTimeMillis() - startPlayLiveTS;
            UploadLiveLogClass.getInstance().liveUploadLog_N24(mPelbevexPlayerInfo.getSeriesContentID(), mPelbevexPlayerInfo.getPrice(), mResolution, playSpendTS);
            if (callback != null) {
                // getDuration() is always 0 here, so the info's duration becomes 0.
                mPelbevexPlayerInfo.duration = getDuration();
                callback.onPrepared(linkMDTJ);
            }
            if (reportListener != null) {
                reportListener.onPrepared(linkMDTJ);
            }
            // The float ad first appears start seconds after live is prepared; a start of 30 gives
            // a 30000 ms delay. Pending float messages are removed first, so a repeated prepare
            // does not start a second toggle cycle.
            if (mFloatADInfo != null) {
                int adDisplayStart = mFloatADInfo.getStart();
                if (mMainHandler != null) {
                    mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
                    Message message = Message.obtain();
                    message.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
                    mMainHandler.sendMessageDelayed(message, adDisplayStart * 1000);
                }
            }

        }

        // Applied again because playUrl made a new player that has not seen the flag.
        if (mVideoSilent && mVideoPlayer != null) {
            mVideoPlayer.setVideoSilent(mVideoSilent);
        }
    }

    /**移除广告倒计时文字*/
    private void removeADTextView() {
        // Pending countdown ticks are removed first. Otherwise a queued tick could recreate the
        // view while isADPlaying is still true, as it is during release().
        if (mMainHandler != null) {
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
        }
        if (mTextView != null && mFrameLayout != null) {
            mFrameLayout.removeView(mTextView);
            mTextView = null;
        }
    }

    /**移除播放 播放视图*/
    private void removeSurfaceView() {
        if (mFrameLayout != null) {
            View viewWithSurface = mFrameLayout.findViewWithTag(VIEW_SURFACEVIEW_TAG);
            if (viewWithSurface != null) {
                mFrameLayout.removeView(viewWithSurface);
            }
        }

    }

    /**节目时长到达后自动结束播放*/
    private void autoOnComplation() {
        // mDuration is used directly as the delay in milliseconds. A duration of 0 or less
        // schedules nothing.
        if (mDuration > 0) {
            if (mMainHandler != null) {
                Message message = Message.obtain();
                message.what = MAIN_HANDLER_FLAG_AUTO_ONCOMPLATION;
                mMainHandler.sendMessageDelayed(message, mDuration);
            }
        }
    }

    /**
     * Returns the ImageView at once while Glide loads into it in the background. When the image is
     * ready, its position is recomputed on the main thread. A null context gives null, and an
     * empty path gives an empty view.
     */
    private ImageView loadFloatImageView(String pathurl) {
        if (mContext == null) {
            return null;
        }
        final ImageView imageView = new ImageView(mContext);
        if (!pathurl.equals("")) {
            Glide.with(mContext).load(Uri.parse(pathurl)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e,  Object model,  Target<Drawable> target,  boolean isFirstResource) {
                    // Returning false lets Glide go on with its normal failure handling for the
                    // target.
                    return false;
                }
                @Override
                public boolean onResourceReady(Drawable resource,  Object model,  Target<Drawable> target,  DataSource dataSource,  boolean isFirstResource) {
                    if (mMainHandler != null) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mFrameLayout != null && mFloatImageView != null && mContext != null) {
                                    refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                                }
                            }
                        });

                    }
                    // Returning false lets Glide set the drawable on imageView as usual, and the
                    // posted layout update runs after that.
                    return false;
                }
            }).into(imageView);
        }
        return imageView;
    }

    /**展示float广告*/
    private void showFloatAD() {
        // The first show creates the view and adds it at the design coordinates. Later shows only
        // replay the grow animation on the existing view. Either way the ad is marked shown, the
        // hide is scheduled after duration seconds, and a display log is queued on the worker.
        if(mFloatImageView == null) {
            mFloatImageView = loadFloatImageView(mFloatADInfo.getPathurl());

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mFloatADInfo.getW(), mFloatADInfo.getH());

            layoutParams.leftMargin = mFloatADInfo.getX();
            layoutParams.topMargin = mFloatADInfo.getY();
            mFrameLayout.addView(mFloatImageView, layoutParams);
            // Grows from 10% to full size around the view's centre over 300 ms and keeps the final
            // state.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);//动画时间
            scaleAnimation.setFillAfter(true);// 设置保持动画最后的状态
            mFloatImageView.setAnimation(scaleAnimation);
            // Moves the ad above the video surface and the countdown added earlier.
            mFloatImageView.bringToFront();
        }else{
            mFloatImageView.clearAnimation();
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);//动画时间
            scaleAnimation.setFillAfter(true);// 设置保持动画最后的状态
            mFloatImageView.setAnimation(scaleAnimation);
        }
        isShowFloatAD = true;
        int duration = mFloatADInfo.getDuration();
        Message message = Message.obtain();
        message.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(message, mFloatADInfo.getDuration() * 1000);
        }
        if (mThreadHandler != null) {
            String mid = mFloatADInfo.getMid();
            String aid1 = mFloatADInfo.getAid();
            String mtid1 = mFloatADInfo.getMtid();
            HashMap<Object, Object> stringStringHashMap = new HashMap<>();
            stringStringHashMap.put("lmid", mFloatADInfo.getMid());
            stringStringHashMap.put("laid", mFloatADInfo.getAid());
            stringStringHashMap.put("lmtid", mFloatADInfo.getMtid());
            // The configured display duration is logged as the time shown.
            stringStringHashMap.put("lbeforeDuration", mFloatADInfo.getDuration());
            //在工作线程上报广告日志
            Message message1 = Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, stringStringHashMap);
            message1.sendToTarget();
        }

    }

    /**
     * Picks which way the shared float message toggles the float ad next.
     */
    private boolean isShowFloatAD;

    /**dissmiss浮层广告*/
    private void dissmissFloatAD() {
        // The view is not removed. It shrinks to zero and, with fill-after, stays invisible until
        // the next show animation, which is scheduled interval seconds later; an interval of 120
        // gives 120000 ms. With no view nothing is scheduled, so the toggle cycle stops.
        if (mFloatImageView != null) {
            //缩小隐藏动画
            mFloatImageView.clearAnimation();
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);//动画时间
            scaleAnimation.setFillAfter(true);// 设置保持动画最后的状态
            mFloatImageView.setAnimation(scaleAnimation);//给组件播放动画
            isShowFloatAD = false;
            int duration = mFloatADInfo.getInterval();
            Message message = Message.obtain();
            message.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
            /**下次广告弹窗*/
            if (mMainHandler != null) {
                mMainHandler.sendMessageDelayed(message, mFloatADInfo.getInterval() * 1000);
            }
        }
    }

    /**根据容器及ADINFO计算需要展示的宽高*/
    private void refreshFloatADPosition(int width, int height) {
        // Scales the ad's design size and offsets by the container size over the screen size,
        // rounding half up. For example, a design width of 400 and x of 100 on a 1920-wide screen
        // in a 960-wide container give a width of 200 and a left margin of 50.
        if (mFloatImageView != null && mFloatADInfo != null && mContext != null) {
            /**设计展示的宽高 * 当前容器的宽高 / 屏幕宽高*/
            double realW = mFloatADInfo.getW() * 1.0F * width / DisplayUtil.getScreenWidth(mContext);
            int realWInt = (int) ((realW) + 0.5);

            double realH = mFloatADInfo.getH() * 1.0F * height / DisplayUtil.getScreenHeight(mContext);
            int realHInt = (int) ((realH) + 0.5);
            float ratioHeight = height * 1.0F / (DisplayUtil.getScreenHeight(mContext) * 1.0F);
            float ratioWidth = width * 1.0F / (DisplayUtil.getScreenWidth(mContext) * 1.0F);
            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(realWInt, realHInt);
            layoutParam.leftMargin = (int) ((mFloatADInfo.getX() * 1.0F * ratioWidth) + 0.5);
            layoutParam.topMargin = (int) ((mFloatADInfo.getY() * 1.0F * ratioHeight) + 0.5);
            layoutParam.width = realWInt;
            layoutParam.height = realHInt;
            mFloatImageView.setLayoutParams(layoutParam);
        }
    }
}
