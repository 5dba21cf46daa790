/*
 * Base class for the SDK's video players. It validates the constructor inputs, then on one
 * background thread fetches ad info, runs playback authorization, and turns the play URL into a
 * playable one: used directly, rewritten by one of the P2P proxy services, or served through
 * VideoDataService. The outcome returns to the constructing thread through NewTVPlayerHandler,
 * which either reports error 10001 and releases, or calls initExoPlayer to build the factories
 * that buildMediaSource relies on. Player callbacks go through listenerProxy, which fans them out
 * to every registered listener. A semaphore in Constants limits how many inits run at once, and
 * release stops the init thread, frees services and returns the permit.
 */
package tv.pelbevex.icntvplayersdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.D_2;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.E_2;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.google.common.base.Ascii;

import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.DefaultCompositeSequenceableLoaderFactory;

import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import tv.pelbevex.icntvplayersdk.authentication.NewTVAuthentication;
import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.playerutils.PlayerBuildHelper;
import tv.pelbevex.icntvplayersdk.proxy.FunP2PLiveProxyService;
import tv.pelbevex.icntvplayersdk.proxy.FunP2PVODProxyService;
import tv.pelbevex.icntvplayersdk.proxy.P2PProxySelector;
import tv.pelbevex.icntvplayersdk.proxy.XYP2PLiveProxyService;
import tv.pelbevex.icntvplayersdk.proxy.XYP2PVODProxyService;
import tv.pelbevex.icntvplayersdk.report.ReportListener;
import tv.pelbevex.vds.VideoDataService;

public abstract class NewTVBasePlayer implements BasePlayer {
    static final String TAG = "NewTVBasePlayer";
    /**
     * Built in initExoPlayer and read by buildMediaSource, so a media source can only be built
     * after initExoPlayer has run.
     */
    private DataSource.Factory dataSourceFactory;
    /**
     * Message codes that NewTVPlayerHandler handles. They are sent from the executor thread in
     * AsyncInit, so the handling runs on the handler's thread instead.
     */
    private static final int ASYNC_INIT_FINISH = 100;
    private static final int ASYNC_AUTH_RESULT = 101;


    /**
     * Default resolution, used unless the player info supplies one other than null, "" or " ". It
     * is also passed to VideoDataService.start.
     */
    String mResolution = "SD";
    Context mContext;

    FrameLayout mFrameLayout;

    NewTVPlayerHandler mNewTVPlayerHandler;
    NewTVPlayerInterface mNewTVPlayerListener;

    /**
     * Set to true only at the end of a constructor pass whose parameters were all non-null. When
     * it stays false, no handler, executor or init exists.
     */
    boolean parameterOk = false;

    boolean mHasPreImageAd;
    boolean mContentPrepared;
    long mHistoryPositionMs;

    String mSeriesContentID;
    String mProgramContentID;

    float mPrice;
    long mDuration;
    String mContentUriString = null;

    /**
     * Handlers are created in initNewTVPlayer with no explicit Looper, so they deliver on the
     * looper of the thread that built the player. This is how results from the init thread reach
     * that thread.
     */
    private boolean reportToSensors = true;
    private List<NewTVPlayerInterface> mListeners = new ArrayList<>();

