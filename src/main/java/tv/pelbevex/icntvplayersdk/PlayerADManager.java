/*
 * Fetches ad data for one play session from the ad plugin, sorts it into per-slot entries keyed by
 * ad type, and hands those entries to a player. requestADInfo must run first: it stores the
 * session info, builds a comma-separated list of wanted ad types from the play type and ad model,
 * calls the plugin, and has parseADResponseData refill the shared map. Video ad URLs are resolved
 * through VideoDataService before they are stored. buildMediaSource later reads the same map to
 * queue pre-roll, mid-roll and post-roll ads before the main URL. reportToADSystem sends playback
 * events on a small thread pool, and all of this state lives in the one instance returned by
 * getInstance.
 */
package tv.pelbevex.icntvplayersdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfos;
import tv.pelbevex.icntvplayersdk.playerutils.JsonParseUtils;
import tv.pelbevex.icntvplayersdk.plugin.AdPlugin;
import tv.pelbevex.vds.VideoDataService;

import com.google.android.exoplayer2.source.MediaSource;

class PlayerADManager {
    private static final String TAG = "PlayerADManager";
    /**
     * Created lazily by getInstance; every caller shares this instance and the map, session info
     * and totals it holds.
     */
    private static PlayerADManager mInstance;
    /**
     * These strings serve two roles: they are the tokens joined into the type list sent to getAD,
     * and they are the keys of mAdInfoDatasMap. "flip" is never requested; it is filled only when
     * a float entry's ext has type clock. "carousel_before" is requested but never used as a map
     * key, because its ads are stored under "before" or "before_live".
     */
    public static final String AD_Type_before = "before";
    public static final String AD_Type_before_carousel = "carousel_before";
    public static final String AD_Type_before_live = "before_live";
    public static final String AD_Type_middle = "middle";
    public static final String AD_Type_pause = "pause";
    public static final String AD_Type_after = "after";
    public static final String AD_Type_buffer = "buffer";
    public static final String AD_Type_float = "float";
    public static final String AD_Type_flip = "flip";
    /**
     * Compared against MaterialInfo.m_type to decide between the video path (VDS resolution,
     * duration totals) and the image path.
     */
    private final String AD_FLAG_VIDEO = "video";
    private final String AD_FLAG_IMAGE = "image";
    private NewTVPlayerInfo mNewTVPlayerInfo;
    /**
     * Sums of m_playTime over video materials per slot, after a zero or negative play time is
     * replaced by 15. parseADResponseData resets the before and post totals on each parse but not
     * middleAdDurationTotal, so the middle total keeps growing across responses.
     */
    private int beforeAdDurationTotal = 0;
    private int middleAdDurationTotal = 0;
    private int postAdDurationTotal = 0;
    /**
     * Maps an ad type key to a List of BeforeInfo, MiddleInfo, AfterInfo or PauseInfo, or, for
     * "float" and "flip", to a single FloatADInfo or FlipADInfo that may be null. It is created on
     * first use and reused, so its contents survive until a non-empty response clears them.
     */
    private Map<String, Object> mAdInfoDatasMap;
    private AdPlugin mADSdk;
    /**
     * Set only for play type 0 with model 0 or 4 and play type 1 with model 4; other cases leave
     * the value from an earlier request in place.
     */
    private String mBeforeADType;
    /**
     * Two worker threads that run ad reports off the caller's thread; it is never shut down here.
     */
    private ExecutorService mExecutorService = Executors.newFixedThreadPool(2);

    private PlayerADManager() {
        // Stays null if the plugin has no instance; every use below checks for null first.
        mADSdk = AdPlugin.getInstance();
    }

