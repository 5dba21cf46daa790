/*
 * Plays video on demand in a caller's FrameLayout with before, middle, after, pause, floating and
 * flip ads. A main-thread Handler does view and player work, and this HandlerThread does blocking
 * work. After the thread acquires a shared semaphore, the main thread builds the surfaces.
 * Creating the main surface triggers ad requests, optional authentication and a play-URL rewrite
 * on the thread, which then starts before ads or the main video. A private listener receives
 * player and timer events, forwards them, and picks what plays next from index fields and three
 * flags; release() logs, tears down and posts the thread's quit.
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import tv.pelbevex.icntvplayersdk.playerutils.UploadVodLogClass;
import tv.pelbevex.icntvplayersdk.proxy.FunP2PVODProxyService;
import tv.pelbevex.icntvplayersdk.proxy.P2PProxySelector;
import tv.pelbevex.icntvplayersdk.proxy.XYP2PVODProxyService;
import tv.pelbevex.icntvplayersdk.report.ReportListener;
import tv.pelbevex.vds.VideoDataService;

/**
 * Being a HandlerThread, the instance is itself the worker thread. Its looper serves
 * mThreadHandler, whose messages run handleMessageThread, while UI and player work stays on
 * mMainHandler.
 */
public class PelbevexPlayer extends HandlerThread implements BasePlayer {
    /**
     * Message codes for mMainHandler. One switch in the constructor's callback dispatches every
     * code, so each value must differ from all the other what values it handles.
     */
    private static final int MAIN_HANDLER_ADD_AD_SURFACEVIEW = 0x7d6;
    protected static final int MAIN_HANDLER_REMOVE_AD_SURFACEVIEW = 0x7d7;
    private static final int MIDDLE_AD_POLLING = 0x7d8;
    private static final int SHOW_MIDDLE_AD_PLAYER = 0x7d9;
    /**
     * Posted to switch to the main video. removePicAD cancels any pending one, so removing an
     * image ad also drops a queued switch.
     */
    protected static final int PLAY_MOVIE = 0xbb8;//播放原视频
    /**
     * Seconds left for the current image ad. It is set from the material's m_playTime, or 15 when
     * that is not positive, and decremented once per countdown tick in addADTextView; below zero
     * the ad counts as finished through onCompletion(0). Example: m_playTime 5 gives 4, 3, 2, 1, 0
     * on the first five ticks and -1 on the sixth, which ends the ad.
     */
    protected int PIC_AD_DURATION = 15;//图片广告的播放时间，默认为15秒
    /**
     * Tags looked up with findViewWithTag, so an existing image ad or countdown label is reused or
     * removed instead of being added twice.
     */
    private String mADImageViewTag = "adImageView";
    private String mTextViewTag = "text";
    /**
     * Prefix of the countdown label; addADTextView appends the remaining seconds and the seconds
     * suffix.
     */
    private String mTextViewDisplay = "广告剩余 ";
    private long mDuration = 0;
    private String mColumnId = "";
    private String mSeriesContentID = "";//海报或者栏目id
    private String mProgramContentID = "";//资源id，即elementCode
    private float mPrice = 0f;
    private String mSecretKey = "";//加密秘钥
    //log上传到的服务器地址
    private String mLogServerAddr = "";
    private String mADServerAddr = "";
    private String mResolution = "SD";//分辨率
    private String mExtend = "";//其他参数
    private final String TAG = "PelbevexPlayer";
    private final String floatADImageViewTAG = "floatImageView";
    private final String VIEW_SURFACEVIEW_TAG = "SURFACEVIEW";
    private final String VIEW_ADSURFACEVIEW_TAG = "ADSURFACEVIEW";
    /**
     * Index of the next before ad to play. The timeout and image-failure paths set it to the list
     * size, which makes every later check treat the before ads as done.
     */
    private int beforeADIndex;//表明播放到几次前贴了
    /**
     * Index of the next middle ad. The shown code never resets it, so each middle ad plays at most
     * once per player instance.
     */
    private int middleADIndex;//表明播放到几次中插了
    /**
     * Round-robin index into pauseinInfos. It advances each time a pause image is shown and wraps
     * to 0 after the last entry.
     */
    private int pauseADIndex;//表明播放到几次暂停广告了
    /**
     * Identifiers of the pause ad on screen, kept so removePauseImageView can report its close
     * after the locals in showPauseImageView are gone.
     */
    private String pauseADMid;//上一个暂停广告的m_mid
    private String pauseADAid;//上一个暂停广告的m_aid
    private String pauseADMtid;//上一个暂停广告的m_id
    /**
     * Holds the position passed to showPauseImageView, which pauseVideo reads from the main
     * player; it is sent with the close report.
     */
    private int pauseADShowTime;//广告发送的时间
    /**
     * Cache flag of the current ad material, copied from m_localCached and sent with every ad
     * upload log; the middle-ad path does not update it.
     */
    private int localCached;//当前广告的缓存状态
    private int afterADIndex;//表明播放到几次后贴了
    /**
     * Holds "before", "middle" or "after". It chooses the countdown total in addADTextView and the
     * slot code in onBufferStart.
     */
    private String mADPosition;//广告的位置
    /**
     * Holds "image" or "video". addADTextView counts image ads down with its own counters and
     * video ads from the ad player's position.
     */
    private String mADType;//广告的类型
    /**
     * URL of the ad about to play. It must be set before the ad surface is created, because
     * mADSurfaceHolderCallback.surfaceCreated builds the ad player from it.
     */
    private String mADUrl;//广告的地址
    private Surface mADSurfaceHolder;//广告视图贴到的SurfaceHolder
    private Surface mSurfaceHolder = null;//视频播放器贴到的SurfaceHolder
    private boolean mVideoSilent;//静音
    /**
     * True from the moment an ad is scheduled until the main video takes over. While it is set,
     * pauseVideo, startVideo and seekTo return at once, isPlaying reports false and takeScreenShot
     * fails.
     */
    private boolean isADPlaying;//判断有广告在播放
    private boolean isVideoDataServiceInit;
    /**
     * Sent with the ad request; the constructor always sets "0".
     */
    private String mPlayType = "0";//0 续播，1重播
    private String mDynamicKeyUrl;
    /**
     * Position captured by setDataSource for a quality switch. OnPrepared seeks back to it and
     * resets it; 0 means no pending seek, so a switch captured at position 0 seeks nowhere.
     */
    private int mChangeSharpnessPostion;
    private TextView mTextView;
    private ImageView mPauseImageView;
    private ImageView mSeriesPicAD;
    private String mKey;
    private String mDeviceID;
    private String mUUID;
    private String mAppKey;
    private String mChannalId;
    private String mCdnDispathURl;
    /**
     * Ad entries currently playing in each slot. OnPrepared reads the before and after ones to log
     * load time.
     */
    private PelbevexAdManager.BeforeInfo currentADInfo;
    private PelbevexAdManager.MiddleInfo currentMiddleADInfo;
    private PelbevexAdManager.AfterInfo currentAfterADInfo;
    private FunP2PVODProxyService mFunP2PVODProxyService;
    /**
     * Result of the ad request, keyed by "before", "middle", "pause", "float", "flip" and "after".
     * It stays null when isRequestAd is false, which leaves every ad list and ad info null.
     */
    private Map<String, Object> mAdDataMap = null;
    private List<PelbevexAdManager.BeforeInfo> beforeInfos;
    private List<PelbevexAdManager.MiddleInfo> middleInfos;
    private List<PelbevexAdManager.PauseInfo> pauseinInfos;
    private List<PelbevexAdManager.AfterInfo> afterInfos;
    private FloatADInfo mFloatADInfo;
    private FlipADInfo mFlipADInfo;
    private FlipADUtil mFlipADUtil;
    /**
     * Length (m_playTime) of the before, after or middle ad most recently started. It is the
     * duration reported when that ad finishes and is subtracted from the remaining total when the
     * next one starts.
     */
    private int beforeDuration = 0;//前贴播放的时长
    private int afterDuration = 0;//后贴播放的时长
    private int middleDuration = 0;
    /**
     * Slot totals from the ad manager. For video ads each is reduced by the previous ad's length,
     * so it holds the time left across the rest of the slot. Example: before ads of 10 and 20 give
     * 30, which stays 30 for the first ad and becomes 20 for the second; the label shows it minus
     * the ad player's elapsed seconds.
     */
    private int beforeAdDuration = 0;//前贴的总时长
    private int middleAdDuration = 0;
    private int afterAdDuration = 0;//后贴的总时长
    /**
     * Image-ad countdown counters. At each image ad they reset to the slot total minus the
     * previous ad's length, then drop by one per tick. Example: after ads of 5 and 15 show 20 down
     * from the first, then 15 down from the second.
     */
    private int notAfterADPlayedDuration = 0;//后贴广告未播放的时长
    private int notBeforeADPlayedDuration = 0;//前贴贴广告未播放的时长
    /**
     * Wall-clock time the current ad was started, used by OnPrepared to log how long the ad took
     * to prepare.
     */
    private Long mADStartTime;
    /**
     * Counts handed to TimerClass.setmVideoMonitor_Count before an ad or the main video starts.
     * When the monitor runs out it calls onTimeout, which posts
     * MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT.
     */
    private final int AD_VIDEO_TIMEOUT = 10;//广告视频的超时时长
    private final int VIDEO_TIMEOUT = 60;
    /**
     * Codes for mThreadHandler, handled in handleMessageThread on this thread.
     */
    private final int THREAD_HANDLER_FLAG_LOCK = 1000;
    private final int THREAD_HANDLER_FLAG_INIT = 1001;
    private final int THREAD_HANDLER_FLAG_RELEASE = 1002;
    private final int THREAD_HANDLER_FLAG_REPORT_AD_LOG = 1003;
    /**
     * Codes for mMainHandler, handled in the callback built in the constructor.
     */
    private final int MAIN_HANDLER_START = 2000;
    private final int MAIN_HANDLER_FLAG_AD_TEXT = 2001;
    private final int MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL = 2002;
    private final int MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT = 2003;
    private final int MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE = 2004;
    private final int MAIN_HANDLER_FLAG_THREAD_PREPARE = 2005;
    private final int MAIN_HANDLER_FLAG_AUTH_RESULT = 4000;
    /**
     * Separate players for ads and the main video, each rendering to its own surface. Every ad
     * releases and recreates mADVideoPlayer; during ads the main player is released only once the
     * main video has completed.
     */
    private VideoPlayer mADVideoPlayer, mVideoPlayer;
    /**
     * Surface adapters for the main video and for ads. The main one is tagged "SURFACEVIEW" and
     * shrunk to 0x0 while an ad plays; the ad one is tagged "ADSURFACEVIEW" and removed once the
     * main video prepares.
     */
    private IView mSurfaceView;
    private IView mADSurfaceView;
    /**
     * Chooses SurfaceViewAdapter or TextureViewAdapter for both surfaces. takeShot only works when
     * the main view is a SurfaceView.
     */
    private boolean useSurfaceView = false;//是否使用SurfaceView
    private String mid;
    private String aid;
    private String mtid;
    /**
     * isStartVideo becomes true the first time the main video starts, and isVideoCompleted when it
     * ends. Together with isADPlaying they tell onCompletion and the timeout case which slot just
     * ended.
     */
    private boolean isStartVideo = false;//正片是否已经播放过
    private boolean isVideoCompleted = false;//正片是否已经播放完成；
    private boolean isShowFloatAD = false;//浮动广告是否显示
    private boolean isPauseStatus = false;//视频是否是暂停状态
    /**
     * Final-state flags that release reads to choose the end-of-play code.
     */
    private boolean isCompletionStatus = false;
    private boolean isErrorStatus = false;
    private Context mContext;
    private NewTVPlayerInfo mPelbevexPlayerInfo;
    private NewTVPlayerInterface callback;//播放器回调
    private NewTVAuthentication.PlaybackAuthListener mAuthListener;//播放鉴权回调
    private FrameLayout mFrameLayout;
    private int mFrameLayoutWidth, mFrameLayoutHeight;
    private PelbevexAdManager mPelbevexAdManager = new PelbevexAdManager();
    /**
     * mMainHandler is bound to the looper of the thread that runs the constructor and does all
     * view and player work. mThreadHandler runs on this HandlerThread. Teardown nulls both, so
     * every send checks them first.
     */
    private Handler mMainHandler;//主线程handler
    public Handler mThreadHandler;
    /**
     * Set in the constructor, so the buffer time measured in OnPrepared includes before ads,
     * authentication and URL setup.
     */
    private long vodStartBufferTime = 0;
    private VideoDataService mVideoDataService;
    /**
     * Caller's switch. A P2P path is taken only when this is true and the selector returned a type
     * other than -1.
     */
    private boolean whetherUsingP2P;//判定是否启动P2P播放的最后判定条件
    private XYP2PVODProxyService service;//新语P2P点播
    private long mSeekLocation;

