/*
 * Runs a MediaPlayer on its own HandlerThread. Public methods such as startPlayVideo, seekTo,
 * pause and release post message codes to mHandler, and handleMessage runs the matching action on
 * the worker thread. A play creates a fresh MediaPlayer, queues a reset and then PLAY_PLAYURL.
 * playUrl takes the shared Constants.mSemaphoreEnd permit, resolves the handle to a stream URL and
 * prepares asynchronously. onPrepared starts playback and begins a 500 ms status poll that caches
 * duration and position and reports onPrepared to the callback once. Completion releases the
 * player, returns the permit and the VideoDataService session, and notifies the callback.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.IView;
import tv.pelbevex.icntvplayersdk.NewTVPlayerInterface;
import tv.pelbevex.vds.VideoDataService;

/**
 * 异步 syncoptimize
 */
public class VideoPlayerAsyncOpt extends HandlerThread
    implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    /**
     * Message codes dispatched by handleMessage. The literal case 12 there is PLAY_SETDATASOURCE,
     * and PLAY_STARTPLAYVIDEO has no case, so a message with that code does nothing.
     */
    private static final int PLAY_EXIT = 9;
    private static final int PLAY_ONCOMPLATION = 10;
    private static final int PLAY_PAUSE = 3;
    private static final int PLAY_PLAYURL = 7;
    private static final int PLAY_RELEASE = 6;
    private static final int PLAY_RESET = 5;
    private static final int PLAY_SEEKTO = 4;
    private static final int PLAY_SETDATASOURCE = 12;
    private static final int PLAY_START = 1;
    private static final int PLAY_STARTPLAYVIDEO = 11;
    private static final int PLAY_STOP = 2;
    private static final int PLAY_UPDATE_STATE = 8;
    /**
     * Posted to mMainHandler when a handle resolves to no URL, and then passed to onError as the
     * "what" code.
     */
    protected static final int CDN_FAILED = 10001;
    public MediaPlayer mMediaPlayer;
    public String mPlayURL;
    /**
     * 信号量
     */
    public static Semaphore mSemaphore = new Semaphore(1);
    /**
     * Set false just before each prepare and true in onPrepared; startAction and seekToAction do
     * nothing while it is false.
     */
    public boolean isPrepared;
    /**
     * Key for VideoDataService.startPlay and stopPlay, set by startPlayVideo and playUrl.
     */
    public String handle;
    private IView mSurfaceView;
    private String TAG = "VideoPlayerAsyncOpt";
    private int mDuration;
    private NewTVPlayerInterface callback;
    /**
     * Filled by VideoDataService.startPlay; its values are candidate URLs, and a key containing
     * "*" marks the preferred one. It is handed unchanged to callback.onPrepared.
     */
    private LinkedHashMap<String, String> definistionMap;
    /**
     * Lets onInfo report a buffer end only after it has reported a matching buffer start.
     */
    private boolean isBufferStart = false;
    /**
     * Set by onCompletion and cleared when a new source or play starts; while true, start, pause
     * and seek requests are ignored.
     */
    private boolean isOnCompletion;
    private Handler mHandler;
    private int proxyType;
    /**
     * Local play flag, kept by the actions rather than read from the player.
     */
    private boolean isPlaying;
    private boolean isError;// 是否在onError，防止onCompletion调用
    // onError导致onCompletion重复执行。
    private int mHistoryPosition; // 播放历史记录
    private int mCurrentPosition;
    private Surface mSurfaceHolder;
    private boolean mVideoSilent;
    /**
     * Ensures callback.onPrepared fires once per preparation, whether the status poll or the 3.2 s
     * timer reaches it first.
     */
    private boolean isThrowOnPrepared = false;// 是否抛出onPrepared
    /**
     * When false, playUrl skips taking the Constants.mSemaphoreEnd permit and releaseAction skips
     * returning it.
     */
    private boolean mIsNeedSemaphoreEnd = true;// 是否需要Constants.mSemaphoreEnd

    /**
     * start() must run before getLooper(), which blocks until the thread's looper exists; mHandler
     * is bound to that looper, so every queued action runs on this thread in FIFO order.
     */
    public VideoPlayerAsyncOpt(String paramString, boolean isNeedSemaphoreEnd) {
        super(paramString);
        this.mIsNeedSemaphoreEnd = isNeedSemaphoreEnd;
        isReleased = false;
        start();
        getLooper();
        mHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message paramMessage) {
                VideoPlayerAsyncOpt.this.handleMessage(paramMessage);
            }
        };
        mDuration = 0;
    }

    private void SetMediaPlayerDisplay() {
    }

    private void handleMessage(Message message) {
        switch (message.what) {
            case 12:
                setDataSourceAction((String) message.obj);
                break;
            case PLAY_START:
                startAction();
                break;
            case PLAY_STOP:
                stopAction();
                break;
            case PLAY_PAUSE:
                pauseAction();
                break;
            case PLAY_SEEKTO:
                seekToAction(message.arg1);
                break;
            case PLAY_RESET:
                resetAction();
                break;
            case PLAY_RELEASE:
                releaseAction();
                break;
            case PLAY_PLAYURL:
                playUrl((String) message.obj);
                break;
            case PLAY_EXIT:
                quit();
                break;
            case PLAY_ONCOMPLATION:
                SetMediaPlayerDisplay();
                break;
            case PLAY_UPDATE_STATE:
                updateStatusAction();
                break;
        }
    }

    /**
     * Only pauses a player that is playing and has not completed.
     */
    private synchronized void pauseAction() {
        if ((this.mMediaPlayer == null) || (!this.isPlaying)) {
            return;
        }
        if (this.isOnCompletion) {
            return;
        }
        this.mMediaPlayer.pause();
        this.isPlaying = false;
    }

    /**
     * Runs at most once per play because isReleased is set here and cleared in playUrl. The player
     * is stopped only while playing, and any stop exception is caught so release still happens.
     */
    private synchronized void releaseAction() {
        if (isReleased) {
            return;
        }
        if (this.mMediaPlayer != null) {
            if (isPlaying) {
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mMediaPlayer.release();
            isPlaying = false;
            isReleased = true;
            // Listeners are cleared so no further callbacks reach this object for the released
            // player.
            mMediaPlayer.setOnErrorListener(null);
            mMediaPlayer.setOnInfoListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            mMediaPlayer.setOnSeekCompleteListener(null);
            mMediaPlayer.setOnVideoSizeChangedListener(null);
            mMediaPlayer.setOnBufferingUpdateListener(null);
            mMediaPlayer.setOnCompletionListener(null);
            mMediaPlayer.setOnPreparedListener(null);
            stopPlayUrl(handle);
        }

        // Returns the permit taken in playUrl, letting the next queued playUrl proceed.
        if (mIsNeedSemaphoreEnd) {
            Constants.mSemaphoreEnd.release();
        }
    }

    /**
     * Returns the player to idle so a new data source can be set.
     */
    private void resetAction() {
        Thread.currentThread().getName();
        if (this.mMediaPlayer != null) {
            mMediaPlayer.reset();
            isPlaying = false;
        }
    }

    /**
     * Re-registers the seek listener so that onSeekComplete restarts playback through startMP.
     */
    private synchronized void seekToAction(int positionMS) {
        try {
            if ((this.mMediaPlayer == null) || (!this.isPrepared)) {
                return;
            }
            if (isOnCompletion) {
                return;
            }
            this.mMediaPlayer.setOnSeekCompleteListener(this);
            this.mMediaPlayer.seekTo(positionMS);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
    }

    /**
     * Example: startPlayVideo with msec 30000. Here the player seeks to 30000 and starts, and
     * mHistoryPosition becomes 0. When onSeekComplete later posts PLAY_START again, this runs once
     * more and only calls start.
     */
    private synchronized void startAction() {
        if ((this.mMediaPlayer == null) || (!this.isPrepared)) {
            return;
        }
        if (isOnCompletion) {
            return;
        }
        if (isReleased) {
            return;
        }
        if (mHistoryPosition > 0) {
            this.mMediaPlayer.seekTo(mHistoryPosition);
            mHistoryPosition = 0;
        }

        this.mMediaPlayer.start();
        this.isPlaying = true;
    }

    /**
     * Uses synchronous prepare(), which blocks the worker thread until loading ends; onPrepared
     * still fires afterwards. A null or empty url only reconfigures the reset player and loads
     * nothing.
     */
    public void setDataSourceAction(String url) {
        if (this.mMediaPlayer != null) {
            try {
                mMediaPlayer.reset();
                if (mSurfaceHolder != null && mSurfaceHolder.isValid()) {
                    mMediaPlayer.setSurface(mSurfaceHolder);
                }
                // 不息屏
                mMediaPlayer.setScreenOnWhilePlaying(true);
                // 设置音频流
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnErrorListener(this);
                mMediaPlayer.setOnInfoListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                mMediaPlayer.setOnSeekCompleteListener(this);
                mMediaPlayer.setOnVideoSizeChangedListener(this);
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnPreparedListener(this);
                isOnCompletion = false;
                isError = false;
                if (url != null && ! url.equals("")) {
                    mMediaPlayer.setDataSource(url);
                    isPrepared = false;
                    mMediaPlayer.prepare();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For proxyType 0, returns the value of the last key containing "*", or else the value of the
     * last entry. For example, {"720p":"u1","1080p*":"u2","480p":"u3"} gives "u2", and without the
     * star it gives "u3". It returns null when startPlay returns a negative code or an empty map.
     * proxyType 1 returns the handle unchanged, and any other type returns "".
     */
    private String startPlayUrl(String url) {
        String str = "";
        String definistion = "";
        switch (this.proxyType) {
            case 0:
                if (this.definistionMap == null) {
                    this.definistionMap = new LinkedHashMap<>();
                }
                this.definistionMap.clear();
                int code = VideoDataService.getInstance().startPlay(this.handle, this.definistionMap);
                if ((code < 0) || (this.definistionMap == null) || (this.definistionMap.size() == 0)) {
                    url = null;
                    return url;
                }
                for (Map.Entry item : this.definistionMap.entrySet()) {
                    String tmpdefinistion = item.getKey().toString();
                    definistion = item.getValue().toString();
                    if (tmpdefinistion.indexOf("*") >= 0) {
                        str = definistion;
                    }
                }
                if (str.equals("")) {
                    url = definistion;
                    return url;
                }
                url = str;
                return url;
            case 1:
                break;
            default:
                url = "";
        }
        return url;
    }

    /**
     * isPlaying() also covers the null-player case before stop is called.
     */
    private synchronized void stopAction() {
        if ((this.mMediaPlayer == null) || (!isPlaying())) {
            return;
        }
        this.mMediaPlayer.stop();
        this.isPlaying = false;
    }

    /**
     * Closes the VideoDataService session for the handle field; this applies only to proxyType 0,
     * the only type that opens one.
     */
    private void stopPlayUrl(String urlHandle) {
        if (this.proxyType == 0) {
            VideoDataService.getInstance().stopPlay(this.handle);
        }
    }

    public void exit() {
        mHandler.sendEmptyMessage(PLAY_EXIT);
    }

    /**
     * Cached by the 500 ms poll, so it can lag the player by up to that long and stays 0 before
     * the first poll.
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    /**
     * 0 until the first poll after preparation, and reset to 0 by setDataSource and
     * startPlayVideo.
     */
    public int getDuration() {
        return mDuration;
    }

    public int getProxyType() {
        return this.proxyType;
    }

    public boolean isPlaying() {
        if (this.mMediaPlayer != null) {
            return this.isPlaying;
        }
        return false;
    }

    public boolean isPrepared() {
        return this.isPrepared;
    }

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
    }

    /**
     * Also runs after an error, because onError returns false; isError then suppresses the
     * completion callback so the caller is told only about the error.
     */
    public void onCompletion(MediaPlayer paramMediaPlayer) {

        long time = System.currentTimeMillis();
        isOnCompletion = true;
        try {
            releaseAction();
        } catch (Exception e) {
            Log.w(TAG, "releaseAction e=" + e);
        }

        if (!isError) {
            callback.onCompletion(0);
        }
    }

    /**
     * Returning false makes MediaPlayer follow up with onCompletion, which releases the player and
     * the permit. mMainHandler also calls this directly with CDN_FAILED.
     */
    public boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2) {

        // return true， onCompletion不被调用
        isError = true;
        callback.onError(paramInt1, paramInt2, null);
        return false;
    }

    /**
     * Forwards buffering start and end (701 and 702) to the callback. Returning false leaves the
     * info unhandled.
     */
    public boolean onInfo(MediaPlayer paramMediaPlayer, int what, int extra) {
        // 开始缓冲
        switch (what) {
        case MediaPlayer.MEDIA_INFO_BUFFERING_START:
            isBufferStart = true;
            callback.onBufferStart("701");
            break;
        case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            if (isBufferStart) {
                callback.onBufferEnd("702");
                isBufferStart = false;
            }
            break;

        default:
            break;
        }

        return false;
    }

    /**
     * Playback start is queued through startMP rather than called directly, so it runs on the
     * worker thread after any pending actions.
     */
    public void onPrepared(MediaPlayer paramMediaPlayer) {

        long time = System.currentTimeMillis();
        isPrepared = true;
        try {
            startMP();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isThrowOnPrepared = false;
        mHandler.sendEmptyMessage(PLAY_UPDATE_STATE);
        // Fallback: if no poll has reported preparation within 3200 ms, the callback is told here.
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (!isThrowOnPrepared) {
                    callback.onPrepared(definistionMap);
                    isThrowOnPrepared=true;
                }
            }
        }, 3200);
  

    }

    /**
     * Restarts after every seek unless playback has ended, and reports a buffer end so a caller
     * that showed buffering for the seek can clear it.
     */
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        if (!isOnCompletion) {
            startMP();
        }
        callback.onBufferEnd("onSeekComplete");
    }

    /**
     * Sets the shared scale so the video fits its container while keeping its aspect ratio. For
     * example, a 1920x1080 video in a 1280x1024 container gives f1=1.5 and f2≈1.055, so X=1 and
     * Y≈0.70.
     */
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        if (mediaPlayer == null || mSurfaceHolder == null || !mSurfaceHolder.isValid() || mSurfaceView == null) {
            return;
        }
        
        // The view's parent must be a FrameLayout, or the cast throws ClassCastException.
        FrameLayout containerView = (FrameLayout) mSurfaceView.getParent();
        if (containerView == null) {
            return;
        }
        int cwidth = containerView.getWidth();
        int cheight = containerView.getHeight();
        int areawidth = containerView.getWidth();
        int areaheight = containerView.getHeight();
        float f1 = 1.0f * width / areawidth;
        float f2 = 1.0f * height / areaheight;
        if (f1 >= f2) {
            Constants.mVideoProportionX = 1f;
            Constants.mVideoProportionY = f2 / f1;
        } else {
            Constants.mVideoProportionX = f1 / f2;
            Constants.mVideoProportionY = 1f;
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mHandler.sendEmptyMessage(PLAY_PAUSE);
        }
    }

    /**
     * Runs on the worker thread. acquire() blocks it until the previous play has returned the
     * permit in releaseAction, so actions queued behind this message wait too.
     */
    public void playUrl(String handle) {
        this.handle = handle;
        // 获取互斥信号量
        try {
            if (mIsNeedSemaphoreEnd) {
                try {
                    Constants.mSemaphoreEnd.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            isReleased = false;
            if (mSurfaceHolder != null && mSurfaceHolder.isValid()) {
                mMediaPlayer.setSurface(mSurfaceHolder);
            }
            // 不息屏
            mMediaPlayer.setScreenOnWhilePlaying(true);
            // 设置音频流
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            // 【注册监听事件】当使用mediaPlayer跳转播放的时候进行执行
            mMediaPlayer.setOnSeekCompleteListener(this);
            // 【注册监听事件】设置当播放时屏幕尺寸变化的时候进行监听
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            
            // A failed resolution is reported as an error through mMainHandler and leaves the
            // permit held until a release.
            mPlayURL = startPlayUrl(handle);
            if (mPlayURL == null || mPlayURL.equals("")) {
                mMainHandler.sendEmptyMessage(CDN_FAILED);
                return;
            }
            mMediaPlayer.setDataSource(mPlayURL); //设置视频源
            isPrepared = false;
            // Returns at once; loading continues in the background and ends in onPrepared or
            // onError.
            mMediaPlayer.prepareAsync(); //准备视频
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 是否已经释放
    private boolean isReleased;

    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread that
     * constructs the object, so that thread needs a looper, and CDN_FAILED errors are delivered
     * there.
     */
    private Handler mMainHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case CDN_FAILED:
                onError(mMediaPlayer, CDN_FAILED, 0);
                break;
            default:
                break;
            }
        };
    };

    /**
     * Drops pending status polls so the self-rescheduling loop stops, then ends the looper.
     */
    @Override
    public boolean quit() {
        if (mHandler != null) {
        mHandler.removeMessages(PLAY_UPDATE_STATE);
        mHandler.removeMessages(PLAY_UPDATE_STATE);
        mHandler = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer = null;
        }
        interrupt();
        return super.quit();
    }

    public void release() {
        if (this.mMediaPlayer != null)
            this.mHandler.sendEmptyMessage(PLAY_RELEASE);
    }

    public void reset() {
        if (this.mMediaPlayer != null)
            this.mHandler.sendEmptyMessage(PLAY_RESET);
    }

    @Override
    public void run() {
        super.run();
    }

    /**
     * The target position travels in arg1.
     */
    public void seekTo(int postionMS) {
        if (this.mMediaPlayer != null) {
            Message msg = Message.obtain();
            msg.what = PLAY_SEEKTO;
            msg.arg1 = postionMS;
            mHandler.sendMessage(msg);
        }
    }

    public void setCallback(NewTVPlayerInterface callback) {
        this.callback = callback;
    }

    /**
     * Clearing mDuration makes the next poll read the new duration and report onPrepared again.
     */
    public void setDataSource(String url) {
        if (this.mMediaPlayer != null) {
            mDuration = 0;
            Message msg = Message.obtain();
            msg.what = PLAY_SETDATASOURCE;
            msg.obj = url;
            mHandler.sendMessage(msg);
        }
    }

    public void setProxyType(int proxyType) {
        this.proxyType = proxyType;
    }

    public void setSurfaceView(IView surfaceView) {
        this.mSurfaceView = surfaceView;
    }

    /**
     * Applied directly on the calling thread rather than queued; 0 mutes both channels and 1
     * restores full volume.
     */
    public void setVideoSilent(boolean silent) {
        if (this.mMediaPlayer != null) {
            float f = (silent) ? 0 : 1;
            this.mMediaPlayer.setVolume(f, f);
        }
    }

    /**
     * Queues PLAY_START; startAction decides whether playback can actually begin.
     */
    public void startMP() {
        mHandler.sendEmptyMessage(PLAY_START);
    }

    private final String DEFAULT_DEFINITION_FLAG = "*";

    /**
     * An empty or null handle is ignored. All per-play flags are reset before the new player is
     * created, so stale state from a previous play cannot block the start.
     */
    public void startPlayVideo(String handle, Surface holder, int msec) {
        if (handle == null || handle.equals("")) {
            return;
        }
        mHistoryPosition = msec;
        mDuration = 0;
        isError = false;
        this.handle = handle;
        this.mSurfaceHolder = holder;
        isOnCompletion = false;
        isPlaying = false;
        isPrepared = false;
        startPlayVideoAction();

    }

    /**
     * A new MediaPlayer is created on each call. The reset is queued before PLAY_PLAYURL, so it
     * runs first.
     */
    public void startPlayVideoAction() {
        mMediaPlayer = new MediaPlayer();
        reset();
        Message msg = Message.obtain();
        msg.what = PLAY_PLAYURL;
        msg.obj = handle;
        mHandler.sendMessage(msg);
    }

    public void stopMP() {
        if (this.mMediaPlayer != null)
            this.mHandler.sendEmptyMessage(PLAY_STOP);
    }

    /**
     * Reschedules itself every 500 ms whether or not the player is ready, so the loop keeps
     * running until quit removes the pending message. The duration is read once per source, while
     * mDuration is 0.
     */
    public synchronized void updateStatusAction() {
        try {
            if (mMediaPlayer != null && isPrepared) {
                if (mDuration == 0) {
                    mDuration = mMediaPlayer.getDuration();
                    if (!isThrowOnPrepared) {
                        callback.onPrepared(definistionMap);
                        isThrowOnPrepared=true;
                    }
                }
                mCurrentPosition = mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
        }
        mHandler.sendEmptyMessageDelayed(PLAY_UPDATE_STATE, 500L);
    }

}