    /**
     * Queues the parsed ads on the given player, then sets the main play URL. Each path returns
     * null; the player is changed only by the calls made on it. With no stored session info
     * nothing happens, and with no map even setDataSource is skipped. Ads are added in a fixed
     * order: before, before_live, middle, after.
     */
    public MediaSource buildMediaSource(NewTVBasePlayer mPlayer) {
        if (mNewTVPlayerInfo == null) {
            return null;
        }
        if (mAdInfoDatasMap != null) {
            // The unchecked casts hold because parseADResponseData stores only lists of these
            // element types under these keys.
            List<BeforeInfo> mBeforeADList = (List<BeforeInfo>) mAdInfoDatasMap.get(AD_Type_before);
            if (mBeforeADList != null && mBeforeADList.size() > 0) {
                for (int i = 0; i < mBeforeADList.size(); i++) {
                    BeforeInfo info = mBeforeADList.get(i);
                    // Case-sensitive check: a material typed "video" goes to addPreAd, and
                    // anything else, such as "image" or "VIDEO", goes to the image ad method.
                    // materialInfo is always set by the parser, so it is not null here.
                    if (info.materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
                        mPlayer.addPreAd(info);
                    } else {
                        mPlayer.addPreImageAd(info);
                    }
                }
            }
            // For play type 0 the parser stores carousel pre-rolls under "before"; for other play
            // types it stores them here, under "before_live".
            List<BeforeInfo> mBeforeLiveADList = (List<BeforeInfo>) mAdInfoDatasMap.get(AD_Type_before_live);
            if (mBeforeLiveADList != null && mBeforeLiveADList.size() > 0) {
                for (int i = 0; i < mBeforeLiveADList.size(); i++) {
                    BeforeInfo info = mBeforeLiveADList.get(i);
                    if (info.materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
                        mPlayer.addPreAd(info);
                    } else {
                        mPlayer.addPreImageAd(info);
                    }
                }
            }
            // Mid-roll entries are passed on whatever their material type, and each keeps the
            // m_pos that the parser set.
            List<MiddleInfo> mMiddleADList = (List<MiddleInfo>) mAdInfoDatasMap.get(AD_Type_middle);
            if (mMiddleADList != null && mMiddleADList.size() > 0) {
                for (int i = 0; i < mMiddleADList.size(); i++) {
                    MiddleInfo info = mMiddleADList.get(i);
                    mPlayer.addMidAd(info);
                }
            }
            List<AfterInfo> mAfterADList = (List<AfterInfo>) mAdInfoDatasMap.get(AD_Type_after);
            if (mAfterADList != null && mAfterADList.size() > 0) {
                for (int i = 0; i < mAfterADList.size(); i++) {
                    AfterInfo info = mAfterADList.get(i);
                    if (info.materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
                        mPlayer.addPostAd(info);
                    } else {
                        mPlayer.addPostImageAd(info);
                    }
                }
            }
            // Called only after all ad entries are queued, so the player already has them when it
            // gets the content URL.
            mPlayer.setDataSource(mNewTVPlayerInfo.getPlayUrl());
        }
        return null;
    }