    public class NewTVPlayerHandler extends Handler {
        /**
         * An auth result goes to mAuthListener, if one is set. An init-finished message checks
         * whether a URL was produced. Both follow-ups are posted rather than run inline, and each
         * checks playerReleased when it runs. A release that happens between the post and the run
         * therefore skips the work.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == ASYNC_AUTH_RESULT) {
                NewTVAuthentication.AuthResult result = (NewTVAuthentication.AuthResult) msg.obj;
                if (null != mAuthListener) {
                    if (result.isAuthSuccess()) {
                        mAuthListener.onAuthSuccess();
                    } else {
                        mAuthListener.onAuthFailed(result.getErrorCode(), result.getErrorMessage());
                    }
                }
            }
            if (msg.what == ASYNC_INIT_FINISH) {
                Log.e("SyncRequest", "receive ASYNC_INIT_FINISH message");
                // An empty URL covers auth failure, a failed VDS start, or an exception in
                // AsyncInit. The listener gets error type 10001 first, and the player then
                // releases itself.
                if(TextUtils.isEmpty(mContentUriString)) {
                    if(null != mNewTVPlayerListener) {
                        mNewTVPlayerListener.onError(10001, 0, null);
                    }
                    mNewTVPlayerHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(!playerReleased) {
                                release();
                            }
                        }
                    });
                    return;
                }

                mNewTVPlayerHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(!playerReleased) {
                            initExoPlayer();
                        }
                    }
                });
            }
        }
    }

    /**
     * Picks the source type from the URI path only, so a query string such as "?token=x" does not
     * affect the result. ".mpd" maps to 0, ".m3u8" to 2, ".ism" manifests to 1, and anything else
     * to 3. Only 2 (HLS) and 3 (progressive) are built; 0 and 1 throw IllegalStateException. For
     * example, "/live/Index.M3U8" lowercases to ".m3u8" and gives type 2.
     */
    public MediaSource buildMediaSource(Uri uri, boolean isLive) {
        uri.toString();
        int sdkInt = Util.SDK_INT;
        String path = uri.getPath();
        int type;
        if (path != null) {
            String lowerPath = Ascii.toLowerCase(path);
            if (lowerPath.endsWith(".mpd")) {
                type = 0;
            } else if (lowerPath.endsWith(".m3u8")) {
                type = 2;
            } else if (lowerPath.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
                type = 1;
            } else {
                type = 3;
            }
        } else {
            type = 3;
        }
        if (type != 2) {
            if (type != 3) {
                throw new IllegalStateException("Unsupported type: " + type);
            }
            // Progressive sources use the default error policy and check whether to keep loading
            // every 1048576 bytes (1 MiB).
            DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
            com.google.android.exoplayer2.extractor.DefaultExtractorsFactory extractorsFactory = new com.google.android.exoplayer2.extractor.DefaultExtractorsFactory();
            return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).setLoadErrorHandlingPolicy(loadErrorPolicy)
                    .setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(uri));
        }
        // hls
        HlsDataSourceFactory hlsDataSourceFactory = new DefaultHlsDataSourceFactory(dataSourceFactory);
        HlsPlaylistParserFactory playlistParserFactory = new DefaultHlsPlaylistParserFactory();
        HlsExtractorFactory extractorFactory = HlsExtractorFactory.DEFAULT;
        CompositeSequenceableLoaderFactory loaderFactory = new DefaultCompositeSequenceableLoaderFactory();
        // Live and non-live HLS differ only in the load error policy object. D_2 is used for live
        // and E_2 otherwise, while the extractor, loader, parser and tracker factories are the
        // same.
        if (isLive) {
            D_2 loadErrorPolicy = new D_2();
            HlsPlaylistTracker.Factory playlistTracker = DefaultHlsPlaylistTracker.FACTORY;
            return new HlsMediaSource.Factory(hlsDataSourceFactory).setExtractorFactory(extractorFactory).setCompositeSequenceableLoaderFactory(loaderFactory)
                    .setLoadErrorHandlingPolicy(loadErrorPolicy).setPlaylistParserFactory(playlistParserFactory).setPlaylistTrackerFactory(playlistTracker).createMediaSource(MediaItem.fromUri(uri));
        } else {
            E_2 loadErrorPolicy = new E_2();
            HlsPlaylistTracker.Factory playlistTracker = DefaultHlsPlaylistTracker.FACTORY;
            return new HlsMediaSource.Factory(hlsDataSourceFactory).setExtractorFactory(extractorFactory).setCompositeSequenceableLoaderFactory(loaderFactory)
                    .setLoadErrorHandlingPolicy(loadErrorPolicy).setPlaylistParserFactory(playlistParserFactory).setPlaylistTrackerFactory(playlistTracker).createMediaSource(MediaItem.fromUri(uri));
        }
    }

    /**
     * Builds the shared pieces a player needs: the data source factory, renderers with extension
     * mode 0 (extension renderers off in ExoPlayer), and a track selector with adaptive selection.
     * The init event is reported first. This runs only from the handler after a URL was produced
     * and only while the player has not been released.
     */
    public void initExoPlayer() {
        if(null != reportListener) {
            reportListener.onInitEvent();
        }
        dataSourceFactory = buildDataSourceFactory();
        renderersFactory = new DefaultRenderersFactory(
                mContext).setExtensionRendererMode(0);

        // copy of the default track selection parameters
        DefaultTrackSelector.Parameters parameters = DefaultTrackSelector.Parameters.DEFAULT_WITHOUT_CONTEXT.buildUpon().build();

        // The parameters are an unmodified copy of the defaults. Setting them explicitly replaces
        // whatever the selector built from the context.
        trackSelector  = new DefaultTrackSelector(mContext, new AdaptiveTrackSelection.Factory());
        // notify the player when the parameters changed
        trackSelector.setParameters(parameters);
    }

    ImageAdShower mImageAdShower;

    long mPlayerStartBufferTime;
    long mSeekLocation;
    Map<String, Object> mPlayerInfoMap;

    RenderersFactory renderersFactory;
    DefaultTrackSelector trackSelector;
    NewTVPlayerInfo mNewTVPlayerInfo;

    private String userAgent;
    public boolean useSurfaceView;


    /**
     * Copied from the player info in the constructor. AsyncInit reads the info object's own
     * playType field instead.
     */
    private int mPlayType;

    private ReportListener reportListener;
    private NewTVAuthentication.PlaybackAuthListener mAuthListener;

    private XYP2PVODProxyService mXYVodService;

    private XYP2PLiveProxyService mXYLiveService;

    private FunP2PVODProxyService mFunP2PVODProxyService;

    private FunP2PLiveProxyService mFunLiveProxyService;


    /**
     * Result of P2PProxySelector for this content. -2 means play the original URL, -3 means stop,
     * and -1 means use VDS. Any other value picks a P2P SDK together with the play type.
     */
    private int usingP2PType;

    /**
     * Caller's switch from the constructor. When false, every selector result other than -2 and -3
     * goes to VDS.
     */
    private boolean whetherUsingP2P;

    /**
     * Set by release and read by the runnables the handler posts. The work they would start is
     * skipped after release.
     */
    boolean playerReleased;

    @Override
    public abstract void setDataSource(String url);

    @Override
    public void startVideo() {
        if (null != reportListener) {
            reportListener.onResumeEvent();
        }
    }

    @Override
    public void pauseVideo() {
        if (null != reportListener) {
            reportListener.onPauseEvent();
        }
    }


    @Override
    public abstract boolean isPlaying();

    @Override
    public int getCurrentPosition() {
        return 0;
    }

    @Override
    public void seekTo(long msec) {
    }

    /**
     * Reports a seek with both the start and target positions so the report listener can record
     * the jump. It does not move playback.
     */
    public void seekToForReport(long fromMs, long toMs) {
           if (null != reportListener) {
               reportListener.onSeekEvent(fromMs, toMs);
           }
    }

    @Override
    public int getDuration() {
        return 0;
    }


    @Override
    public abstract void setVideoSize(int flag);

    /**
     * Field initializers run before this body, so listenerProxy already exists when it is
     * assigned. If any required argument is null the constructor returns early with nothing
     * started. initNewTVPlayer runs last because its background task reads every field set above.
     */
    public NewTVBasePlayer(Context context, FrameLayout frameLayout, NewTVPlayerInfo newTVPlayerInfo, NewTVPlayerInterface newTVPlayerInterface, NewTVAuthentication.PlaybackAuthListener authListener, boolean useP2P) {
        if (!checkParameter(context, frameLayout, newTVPlayerInfo, newTVPlayerInterface)) {
            return;
        }
        mAuthListener = authListener;

        whetherUsingP2P = useP2P;

        mContext = context;

        mNewTVPlayerInfo = newTVPlayerInfo;

        if (null != newTVPlayerInterface) {
            // The caller's listener is kept in mListeners, and mNewTVPlayerListener points at the
            // proxy. Every callback therefore reaches all registered listeners in the order they
            // were added.
            mNewTVPlayerListener = listenerProxy;

            mListeners.add(newTVPlayerInterface);
        }

        // The report listener is registered only when a sensors report bean is present. Otherwise
        // reportListener stays null and every report call is skipped.
        if(null != newTVPlayerInfo.getSensorsReportBean()) {
            reportListener = new ReportListener(context,newTVPlayerInfo,2);
            mListeners.add(reportListener);
        }
        mFrameLayout = frameLayout;

        parameterOk = true;

        mPlayType = mNewTVPlayerInfo.getPlayType();

        mSeriesContentID = mNewTVPlayerInfo.getSeriesContentID();
        mProgramContentID = mNewTVPlayerInfo.getProgramContentID();
        mPrice = mNewTVPlayerInfo.getPrice();

        // A null, empty or single-space resolution keeps the "SD" default.
        if (mNewTVPlayerInfo.getResolution() != null && !mNewTVPlayerInfo.getResolution().equals("")
                && !mNewTVPlayerInfo.getResolution().equals(" ")) {
            mResolution = mNewTVPlayerInfo.getResolution();
        }
        mDuration = mNewTVPlayerInfo.getDuration();
        userAgent = Util.getUserAgent(context, "ExoPlayer");

        // Construction time, used as the moment buffering starts.
        mPlayerStartBufferTime = System.currentTimeMillis();

        mImageAdShower = new ImageAdShower();

        initNewTVPlayer();
    }

    /**
     * Returns false on the first null argument. authListener is not checked, so it may be null.
     */
    private boolean checkParameter(Context context, FrameLayout frameLayout,
                                   NewTVPlayerInfo newTVPlayerInfo,
                                   NewTVPlayerInterface newTVPlayerInterface) {
        if (null == context) {
            return false;
        }
        if (null == newTVPlayerInfo) {
            return false;
        }
        if (null == frameLayout) {
            return false;
        }
        if (null == newTVPlayerInterface) {
            return false;
        }
        return true;
    }

    /**
     * The handler must exist before AsyncInit queues work, because the task posts to it. A
     * single-thread executor runs the init task on one worker thread.
     */
    private void initNewTVPlayer() {
        mNewTVPlayerHandler = new NewTVPlayerHandler();

        mExecutorService = Executors.newSingleThreadExecutor();

        PlayerBuildHelper.getInstance().init(mContext.getApplicationContext());

        AsyncInit();
    }

    private ExecutorService mExecutorService;
    private VideoDataService mVideoDataService;

    private volatile Thread executorThread;
    /**
     * True only while this player holds a permit from Constants.mSemaphoreUnit. release uses
     * getAndSet(false) to return the permit at most once, and only if it was actually taken.
     */
    private final AtomicBoolean mPermitHeld = new AtomicBoolean(false);
    /**
     * Runs the whole preparation on the single executor thread. Only paths that set
     * mContentUriString send ASYNC_INIT_FINISH. Auth failure, type -3, or a play type and P2P type
     * pair that matches no branch all end without it, so initExoPlayer is never reached. An
     * exception sends it without a URL, which the handler reports as an error.
     */
    private void AsyncInit() {
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Recorded so release can interrupt this thread while it waits on the
                    // semaphore or on a network call.
                    executorThread = Thread.currentThread();
                    if (Constants.mSemaphoreUnit != null ) {
                        try {
                            Log.e("SyncRequest", "Acquire Semaphore");
                            // The semaphore is shared through Constants, so another player's init
                            // can block this one until that player releases its permit. An
                            // interrupt while waiting returns without a permit and without any
                            // message.
                            Constants.mSemaphoreUnit.acquire();
                            mPermitHeld.set(true);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                    Log.e("SyncRequest","Acquire Semaphore success");
                    // Ads are requested before authorization, so ad info is filled in even when
                    // authorization then fails.
                    requestADInfo();

                    if (mNewTVPlayerInfo.getAuthRequestBean() != null) {//鉴权
                        NewTVAuthentication.AuthResult result = NewTVAuthentication.getInstance().maybePlayAuth(mNewTVPlayerInfo);
                        // The result is posted only when a listener exists, but an auth failure
                        // stops init either way.
                        if(mNewTVPlayerHandler != null && mAuthListener != null) {
                            Message.obtain(mNewTVPlayerHandler, ASYNC_AUTH_RESULT, result).sendToTarget();
                        }
                        if (!result.isAuthSuccess()) {
                            return;
                        }
                    }

                    usingP2PType = P2PProxySelector.getInstance().selectP2PProxyType(mNewTVPlayerInfo);
                    if (usingP2PType == -2) {//直接播放原地址
                        mContentUriString = mNewTVPlayerInfo.getPlayUrl();
                        if (mNewTVPlayerHandler != null) {
                            Message.obtain(mNewTVPlayerHandler, ASYNC_INIT_FINISH).sendToTarget();
                        }
                        return;

                    } else if (usingP2PType == -3) {
                        Log.e(TAG, "this program is illegal");
                        return;
                    }
                    // Each branch requires both a play type and a selector result. For example,
                    // play type 1 with result 3 uses the XY live SDK, and play type 0 with result
                    // 3 matches nothing and sends no message.
                    if(usingP2PType != -1 && whetherUsingP2P) {
                        if (mNewTVPlayerInfo.playType == 1 && usingP2PType == 3) {//直播, XY p2p sdk
                            mContentUriString = dealUrlByXYLiveSDK();
                            if(mNewTVPlayerHandler == null)
                                return;
                            Message.obtain(mNewTVPlayerHandler, ASYNC_INIT_FINISH).sendToTarget();
                        } else if (mNewTVPlayerInfo.playType == 1 && usingP2PType == 5) {//直播, geeker p2p sdk
                            mContentUriString = dealUrlByGeekerLiveSDK();
                            if(mNewTVPlayerHandler == null)
                                return;
                            Message.obtain(mNewTVPlayerHandler, ASYNC_INIT_FINISH).sendToTarget();
                        } else if (mNewTVPlayerInfo.playType == 0 && usingP2PType == 2) {//点播, XY p2p sdk
                            mContentUriString = dealUrlByXYVODSDK();
                            if(mNewTVPlayerHandler == null)
                                return;
                            Message.obtain(mNewTVPlayerHandler, ASYNC_INIT_FINISH).sendToTarget();
                        } else if (mNewTVPlayerInfo.playType == 0 && usingP2PType == 4) {//点播, geeker p2p sdk
                            mContentUriString = dealUrlByGeekerVODSDK();
                            if(mNewTVPlayerHandler == null)
                                return;
                            Message.obtain(mNewTVPlayerHandler, ASYNC_INIT_FINISH).sendToTarget();
                        }
                    } else {//vds
                        // The VDS service must be started before dealUrlByVDS adds the program. If
                        // startPlay fails, the URL comes back null and the handler reports error
                        // 10001.
                        initVideoDataService();
                        mContentUriString = dealUrlByVDS();
                        if(mNewTVPlayerHandler == null)
                            return;
                        Message.obtain(mNewTVPlayerHandler, ASYNC_INIT_FINISH).sendToTarget();
                    }
                } catch (Exception e) {
                    // Any exception still sends the finish message. The handler then decides
                    // between error and playback by whether mContentUriString was set.
                    e.printStackTrace();
                    Log.e("SyncRequest","Thread interrupt exception! exception = ["+e.getClass().getSimpleName()+"]");
                    if (mNewTVPlayerHandler != null) {
                        Message.obtain(mNewTVPlayerHandler, ASYNC_INIT_FINISH).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Each P2P helper stores its service in a field so release can free it and getP2PStatistic can
     * query it. Each returns the rewritten local URL.
     */
    private String dealUrlByXYLiveSDK(){
        mXYLiveService = new XYP2PLiveProxyService(mContext, mNewTVPlayerInfo);
        Log.e(TAG, "Using XY p2p sdk version = [" + mXYLiveService.getVersion() + "]");
        return mXYLiveService.urlReWrite();
    }

    private String dealUrlByXYVODSDK() {
        mXYVodService = new XYP2PVODProxyService(mNewTVPlayerInfo);
        Log.e(TAG, "Using XY p2p sdk version = [" + mXYVodService.getVersion() + "]");
        return mXYVodService.urlReWrite();
    }

    /**
     * The Geeker services need initProxyService before urlReWrite. The XY services are used right
     * after construction.
     */
    private String dealUrlByGeekerVODSDK() {
        mFunP2PVODProxyService = new FunP2PVODProxyService(mContext, mNewTVPlayerInfo);
        Log.e(TAG,"Using geeker yun p2p sdk");
        mFunP2PVODProxyService.initProxyService();
        return mFunP2PVODProxyService.urlReWrite();
    }

    private String dealUrlByGeekerLiveSDK() {
        mFunLiveProxyService = new FunP2PLiveProxyService(mContext, mNewTVPlayerInfo);
        Log.e(TAG,"Using geeker yun p2p sdk");
        mFunLiveProxyService.initProxyService();
        return mFunLiveProxyService.urlReWrite();
    }

    /**
     * Registers the program with VideoDataService, using type 102 for play type 0 and 103 for any
     * other play type. It then starts play, which fills mSharpnessMap with resolution-to-URL pairs
     * and returns a port. It returns null when the port is negative or the map is empty.
     */
    private String dealUrlByVDS() {
        StringBuffer strP2pParam = new StringBuffer();
        String originalUrl = mNewTVPlayerInfo.getPlayUrl();
        int iPType;
        if (mNewTVPlayerInfo.getPlayType() == 0) {//点播
            iPType = 102;
        } else {//直播
            iPType = 103;
        }
        int adduri = mVideoDataService.addProgram(mNewTVPlayerInfo.getDhDecryption(), mNewTVPlayerInfo.getPlayUrl(), iPType, strP2pParam);
        mSharpnessMap = new LinkedHashMap<String, String>();
        int iPort = mVideoDataService.startPlay(strP2pParam.toString(), mSharpnessMap);

        String videoURL = null;
        String superHighUrl = "";
        if (iPort >= 0 && mSharpnessMap != null && mSharpnessMap.size() != 0) {
            // The map keeps insertion order. The last value whose key contains "*" wins; without
            // one, the last value is used. For example, {"SD":"u1","HD*":"u2","4K":"u3"} gives
            // "u2", and {"SD":"u1","HD":"u3"} gives "u3".
            for (Map.Entry<String, String> entry : mSharpnessMap.entrySet()) {
                String sharpness = entry.getKey().toString();

                videoURL = entry.getValue().toString();
                if (sharpness.indexOf("*") >= 0) {
                    superHighUrl = entry.getValue();
                }
            }
            superHighUrl = TextUtils.isEmpty(superHighUrl)?videoURL:superHighUrl;/*地址为空时 使用最后一个清晰度*/
            return superHighUrl;
        }
        return null;
    }



    /**
     * VideoDataService is obtained as a shared instance and started with the device, app, channel,
     * resolution and dispatch values from the player info. The version is read only after a
     * successful start.
     */
    private void initVideoDataService() {
        mVideoDataService = VideoDataService.getInstance();
        mVideoDataService.setDebugLevel(6);
        if (mVideoDataService != null) {
            String mac = mNewTVPlayerInfo.getDeviceId();
            String uuid = mNewTVPlayerInfo.getUuid();
            String appID = mNewTVPlayerInfo.getAppKey();
            String channelId = mNewTVPlayerInfo.getChanneId();
            String cdnDispatch = mNewTVPlayerInfo.getCdnDispatchURl();
            String dynamicKeyUrl = mNewTVPlayerInfo.getDynamicKeyUrl();
            boolean ret = mVideoDataService.start(mac, uuid, appID, channelId, mResolution, cdnDispatch, dynamicKeyUrl);
            if (ret) {
                StringBuffer strVersion = new StringBuffer();
                mVideoDataService.getVersion(strVersion);
            }
        }
    }

    private String getGeekerYunP2PLiveStatistic(){
        return mFunLiveProxyService!=null?mFunLiveProxyService.getStatistic():"";
    }

    private String getGeekerYunP2PVODStatistic(){
        return mFunP2PVODProxyService!=null?mFunP2PVODProxyService.getStatistic():"";
    }

    private String getXYVodStatistic(){
        return mXYVodService!=null?mXYVodService.getStatistic():"";
    }

    /**
     * AsyncInit creates at most one proxy service per player, so at most one branch can match. XY
     * live returns an empty string, as does a player with no service, including after release.
     */
    public String getP2PStatistic() {
        if (mXYVodService != null) {
            return getXYVodStatistic();
        }
        if (mXYLiveService != null) {
            return "";
        }
        if (mFunP2PVODProxyService != null) {
            return getGeekerYunP2PVODStatistic();
        }
        if (mFunLiveProxyService != null) {
            return getGeekerYunP2PLiveStatistic();
        }
        return "";
    }

    LinkedHashMap<String, String> mSharpnessMap;

    public boolean useExtensionRenderers() {
        return false;
    }

    /**
     * DefaultDataSource serves local and content URIs itself and passes http(s) URIs to the HTTP
     * factory below. That factory carries the user agent set in the constructor.
     */
    public DataSource.Factory buildDataSourceFactory(){
        return new DefaultDataSource.Factory(
                    mContext,
                    buildHttpDataSourceFactory());
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory() {
        return new DefaultHttpDataSource.Factory().setUserAgent(userAgent);
    }


    @Override
    public abstract void setVideoSilent(boolean value);

    @Override
    public abstract boolean isADPlaying();

    @Override
    public void release() {
        if (null != reportListener) {
            reportListener.onReleaseEvent();
        }
        playerReleased = true;
        mNewTVPlayerListener = null;
        mAuthListener = null;
        mContext = null;

        if (mImageAdShower !=null) {
            mImageAdShower.release();
            mImageAdShower=null;
        }
        if(mXYVodService != null) {
            mXYVodService.releaseProxyService();
            mXYVodService = null;
            Log.e(TAG, "Release xy vod p2p sdk service successfully");
        }
        if(mXYLiveService != null) {
            mXYLiveService.releaseProxyService();
            mXYLiveService = null;
            Log.e(TAG, "Release xy live p2p sdk service successfully");
        }
        if(mFunLiveProxyService != null) {
            mFunLiveProxyService.releaseProxyService();
            mFunLiveProxyService = null;
            Log.e(TAG, "Release geeker live p2p sdk service successfully");
        }
        if(mFunP2PVODProxyService != null) {
            mFunP2PVODProxyService.releaseProxyService();
            mFunP2PVODProxyService = null;
            Log.e(TAG, "Release geeker vpd p2p sdk service successfully");
        }

        Log.e("SyncRequest", "Begin shut down single thread pool");
        if(executorThread != null) {
            Log.e("SyncRequest","Cancel the request!");
            executorThread.interrupt();
        }
        if (mExecutorService != null) {
            mExecutorService.shutdownNow();
        }
        Log.e("SyncRequest", "End shut down single thread pool");

        new Thread(new Runnable() {
            @Override
            public void run() {
                // stopPlay is called with the URL VDS returned, before removeProgram and stop,
                // which reverses the add and start order in AsyncInit. Clearing the URL keeps a
                // second release from stopping it again.
                if (mVideoDataService != null) {
                    if (mContentUriString != null) {
                        mVideoDataService.stopPlay(mContentUriString);
                        mContentUriString = null;
                    }
                    mVideoDataService.removeProgram();
                    unInitVDS();
                }
                // The permit is returned only when the init task took it, used or not.
                if (Constants.mSemaphoreUnit != null && mPermitHeld.getAndSet(false)) {
                    Log.e("SyncRequest", "Release semaphore");
                    Constants.mSemaphoreUnit.release();
                }
                Log.e("SyncRequest", "Release semaphore success");
            }
        }).start();



    }

    private void unInitVDS() {
        if (mVideoDataService != null) {
            mVideoDataService.stop();
        }
    }





    /**
     * Fans each callback out to the caller's listener and then the report listener, skipping null
     * entries. Entries are never removed, so they keep receiving callbacks after release.
     */
    private NewTVPlayerInterface listenerProxy = new NewTVPlayerInterface() {
        @Override
        public void onPrepared(LinkedHashMap<String, String> videoURL) {
            // The duration is written into the player info before listeners are notified, so the
            // report listener sees the value from the subclass's getDuration.
            mNewTVPlayerInfo.duration = NewTVBasePlayer.this.getDuration();

            for (NewTVPlayerInterface playerInterface : mListeners) {
                if(playerInterface != null) {
                    playerInterface.onPrepared(videoURL);
                }
            }
        }

        @Override
        public void onBufferStart(String playSessionId) {
            for (NewTVPlayerInterface playerInterface : mListeners) {
                if(playerInterface != null) {
                    playerInterface.onBufferStart(playSessionId);
                }
            }
        }

        @Override
        public void onBufferEnd(String p2pInfo) {
            for (NewTVPlayerInterface playerInterface : mListeners) {
                if(playerInterface != null) {
                    playerInterface.onBufferEnd(p2pInfo);
                }
            }
        }

        @Override
        public void onCompletion(int status) {
            for (NewTVPlayerInterface playerInterface : mListeners) {
                if(playerInterface != null) {
                    playerInterface.onCompletion(status);
                }
            }
        }

        @Override
        public void onError(int errorType, int errorCode, String errorMsg) {
            for (NewTVPlayerInterface playerInterface : mListeners) {
                if(playerInterface != null) {
                    playerInterface.onError(errorType, errorCode, errorMsg);
                }
            }
        }

        @Override
        public void onTimeout(int timeout) {
            for (NewTVPlayerInterface playerInterface : mListeners) {
                if(playerInterface != null) {
                    playerInterface.onTimeout(timeout);
                }
            }
        }
    };

    public abstract NewTVPlayerInfo getPlayerInfo();

    /**
     * Runs on the init thread. The map from PlayerADManager is read by key: "pause" gives a list,
     * and "float" and "flip" give ad info objects, each copied into mImageAdShower only when
     * present. A failed cast is logged and skips the keys after it.
     */
    private void requestADInfo() {
        mPlayerInfoMap = PlayerADManager.getInstance().requestADInfo(mNewTVPlayerInfo);
        if (null != mPlayerInfoMap) {
            try {
                if (null != mPlayerInfoMap.get("pause")) {
                    mImageAdShower.pauseinInfos = (List) mPlayerInfoMap.get("pause");
                }
                if (null != mPlayerInfoMap.get("float")) {
                    mImageAdShower.mFloatADInfo = (FloatADInfo) mPlayerInfoMap.get("float");
                }
                if (null != mPlayerInfoMap.get("flip")) {
                    mImageAdShower.mFlipADInfo = (FlipADInfo) mPlayerInfoMap.get("flip");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empty hooks in the base class. Subclasses override them to handle ads of each kind.
     */
    public void addPreAd(PlayerADManager.BeforeInfo preADInfo) {
    }

    public void addPreImageAd(PlayerADManager.BeforeInfo imageInfo) {
    }

    public void addMidAd(PlayerADManager.MiddleInfo midADInfo) {
    }

    public void addPostAd(PlayerADManager.AfterInfo postADInfo) {
    }

    public void addPostImageAd(PlayerADManager.AfterInfo imageInfo) {
    }
}
