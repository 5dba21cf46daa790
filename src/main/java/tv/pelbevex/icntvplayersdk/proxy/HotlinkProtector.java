/*
 * Produces a time-limited signed copy of a play URL and keeps re-signing it on a background
 * handler thread. The constructor starts the thread and queues a first message that resolves the
 * URL through the CDN scheduler. A self-rescheduling check then signs it with a key fetched over
 * HTTP plus an expiry, stores it under mLock, and passes it to the UrlUpdater callback.
 * getProtectedUrl blocks on mLock until the first signing, an error, or release, which stops the
 * thread and wakes the waiter.
 */
package tv.pelbevex.icntvplayersdk.proxy;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 防盗链，顺便CDN下发
 */

public class HotlinkProtector {

    private static final String TAG = "HotlinkProtecter";

    private String mUrlStr; // 存一份url字符串，免得getQuery编码
    private Uri mUri;
    private String mProtectedUrl;
    private boolean mUrlIsValid;// url是否已经初始化值

    private static final int URL_VALID_DURATION_S = 1800; // url有效期 1800S = 30 分钟
    private static final int URL_UPDATE_INTERVAL_S = 1500; // 更新url间隔 1500s = 25分钟
    /**
     * Compared with differences of TimeUpdater.getTime() values and added to them for the expiry,
     * so these share that clock's unit.
     */
    private long mUpdateIntervalS;
    private long mUpdateValidDurationS;
    private long mLastUpdateTime;

    /**
     * Guards mProtectedUrl, mUrlIsValid, mError and mReleased, and is the monitor that
     * getProtectedUrl waits on.
     */
    private Object mLock = new Object();
    private String mOriginalUrl;
    /**
     * Set when resolution fails, when the key is empty, or when an exception occurs before the
     * first signing; nothing clears it.
     */
    private boolean mError;
    private boolean mReleased;
    private Handler mHandler;

    private static final int GET_URL = 1;
    private static final int CHECK_URL_VALID = 2; // 定时更新URL
    private static final String DYNAMIC_KEY_DEFAULT_URL = "https://k.cloud.ottcn.com";
    private static final String DYNAMIC_KEY_PATH = "/newtv-schedule/safetyChain/getKeyByPlatformId";

    private UrlUpdater mUpdateCallback;
    /**
     * 1 selects live scheduling in getCDNScheduleUrl; any other value is treated as on-demand.
     */
    private int mType;
    private HandlerThread mThread;


    public HotlinkProtector(String url, UrlUpdater callback, int urlType) {
        this(url, URL_UPDATE_INTERVAL_S, URL_VALID_DURATION_S, callback, urlType);
    }