    /**
     * Returns null when the info is null or does not request ads, and then keeps the session info
     * from the previous call. In every other case it returns the shared map. If the plugin returns
     * nothing, or the play type is neither 0 nor 1, the map still holds the previous request's
     * ads.
     */
    public Map<String, Object> requestADInfo(NewTVPlayerInfo mNewTVPlayerInfo) {
        if (mNewTVPlayerInfo == null) return null;
        if (!mNewTVPlayerInfo.isRequestAd()) return null;
        // Stored for buildMediaSource and for reports, which read it when they are queued.
        this.mNewTVPlayerInfo = mNewTVPlayerInfo;
        if (mAdInfoDatasMap == null) {
            mAdInfoDatasMap = new HashMap<>();
        }
        // Play type 0 is on-demand style with models 0 to 4, and play type 1 asks only for live
        // pre-rolls and float. For example, play type 0 with model 0 gives
        // "before,after,buffer,float,middle,pause", and play type 1 with model 0 gives
        // "before_live,float". Play type 0 with any other model leaves mADFlag null, and that null
        // goes to getAD.
        int adModel = mNewTVPlayerInfo.getAdModel();
        String mADFlag = null;
        // the requested ad types depend on the play type and the ad model
        if (mNewTVPlayerInfo.getPlayType() == 0) {
            if (adModel == 0) {
                mBeforeADType = AD_Type_before;
                mADFlag = mBeforeADType + "," + AD_Type_after + "," + AD_Type_buffer + ","
                        + AD_Type_float + "," + AD_Type_middle + "," + AD_Type_pause;
            } else if (adModel == 1) {
                mADFlag = AD_Type_after + "," + AD_Type_buffer + ","
                        + AD_Type_float + "," + AD_Type_middle + "," + AD_Type_pause;
            } else if (adModel == 2) {
                mADFlag = AD_Type_float + "," + AD_Type_pause;
            } else if (adModel == 3) {
                mADFlag = AD_Type_buffer + "," + AD_Type_float + "," + AD_Type_middle + "," + AD_Type_pause;
            } else if (adModel == 4) {// 轮播切换
                mBeforeADType = AD_Type_before_carousel;
                mADFlag = mBeforeADType + "," + AD_Type_float;
            }
        } else if (1 == mNewTVPlayerInfo.getPlayType()) {
            if (adModel == 0) {
                mADFlag = AD_Type_before_live + "," + AD_Type_float;
            } else if (adModel == 4) {// 轮播切换
                mBeforeADType = AD_Type_before_carousel;
                mADFlag = mBeforeADType + "," + AD_Type_float;
            } else {
                mADFlag = AD_Type_float;
            }
        } else {
            return mAdInfoDatasMap;
        }
        String mADStringData = null;
        if (mADSdk != null) {
            // Duration is sent with integer division by 1000, so 125500 becomes "125".
            mADStringData = mADSdk.getAD(mADFlag, mNewTVPlayerInfo.getColumnId(),
                    mNewTVPlayerInfo.getSeriesContentID(), "", (mNewTVPlayerInfo.getDuration() / 1000) + "", mNewTVPlayerInfo.getExtend());
        }
        // TextUtils.isEmpty already treats null as empty, so both checks return the map without
        // parsing.
        if (mADStringData == null || TextUtils.isEmpty(mADStringData)) {
            return mAdInfoDatasMap;
        }
        List<PlayerAdInfos> result = JsonParseUtils.parseAdInfo(mADStringData);
        // parseADResponseData clears and refills mAdInfoDatasMap only when the parsed list is
        // non-empty.
        parseADResponseData(result);
        return mAdInfoDatasMap;
    }

    // resolves a url through VDS, preferring the entry whose key is marked with "*"
    private String dealUrlByVDS(String mUrl) {
        // addProgram writes a descriptor into sb, and startPlay reads it and fills rateMap with
        // key to URL pairs in insertion order. This uses mNewTVPlayerInfo, so requestADInfo must
        // have stored it first.
        StringBuffer sb = new StringBuffer();
        VideoDataService.getInstance().addProgram(mNewTVPlayerInfo.getDhDecryption(), mUrl, 101, sb);
        LinkedHashMap<String, String> rateMap = new LinkedHashMap<>();
        int result = VideoDataService.getInstance().startPlay(sb.toString(), rateMap);
        // A negative result or an empty rateMap returns null. The callers then store that null as
        // the file path, and the material is dropped by their empty-path check.
        if (result >= 0) {
            if (rateMap.size() != 0) {
                String tempUrl = "";
                String getUrl = "";
                // The last entry whose key contains "*" wins; if none does, the last entry's URL
                // is used. For example, {"720":"u1","1080*":"u2","480":"u3"} gives u2, and without
                // the star it gives u3.
                for (Map.Entry<String, String> entry : rateMap.entrySet()) {
                    String mRateModle = entry.getKey().toString();
                    getUrl = entry.getValue().toString();
                    if (mRateModle.indexOf("*") >= 0) {
                        tempUrl = getUrl;
                    }
                }
                if (TextUtils.isEmpty(tempUrl)) {
                    tempUrl = getUrl;
                }
                return tempUrl;
            }
        }
        return null;
    }

