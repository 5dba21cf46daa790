/*
 * Maps video hosts to CDN exchange hosts by asking a dispatch service, using the dispatch URL, app
 * key and channel id read from Configuration. A process-wide singleton starts a background
 * HandlerThread that fetches the VOD host table once into mCdnVodDomains. getVodCDNScheduleUrl
 * checks that table first and otherwise makes a single direct request. getLiveCDNScheduleUrl asks
 * the service up to three times and caches each good list in mLiveCachedDomains for later
 * failures. Both lists are shared by the background thread and callers, and are only touched under
 * mLock.
 */
package tv.pelbevex.icntvplayersdk.proxy;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CDNScheduler {

    private static final String TAG = "CDNScheduler";
    private static final int UPDATE_VOD_DOMAIN = 1;
    private static final String CDNSCHEDULER_DEFAULT_URL = "https://dispatch.cdn-provider.example";
    private static final String CDNSCHEDULER_VOD_PATH = "/cdn-schedule/api/getVodUrl3.json?";
    private static final String CDNSCHEDULER_DOMIAN_PATH = "/cdn-schedule/api/getAllVodUrl3.json?";
    private static final String CDNSCHEDULER_LIVE_PATH = "/cdn-schedule/api/getVlUrl3.json?";
    /**
     * volatile lets the double-checked locking in getInstance hand a fully built instance to other
     * threads.
     */
    private static volatile CDNScheduler mInstance;
    /**
     * Guards both domain lists: the handler thread appends VOD entries while caller threads read
     * them and update the live cache.
     */
    private Object mLock = new Object();

    private static final int LIVE_TRY_TIMES = 3;

    /**
     * Runs on mThread's looper, so the network call in updateVodDomain stays off the thread that
     * built the singleton. Exceptions are logged, not thrown, so the looper keeps running.
     */
    private Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case UPDATE_VOD_DOMAIN: {
                        updateVodDomain();
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.w(TAG, "handleMessage got Exception msg.what=" + msg.what);
                e.printStackTrace();
            }

            return false;
        }
    };

    private ArrayList<LiveCachedDomains> mLiveCachedDomains = new ArrayList<>();
    /**
     * Filled only by updateVodDomain, and only with non-empty exchange lists, so the random pick
     * in getExchangeDomain never takes a modulo by zero.
     */
    private ArrayList<VodDomains> mCdnVodDomains = new ArrayList<>();

    private HandlerThread mThread = new HandlerThread("CDNScheduler");
    private Handler mHandler;

    /**
     * Appends one VodDomains per item that has a non-empty vodDomain and at least one non-empty
     * exchange host. A code other than "0000", or a missing result or vodDomains, leaves the table
     * as it was.
     */
    private void updateVodDomain() {
        String cdnDispatchUrl = Configuration.getInstance().getCdnDispatchUrl();
        StringBuilder url = new StringBuilder(TextUtils.isEmpty(cdnDispatchUrl) ? CDNSCHEDULER_DEFAULT_URL : cdnDispatchUrl);
        url.append(CDNSCHEDULER_DOMIAN_PATH)
                .append("appKey=").append(Configuration.getInstance().getAppKey())
                .append("&channelId=").append(Configuration.getInstance().getChannelId());

        String response = HttpRequest.httpRequest(url.toString());
        if (TextUtils.isEmpty(response)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            if (!"0000".equals(code)) {
                String msg = jsonObject.optString("msg");
                Log.w(TAG, "code is not 0000 code = " + code + " msg = " + msg);
                return;
            }

            JSONObject result = jsonObject.optJSONObject("result");
            if (result == null) {
                Log.w(TAG, "result is null");
                return;
            }

            JSONArray vodDomains = result.optJSONArray("vodDomains");
            if (vodDomains == null) {
                Log.w(TAG, "vodDomains is null");
                return;
            }

            for (int i = 0; i < vodDomains.length(); i ++) {
                JSONObject domains = vodDomains.getJSONObject(i);
                if (domains != null) {
                    String vodDomain = domains.optString("vodDomain");
                    if (TextUtils.isEmpty(vodDomain)) {
                        continue;
                    }

                    // getJSONArray throws when the key is missing, and the outer catch then skips
                    // every remaining item while keeping those already added.
                    JSONArray exchangeDomains = domains.getJSONArray("exchangeDomain");
                    if (exchangeDomains == null || exchangeDomains.length() <= 0) {
                        continue;
                    }

                    ArrayList<String> domainList = new ArrayList<>();
                    for (int j = 0; j < exchangeDomains.length(); j ++) {
                        String domain = exchangeDomains.optString(j);
                        if (TextUtils.isEmpty(domain)) {
                            continue;
                        }

                        domainList.add(domain);
                    }
                    if (domainList.size() > 0) {
                        // Only the append is locked, so readers can look up entries while the rest
                        // of the response is still being parsed.
                        synchronized (mLock) {
                            mCdnVodDomains.add(new VodDomains(vodDomain, domainList));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * It's used for Live Url exchange
     * @return new domain used for CDN SLB
     */
    public String getLiveCDNScheduleUrl(String domain) {
        // Each try sends the same request. An empty response, a code other than "0000", a missing
        // result, an ecUrlList with no non-empty entries, or a parse exception all move on to the
        // next try. After three failures the cached list for this exact domain string is used, and
        // with no cache the input comes back unchanged.
        String cdnDispatchUrl = Configuration.getInstance().getCdnDispatchUrl();
        StringBuilder url = new StringBuilder(TextUtils.isEmpty(cdnDispatchUrl) ? CDNSCHEDULER_DEFAULT_URL : cdnDispatchUrl);
        url.append(CDNSCHEDULER_LIVE_PATH)
            .append("appKey=").append(Configuration.getInstance().getAppKey())
            .append("&channelId=").append(Configuration.getInstance().getChannelId())
            .append("&domain=").append(domain);

        String requestURL = url.toString();
        for (int j = 0; j < LIVE_TRY_TIMES; j ++) {
            String response = HttpRequest.httpRequest(requestURL);
            if (TextUtils.isEmpty(response)) {
                continue;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.optString("code");
                if (!"0000".equals(code)) {
                    String msg = jsonObject.optString("msg");
                    Log.w(TAG, "get live url failed , code = " + code + " msg = " + msg);
                    continue;
                }

                JSONObject result = jsonObject.optJSONObject("result");
                if (result == null) {
                    Log.w(TAG, "get live url failed, result is null");
                    continue;
                }

                JSONArray urls = result.optJSONArray("ecUrlList");

                if (urls == null || urls.length() <= 0) {
                    Log.w(TAG, "get live url failed, ecUrlList is null");
                    continue;
                }

                ArrayList<String> liveCDNUrls = new ArrayList<>();

                for (int i = 0; i < urls.length(); i ++) {
                    String temp = urls.optString(i);
                    if (TextUtils.isEmpty(temp)) {
                        continue;
                    }

                    liveCDNUrls.add(temp);
                }

                if (liveCDNUrls.size() <= 0) {
                    continue;
                }

                // Caches before picking, so a later call that fails all its tries can still return
                // one of these hosts. updateCachedLiveCDN takes mLock again, which Java allows on
                // the same thread.
                synchronized (mLock) {
                    updateCachedLiveCDN(domain, liveCDNUrls);
                }

                // Math.random() * 1000 lies in [0, 1000), the remainder by size lies in [0, size),
                // and the cast truncates it to a valid index; for example 456.7 % 3 = 0.7 gives
                // index 0.
                int index = (int) (Math.random() * 1000 % liveCDNUrls.size());

                for (int i = 0; i < liveCDNUrls.size(); i ++) {
                    Log.e(TAG, "Live cdn scheduler result = [" + liveCDNUrls.get(i) + "]");
                }
                return liveCDNUrls.get(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String urlFromCache = getCachedLiveCDNUrl(domain);
        if (!TextUtils.isEmpty(urlFromCache)) {
            return urlFromCache;
        }
        Log.e(TAG, "exchange LiveUrl fail from cache, return. origin url = " + domain);
        return domain;
    }

    /**
     * get vod url from cdn dispatch
     */
    public String getVodCDNScheduleUrl(String urlString) {
        // A URL with no parsable host is returned as given, with no request made.
        String host = Uri.parse(urlString).getHost();
        if (TextUtils.isEmpty(host)) {
            return urlString;
        }
        //first try to get exchange url from cache
        String cachedUrl = getExchangeDomain(host);
        if (!TextUtils.isEmpty(cachedUrl)) {
            // Only the first occurrence of the host text, the authority, is swapped. The path and
            // query stay as they are.
            return urlString.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(cachedUrl));
        }

        String cdnDispatchUrl = Configuration.getInstance().getCdnDispatchUrl();
        StringBuilder url = new StringBuilder(TextUtils.isEmpty(cdnDispatchUrl) ? CDNSCHEDULER_DEFAULT_URL : cdnDispatchUrl);
        url.append(CDNSCHEDULER_VOD_PATH)
            .append("appKey=").append(Configuration.getInstance().getAppKey())
            .append("&channelId=").append(Configuration.getInstance().getChannelId())
            .append("&domain=").append(host);

        // One request with no retries; the chosen host is not stored, so the next call for a host
        // missing from the table asks again.
        String response = HttpRequest.httpRequest(url.toString());
        String newUrl = urlString;
        if (TextUtils.isEmpty(response)) {
            Log.w(TAG, "response is null, return original url");
            return urlString;
        }

        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            if (!"0000".equals(code)) {
                String msg = jsonObject.optString("msg");
                Log.w(TAG, "updateVodDomain the code is " + code + " msg= " + msg);
                return newUrl;
            }

            JSONObject result = jsonObject.optJSONObject("result");
            if (result == null) {
                Log.w(TAG, "result is null");
                return newUrl;
            }

            JSONArray urls = result.optJSONArray("ecUrlList");

            if (urls == null || urls.length() <= 0) {
                Log.w(TAG, "ecUrlList is null");
                return newUrl;
            }

            // An empty entry at the chosen index returns the original URL instead of trying
            // another entry.
            int index = (int) (Math.random() * 1000 % urls.length());
            String exchangeDomain= urls.optString(index);

            if (TextUtils.isEmpty(exchangeDomain)) {
                return newUrl;
            }

            newUrl = urlString.replaceFirst(Pattern.quote(host), Matcher.quoteReplacement(exchangeDomain));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newUrl;
    }

    /**
     * The thread must be started before getLooper, or there is no looper to bind the handler to.
     * The queued message makes the table fetch run once for the singleton, in the background.
     */
    private CDNScheduler() {
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), mHandlerCallback);
        mHandler.sendEmptyMessage(UPDATE_VOD_DOMAIN);
    }

    /**
     * Exact string match on the key, then a random pick from its non-empty list; null when this
     * domain was never cached.
     */
    private String getCachedLiveCDNUrl(String originalUrl) {
        synchronized (mLock) {
            for (LiveCachedDomains item : mLiveCachedDomains) {
                if (!TextUtils.equals(item.mOriginalLiveUrl, originalUrl)) {
                    continue;
                }

                int index = (int) (Math.random() * 1000 % item.mExchangeDomains.size());
                return item.mExchangeDomains.get(index);
            }
        }
        return null;
    }

    /**
     * The outer check skips the lock once the instance exists; the inner one stops two threads
     * that both saw null from building two instances.
     */
    public static CDNScheduler getInstance() {
        if (mInstance == null) {
            synchronized (CDNScheduler.class) {
                if (mInstance == null) {
                    mInstance = new CDNScheduler();
                }
            }
        }
        return mInstance;
    }

    /**
     * Drops every existing entry for originUrl before appending, which keeps at most one entry per
     * key. The list must be non-empty, since readers index into it without a size check.
     */
    private void updateCachedLiveCDN(String originUrl, ArrayList<String> domains) {
        synchronized (mLock) {
            Iterator<LiveCachedDomains> iterator = mLiveCachedDomains.iterator();
            while (iterator.hasNext()) {
                LiveCachedDomains item = iterator.next();
                if (item.mOriginalLiveUrl.equals(originUrl)) {
                    iterator.remove();
                }
            }
            mLiveCachedDomains.add(new LiveCachedDomains(originUrl, domains));
        }
    }

    /**
     * Exact, case-sensitive host match; returns a random exchange host, or null when the host is
     * absent or the table is not loaded yet. If two entries share a host, the first one added
     * wins.
     */
    public String getExchangeDomain(String domain) {
        synchronized (mLock) {
            for (VodDomains item : mCdnVodDomains) {
                if (item.mDomains.equals(domain)) {
                    int index = (int) (Math.random() * 1000 % item.mExchangeDomains.size());
                    return item.mExchangeDomains.get(index);
                }
            }
        }
        return null;
    }

    public class LiveCachedDomains {
        String mOriginalLiveUrl;
        ArrayList<String> mExchangeDomains;

        public LiveCachedDomains(String url, ArrayList<String> domains) {
            mOriginalLiveUrl = url;
            mExchangeDomains = domains;
        }
    }

    public class VodDomains {
        String mDomains;
        ArrayList<String> mExchangeDomains;

        public VodDomains(String domain, ArrayList<String> exchangeDomains) {
            mDomains = domain;
            mExchangeDomains = exchangeDomains;
        }
    }
}