    /**
     * @param originalUrl         原始url
     * @param updateIntervalS     url更新间隔
     * @param updateValidDuration 下发的url的有效期
     */
    public HotlinkProtector(String originalUrl, long updateIntervalS,
                            long updateValidDuration, UrlUpdater callback, int urlType) {
        mOriginalUrl = originalUrl;
        mUpdateIntervalS = updateIntervalS;
        mUpdateValidDurationS = updateValidDuration;
        mLastUpdateTime = 0; // 肯定需要更新一次
        mUpdateCallback = callback;
        mType = urlType;

        // All resolving, key fetching and signing runs off the caller's thread; the first message
        // is queued at once so getProtectedUrl can start waiting right away.
        mThread = new HandlerThread(TAG);
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), mHandlerCallback);
        mHandler.sendEmptyMessage(GET_URL);
    }

    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // An exception marks an error only if no URL has been signed yet, so a failed refresh
            // leaves the previous signed URL in place.
            try {
                switch (msg.what) {
                    case GET_URL:
                        mUrlStr = getCDNScheduleUrl();
                        // No timer is started on this path, so the error flag is set and
                        // getProtectedUrl returns null.
                        if (TextUtils.isEmpty(mUrlStr)) {
                            Log.e(TAG, "url is null, error");
                            synchronized (mLock) {
                                mError = true;
                                mLock.notifyAll();
                            }
                            return false;
                        }
                        // Parsed once; doUpdateUrl takes the path for the hash and checks the
                        // query, while mUrlStr is appended to verbatim.
                        mUri = Uri.parse(mUrlStr);

                        if (mHandler != null) {
                            mHandler.sendEmptyMessage(CHECK_URL_VALID); // 启动定时器
                        }
                        break;
                    case CHECK_URL_VALID:
                        checkUpdateUrl();
                        break;
                }
            } catch (Exception e) {
                Log.w(TAG, "handleMessage got Exception msg.what=" + msg.what);
                e.printStackTrace();
                synchronized (mLock) {
                    if (!mUrlIsValid) {
                        mError = true;
                        mLock.notifyAll();
                    }
                }
            }
            return false;
        }
    };

    /**
     * 更新URL
     */
    private void checkUpdateUrl() {
        // If more than the interval has passed since the last signing, it re-signs and schedules
        // the next check after interval + 10000 ms; otherwise it waits the remaining time but at
        // least 10000 ms. With the default 1500: mLastUpdateTime starts at 0, so diff is the full
        // clock value, it signs, and the next check comes in 11500 ms; a check with diff 600 waits
        // max(900, 10000) = 10000 ms. removeMessages keeps at most one pending check.
        long diff = TimeUpdater.getInstance().getTime() - mLastUpdateTime;
        if (diff > mUpdateIntervalS) {
            mLastUpdateTime = TimeUpdater.getInstance().getTime();
            doUpdateUrl();
            if (mHandler != null) {
                mHandler.removeMessages(CHECK_URL_VALID);
                mHandler.sendEmptyMessageDelayed(CHECK_URL_VALID, (mUpdateIntervalS + 10 * 1000));
            }
        } else if (mHandler != null) {
            mHandler.removeMessages(CHECK_URL_VALID);
            mHandler.sendEmptyMessageDelayed(CHECK_URL_VALID,  // mUpdateIntervalS - diff和10*1000哪个大
                    Math.max(mUpdateIntervalS - diff, 10 * 1000));
        }
    }

    private String getCDNScheduleUrl() {
        String url = null;
        if (mType == 1) {
            url = CDNScheduler.getInstance().getLiveCDNScheduleUrl(mOriginalUrl);
        } else {
            url = CDNScheduler.getInstance().getVodCDNScheduleUrl(mOriginalUrl);
        }
        return url;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or an
     * empty string for empty input or a missing algorithm. b & 0xFF stops sign extension, so byte
     * -1 gives "ff" rather than "ffffffff", and single digits are padded, so 0x0A becomes "0a".
     */
    private static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes());
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                builder.append(hex);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Blocks until the first URL is signed, resolution or key retrieval fails, or release is
     * called. Interrupts are swallowed and the wait resumes. mError is never reset, so once it is set this returns
     * null even after a later successful signing.
     */
    public String getProtectedUrl() {
        synchronized (mLock) {
            while (!mReleased && !mUrlIsValid && !mError) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // mProtectedUrl is still null here if release woke the wait before any signing.
            if (mError) {
                return null;
            } else {
                return mProtectedUrl;
            }
        }
    }

    /**
     * The hash is md5(key + path + expiry) with expiry = now + validity. Example: path /v/a.m3u8,
     * expiry 1000 and no existing query give mUrlStr?f3tm=1000&f3key=md5(key + "/v/a.m3u8" +
     * "1000"); with an existing query the first separator is & instead.
     */
    private void doUpdateUrl() {
        final String API = mUri.getPath();

        String key = getDynamicKey();
        // An empty key aborts without touching the stored URL, but the error flag makes every
        // later getProtectedUrl call return null, even if a URL was signed earlier.
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "getDynamicKey   is null, return");
            synchronized (mLock) {
                mLock.notify(); // 早点退出，然后做默认处理
                mError = true;
            }
            return;
        }

        long valid = TimeUpdater.getInstance().getTime() + mUpdateValidDurationS;
        String dynamicHash = md5(key + API + valid);
        String urlWithValid;
        if (TextUtils.isEmpty(mUri.getQuery())) {
            urlWithValid = mUrlStr + "?f3tm=" + valid;
        } else {
            urlWithValid = mUrlStr + "&f3tm=" + valid;
        }
        String protectedUrl = urlWithValid + "&f3key=" + dynamicHash;

        // URL and flag are published together under the lock, so a woken waiter never sees the
        // flag without the URL; the callback then runs outside the lock on the handler thread.
        synchronized (mLock) {
            mProtectedUrl = protectedUrl;
            mUrlIsValid = true;
            mLock.notify();
        }
        String finalUrl = mProtectedUrl;
        if (mUpdateCallback != null) {
            mUpdateCallback.updateProtectedUrl(finalUrl);
        }
    }

    /**
     * 从网络获取最新的key，如果获取失败，使用原来的key
     */
    private String getDynamicKey() {
        // The stored key is the fallback for every failure: empty response, a code other than
        // "0000", a missing or empty key array, an empty first entry, or any exception. Only a
        // successful fetch replaces the stored key, so later failures reuse the last good one.
        String urlKey = Configuration.getInstance().getHotlinkKey();
        String dynamicKeyUrl = Configuration.getInstance().getDynamicKeyUrl();
        if (TextUtils.isEmpty(dynamicKeyUrl)) {
            dynamicKeyUrl = DYNAMIC_KEY_DEFAULT_URL;
        }
        // appKey and channelId come from Configuration, where P2PProxySelector.selectP2PProxyType
        // writes them.
        String requstStr = new StringBuilder()
                .append(dynamicKeyUrl)
                .append(DYNAMIC_KEY_PATH)
                .append("?appKey=")
                .append(Configuration.getInstance().getAppKey())
                .append("&channelId=")
                .append(Configuration.getInstance().getChannelId())
                .toString();
        String lastKey = null;
        try {
            String response = HttpRequest.httpRequest(requstStr);
            if (TextUtils.isEmpty(response)) {
                Log.w(TAG, "GetDynamicKey response is null, use last key");
                return urlKey;
            }

            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            if (!"0000".equals(code)) {
                Log.e(TAG, "GetDynamicKey error, code=" + code + " msg = "
                        + jsonObject.optString("msg"));
                return urlKey;
            }
            JSONArray keys = jsonObject.optJSONArray("key");
            if (keys == null
                    || keys.length() <= 0) {
                Log.e(TAG, "GetDynamicKey key array is null");
                return urlKey;
            }
            lastKey = keys.optString(0);
            if (TextUtils.isEmpty(lastKey)) {
                Log.e(TAG, "GetDynamicKey key array is null");
                return urlKey;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return urlKey;
        }
        try {
            Configuration.getInstance().setHotlinkKey(lastKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastKey;
    }

    /**
     * Wakes a waiting getProtectedUrl first, then drops pending messages and nulls mHandler; the
     * handler callbacks test mHandler before rescheduling, so a callback that reads the null field
     * queues nothing further.
     */
    public void release() {
        synchronized (mLock) {
            mReleased = true;
            mLock.notify();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mThread != null) {
            try {
                mThread.quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mThread = null;
        }
    }

}