    /**
     * Double-checked locking: the synchronized block is entered only while no instance exists, and
     * the second null check keeps two racing threads from each building one.
     */
    public static PlayerADManager getInstance() {
        if (mInstance == null) {
            synchronized (PlayerADManager.class) {
                if (mInstance == null) {
                    mInstance = new PlayerADManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * One pre-roll material. The parser fills only materialInfo, m_aid and m_mid, and leaves the
     * fields inherited from MaterialInfo at their defaults; buildMediaSource reads the
     * materialInfo field.
     */
    public static class BeforeInfo extends MaterialInfo {
        MaterialInfo materialInfo;
        String m_aid;
        String m_mid;

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }

        public String getM_aid() {
            return m_aid;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }
    }

    /**
     * One mid-roll material, holding the same fields as BeforeInfo plus m_pos, the position parsed
     * from the ad entry.
     */
    public static class MiddleInfo extends MaterialInfo {
        MaterialInfo materialInfo;
        String m_aid;
        String m_mid;
        int m_pos;

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }

        public String getM_aid() {
            return m_aid;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }

        /**
         * Stores the position as an int, with -1 meaning none or unreadable: "30" gives 30, while
         * null, "" or "abc" give -1.
         */
        public void setM_pos(String m_pos) {
            if (!TextUtils.isEmpty(m_pos)) {
                try {
                    this.m_pos = Integer.parseInt(m_pos);
                } catch (NumberFormatException e) {
                    this.m_pos = -1;
                }
            } else {
                this.m_pos = -1;
            }
        }
    }

    /**
     * One post-roll material, built like BeforeInfo and passed to addPostAd or addPostImageAd.
     */
    public static class AfterInfo extends MaterialInfo {
        MaterialInfo materialInfo;
        String m_aid;
        String m_mid;

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }

        public String getM_aid() {
            return m_aid;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }
    }

    /**
     * One pause-screen image. It is built only from image materials, with the URL taken as given
     * (no VDS step), and isShow starts false.
     */
    public static class PauseInfo {
        String imgUrl;
        String m_id;
        String m_aid;
        String m_mid;
        boolean isShow = false;

        public boolean isShow() {
            return isShow;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        public String getImageUrl() {

            return imgUrl;
        }

        public void setImageUrl(String url) {
            this.imgUrl = url;
        }

        public String getM_id() {
            return m_id;
        }

        public void setM_id(String m_id) {
            this.m_id = m_id;
        }

        public String getM_aid() {
            return m_aid;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }


    }

    /**
     * @param result 开始解析Data数据
     */
    private void parseADResponseData(List<PlayerAdInfos> result) {
        // A null or empty list returns early, so the map and duration totals keep their earlier
        // values.
        if (result == null || result.size() <= 0) {
            return;
        }
        if (mAdInfoDatasMap == null) {
            mAdInfoDatasMap = new HashMap<>();
        }
        beforeAdDurationTotal = 0;
        postAdDurationTotal = 0;
        // Clearing before the loop makes each non-empty response replace every slot. Ad types that
        // are not handled below, such as "buffer", are left out, and a later entry with the same
        // type overwrites an earlier one through put.
        mAdInfoDatasMap.clear();
        for (PlayerAdInfos playerAdInfo : result) {
            String m_type = playerAdInfo.m_type;
            if (m_type.equals(AD_Type_before)) {
                //片头 创意    AD_Type_before
                List<BeforeInfo> mBeforeInfoList = new ArrayList<>();
                mBeforeInfoList.clear();
                List<PlayerAdInfo> mInfoList = playerAdInfo.m_info;
                for (PlayerAdInfo adInfo : mInfoList) {
                    List<MaterialInfo> mMaterialList = adInfo.m_material;
                    for (MaterialInfo materialInfo : mMaterialList) {
                        BeforeInfo beforeInfo = new BeforeInfo();
                        // A missing or non-positive play time becomes 15 before it is summed. For
                        // example, video materials with 0 and 20 add 35 to beforeAdDurationTotal.
                        // Durations are added before the URL is resolved, so a material dropped
                        // later for an empty path still counts.
                        if (materialInfo.m_playTime <= 0) {
                            materialInfo.m_playTime = 15;
                        }
                        if (materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
                            beforeAdDurationTotal += materialInfo.m_playTime;
                        }
                        beforeInfo.setMaterialInfo(materialInfo);
                        beforeInfo.setM_aid(adInfo.m_aid);
                        beforeInfo.setM_mid(adInfo.m_mid);
                        beforeInfo.setMaterialInfo(materialInfo);
                        // For video, the plugin's local cached copy is preferred, with
                        // m_localCached set to 1; otherwise the remote path is used and
                        // m_localCached is set to 0. Either path goes through dealUrlByVDS, which
                        // may return null.
                        if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                            String tempUrl = materialInfo.m_filePath;
                            String finalUrl = mADSdk != null ? mADSdk.getLocalAd(tempUrl) : null;
                            if (!TextUtils.isEmpty(finalUrl)) {
                                materialInfo.m_filePath = dealUrlByVDS(finalUrl);
                                materialInfo.m_localCached = 1;
                            } else {
                                materialInfo.m_filePath = dealUrlByVDS(materialInfo.m_filePath);
                                materialInfo.m_localCached = 0;
                            }
                        }
                        // Image materials are kept when their path is non-empty as given. Video
                        // materials are kept only when VDS produced a URL.
                        if (!TextUtils.isEmpty(materialInfo.m_filePath)) {
                            mBeforeInfoList.add(beforeInfo);
                        }
                    }
                }
                mAdInfoDatasMap.put(AD_Type_before, mBeforeInfoList);
            } else if (m_type.equals(AD_Type_middle)) {
                // Mid-roll parsing works like the pre-roll branch, adds m_pos from the ad entry,
                // and adds to middleAdDurationTotal.
                List<MiddleInfo> mMiddleInfoList = new ArrayList<>();
                List<PlayerAdInfo> mInfoList = playerAdInfo.m_info;
                for (PlayerAdInfo adInfo : mInfoList) {
                    List<MaterialInfo> mMaterialList = adInfo.m_material;
                    for (MaterialInfo materialInfo : mMaterialList) {
                        MiddleInfo middleInfo = new MiddleInfo();
                        if (materialInfo.m_playTime <= 0) {
                            materialInfo.m_playTime = 15;
                        }
                        if (materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
                            middleAdDurationTotal += materialInfo.m_playTime;
                        }
                        middleInfo.setMaterialInfo(materialInfo);
                        middleInfo.setM_aid(adInfo.m_aid);
                        middleInfo.setM_mid(adInfo.m_mid);
                        middleInfo.setM_pos(adInfo.m_pos);
                        middleInfo.setMaterialInfo(materialInfo);
                        if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                            String finalUrl = mADSdk != null ? mADSdk.getLocalAd(materialInfo.m_filePath) : null;
                            if (!TextUtils.isEmpty(finalUrl)) {
                                materialInfo.m_filePath = dealUrlByVDS(finalUrl);
                                materialInfo.m_localCached = 1;
                            } else {
                                materialInfo.m_filePath = dealUrlByVDS(materialInfo.m_filePath);
                                materialInfo.m_localCached = 0;
                            }
                        }
                        if (!TextUtils.isEmpty(materialInfo.m_filePath)) {
                            mMiddleInfoList.add(middleInfo);
                        }
                    }
                }
                mAdInfoDatasMap.put(AD_Type_middle, mMiddleInfoList);
            } else if (m_type.equals(AD_Type_pause)) {
                // Only image materials become pause entries; other material types in a pause slot
                // are skipped, and paths are not checked for emptiness.
                List<PauseInfo> mPauseInfoList = new ArrayList<>();
                List<PlayerAdInfo> mInfoList = playerAdInfo.m_info;
                for (PlayerAdInfo adInfo : mInfoList) {
                    List<MaterialInfo> mMaterialList = adInfo.m_material;
                    for (MaterialInfo materialInfo : mMaterialList) {
                        if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                            PauseInfo pauseInfo = new PauseInfo();
                            pauseInfo.setImageUrl(materialInfo.m_filePath);
                            pauseInfo.setM_aid(adInfo.m_aid);
                            pauseInfo.setM_mid(adInfo.m_mid);
                            pauseInfo.setM_id(materialInfo.m_id);
                            pauseInfo.setShow(false);
                            mPauseInfoList.add(pauseInfo);
                        }
                    }
                }
                mAdInfoDatasMap.put(AD_Type_pause, mPauseInfoList);
            } else if (m_type.equals(AD_Type_float)) {
                // Each entry's m_ext carries layout as "key:value" pairs joined by "|". The last
                // entry that parses without error wins for each kind, and entries with an empty or
                // null ext are skipped.
                FloatADInfo mFloatADInfo = null;
                FlipADInfo mFlipADInfo = null;
                List<PlayerAdInfo> mInfoList = playerAdInfo.m_info;
                for (PlayerAdInfo adInfo : mInfoList) {
                    String ext = adInfo.m_ext;
                    if (ext == null || ext.equals("")) {
                        continue;
                    }
                    FloatADInfo lastFloatADInfo = mFloatADInfo;
                    FlipADInfo lastFlipADInfo = mFlipADInfo;
                    // Any missing key sends null to Integer.parseInt, which throws. The catch then
                    // logs it and puts back the objects kept before this entry, so a partly
                    // filled object is not stored after the loop.
                    try {
                        String[] items = ext.split("\\|");
                        HashMap<String, String> map = new HashMap<String, String>();
                        for (String item : items) {
                            String[] kv = item.split(":");
                            if (kv.length == 2) {
                                map.put(kv[0], kv[1]);
                            }
                        }
                        // ext type "clock" makes a FlipADInfo; any other or missing type makes a
                        // FloatADInfo.
                        boolean isClock = "clock".equals(map.get("type"));
                        if (isClock) {
                            mFlipADInfo = new FlipADInfo();
                        } else {
                            mFloatADInfo = new FloatADInfo();
                        }
                        if (isClock) {
                            ArrayList<String> mPicUrl = new ArrayList<String>();
                            mFlipADInfo.setAid(adInfo.m_aid);
                            mFlipADInfo.setMid(adInfo.m_mid);

                            mFlipADInfo.setX(Integer.parseInt(map.get("x")));
                            mFlipADInfo.setY(Integer.parseInt(map.get("y")));
                            mFlipADInfo.setW(Integer.parseInt(map.get("w")));
                            mFlipADInfo.setH(Integer.parseInt(map.get("h")));

                            mFlipADInfo.setDuration(Integer.parseInt(map.get("duration")));
                            mFlipADInfo.setBefore(Integer.parseInt(map.get("before")));
                            mFlipADInfo.setInterval(Integer.parseInt(map.get("interval")));
                            mFlipADInfo.setAxis(map.get("axis"));
                            // A flip ad collects every image material's path in order, while its
                            // material id ends up as the last image's id.
                            for (MaterialInfo materialInfo : adInfo.m_material) {
                                if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                    mFlipADInfo.setMtid(materialInfo.m_id);
                                    mPicUrl.add(materialInfo.m_filePath);
                                }
                            }
                            mFlipADInfo.setmPicUrl(mPicUrl);

                        } else {
                            mFloatADInfo.setAid(adInfo.m_aid);
                            mFloatADInfo.setMid(adInfo.m_mid);

                            mFloatADInfo.setStart(Integer.parseInt(map.get("start")));
                            mFloatADInfo.setInterval(Integer.parseInt(map.get("interval")));
                            mFloatADInfo.setDuration(Integer.parseInt(map.get("duration")));
                            mFloatADInfo.setX(Integer.parseInt(map.get("x")));
                            mFloatADInfo.setY(Integer.parseInt(map.get("y")));
                            mFloatADInfo.setW(Integer.parseInt(map.get("w")));
                            mFloatADInfo.setH(Integer.parseInt(map.get("h")));
                            // A float ad holds one image, so the last image material's id and path
                            // win.
                            for (MaterialInfo materialInfo : adInfo.m_material) {

                                if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                    mFloatADInfo.setMtid(materialInfo.m_id);
                                    mFloatADInfo.setPathurl(materialInfo.m_filePath);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mFloatADInfo = lastFloatADInfo;
                        mFlipADInfo = lastFlipADInfo;
                    }
                }

                // Both keys are always put, even when null. For example, a float response with no
                // clock entries stores null under "flip" and replaces any earlier flip ad.
                mAdInfoDatasMap.put(AD_Type_float, mFloatADInfo);
                mAdInfoDatasMap.put(AD_Type_flip, mFlipADInfo);
            } else if (m_type.equals(AD_Type_after)) {
                //片尾 创意  AD_Type_after
                List<AfterInfo> mAfterInfoList = new ArrayList<>();
                List<PlayerAdInfo> mInfoList = playerAdInfo.m_info;
                for (PlayerAdInfo adInfo : mInfoList) {
                    List<MaterialInfo> mMaterialList = adInfo.m_material;
                    for (MaterialInfo materialInfo : mMaterialList) {
                        AfterInfo afterInfo = new AfterInfo();
                        if (materialInfo.m_playTime <= 0) {
                            materialInfo.m_playTime = 15;
                        }
                        if (materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
                            postAdDurationTotal += materialInfo.m_playTime;
                        }
                        afterInfo.setMaterialInfo(materialInfo);
                        afterInfo.setM_aid(adInfo.m_aid);
                        afterInfo.setM_mid(adInfo.m_mid);
                        afterInfo.setMaterialInfo(materialInfo);
                        if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                            String finalUrl = mADSdk != null ? mADSdk.getLocalAd(materialInfo.m_filePath) : null;
                            if (!TextUtils.isEmpty(finalUrl)) {
                                materialInfo.m_filePath = dealUrlByVDS(finalUrl);
                                materialInfo.m_localCached = 1;
                            } else {
                                materialInfo.m_filePath = dealUrlByVDS(materialInfo.m_filePath);
                                materialInfo.m_localCached = 0;
                            }
                        }
                        if (!TextUtils.isEmpty(materialInfo.m_filePath)) {
                            mAfterInfoList.add(afterInfo);
                        }
                    }
                }
                mAdInfoDatasMap.put(AD_Type_after, mAfterInfoList);
            } else if (m_type.equals(AD_Type_before_carousel)) {
                // Carousel pre-rolls are built exactly like the "before" branch and add to
                // beforeAdDurationTotal.
                List<BeforeInfo> mBeforeInfoList = new ArrayList<>();
                mBeforeInfoList.clear();
                List<PlayerAdInfo> mInfoList = playerAdInfo.m_info;
                for (PlayerAdInfo adInfo : mInfoList) {
                    List<MaterialInfo> mMaterialList = adInfo.m_material;
                    for (MaterialInfo materialInfo : mMaterialList) {
                        BeforeInfo beforeInfo = new BeforeInfo();
                        if (materialInfo.m_playTime <= 0) {
                            materialInfo.m_playTime = 15;
                        }
                        if (materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
                            beforeAdDurationTotal += materialInfo.m_playTime;
                        }
                        beforeInfo.setMaterialInfo(materialInfo);
                        beforeInfo.setM_aid(adInfo.m_aid);
                        beforeInfo.setM_mid(adInfo.m_mid);
                        beforeInfo.setMaterialInfo(materialInfo);
                        if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                            String tempUrl = materialInfo.m_filePath, finalUrl = mADSdk != null ? mADSdk.getLocalAd(tempUrl) : null;
                            if (!TextUtils.isEmpty(finalUrl)) {
                                materialInfo.m_filePath = dealUrlByVDS(finalUrl);
                                materialInfo.m_localCached = 1;
                            } else {
                                materialInfo.m_filePath = dealUrlByVDS(materialInfo.m_filePath);
                                materialInfo.m_localCached = 0;
                            }
                        }
                        if (!TextUtils.isEmpty(materialInfo.m_filePath)) {
                            mBeforeInfoList.add(beforeInfo);
                        }
                    }
                }
                // Stored under the key that buildMediaSource reads for this play type. This needs
                // mNewTVPlayerInfo, which requestADInfo sets before parsing.
                if (mNewTVPlayerInfo.getPlayType() == 0) {
                    mAdInfoDatasMap.put(AD_Type_before, mBeforeInfoList);
                } else {
                    mAdInfoDatasMap.put(AD_Type_before_live, mBeforeInfoList);
                }
            } else if (m_type.equals(AD_Type_before_live)) {
                //片头 创意    AD_Type_before_live
                List<BeforeInfo> mBeforeInfoList = new ArrayList<>();
                List<PlayerAdInfo> mInfoList = playerAdInfo.m_info;
                for (PlayerAdInfo adInfo : mInfoList) {
                    List<MaterialInfo> mMaterialList = adInfo.m_material;
                    for (MaterialInfo materialInfo : mMaterialList) {
                        if (materialInfo.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                            BeforeInfo beforeInfo = new BeforeInfo();
                            if (materialInfo.m_playTime <= 0) {
                                materialInfo.m_playTime = 15;
                            }
                            if (materialInfo.m_type.equals(AD_FLAG_VIDEO)) {
                                beforeAdDurationTotal += materialInfo.m_playTime;
                            }
                            beforeInfo.setMaterialInfo(materialInfo);
                            beforeInfo.setM_aid(adInfo.m_aid);
                            beforeInfo.setM_mid(adInfo.m_mid);
                            String finalUrl = mADSdk != null ? mADSdk.getLocalAd(materialInfo.m_filePath) : null;
                            if (!TextUtils.isEmpty(finalUrl)) {
                                materialInfo.m_filePath = dealUrlByVDS(finalUrl);
                                materialInfo.m_localCached = 1;
                            } else {
                                materialInfo.m_filePath = dealUrlByVDS(materialInfo.m_filePath);
                                materialInfo.m_localCached = 0;
                            }
                            if (!TextUtils.isEmpty(materialInfo.m_filePath)) {
                                mBeforeInfoList.add(beforeInfo);
                            }
                        }
                    }
                }
                if (mBeforeInfoList.size() > 0) {
                }
                // An empty list is still stored, replacing nothing because the map was cleared at
                // the start of this parse.
                mAdInfoDatasMap.put(AD_Type_before_live, mBeforeInfoList);
            }
        }
    }

    /**
     * @param mID  应为m_mid
     * @param mAID 应为m_aid
     */
    public void reportToADSystem(final String mID,
                                 final String mAID,
                                 final String mTID,
                                 final int position,
                                 final String event) {
        // The report runs on the two-thread pool with the mNewTVPlayerInfo held when it is
        // called, so a later requestADInfo call does not change the content IDs that are sent.
        final NewTVPlayerInfo reportInfo = mNewTVPlayerInfo;
        // Passes mID, mAID, mTID, the series and program content IDs, the position as a decimal
        // string, and the event to the plugin, in that order.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // The plugin is checked when the task runs rather than when it is queued; if it is
                // null, the report is silently skipped.
                if (mADSdk != null) {
                    mADSdk.report(mID, mAID, mTID, reportInfo.getSeriesContentID(),
                            reportInfo.getProgramContentID(), String.valueOf(position),
                            event);
                }
            }
        });
    }
}