    private ReportListener reportListener;
    private ImageView mFloatImageView = null;
    /**
     * Shared TimerClass singleton that watches for a player that does not prepare in time.
     */
    private TimerClass mTimerClass;
    /**
     * Proxy type from P2PProxySelector. Types 4 and 2 pick the two proxy services, -2 plays the
     * original URL, -3 stops with a log, and -1 uses VideoDataService instead.
     */
    private int usingP2PType = -1;//初始默认为不适用P2P的状态
    private NewTVPlayerInterface mPelbeVexPlayInterface;
    private boolean reportToSensors = true;//是否向自己上报数据的开关

    /**
     * Must run on a thread with a Looper, because mMainHandler is created without an explicit one.
     * The worker thread starts before any argument is checked. If info, context or callback is
     * null the constructor returns with the thread running, but it never posts the lock step, so
     * nothing plays. Only a fully set-up instance posts THREAD_HANDLER_FLAG_LOCK.
     */
    public PelbevexPlayer(Context context, FrameLayout layout, NewTVPlayerInfo pelbevexPlayerInfo, NewTVPlayerInterface callback, NewTVAuthentication.PlaybackAuthListener authListener, boolean useSurfaceView, boolean whetherUsingP2P) {
        super("VodPlayerControlThread");

        mMainHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Posted by lockStep once a semaphore permit is held. It builds the surfaces,
                    // and creating the main surface continues the setup.
                    case MAIN_HANDLER_START:
                        initPlayerSDK();
                        break;
                    // Self-rescheduling countdown tick. addADTextView reposts this code every
                    // second, with the slot name in obj, until isADPlaying turns false.
                    case MAIN_HANDLER_FLAG_AD_TEXT://显示广告计时文字
                        String current1 = (String) msg.obj;//position
                        addADTextView(current1);
                        break;
                    case MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL://浮动广告的展示与消失
                        // Toggles the floating ad. Each branch schedules the next toggle, so once
                        // started this repeats until the handler's messages are cleared.
                        if (isShowFloatAD) {
                            dissmissFloatAD();
                        } else {
                            showFloatAD();
                        }
                        break;
                    case MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT://广告超时
                        // Posted by the timer monitor through onTimeout and by a failed after-ad
                        // image load. When an ad is flagged as playing, the flags decide which
                        // slot timed out.
                        if (isADPlaying) {//如果广告在播放。
                            if (isVideoCompleted && isStartVideo) {//正片播放完成，后贴广告超时
                                // After-ad timeout: jump the index to the end so no further after
                                // ad plays, stop the monitor and report timeout code 0.
                                if ((afterInfos != null) && (afterInfos.size() > 0)) {
                                    afterADIndex = afterInfos.size();
                                }
                                if(mTimerClass != null){
                                    mTimerClass.closeVideoMonitor();
                                }
                                PelbevexPlayer.this.callback.onTimeout(0);
                                if (reportListener != null) {
                                    reportListener.onTimeout(0);
                                }
                            } else {//前贴广告超时，跳过前贴播放正片
                                // Every other ad timeout lands here, a middle ad included, since
                                // isVideoCompleted is false then. It marks all before ads done and
                                // hands over to showVideoPlayer.
                                if ((beforeInfos != null) && (beforeInfos.size() > 0)) {
                                    beforeADIndex = beforeInfos.size();
                                }
                                if(mTimerClass != null){
                                    mTimerClass.closeVideoMonitor();
                                }
                                showVideoPlayer();
                            }
                        } else {
                            //正片超时
                            PelbevexPlayer.this.callback.onTimeout(1);
                            // A main-video timeout is also forwarded to the report listener, with
                            // code 1.
                            if (reportListener != null) {
                                reportListener.onTimeout(1);

                            }
                        }

                        break;
                    case MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE:
                        // Prepare events arrive from the players through onPrepared and are
                        // re-posted here, so OnPrepared runs on the main thread.
                        LinkedHashMap<String, String> formatMap = (LinkedHashMap<String, String>) msg.obj;
                        OnPrepared(formatMap);
                        break;
                    case MAIN_HANDLER_FLAG_THREAD_PREPARE:
                        // Posted from the worker once the play URL is final; before ads play first
                        // when any exist.
                        if (beforeInfos != null && beforeInfos.size() > 0) {
                            showBeforeADPlayer(beforeInfos);
                        } else {
                            showVideoPlayer();
                        }
                        break;
                    /***
                     * 当正片播放结束或者广告播放结束，移除广告的surfaceview 的handler
                     */
                    case MAIN_HANDLER_REMOVE_AD_SURFACEVIEW:
                        removeADSurfaceView();
                        break;
                    case MAIN_HANDLER_ADD_AD_SURFACEVIEW:
                        addADSurfaceView();
                        break;
                    case PLAY_MOVIE:
                        showVideoPlayer();
                        break;
                    // Authentication runs on the worker, and the result arrives here so the auth
                    // listener is called on the main thread. onInitEvent is reported whether or
                    // not authentication passed.
                    case MAIN_HANDLER_FLAG_AUTH_RESULT:
                        NewTVAuthentication.AuthResult result = (NewTVAuthentication.AuthResult) msg.obj;
                        if (reportListener != null) reportListener.onInitEvent();
                        if (mAuthListener != null) {
                            if (result.isAuthSuccess()) {
                                mAuthListener.onAuthSuccess();
                            } else {
                                mAuthListener.onAuthFailed(result.getErrorCode(), result.getErrorMessage());
                            }
                        }
                        break;
                    case MIDDLE_AD_POLLING:
                        // Polls once a second while the main video plays. When the position is
                        // strictly between 5000 and 6500, it shows a toast, schedules the middle
                        // ad 5000 later and stops polling; otherwise it polls again. Example: at
                        // 5200 the ad is scheduled for about 10200, while 4900 or 7000 polls
                        // again.
                        int currentPosition=0;
                        if (mVideoPlayer != null){
                            currentPosition = mVideoPlayer.getCurrentPosition();
                        }
                        if ((currentPosition>5000) && (currentPosition<6500)){
                            Toast.makeText(mContext,"即将进入广告",Toast.LENGTH_SHORT).show();
                            mMainHandler.sendEmptyMessageDelayed(SHOW_MIDDLE_AD_PLAYER,5000);
                        }else{
                            mMainHandler.sendEmptyMessageDelayed(MIDDLE_AD_POLLING,1000);
                        }

                        break;
                    case SHOW_MIDDLE_AD_PLAYER:
                        // Plays the next middle ad, or resumes the main player when none is left.
                        showMiddleADPlayer(middleInfos);
                        break;
                }
                // Returning false also lets the Handler's own handleMessage run, which does
                // nothing here because it is not overridden.
                return false;
            }
        });

        // Listener handed to both players and the shared timer. It relays events to the caller and
        // the report listener, and drives the ad sequence. onPrepared and onTimeout re-post to
        // mMainHandler; the other methods act on whatever thread calls them.
        mPelbeVexPlayInterface = new NewTVPlayerInterface() {
            // Nothing is forwarded without a caller callback. The string type goes out first, then
            // a slot code for the same event.
            @Override
            public void onBufferStart(String type) {
                if (PelbevexPlayer.this.callback != null) {
                    PelbevexPlayer.this.callback.onBufferStart(type);
                    if (reportListener != null) {
                        reportListener.onBufferStart(type);
                    }
                    //0 前贴，1 正片或中插，2 后贴
                    int bufferPosition;
                    if (isADPlaying) {
                        if ("before".equals(mADPosition)) {
                            bufferPosition = 0;
                        } else if ("after".equals(mADPosition)) {
                            bufferPosition = 2;
                        } else {
                            bufferPosition = 1;
                        }
                    } else {
                        bufferPosition = 1;
                    }
                    PelbevexPlayer.this.callback.onBufferStart(bufferPosition);
                    if (reportListener != null) {
                        reportListener.onBufferStart(bufferPosition);
                    }
                }
                // Buffer-start logging covers only the main video while it is playing, with its
                // current position; ads and a paused player are not logged.
                if (type.equals("701") && PelbevexPlayer.this.isPlaying() && !isADPlaying) {
                    long position = mVideoPlayer != null ? mVideoPlayer.getCurrentPosition() : 0;
                    UploadVodLogClass.getInstance().vodPlayLog201T4N13_BufferStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, position);
                }
            }

            @Override
            public void onAdStartPlaying() {
                if (PelbevexPlayer.this.callback != null) {
                    PelbevexPlayer.this.callback.onAdStartPlaying();
                }
            }

            // Forwards buffer-end events; seek completion and main-video rebuffer ends are also
            // logged first.
            @Override
            public void onBufferEnd(String type) {
                // Seek finished: drop the pause image and log the end with the position that
                // seekTo recorded.
                if (type.equals("onSeekComplete")) {
                    removePauseImageView();
                    UploadVodLogClass.getInstance().vodPlayLog201T4N1_SeekEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, mSeekLocation);
                }
                if (type.equals("702") && PelbevexPlayer.this.isPlaying() && !isADPlaying) {
                    long position = mVideoPlayer != null ? mVideoPlayer.getCurrentPosition() : 0;
                    UploadVodLogClass.getInstance().vodPlayLog201T4N4_BufferEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, position);
                }
                if (PelbevexPlayer.this.callback != null) {
                    PelbevexPlayer.this.callback.onBufferEnd(type);
                }
                if (reportListener != null) {
                    reportListener.onBufferEnd(type);
                }
            }

            // The type argument is ignored. What ended is decided from the ad lists, their indexes
            // and the flags, checked in this order. The players call this, and the image-ad
            // countdown calls it with 0.
            @Override
            public void onCompletion(int type) {
                // A before ad ended and more remain. mid, aid, mtid and beforeDuration still
                // describe the finished ad, so it is reported to the worker (in seconds) and to
                // the upload log (times 1000) before the next one starts.
                if (beforeInfos != null && beforeInfos.size() > 0 && beforeADIndex < beforeInfos.size()) {
                    //还有前贴广告，继续播放下一个前贴
                    if (mThreadHandler != null) {
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("lmid", mid);
                        hashMap.put("laid", aid);
                        hashMap.put("lmtid", mtid);
                        hashMap.put("lbeforeDuration", beforeDuration);
                        Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, hashMap).sendToTarget();
                        UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000, mid, aid, mtid, localCached);
                    }
                    showBeforeADPlayer(beforeInfos);
                } else if (isStartVideo && isADPlaying && !isVideoCompleted && middleInfos != null && middleInfos.size() > 0 && middleADIndex < middleInfos.size()) {
                    //还有中插广告
                    if (mThreadHandler != null) {
                        // A middle ad ended and another follows. The isADPlaying check separates
                        // this from the main video ending; the finished ad is reported with
                        // middleDuration before the next starts.
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("lmid", mid);
                        hashMap.put("laid", aid);
                        hashMap.put("lmtid", mtid);
                        hashMap.put("lbeforeDuration", middleDuration);
                        Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, hashMap).sendToTarget();
                        UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, middleDuration * 1000, mid, aid, mtid, localCached);
                    }
                    showMiddleADPlayer(middleInfos);
                } else {
                    // True unless the main video has completed and after ads remain. That
                    // remaining case goes to the else branch, which reports the finished after ad.
                    if (!isVideoCompleted || afterInfos == null || afterInfos.size() <= 0 || afterADIndex >= afterInfos.size()) {
                        // The main video has never started, so the last before ad just ended.
                        // Report it, tell the caller slot 0 is done and start the main video.
                        if (!isStartVideo) {
                            //前贴广告播放完成，开始播放正片
                            if (mThreadHandler != null) {
                                HashMap<String, Object> hashMap = new HashMap<>();
                                hashMap.put("lmid", mid);
                                hashMap.put("laid", aid);
                                hashMap.put("lmtid", mtid);
                                hashMap.put("lbeforeDuration", beforeDuration);
                                Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, hashMap).sendToTarget();
                                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, beforeDuration * 1000, mid, aid, mtid, localCached);
                            }
                            if (PelbevexPlayer.this.callback != null) {
                                PelbevexPlayer.this.callback.onCompletion(0);
                            }
                            if (reportListener != null) {
                                reportListener.onCompletion(0);
                            }
                            showVideoPlayer();
                            return;
                        }
                        // Every after ad has ended, so slot 2 is reported done and nothing else
                        // plays.
                        if (isVideoCompleted) {
                            //后贴广告播放完成
                            if (PelbevexPlayer.this.callback != null) {
                                PelbevexPlayer.this.callback.onCompletion(2);
                            }
                            if (reportListener != null) {
                                reportListener.onCompletion(2);
                            }
                            return;
                        }
                        // The main video has started but not completed, and an ad was playing, so
                        // the last middle ad ended. Clear its overlays, restore the main view to
                        // full size, resume the main player and drop the ad surface.
                        if (isADPlaying) {
                            //中插广告播放完成，恢复正片
                            removePicAD();
                            removeADTextView();
                            // Cleared before startVideo, which returns at once while an ad is
                            // flagged as playing.
                            isADPlaying = false;
                            ((View) mSurfaceView).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            startVideo();
                            if (mADVideoPlayer != null) {
                                mADVideoPlayer.release();
                            }
                            if (mMainHandler != null) {
                                mMainHandler.sendEmptyMessage(MAIN_HANDLER_REMOVE_AD_SURFACEVIEW);
                            }
                            return;
                        }
                        //正片播放完成
                        isCompletionStatus = true;
                        // Only case left: the main video itself ended. isCompletionStatus makes
                        // release log a normal end.
                        isVideoCompleted = true;
                        // With no after ads pending, the caller learns slot 1 finished. Otherwise
                        // control falls through to showAfterADPlayer, which starts the first after
                        // ad with nothing to report yet.
                        if (afterInfos == null || afterInfos.size() <= 0 || afterADIndex >= afterInfos.size()) {
                            if (PelbevexPlayer.this.callback != null) {
                                PelbevexPlayer.this.callback.onCompletion(1);
                            }
                            if (reportListener != null) {
                                reportListener.onCompletion(1);
                            }
                            return;
                        }
                    } else {
                        // An after ad ended and another remains, so the finished one is reported
                        // with afterDuration before the next is shown.
                        if (mThreadHandler != null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("lmid", mid);
                            hashMap.put("laid", aid);
                            hashMap.put("lmtid", mtid);
                            hashMap.put("lbeforeDuration", afterDuration);
                            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, hashMap).sendToTarget();
                            UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, afterDuration * 1000, mid, aid, mtid, localCached);
                        }
                    }
                    // Starts the next after ad; showAfterADPlayer ignores the call once the list
                    // is exhausted.
                    showAfterADPlayer(afterInfos);
                }
            }

            // Sets isErrorStatus so release logs the end with code 2, then forwards the error to
            // the caller, which the constructor requires to be set.
            @Override
            public void onError(int what, int extra, String message) {
                isErrorStatus = true;
                PelbevexPlayer.this.callback.onError(what, extra, message);
                if (reportListener != null) {
                    reportListener.onError(what, extra, message);
                }
            }

            @Override
            public void onPrepared(LinkedHashMap<String, String> formatMap) {
                // Re-posted so that OnPrepared runs on the main thread, with the format map
                // carried in obj.
                if (mMainHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = MAIN_HANDLER_FLAG_CALLBACK_ONPREPARE;
                    msg.obj = formatMap;
                    mMainHandler.sendMessage(msg);
                }
            }

            @Override
            public void onTimeout(int type) {
                // Every timeout, whatever its type, goes to the main-thread timeout case, which
                // works out from the flags what timed out.
                if (mMainHandler != null) {
                    mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
                }
            }
        };


        /*********（利用禁用线程组控制）初始化*********/
        start();//开启一个线程
        HandlerThread VodPlayerControlThread = this;
        VodPlayerControlThread.getLooper();//初始化Looper
        // HandlerThread.getLooper waits until run has prepared the looper, so this handler is
        // bound to the worker thread before construction continues.
        mThreadHandler = new Handler(VodPlayerControlThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleMessageThread(msg);
            }
        };
        String strPelbevexPlayerThreadName = toString();
        String strLooperThreadName = Thread.currentThread().getName();
        if (pelbevexPlayerInfo == null) {
            return;
        }
        vodStartBufferTime = System.currentTimeMillis();
        mContext = context;
        if (mContext == null) {
            return;
        }
        this.callback = callback;
        if (this.callback == null) {
            return;
        }
        mFrameLayout = layout;
        mFrameLayoutWidth = mFrameLayout.getWidth();
        mFrameLayoutHeight = mFrameLayout.getHeight();
        mPelbevexPlayerInfo = pelbevexPlayerInfo;
        this.useSurfaceView = useSurfaceView;//是否使用SurfaceView
        this.whetherUsingP2P = whetherUsingP2P;
        // Extra reporting is enabled only when the info carries a sensors report bean; every later
        // use checks for null.
        if(mPelbevexPlayerInfo.getSensorsReportBean() !=null){
            reportListener = new ReportListener(context,mPelbevexPlayerInfo, 2);
        }
        this.mAuthListener = authListener;
        currentADInfo = null;
        mSeriesContentID = mPelbevexPlayerInfo.getSeriesContentID();
        mColumnId = mPelbevexPlayerInfo.getColumnId();
        mProgramContentID = mPelbevexPlayerInfo.getProgramContentID();
        mDuration = mPelbevexPlayerInfo.getDuration();
        mPrice = mPelbevexPlayerInfo.getPrice();
        // The "SD" default is kept when the resolution is null, empty or a single space.
        if (mPelbevexPlayerInfo.getResolution() != null && !mPelbevexPlayerInfo.getResolution().equals("") && !mPelbevexPlayerInfo.getResolution().equals(" ")) {
            mResolution = mPelbevexPlayerInfo.getResolution();
        }
        mKey = mPelbevexPlayerInfo.getDhDecryption();
        mDynamicKeyUrl = mPelbevexPlayerInfo.getDynamicKeyUrl();
        // Stored in a static field, so the last player constructed sets the key that all code
        // reading Constants.key sees.
        Constants.key=mKey;
        mExtend = mPelbevexPlayerInfo.getExtend();
        mDeviceID = mPelbevexPlayerInfo.getDeviceId();
        mUUID = mPelbevexPlayerInfo.getUuid();
        mAppKey = mPelbevexPlayerInfo.getAppKey();
        mChannalId = mPelbevexPlayerInfo.getChanneId();
        mCdnDispathURl = mPelbevexPlayerInfo.getCdnDispathURl();
        mPlayType = "0";
        // Ad indexes start at the first entry of each list.
        beforeADIndex = 0;
        pauseADIndex = 0;
        afterADIndex = 0;
        // The shared timer now reports its events to this player's listener.
        mTimerClass = TimerClass.getTimerInstance();
        mTimerClass.setCallback(mPelbeVexPlayInterface);
        /*******第一次打点上报**********/
        UploadVodLogClass.getInstance().setPlayId();
        /******第二次打点上报**********/
        if (mThreadHandler != null) {
            // First worker step. lockStep waits for a permit of the shared semaphore, which holds
            // this player's setup back while permits are held elsewhere.
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_LOCK).sendToTarget();
        }
    }

    /**
     * 视频播放准备完成
     */
    private void OnPrepared(LinkedHashMap<String, String> formatMap) {
        // Runs on the main thread for both players. A prepared ad only logs its load time and
        // reapplies mute. A prepared main video sets up flip and floating ads, logs its start,
        // tells the caller, restores a pending quality-switch position and removes the ad surface.
        // Preparation succeeded, so the timeout monitor is stopped first.
        if(mTimerClass != null) {
            mTimerClass.closeVideoMonitor();
        }
        if (isADPlaying) {//如果广告在播放
            if (mPelbeVexPlayInterface != null) {
                mPelbeVexPlayInterface.onBufferEnd("ad_onPrepared");
            }
            // Milliseconds from the ad's start call to prepare; only before and after ads are
            // logged, middle ads are not.
            Long adTime = (System.currentTimeMillis() - mADStartTime);
            if (mADPosition.equals("before")) {
                UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, adTime, currentADInfo.getM_mid(), currentADInfo.getM_aid(), currentADInfo.getMaterialInfo().m_id);

            } else if (mADPosition.equals("middle")) {
            } else if (mADPosition.equals("after")) {
                UploadADLogClass.getInstance().adUploadLog_N1(mSeriesContentID, mProgramContentID, adTime
                        , currentAfterADInfo.getM_mid(), currentAfterADInfo.getM_aid(),
                        currentAfterADInfo.getMaterialInfo().m_id);
            }
            // The mute flag stored by setVideoSilent is applied to the freshly prepared ad player.
            if (mVideoSilent) {
                if (mADVideoPlayer != null) {
                    mADVideoPlayer.setVideoSilent(mVideoSilent);
                }
            }
        } else {//正片准备完成
            if (mFlipADInfo != null) {//处理翻页广告
                // A new FlipADUtil is built at every main-video prepare, including after a quality
                // switch, once the previous one is released.
                if (mFlipADUtil != null) {
                    mFlipADUtil.release();
                }
                mFlipADUtil = new FlipADUtil(mContext, mFrameLayout, mFlipADInfo);
                mFlipADUtil.setFlipADCallback(new FlipADUtil.FlipADCallback() {
                    @Override
                    public boolean isADPlaying() {
                        return PelbevexPlayer.this.isADPlaying;
                    }

                    @Override
                    public void reportADLog(String mid, String aid, String mtid, int beforeDuration) {
                        // Flip-ad reports go through the same worker queue as other ad reports.
                        if (mThreadHandler != null) {
                            HashMap<String, Object> hashMap = new HashMap<>();
                            hashMap.put("lmid", mid);
                            hashMap.put("laid", aid);
                            hashMap.put("lmtid", mtid);
                            hashMap.put("lbeforeDuration", beforeDuration);
                            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, hashMap).sendToTarget();
                        }
                    }
                });

            }
            // Time from construction to main-video prepare, logged as startup buffer time with
            // start position 0.
            long bufferTime = System.currentTimeMillis() - vodStartBufferTime;
            UploadVodLogClass.getInstance().vodPlayLog201T4N7_VodStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, 0, bufferTime);
            UploadVodLogClass.getInstance().vodPlayLog201T4N18_RealDuration(mSeriesContentID, mProgramContentID, getDuration());
            if (callback!=null) {
                // The info's duration is updated before the caller receives onPrepared.
                mPelbevexPlayerInfo.duration = getDuration();
                callback.onPrepared(formatMap);
            }
            if (reportListener!=null) reportListener.onPrepared(formatMap);

            //显示浮动广告
            if (mFloatADInfo != null) {
                // The first floating-ad toggle comes after getStart seconds. Pending toggles are
                // removed first, so a later prepare does not start a second cycle.
                int frequency = mFloatADInfo.getStart();
                if (mMainHandler != null) {
                    mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
                    Message msg = Message.obtain();
                    msg.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
                    mMainHandler.sendMessageDelayed(msg, frequency * 1000);
                }
            }
            // Restores the position that setDataSource captured; 0 means no switch is pending.
            if (mChangeSharpnessPostion != 0) {//切换清晰度
                seekTo(mChangeSharpnessPostion);
                mChangeSharpnessPostion = 0;
            }

            if (mVideoSilent) {
                //当正片开始播放后，设置是否静音
                if (mVideoPlayer != null) {
                    mVideoPlayer.setVideoSilent(mVideoSilent);
                }
            }
            if (mMainHandler != null) {
                // The ad surface is no longer needed once the main video is ready.
                mMainHandler.sendEmptyMessage(MAIN_HANDLER_REMOVE_AD_SURFACEVIEW);
            }
        }
    }

    /**
     * 如果SurfaceView已经存在则说明是在播放中间广告，如果不存在则是在播放贴片广告;
     * 播放广告
     */
    private void addADSurfaceView() {
        // Two paths lead to an ad player. While the ad view is still attached its surface is not
        // created again, so the player is built here on the stored ad surface. Otherwise the view
        // is attached and mADSurfaceHolderCallback.surfaceCreated builds the player. Either path
        // hides the main view by giving it 0x0 and starts the countdown.
        View view = mFrameLayout.findViewWithTag("ADSURFACEVIEW");
        if(view != null){
            mADVideoPlayer = new VideoPlayer(mContext, mADUrl, mPelbeVexPlayInterface, mADSurfaceHolder,0,false,0);

            if(mTimerClass != null){
                mTimerClass.startVideoMonitor();
            }

            ((View) mSurfaceView).setLayoutParams(new FrameLayout.LayoutParams(0, 0));
            addADTextView(mADPosition);
            return;
        }else{
            mADSurfaceView.setTag("ADSURFACEVIEW");
            mFrameLayout.addView((View)mADSurfaceView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /***************添加广告播放文字*******************/

    /*******
     * 显示广告计时文字
     *
     * @param position
     */
    @SuppressLint("RtlHardcoded")
    private void addADTextView(String position) {
        // One countdown tick, reposted every second while isADPlaying holds; once it turns false
        // nothing is reposted and the loop stops. The value shown goes into the reposted message's
        // arg1, and the label is created once and then updated by tag.
        if (isADPlaying) {
            Message message = Message.obtain();
            if (mADType.equals("video")) {
                int adCurrentPlayPosition = 0;
                if (mADVideoPlayer != null) {
                    adCurrentPlayPosition = mADVideoPlayer.getCurrentPosition();
                }
                message.what = MAIN_HANDLER_FLAG_AD_TEXT;

                if (position.equals("before")) {
                    // Video ads: slot remaining total minus elapsed whole seconds. Example: a
                    // total of 30 with the ad player at 12500 shows 18.
                    message.arg1 = (beforeAdDuration - adCurrentPlayPosition / 1000);
                } else if (position.equals("middle")) {
                    message.arg1 = (middleAdDuration - adCurrentPlayPosition / 1000);

                } else if (position.equals("after")) {
                    message.arg1 = (afterAdDuration - adCurrentPlayPosition / 1000);
                }
                message.obj = position;
            } else if (mADType.equals("image")) {
                message.what = MAIN_HANDLER_FLAG_AD_TEXT;
                // Image ads count down by their own counter. PIC_AD_DURATION going below zero ends
                // the ad through onCompletion(0) without reposting, so the loop stops there.
                if (position.equals("after")) {
                    message.arg1 = notAfterADPlayedDuration--;
                    PIC_AD_DURATION--;
                    message.obj = position;
                    if (PIC_AD_DURATION < 0) {
                        mPelbeVexPlayInterface.onCompletion(0);
                        return;
                    }
                } else if (position.equals("before")) {
                    message.arg1 = notBeforeADPlayedDuration--;
                    PIC_AD_DURATION--;
                    message.obj = position;
                    if (PIC_AD_DURATION < 0) {
                        mPelbeVexPlayInterface.onCompletion(0);
                        return;
                    }
                }
            }
            // A total smaller than the elapsed time would go negative, so it is shown as 0.
            if (message.arg1 < 0) {
                message.arg1 = 0;
            }
            mTextView = mFrameLayout.findViewWithTag(mTextViewTag);
            if (mFrameLayout.findViewWithTag(mTextViewTag) == null) {
                mTextView = new TextView(mContext);
                mTextView.setTag(mTextViewTag);
                mTextView.setText(mTextViewDisplay + message.arg1 + " 秒");
                mTextView.setTextColor(Color.WHITE);
                mTextView.setTextSize(24);
                mTextView.setBackgroundColor(Color.BLACK);
                mTextView.setAlpha(0.6f);
                mTextView.setPadding(15, 5, 15, 5);
                FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layp.gravity = Gravity.RIGHT;
                layp.topMargin = 20;
                layp.rightMargin = 60;
                mFrameLayout.addView(mTextView, layp);
            } else {
                mTextView.setText(mTextViewDisplay + message.arg1 + " 秒");
            }

            Log.e("PelbevexPlayer","msg current position::"+message.arg1);
            if (mMainHandler != null) {
                // Removing the pending tick first keeps a single countdown loop running, even when
                // a new ad restarts it.
                mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
                mMainHandler.sendMessageDelayed(message, 1000);
            }
        }
    }

    private void addProgram() {
        // Runs on the worker in the VideoDataService path. It unpacks the ad lists from the
        // request result, lets VideoDataService rewrite the play URL into outBuffer, stores the
        // result, and then hands over to the main thread.
        if(mAdDataMap != null) {
            if(mAdDataMap.get("before") != null){
                beforeInfos = (List<PelbevexAdManager.BeforeInfo>) mAdDataMap.get("before");
            }
            if(mAdDataMap.get("middle") != null){
                middleInfos = (List<PelbevexAdManager.MiddleInfo>) mAdDataMap.get("middle");
            }
            if(mAdDataMap.get("pause") != null){
                pauseinInfos = (List<PelbevexAdManager.PauseInfo>) mAdDataMap.get("pause");
            }
            if(mAdDataMap.get("float") != null){
                mFloatADInfo = (FloatADInfo) mAdDataMap.get("float");
            }
            if(mAdDataMap.get("flip") != null){
                mFlipADInfo = (FlipADInfo) mAdDataMap.get("flip");
                mFlipADInfo.toString();
            }
            if(mAdDataMap.get("after") != null){
                afterInfos = (List<PelbevexAdManager.AfterInfo>) mAdDataMap.get("after");
            }
        }
        StringBuffer outBuffer = new StringBuffer();
        mPelbevexPlayerInfo.getPlayUrl();
        // The service writes the rewritten URL into outBuffer, which replaces the play URL in the
        // info.
        mVideoDataService.addProgram(mPelbevexPlayerInfo.getDhDecryption(),mPelbevexPlayerInfo.getPlayUrl(),102,outBuffer);
        mPelbevexPlayerInfo.setPlayUrl(outBuffer.toString());
        if(mMainHandler != null){
            Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
        }
    }


    /**
     * 初始化创建SurfaceView
     */
    private void addSurfaceView() {
        // Any earlier main view with the same tag is removed first, so the layout holds exactly
        // one main surface.
        View view = mFrameLayout.findViewWithTag("SURFACEVIEW");
        if(view != null){
            mFrameLayout.removeView(view);
        }
        mSurfaceView.setTag("SURFACEVIEW");
        mFrameLayout.addView((View)mSurfaceView,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 清除Surface
     */
    private void clearSurfaceView() {

        // Used when an after image ad is ready. It removes the main surface, releases the ad
        // player, and releases the main player only once the main video has completed.
        View view = mFrameLayout.findViewWithTag("SURFACEVIEW");
        if(view != null){
            mFrameLayout.removeView(view);
        }
        if (mADVideoPlayer != null) {
            mADVideoPlayer.release();
            mADVideoPlayer = null;
        }
        if (isVideoCompleted) {
            if (mVideoPlayer != null) {
                mVideoPlayer.release();
                mVideoPlayer = null;
            }
        }


    }

    /**
     * 通过极客云P2P改写播放地址
     */
    private void dealUrlByGeekP2P() {
        // Runs on the worker for proxy type 4. The service is built, initialised and asked for a
        // rewritten URL. When that URL is null or empty nothing is posted, so neither ads nor the
        // main video start from this path.
        mFunP2PVODProxyService = new FunP2PVODProxyService(mContext, mPelbevexPlayerInfo);

        mFunP2PVODProxyService.initProxyService();

        String playUrl = mFunP2PVODProxyService.urlReWrite();

        if (playUrl != null && !"".equals(playUrl)) {
            if (mMainHandler != null) {
                mPelbevexPlayerInfo.setPlayUrl(playUrl);
                Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
            }
        }
    }

    private void dealUrlByP2P() {
        // Proxy type 2, the same flow as dealUrlByGeekP2P with a different service; an empty
        // rewrite likewise posts nothing.
        service = new XYP2PVODProxyService(mPelbevexPlayerInfo);
        String playUrl = service.urlReWrite();

        if (playUrl != null && !"".equals(playUrl)) {
            if (mMainHandler != null) {
                mPelbevexPlayerInfo.setPlayUrl(playUrl);
                Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
            }
        }

    }

    /*******
     * 资源消失
     */
    private void dismissFloatAdAndClockAD() {
        // Hides the floating ad and removes the flip-ad layout; every showAfterADPlayer call runs
        // it.
        dissmissFloatAD();
        if (mFlipADUtil != null) {
            mFlipADUtil.removeFlipADFrameLayout();
        }

    }

    /*****
     * 显示浮动广告的消失
     */
    private void dissmissFloatAD() {
        // Only acts while a floating image exists. The view stays in the layout, scaled to nothing
        // by a 300 ms animation whose end state is kept, and the next show is scheduled after
        // getInterval seconds.
        if (mFloatImageView != null) {
            mFloatImageView.clearAnimation();
            Animation scaleAnimation = new ScaleAnimation(1, 0f, 1, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
            isShowFloatAD = false;

            int frequency = mFloatADInfo.getInterval();
            Message msg = Message.obtain();
            msg.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
            if (mMainHandler != null) {
                mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL);
                mMainHandler.sendMessageDelayed(msg, mFloatADInfo.getInterval() * 1000);
            }
        }

    }

    /**
     * 从P2P服务获取代理地址
     */
    private void getProxyAddressFromP2P() {
        // Runs on the worker when P2P is selected. It unpacks the ad lists the same way addProgram
        // does, then branches on the proxy type. A type not listed here posts nothing, so playback
        // does not start.
        if (mAdDataMap != null) {
            if(mAdDataMap.get("before") != null){
                beforeInfos = (List<PelbevexAdManager.BeforeInfo>) mAdDataMap.get("before");
            }
            if(mAdDataMap.get("middle") != null){
                middleInfos = (List<PelbevexAdManager.MiddleInfo>) mAdDataMap.get("middle");
            }
            if(mAdDataMap.get("pause") != null){
                pauseinInfos = (List<PelbevexAdManager.PauseInfo>) mAdDataMap.get("pause");
            }
            if(mAdDataMap.get("float") != null){
                mFloatADInfo = (FloatADInfo) mAdDataMap.get("float");
            }
            if(mAdDataMap.get("flip") != null){
                mFlipADInfo = (FlipADInfo) mAdDataMap.get("flip");
                mFlipADInfo.toString();
            }
            if(mAdDataMap.get("after") != null){
                afterInfos = (List<PelbevexAdManager.AfterInfo>) mAdDataMap.get("after");
            }
        }
        if (usingP2PType == 4) {
            //极客云
            dealUrlByGeekP2P();
        } else if (usingP2PType == 2) {
            //新语
            dealUrlByP2P();
        } else if (usingP2PType == -2) {//发生类型错误后不使用p2p
            // Type -2 skips URL rewriting and prepares with the original play URL.
            Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_THREAD_PREPARE).sendToTarget();
        } else if (usingP2PType == -3) {
            Log.e("PelbevexPlayer","this program is illegal");
        }
    }

    /**
     * Returns the main surface adapter; takeShot checks whether it is a SurfaceView.
     */
    private IView getSurfaceView() {
        return mSurfaceView;
    }


    /**
     * Worker-thread dispatcher. Setup runs as LOCK, which waits for the semaphore, and then INIT,
     * posted once the main surface exists. Ad reports and RELEASE are queued behind any step in
     * progress.
     */
    private void handleMessageThread(Message thread_msg) {
        switch (thread_msg.what) {
            // Blocks this thread in lockStep until a permit is free; later messages wait behind
            // it.
            case THREAD_HANDLER_FLAG_LOCK:
                //上锁，禁用线程组
                lockStep();
                break;
            case THREAD_HANDLER_FLAG_INIT://请求广告信息
                if(mPelbevexPlayerInfo.isRequestAd()){
                    requestADInfo();
                }
                //有鉴权参数时进行鉴权
                if(mPelbevexPlayerInfo.getAuthRequestBean()!=null){
                    // Authentication runs synchronously here. The result goes to the main thread
                    // for the listener; a failure ends INIT before URL setup, so playback never
                    // starts.
                    NewTVAuthentication.AuthResult result = NewTVAuthentication.getInstance()
                            .maybePlayAuth(mPelbevexPlayerInfo);

                    if (mMainHandler != null) {
                        Message.obtain(mMainHandler, MAIN_HANDLER_FLAG_AUTH_RESULT, result).sendToTarget();
                    }
                    if (!result.isAuthSuccess()) {
                        //鉴权失败。
                        break;
                    }
                }
                /********判定P2P子线程***********/
                usingP2PType = P2PProxySelector.getInstance().selectP2PProxyType(mPelbevexPlayerInfo);
                /********判定P2P子线程***********/
                if (usingP2PType != -1 && whetherUsingP2P) {
                    getProxyAddressFromP2P();
                } else {
                    initVideoDataService();
                    addProgram();
                }
                break;
            // Runs quit on the worker, which frees the semaphores and ends the looper.
            case THREAD_HANDLER_FLAG_RELEASE:
                //解锁，启用线程组，然后结束线程。
                quit();
                break;
            case THREAD_HANDLER_FLAG_REPORT_AD_LOG:
                // Unpacks the map built by the callers: lmid, laid and lmtid strings and an
                // Integer lbeforeDuration.
                Object object = thread_msg.obj;
                if (object != null) {
                    HashMap<String, Object> hashMap = (HashMap<String, Object>) object;
                    String mid = (String) (hashMap.get("lmid"));
                    String aid = (String) hashMap.get("laid");
                    String mtid = (String) hashMap.get("lmtid");
                    int beforeDuration = (int) hashMap.get("lbeforeDuration");
                    reportBeforADLogByThread(mid, aid, mtid, beforeDuration);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Main-thread setup. Adding the main view starts its surface creation, and that callback posts
     * INIT. The ad adapter is only created here and is attached later by addADSurfaceView.
     */
    private void initPlayerSDK() {
        //初始化正片
        mSurfaceView = useSurfaceView ? new SurfaceViewAdapter(mContext,radius):new TextureViewAdapter(mContext,radius);
        // The surface is read now and replaced by the one delivered to surfaceCreated.
        mSurfaceHolder = mSurfaceView.getSurface();
        mSurfaceView.addCallback(mSurfaceHolderCallback);
        addSurfaceView();
        //初始化广告播放器
        mADSurfaceView = useSurfaceView ? new SurfaceViewAdapter(mContext,radius):new TextureViewAdapter(mContext,radius);
        mADSurfaceHolder = mADSurfaceView.getSurface();
        mADSurfaceView.addCallback(mADSurfaceHolderCallback);
    }

    /**
     * Returns an ImageView at once while Glide loads the image in the background. On success the
     * view is resized to the current layout; an empty URL gives an empty view. Returning false
     * from both listener methods lets Glide carry on with its default handling.
     */
    private ImageView loadFloatImageView(String floatPathUrl) {
        if(mContext == null){
            return null;
        }
        ImageView imageView = new ImageView(mContext);
        if(!floatPathUrl.equals("")) {
            Glide.with(mContext)
                    .load(Uri.parse(floatPathUrl))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                            if (mMainHandler != null) {
                                mMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mFrameLayout != null && mFloatImageView != null) {
                                           if(mContext != null){
                                               // Repositioned on the main thread so the floating ad
                                               // matches the layout's size at the moment the image
                                               // arrives.
                                               refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                                           }

                                        }

                                    }
                                });
                            }
                            return false;
                        }
                    }).into(imageView);
        }
        return imageView;

    }

    /**
     * First worker step. It logs the start of play and waits for a permit of the shared semaphore,
     * which quit releases. Only then is MAIN_HANDLER_START posted; an interrupt or other exception
     * skips it, so nothing plays.
     */
    private void lockStep() {
        //上锁
        Thread.currentThread().getName();
        UploadVodLogClass.getInstance().vodPlayLog201T4N0_Start(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration);
        try {
            Objects.toString(Constants.mSemaphoreUnit);
            // A null semaphore skips the wait.
            if (Constants.mSemaphoreUnit != null) {
                Constants.mSemaphoreUnit.acquire();//获取信号量
            }
            //开始初始化
            Message.obtain(mMainHandler, MAIN_HANDLER_START).sendToTarget();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Prepares the layout for an ad video. The URL is stored for the ad player, an earlier ad
     * player is released, and the main player is released only when the main video has completed.
     * pauseVideo runs before isADPlaying is set, because it returns at once during ads; for a
     * middle ad this takes the normal pause path for the main video. The ad view is attached 100
     * ms later.
     */
    private void playADUrl(String url) {
        mADUrl = url;
        View view = mFrameLayout.findViewWithTag("video");
        if(view!=null){
            mFrameLayout.removeView(view);
        }

        if (mADVideoPlayer != null) {
            mADVideoPlayer.release();
            mADVideoPlayer = null;
        }
        if (isVideoCompleted) {
            if (mVideoPlayer != null) {
                mVideoPlayer.release();
                mVideoPlayer = null;
            }

        }
        pauseVideo();
        isADPlaying = true;
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                addADSurfaceView();

            }
        }, 100);

    }

    /**
     * Both players are released before a new main player is built on mSurfaceHolder; the timeout
     * monitor is then started with the count set by showVideoPlayer.
     */
    private void playUrl(String url, int startPosition) {
        View view = mFrameLayout.findViewWithTag("video");
        if(view!=null){
            mFrameLayout.removeView(view);
        }
        if (mADVideoPlayer != null) {
            mADVideoPlayer.release();
            mADVideoPlayer = null;
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        // With P2P the player is built with flag 1: a proxy URL starts at 0, while type -2 plays
        // the original URL from startPosition. Without P2P it starts at startPosition.
        if (usingP2PType != -1 && whetherUsingP2P) {
            mVideoPlayer = new VideoPlayer(mContext, url, mPelbeVexPlayInterface, mSurfaceHolder,1,usingP2PType == -2 ? startPosition : 0);
        } else {
            mVideoPlayer = new VideoPlayer(mContext, url, mPelbeVexPlayInterface, mSurfaceHolder, 0,startPosition);
        }
        // The player also gets the surface adapter itself, in addition to the Surface.
        mVideoPlayer.setSurfaceView(mSurfaceView);
        if(mTimerClass != null){
            mTimerClass.startVideoMonitor();
        }


    }

    /**
     * Maps floating-ad coordinates given in screen pixels onto the layout size, rounding to
     * nearest with +0.5.
     */
    private void refreshFloatADPosition(int frameLayoutWidth, int frameLayoutHeight) {
        if (mFloatImageView != null && mFloatADInfo != null) {
            if(mContext == null){
                return;
            }
            // Example: screen 1920x1080, layout 960x540, ad 300x200 at (100, 50) gives 150x100
            // with margins 50 and 25.
            int w = (int) ((mFloatADInfo.getW() * 1.0f * frameLayoutWidth / DisplayUtil.getScreenWidth(mContext)) + 0.5);
            int h = (int) ((mFloatADInfo.getH() * 1.0f * frameLayoutHeight / DisplayUtil.getScreenHeight(mContext)) + 0.5);
            float wScale = (frameLayoutWidth * 1.0f) / (DisplayUtil.getScreenWidth(mContext) * 1.0f);
            float hScale = (frameLayoutHeight * 1.0f) / (DisplayUtil.getScreenHeight(mContext) * 1.0f);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w, h);
            layoutParams.leftMargin = (int) ((mFloatADInfo.getX() * 1.0f * wScale) + 0.5);
            layoutParams.topMargin = (int) ((mFloatADInfo.getY() * 1.0f * hScale) + 0.5);
            layoutParams.width = w;
            layoutParams.height = h;
            mFloatImageView.setLayoutParams(layoutParams);
        }
    }

    private void removeADSurfaceView(){
        if(mFrameLayout != null){
            View view = mFrameLayout.findViewWithTag("ADSURFACEVIEW");
            if(view != null){
                mFrameLayout.removeView(view);
            }
        }
    }

    /**
     * The pending tick is removed before the label, so the countdown loop stops instead of
     * re-adding the label on its next run.
     */
    private void removeADTextView(){
        if(mMainHandler != null){
            mMainHandler.removeMessages(MAIN_HANDLER_FLAG_AD_TEXT);
        }
        if(mTextView != null && mFrameLayout != null){
            mFrameLayout.removeView(mTextView);
            mTextView = null;
        }

    }

    /**
     * Removes a showing pause image and sends its close report with the stored ids and position.
     * showPauseImageView wraps the index to 0, so the index check passes whenever the list is not
     * empty.
     */
    private void removePauseImageView() {
        if (mFrameLayout == null) {
            return;
        }
        if (mFrameLayout != null && mPauseImageView != null) {
            mFrameLayout.removeView(mPauseImageView);
            mPauseImageView = null;
            if (pauseinInfos != null && pauseinInfos.size() > 0 && pauseADIndex < pauseinInfos.size()) {
                PelbevexAdManager.PauseInfo pauseInfo = pauseinInfos.get(pauseADIndex);
                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, pauseADShowTime, pauseADMid, pauseADAid, pauseADMtid, localCached);
            }

        }
    }

    /**
     * Cancels a pending PLAY_MOVIE and removes the image ad view.
     */
    private void removePicAD() {
        if (mMainHandler != null) {
            mMainHandler.removeMessages(PLAY_MOVIE);
        }
        if (mFrameLayout != null && mSeriesPicAD != null) {
            mFrameLayout.removeView(mSeriesPicAD);
            mSeriesPicAD = null;
        }

    }

    private void removeSurfaceView() {
        if (mFrameLayout != null) {
            View view = mFrameLayout.findViewWithTag("SURFACEVIEW");
            if(view!=null){
                mFrameLayout.removeView(view);
            }
        }

    }

    /**
     * Runs on the worker from THREAD_HANDLER_FLAG_REPORT_AD_LOG, so the ad manager's report does
     * not run on the main thread.
     */
    private void reportBeforADLogByThread(String mid, String aid, String mtid, int beforeDuration) {
        mPelbevexAdManager.reportBeforADLog(mid, aid, mtid, beforeDuration);
    }

    /**
     * Runs on the worker. It requests all ad slots, then reads the slot totals, and both image
     * countdowns start at their slot's total.
     */
    private void requestADInfo() {
        if (mPelbevexPlayerInfo != null) {
            StringBuilder extendBuilder = new StringBuilder();
            extendBuilder.append(mExtend).append("");
            String extend = extendBuilder.toString();
            // The duration goes out divided by 1000 as text, for example 5400000 gives "5400".
            // Appending a null mExtend to the builder yields the text "null".
            mAdDataMap = mPelbevexAdManager.requestADInfo(mContext, mPlayType, "", mColumnId,
                    mSeriesContentID, mProgramContentID
                    , mDuration / 1000 + "", extend,mPelbevexPlayerInfo.getAdModel());
            beforeAdDuration = (mPelbevexAdManager.getBeforeAdDurationTotal());
            middleAdDuration = (mPelbevexAdManager.getMiddleAdDurationTotal());
            afterAdDuration = (mPelbevexAdManager.getAfterAdDurationTotal());
            notAfterADPlayedDuration = afterAdDuration;
            notBeforeADPlayedDuration = beforeAdDuration;
        }
    }

    /****
     * 播放后贴片的广告
     *
     * @param afterInfos
     */
    private void showAfterADPlayer(List<PelbevexAdManager.AfterInfo> afterInfos) {
        // Starts the after ad at afterADIndex, or does nothing when the list is exhausted; the
        // floating and flip ads are dismissed in every case. An image ad advances the index only
        // when its image is ready, while a video ad advances it at once.
        if (null != afterInfos && afterInfos.size() > 0 && afterADIndex < afterInfos.size()) {
            currentAfterADInfo = afterInfos.get(afterADIndex);
            if (currentAfterADInfo.getMaterialInfo() != null) {
                mADPosition = "after";
                if (currentAfterADInfo.getMaterialInfo().m_type.equals("image")) {
                    isADPlaying = true;
                    mADType = "image";
                    PIC_AD_DURATION = (currentAfterADInfo.getMaterialInfo().m_playTime > 0) ? currentAfterADInfo.getMaterialInfo().m_playTime : 15;
                    int duration = currentAfterADInfo.getMaterialInfo().m_playTime;
                    String pathUrl = currentAfterADInfo.getMaterialInfo().m_filePath;
                    mSeriesPicAD = new ImageView(mContext);
                    mSeriesPicAD.setTag(mADImageViewTag);
                    notAfterADPlayedDuration = afterAdDuration - afterDuration;//上一次的广告播放时长
                    afterDuration = afterInfos.get(afterADIndex).getMaterialInfo().m_playTime;//此次后贴广告将要播放的时长
                    mid = currentAfterADInfo.getM_mid();
                    aid = currentAfterADInfo.getM_aid();
                    mtid = currentAfterADInfo.getMaterialInfo().m_id;
                    localCached = currentAfterADInfo.getMaterialInfo().m_localCached;
                    mADStartTime = System.currentTimeMillis();
                    // A failed image load posts the timeout case; with the main video completed,
                    // that ends the after ads with timeout code 0.
                    Glide.with(mContext)
                            .load(pathUrl)
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                    if (mMainHandler != null) {
                                        mMainHandler.sendEmptyMessage(MAIN_HANDLER_FLAG_AD_VIDEO_TIMEOUT);
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {

                                    // clearSurfaceView removes the main surface and releases the
                                    // main player, which has completed by this point.
                                    clearSurfaceView();
                                    View view = mFrameLayout.findViewWithTag(mADImageViewTag);
                                    if(view!=null){
                                        mFrameLayout.removeView(view);
                                    }
                                    FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    if (mSeriesPicAD != null) {
                                        mFrameLayout.addView(mSeriesPicAD, layp);
                                        callback.onBufferEnd("picAD");
                                        View view1 = mFrameLayout.findViewWithTag(mTextViewTag);
                                        if(view1 != null){
                                            mFrameLayout.removeView(view1);
                                        }
                                        addADTextView("after");//显示广告文字
                                        afterADIndex++;
                                    }
                                    if (mPelbeVexPlayInterface != null) {
                                        mPelbeVexPlayInterface.onAdStartPlaying();
                                    }
                                    return false;
                                }
                            }).into(mSeriesPicAD);
                } else if (currentAfterADInfo.getMaterialInfo().m_type.equals("video")) {//视频
                    mADType = "video";
                    if(mPelbeVexPlayInterface != null){
                        mPelbeVexPlayInterface.onAdStartPlaying();
                    }
                    // onBufferStart runs before playADUrl sets isADPlaying, so the slot code it
                    // reports is worked out from the state at that moment.
                    mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
                    if(mTimerClass != null){
                        mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }
                    mid = currentAfterADInfo.getM_mid();
                    aid = currentAfterADInfo.getM_aid();
                    mtid = currentAfterADInfo.getMaterialInfo().m_id;
                    localCached = currentAfterADInfo.getMaterialInfo().m_localCached;
                    // The remaining video total drops by the previous after ad's length before
                    // afterDuration is updated to the new ad.
                    afterAdDuration = afterAdDuration - afterDuration;
                    mADStartTime = System.currentTimeMillis();
                    afterDuration = afterInfos.get(afterADIndex).getMaterialInfo().m_playTime;
                    UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
                    playADUrl(afterInfos.get(afterADIndex).getMaterialInfo().m_filePath);
                    afterADIndex++;
                    View view = mFrameLayout.findViewWithTag(mTextViewTag);
                    if(view != null){
                        mFrameLayout.removeView(view);
                    }
                }
            }
        }
        // Dismissed even when no after ad was shown.
        dismissFloatAdAndClockAD();

    }

    /**
     * Starts the before ad at beforeADIndex, or the main video when none remain. An image ad is
     * shown once Glide has loaded it and ends through the countdown; a video ad goes through
     * playADUrl and ends through the player's onCompletion.
     */
    private void showBeforeADPlayer(List<PelbevexAdManager.BeforeInfo> beforeInfos) {
        if (beforeInfos != null && beforeInfos.size() > 0 && beforeADIndex < beforeInfos.size()) {
            currentADInfo = beforeInfos.get(beforeADIndex);
            if (currentADInfo.getMaterialInfo() != null) {
                mADPosition = "before";
                if (currentADInfo.getMaterialInfo().m_type.equals("image")) {//图片
                    isADPlaying = true;
                    mADType = "image";
                    PIC_AD_DURATION = (currentADInfo.getMaterialInfo().m_playTime > 0) ? currentADInfo.getMaterialInfo().m_playTime : 15;
                    int duration = currentADInfo.getMaterialInfo().m_playTime;
                    String pathUrl = currentADInfo.getMaterialInfo().m_filePath;
                    View view = mFrameLayout.findViewWithTag(mADImageViewTag);
                    if(view != null){
                        mFrameLayout.removeView(view);
                    }
                    mSeriesPicAD = new ImageView(mContext);
                    mSeriesPicAD.setTag(mADImageViewTag);
                    // The image countdown starts from the slot total minus the previous before
                    // ad's length.
                    notBeforeADPlayedDuration = beforeAdDuration - beforeDuration;
                    beforeDuration = beforeInfos.get(beforeADIndex).getMaterialInfo().m_playTime;
                    mid = currentADInfo.getM_mid();
                    aid = currentADInfo.getM_aid();
                    mtid = (currentADInfo.getMaterialInfo().m_id);
                    localCached = currentADInfo.getMaterialInfo().m_localCached;
                    mADStartTime = System.currentTimeMillis();
                    Glide.with(mContext).load(pathUrl).listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                            // A failed before-ad image skips to the main video, leaving later
                            // before ads unplayed.
                            beforeADIndex = beforeInfos.size();
                            showVideoPlayer();

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {

                            FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            if (mSeriesPicAD != null) {
                                mFrameLayout.addView(mSeriesPicAD, layp);
                                callback.onBufferEnd("picAD");
                                View view1 = mFrameLayout.findViewWithTag(mTextViewTag);
                                if( view1 != null){
                                    mFrameLayout.removeView(view1);
                                }
                                addADTextView("before");//显示广告
                            }
                            // Advanced only after the image is ready, so onCompletion sees whether
                            // more before ads remain.
                            beforeADIndex++;
                            if (mPelbeVexPlayInterface != null) {
                                mPelbeVexPlayInterface.onAdStartPlaying();
                            }
                            return false;
                        }
                    }).into(mSeriesPicAD);
                } else if (currentADInfo.getMaterialInfo().m_type.equals("video")) {//视频
                    mADType = "video";
                    // Buffering and ad-start events are raised before the ad player exists.
                    mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");

                    if (mPelbeVexPlayInterface != null) {
                        mPelbeVexPlayInterface.onAdStartPlaying();
                    }
                    if (mTimerClass != null) {
                        mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }
                    mid = currentADInfo.getM_mid();
                    aid = currentADInfo.getM_aid();
                    mtid = currentADInfo.getMaterialInfo().m_id;
                    localCached = currentADInfo.getMaterialInfo().m_localCached;
                    // Video remaining total: reduced by the previous ad's length, then
                    // beforeDuration is set to this ad's length. Example: ads of 10 and 20 give a
                    // total of 30 for the first ad and 20 for the second.
                    beforeAdDuration = beforeAdDuration - beforeDuration;
                    mADStartTime = System.currentTimeMillis();
                    beforeDuration = beforeInfos.get(beforeADIndex).getMaterialInfo().m_playTime;
                    UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
                    playADUrl(beforeInfos.get(beforeADIndex).getMaterialInfo().m_filePath);
                    // Advanced right after playADUrl, so on completion the index already points at
                    // the next ad.
                    beforeADIndex++;
                    View view = mFrameLayout.findViewWithTag(mTextViewTag);
                    if(view != null){
                        mFrameLayout.removeView(view);
                    }
                }
            }
        } else {
            showVideoPlayer();
        }
    }


    /**
     * 显示浮动广告
     */
    private void showFloatAD() {
        // Schedules the next toggle (the hide) getDuration seconds ahead before anything else.
        // While an ad plays it returns without showing, and because isShowFloatAD stays false the
        // next toggle tries to show again. Example: with a duration of 10 and a before ad running,
        // it retries every 10 seconds.
        Message msg = Message.obtain();
        msg.what = MAIN_HANDLER_FLAG_AD_FLOAT_CONTROL;
        if (mMainHandler != null) {
            mMainHandler.sendMessageDelayed(msg, mFloatADInfo.getDuration() * 1000);
        }
        //广告正在播放，浮动广告不显示
        if (isADPlaying) {
            return;
        }
        if (mFloatImageView == null) {
            //加载图片
            mFloatImageView = loadFloatImageView(mFloatADInfo.getPathurl());
            // The first show uses the raw screen coordinates; refreshFloatADPosition rescales them
            // once the image has loaded.
            FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(mFloatADInfo.getW(), mFloatADInfo.getH());
            layp.leftMargin = mFloatADInfo.getX();
            layp.topMargin = mFloatADInfo.getY();
            mFrameLayout.addView(mFloatImageView, layp);
            Animation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);
        } else {
            mFloatImageView.clearAnimation();
            Animation scaleAnimation = new ScaleAnimation(0.1f, 1, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(300);
            scaleAnimation.setFillAfter(true);
            mFloatImageView.setAnimation(scaleAnimation);

        }
        // Keeps the floating ad above the surfaces and other overlays.
        mFloatImageView.bringToFront();
        isShowFloatAD = true;

        int closeFX = mFloatADInfo.getDuration();
        // Every show sends an impression report with the ad's display duration.
        if (mThreadHandler != null) {
            String mid = mFloatADInfo.getMid();
            String aid = mFloatADInfo.getAid();
            String mtid = mFloatADInfo.getMtid();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("lmid", mFloatADInfo.getMid());
            hashMap.put("laid", mFloatADInfo.getAid());
            hashMap.put("lmtid", mFloatADInfo.getMtid());
            hashMap.put("lbeforeDuration", mFloatADInfo.getDuration());
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, hashMap).sendToTarget();
        }
    }




    /******
     * 中插广告
     */
    private void showMiddleADPlayer(List<PelbevexAdManager.MiddleInfo> middleInfos) {
        // Stops the middle-ad polling and plays the middle ad at middleADIndex. Only video
        // materials are handled; any other type starts nothing and leaves the index unchanged.
        // When the list is exhausted the main player is resumed.
        mMainHandler.removeMessages(MIDDLE_AD_POLLING);

        if (middleInfos != null && middleInfos.size() > 0 && middleADIndex < middleInfos.size()) {
            currentMiddleADInfo = middleInfos.get(middleADIndex);
            if (currentMiddleADInfo.getMaterialInfo() != null) {
                mADPosition = "middle";
                if (currentMiddleADInfo.getMaterialInfo().m_type.equals("video")) {//视频
                    mADType = "video";

                    mPelbeVexPlayInterface.onBufferStart("ADStartBuffer");
                    if (mTimerClass != null) {
                        mTimerClass.setmVideoMonitor_Count(AD_VIDEO_TIMEOUT);
                    }
                    mid = currentMiddleADInfo.getM_mid();
                    aid = currentMiddleADInfo.getM_aid();
                    mtid = currentMiddleADInfo.getMaterialInfo().m_id;
                    // Same remaining-total scheme as the before ads, here for the middle slot.
                    middleAdDuration = middleAdDuration - middleDuration;
                    mADStartTime = System.currentTimeMillis();
                    middleDuration = middleInfos.get(middleADIndex).getMaterialInfo().m_playTime;
                    UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, -1, mid, aid, mtid, localCached);
                    playADUrl(middleInfos.get(middleADIndex).getMaterialInfo().m_filePath);
                    middleADIndex++;
                    View view = mFrameLayout.findViewWithTag(mTextViewTag);
                    if(view != null){
                        mFrameLayout.removeView(view);
                    }
                }
            }
        } else {
            if(mVideoPlayer != null){
                mVideoPlayer.start();
            }

        }
    }

    /**
     * Shows the next pause ad centred at two thirds of the layout's size, removing any ad
     * countdown first. Nothing new is added while one is already showing. Integer division comes
     * first: a 1920x1080 layout gives 1280x720, and a width of 1000 gives 666.
     */
    private void showPauseImageView(int position) {
        if (pauseinInfos != null && pauseinInfos.size() > 0 && pauseADIndex < pauseinInfos.size()) {
            removeADTextView();

            if (mPauseImageView == null) {
                mPauseImageView = new ImageView(mContext);
                FrameLayout.LayoutParams layp = new FrameLayout.LayoutParams(mFrameLayout.getWidth() / 3 * 2, mFrameLayout.getHeight() / 3 * 2);
                layp.gravity = Gravity.CENTER;
                PelbevexAdManager.PauseInfo pauseInfo = pauseinInfos.get(pauseADIndex);
                pauseinInfos.size();
                Glide.with(mContext).load(pauseInfo.getImageUrl()).into(mPauseImageView);
                mFrameLayout.addView(mPauseImageView, layp);
                String mid = pauseInfo.getM_mid();
                String aid = pauseInfo.getM_aid();
                String mtid = pauseInfo.getM_id();
                if (mThreadHandler != null) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("lmid", pauseInfo.getM_mid());
                    hashMap.put("laid", pauseInfo.getM_aid());
                    hashMap.put("lmtid", pauseInfo.getM_id());
                    hashMap.put("lbeforeDuration", 0);
                    // The impression is reported to the worker with duration 0, and to the upload
                    // log with the pause position.
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, hashMap).sendToTarget();
                }
                pauseADShowTime = position;
                pauseADMid = pauseInfo.getM_mid();
                pauseADAid = pauseInfo.getM_aid();
                pauseADMtid = pauseInfo.getM_id();
                UploadADLogClass.getInstance().adUploadLog_N0(mSeriesContentID, mProgramContentID, position, pauseADMid, pauseADAid, pauseADMtid, localCached);
                String id = pauseInfo.getM_mid();
                aid = pauseInfo.getM_aid();
                mtid = pauseInfo.getM_id();
                pauseInfo.setShow(true);
                pauseADIndex++;
            }
            // Wraps to the first pause ad, so pause ads cycle for as long as the player lives.
            if(pauseADIndex == pauseinInfos.size()){
                pauseADIndex = 0;
            }
        }
    }

    /**
     * 播放正片
     */
    private void showVideoPlayer() {
        ((View)mSurfaceView).setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Switches the screen to the main video. It restores the main view, clears ad state and
        // overlays, sets the longer timeout, and plays the info's URL from its start position.
        // Middle-ad polling then starts when any middle ads exist. The before-ad, timeout and
        // image-failure paths all reach this point.
        mPelbeVexPlayInterface.onBufferStart("VideoStartBuffer");
        isADPlaying = false;
        if(mTimerClass != null){
            mTimerClass.setmVideoMonitor_Count(VIDEO_TIMEOUT);
        }

        currentADInfo = null;
        removePicAD();
        removeADTextView();
        isStartVideo = true;
        isVideoCompleted = false;
        playUrl(mPelbevexPlayerInfo.getPlayUrl(),mPelbevexPlayerInfo.getStartPosition());
        if(middleInfos != null && middleInfos.size() >0){
            mMainHandler.sendEmptyMessage(MIDDLE_AD_POLLING);
        }

    }

    /**
     * Copies the main SurfaceView's pixels into a new ARGB_8888 bitmap of the view's size.
     * PixelCopy delivers the result on a dedicated HandlerThread, so the listener is called on
     * that thread and not on the main one. Bitmap.createBitmap throws when the view has no size
     * yet.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    private void takeShot(final OnTakeShotListener listener) {
        SurfaceView surfaceView = getSurfaceView() instanceof SurfaceView ? (SurfaceView) getSurfaceView() : null;
        if (surfaceView == null) {
            Log.w("PelbevexPlayer", "SurfaceView is null");
            listener.onTakeShotFailed();
            return;
        }

        //拿到SurfaceView的宽高，以其作为截图的宽高
        int width = surfaceView.getWidth();
        int height = surfaceView.getHeight();
        //创建一个用于存放截图结果的ARGB_8888格式的bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        // 创建一个线程来处理Message
        HandlerThread handlerThread = new HandlerThread("PixelCopier");
        // A thread per shot; the copy callback calls quitSafely on it once the listener has been
        // told.
        handlerThread.start();
        // 复制surfaceView中的像素到bitmap中，结果在handlerThread中回调。
        PixelCopy.request(surfaceView, bitmap, new PixelCopy.OnPixelCopyFinishedListener() {

            /**
             * 当SurfaceView拷贝到bitmap完成时回调
             * @param copyResult 拷贝结果，一切顺利的话，这个值是PixelCopy#SUCCESS
             *                   否则返回其他值
             */
            @Override
            public void onPixelCopyFinished(int copyResult) {
                if (copyResult == PixelCopy.SUCCESS) {
                    Log.e("PelbevexPlayer","Success to copy pixels");
                    //将结果bitmap返回
                    listener.onTakeShotSuccess(bitmap);
                } else {
                    Log.w("PelbevexPlayer", "Failed to copy pixels");
                    listener.onTakeShotFailed();
                }
                handlerThread.quitSafely();
            }

        }, new Handler(handlerThread.getLooper()));
    }

    /**
     * Position of the main video only, 0 before it is prepared or if the player throws; ads do not
     * affect it.
     */
    @Override
    public int getCurrentPosition() {
        if(mVideoPlayer != null && mVideoPlayer.isPrepared()){
            try {
                return mVideoPlayer.getCurrentPosition();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Main-video duration under the same rules: 0 until prepared or on an exception.
     */
    @Override
    public int getDuration() {
        if(mVideoPlayer != null && mVideoPlayer.isPrepared()){
            try {
                return mVideoPlayer.getDuration();
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * Null unless proxy type 4 set up its service.
     */
    public String getGeekerYunP2PStatistic() {
        if (mFunP2PVODProxyService != null) {
            return mFunP2PVODProxyService.getStatistic();
        }
        return null;
    }

    /**
     * Quality switch on a prepared main player: swap the source and remember the position for
     * OnPrepared to seek back to. Before preparation the call is ignored.
     */
    @Override
    public void setDataSource(String playUrl) {
        //切换清晰度功能
        if(mVideoPlayer != null && mVideoPlayer.isPrepared()){
            mVideoPlayer.setDataSource(playUrl);
            mChangeSharpnessPostion = mVideoPlayer.getCurrentPosition();
        }
    }

    /**
     * Starts the shared VideoDataService with the device and CDN parameters; the returned flag
     * later decides whether unInitVDS stops it.
     */
    public void initVideoDataService() {
        mVideoDataService = VideoDataService.getInstance();
        mVideoDataService.setDebugLevel(6);
        if (mVideoDataService != null) {
            isVideoDataServiceInit = mVideoDataService.start(mDeviceID, mUUID, mAppKey, mChannalId, mResolution, mCdnDispathURl,
                    mDynamicKeyUrl);
            if (isVideoDataServiceInit) {
                StringBuffer outBuffer = new StringBuffer();
                mVideoDataService.getVersion(outBuffer);
                //视频数据服务初始化成功!
            }
        }
    }

    @Override
    public boolean isADPlaying() {
        return isADPlaying;
    }

    /**
     * False during ads and when no main player exists, even if an ad player is running.
     */
    @Override
    public boolean isPlaying(){
        if(mVideoPlayer != null && !isADPlaying){
            return mVideoPlayer.isPlaying();
        }else {
            return false;
        }

    }

    /**
     * Pauses a prepared main video and, on the first pause only, shows a pause ad, logs the pause
     * and reports the event.
     */
    @Override
    public void pauseVideo() {
        //添加暂停广告的逻辑
        if (isADPlaying) {
            // Ads cannot be paused through this call. isPauseStatus makes repeated calls while
            // paused only re-pause the player, without another pause ad, log or event.
            return;
        }
        if(mVideoPlayer != null && mVideoPlayer.isPrepared()){
            mVideoPlayer.pause();

            if(!isPauseStatus){

                isPauseStatus = true;
                showPauseImageView(mVideoPlayer.getCurrentPosition());
                UploadVodLogClass.getInstance().vodPlayLog201T4N12_PauseStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, mVideoPlayer.getCurrentPosition());
                if (reportListener != null) reportListener.onPauseEvent();
            }
        }
    }

    /**
     * Runs on the worker when RELEASE arrives. It drops any messages still queued, nulls the
     * handler so later sends are skipped, removes the program under mSemaphoreEnd, returns the
     * lockStep permit, and then ends the looper.
     */
    @Override
    public boolean quit() {
        Thread.currentThread().getName();

        if (mThreadHandler != null) {
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_LOCK);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_INIT);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_RELEASE);
            mThreadHandler.removeMessages(THREAD_HANDLER_FLAG_REPORT_AD_LOG);
            mThreadHandler.removeCallbacksAndMessages(null);
            mThreadHandler = null;
        }
        try {
            // Held while VideoDataService.removeProgram runs; if the wait is interrupted, the
            // removal and release still happen.
            Constants.mSemaphoreEnd.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        if (mVideoDataService != null) {
            mVideoDataService.removeProgram();
        }


        Constants.mSemaphoreEnd.release();

        Objects.toString(Constants.mSemaphoreUnit);
        if (Constants.mSemaphoreUnit != null) {
            // Returns the permit taken in lockStep so another player's lock step can go ahead.
            Constants.mSemaphoreUnit.release();//释放信号量
        }


        return super.quit();
    }

    /**
     * Logs how playback ended, then tears down in order: proxies, timer, flip ad, overlays, main
     * player and view, ad player and view, and mMainHandler. The worker is stopped last by posting
     * THREAD_HANDLER_FLAG_RELEASE.
     */
    @Override
    public synchronized void release() {
        String strPelbevexPlayerThreadName = toString();
        String strLooperThreadName = Thread.currentThread().getName();
        int duration = 0;
        // Position of whichever player is active; ad reports below send it divided by 1000 to the
        // worker and unchanged to the upload log.
        if (isADPlaying) {
            duration = (mADVideoPlayer == null) ? 0 : mADVideoPlayer.getCurrentPosition();
        } else {
            duration = (mVideoPlayer == null) ? 0 : mVideoPlayer.getCurrentPosition();
        }
        if (isADPlaying()) {
            // A before ad was interrupted, so report how far it played.
            if (!isStartVideo) {
                if (mThreadHandler != null) {
                    String mid = this.mid;
                    String aid = this.aid;
                    String mtid = this.mtid;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("lmid", this.mid);
                    hashMap.put("laid", this.aid);
                    hashMap.put("lmtid", this.mtid);
                    hashMap.put("lbeforeDuration", duration / 1000);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, hashMap).sendToTarget();
                }
                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, duration, mid, aid, mtid, localCached);
            }
            // An after ad was interrupted. An interrupted middle ad matches neither branch and is
            // not reported here.
            if (isVideoCompleted && isStartVideo) {
                if (mThreadHandler != null) {
                    String mid = this.mid;
                    String aid = this.aid;
                    String mtid = this.mtid;
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("lmid", this.mid);
                    hashMap.put("laid", this.aid);
                    hashMap.put("lmtid", this.mtid);
                    hashMap.put("lbeforeDuration", duration / 1000);
                    Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_REPORT_AD_LOG, hashMap).sendToTarget();
                }
                UploadADLogClass.getInstance().adUploadLog_N2(mSeriesContentID, mProgramContentID, duration, mid, aid, mtid, localCached);
            }

        } else {
            // End code: 1 when leaving a main video that neither completed nor failed, 0 after a
            // completion without error, and 2 for an error or when no main player exists.
            if (mVideoPlayer != null && !isCompletionStatus && !isErrorStatus) {//播放过程中退出播放
                UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, duration, 1);
            } else if(isCompletionStatus && !isErrorStatus){
                UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, duration, 0);
            }else{
                UploadVodLogClass.getInstance().vodPlayLog201T4N3_VodEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, duration, 2);
            }
        }

        if(reportListener != null) reportListener.onReleaseEvent();
        if (service != null) {
            service.releaseProxyService();
            service = null;
        }
        if (mFunP2PVODProxyService != null) {
            mFunP2PVODProxyService.releaseProxyService();
            mFunP2PVODProxyService = null;
        }

       if(mTimerClass != null){
            // The shared timer's monitors are closed and the timer cancelled, then this player
            // drops its reference.
            mTimerClass.closeAllMonitor();
            mTimerClass.cancel();
            mTimerClass = null;
        }

        if(mFlipADUtil != null) {
            mFlipADUtil.release();
        }
        // Countdown, pause ad, image ad and floating ad are removed before the players, along with
        // their pending messages.
        removeADTextView();
        removePauseImageView();
        removePicAD();

        if (mFrameLayout != null && mFloatImageView != null) {
            mFloatImageView.setImageDrawable(null);
            mFrameLayout.removeView(mFloatImageView);
            mFloatImageView = null;
        }
        mSurfaceHolder = null;
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
        }
        removeSurfaceView();
        mADSurfaceHolder = null;
        if (mADVideoPlayer != null) {
            mADVideoPlayer.stop();
            mADVideoPlayer.release();
            mADVideoPlayer = null;
        }
        removeADSurfaceView();
        if (mMainHandler != null) {
            // Clears pending countdown ticks, float toggles, middle-ad polling and queued switches
            // before the handler is dropped, so none fire on a released player.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }

        if (mThreadHandler != null) {
            // Posted after the ad reports queued above, so the worker handles them before quit
            // runs.
            Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_RELEASE).sendToTarget();
        }

    }

    /***
     * 移除暂停广告调用的方法
     */
    public void removePauseAD() {
        // Public entry for hiding a pause ad; the close report is sent as in removePauseImageView.
        removePauseImageView();
    }

    /**
     * HandlerThread.run prepares the looper and loops until quit.
     */
    @Override
    public void run() {
        super.run();
    }

    @Override
    public void seekTo(long time) {
        // Ignored while an ad plays. The seek start is logged and mSeekLocation recorded even when
        // the player is not prepared and no seek happens; onBufferEnd("onSeekComplete") logs the
        // end with it.
        if (isADPlaying) {
            return;
        }
        try {
            removePauseImageView();
            UploadVodLogClass.getInstance().vodPlayLog201T4N11_SeekStart(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, time);
            if(mVideoPlayer != null && mVideoPlayer.isPrepared()){
                mVideoPlayer.seekTo((int) time);
            }
            mSeekLocation = time;
            // Reports the position read right after the seek was issued, together with the target.
            if(reportListener != null) reportListener.onSeekEvent(getCurrentPosition(), time);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
    }

    @Override
    public void setVideoSilent(boolean silent) {
        // Stored so OnPrepared can apply it to any player prepared later.
        this.mVideoSilent = silent;
        if (mADVideoPlayer != null) {
            mADVideoPlayer.setVideoSilent(silent);
        }
        if (mVideoPlayer != null) {
            mVideoPlayer.setVideoSilent(silent);
        }
    }

    @Override
    public void setVideoSize(int videoSize) {
        // Resizes the main view centred in the layout: 1 fills it, 2 applies the proportions in
        // Constants, and 3 uses a 4:3 width from the layout height. Example: a height of 1080
        // gives 1440 wide. Any other value only sets the centring.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ((View)mSurfaceView)
                .getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        switch (videoSize) {
            case 1:
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case 2:
                layoutParams.width = (int) (mFrameLayout.getWidth() * Constants.mVideoProportionX);
                layoutParams.height = (int) (mFrameLayout.getHeight() * Constants.mVideoProportionY);
                break;
            case 3:
                layoutParams.width = mFrameLayout.getHeight() * 4 / 3;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
        }
        ((View)mSurfaceView).setLayoutParams(layoutParams);
    }

    @Override
    public void startVideo() {
        // Ignored during an ad. The pause image is removed even when the player is not prepared;
        // the pause-end log and resume event fire only when resuming from a pause that pauseVideo
        // recorded.
        if (isADPlaying) {
            return;
        }
        removePauseImageView();
        if(mVideoPlayer != null && mVideoPlayer.isPrepared()){
            isADPlaying = false;
            mVideoPlayer.start();
            if(isPauseStatus){
                long localCurrentPosition = 0;
                if(mVideoPlayer != null){
                    localCurrentPosition = mVideoPlayer.getCurrentPosition();
                }
                UploadVodLogClass.getInstance().vodPlayLog201T4N2_PauseEnd(mSeriesContentID, mProgramContentID, mPrice, mResolution, mDuration, localCurrentPosition);
                isPauseStatus = false;
                if(reportListener != null) reportListener.onResumeEvent();
            }
        }

    }

    /**
     * Stops the main player only after it has prepared; ads are not affected.
     */
    public void stopVideo(){
        if(mVideoPlayer != null && mVideoPlayer.isPrepared()){
            mVideoPlayer.stop();
        }
    }

    @Override
    public void takeScreenShot(final OnTakeShotListener listener) {
        // A null listener returns silently. During ads, or below API 24 where PixelCopy cannot
        // copy a SurfaceView, the listener fails at once; Util.SDK_INT is ExoPlayer's copy of the
        // platform API level.
        Log.w("PelbevexPlayer", "Using vod media player, take screen shot!");
        if (listener == null) {
            return;
        }

        if (!isADPlaying()) {
            //API 24及以上使用PixelCopy进行截屏
            if (Util.SDK_INT >= Build.VERSION_CODES.N) {
                Log.w("PelbevexPlayer", "Using surfaceView api >= 24, Using CopyPixels to take screen shot");
                takeShot(listener);
            } else {
                listener.onTakeShotFailed();
                Log.w("PelbevexPlayer", "Using surfaceView api < 24, Not support copy pixels from SurfaceView");
            }
        } else {
            Log.w("PelbevexPlayer", "The AD is playing, can't take screen shot");
            listener.onTakeShotFailed();
        }
    }

    /**
     * Stops the shared service only when initVideoDataService started it successfully.
     */
    public void unInitVDS() {
        if (mVideoDataService != null) {
            if (isVideoDataServiceInit) {
                mVideoDataService.stop();
            }
        }

    }

    /**
     * Corner radius passed to both surface adapters in initPlayerSDK; 0 unless it is changed
     * before MAIN_HANDLER_START runs.
     */
    float radius = 0;

    /**
     * Callbacks for the main surface: creation continues setup on the worker, and size changes
     * reattach the surface and reposition the overlay ads.
     */
    IView.IViewCallback mSurfaceHolderCallback = new IView.IViewCallback() {
        // Hands a valid new surface to an existing main media player, logging any exception, then
        // fits the floating and flip ads to the layout's current size.
        @Override
        public void surfaceChanged(Surface holder, int format, int width) {

            if (mVideoPlayer != null && mVideoPlayer.mVideoPlayerAsyncOpt!=null && mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer!= null && holder.isValid()) {
                try {
                    mVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setSurface(holder);
                } catch (Exception e) {
                    Log.w(TAG,"setDisplay in surfaceChanged e="+e);
                }
            }
            if (mMainHandler != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshFloatADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
                    }
                });
            }
            if (mFlipADUtil != null) {
                //刷新Flip广告的显示位置
                mFlipADUtil.refreshFlipADPosition(mFrameLayout.getWidth(), mFrameLayout.getHeight());
            }
        }

        // Stores the main surface for playUrl and posts INIT, which requests ads, authenticates
        // and sets up the URL. A later re-creation of this surface posts INIT again and repeats
        // that setup.
        @Override
        public void surfaceCreated(Surface holder) {

            mSurfaceHolder = holder;
            if (mThreadHandler != null) {
                Message.obtain(mThreadHandler, THREAD_HANDLER_FLAG_INIT).sendToTarget();
            }
        }

        // No action; the stored surface stays referenced until a new one arrives or release clears
        // it.
        @Override
        public void surfaceDestroyed(Surface holder) {
        }

    };
    /***
     * mADSurfaceHolderCallback是当surfaceview 创建成功后触发的事件
     */
    IView.IViewCallback mADSurfaceHolderCallback = new IView.IViewCallback() {
        // Hands a valid new surface to the current ad player's media player.
        @Override
        public void surfaceChanged(Surface holder, int format, int width) {
            if (mADVideoPlayer != null && mADVideoPlayer.mVideoPlayerAsyncOpt!=null && mADVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer != null && holder.isValid()) {
                //SurfaceAsync-setDisplay 播放广告
                mADVideoPlayer.mVideoPlayerAsyncOpt.mMediaPlayer.setSurface(holder);
            }
        }

        // Ad surface ready: build the ad player from mADUrl, start the timeout monitor, hide the
        // main view at 0x0 and start the countdown. This matches the attached-view path in
        // addADSurfaceView.
        @Override
        public void surfaceCreated(Surface holder) {
            mADSurfaceHolder = holder;
            mADVideoPlayer = new VideoPlayer(mContext, mADUrl, mPelbeVexPlayInterface, mADSurfaceHolder,0,false,0);
            if(mTimerClass != null){
                mTimerClass.startVideoMonitor();
            }

            ((View)mSurfaceView).setLayoutParams(new FrameLayout.LayoutParams(0,0));
            addADTextView(mADPosition);
        }

        // No action; the next ad either reuses the attached view or re-adds it after OnPrepared
        // has removed it.
        @Override
        public void surfaceDestroyed(Surface holder) {

        }
    };
}
