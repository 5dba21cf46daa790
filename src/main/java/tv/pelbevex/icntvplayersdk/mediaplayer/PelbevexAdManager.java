/*
 * Asks the AdPlugin singleton for ads for a player event and turns the reply into a map keyed by
 * ad type. requestADInfo saves the request parameters in fields and picks a comma-separated type
 * list from requestType and players_event. It calls AdPlugin.getAD, parses the text with
 * JsonParseUtils and hands the groups to parseADResponseData. That method rebuilds adInfoDatasMap
 * and the before, middle and after duration totals, and rewrites video material paths through
 * VideoDataService on the way. The same map instance is cleared and refilled on every request. The
 * totals and the ids that reportBeforADLog sends keep the values of the latest request.
 */
package tv.pelbevex.icntvplayersdk.mediaplayer;


import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.icntvplayersdk.Constants;
import tv.pelbevex.icntvplayersdk.been.FlipADInfo;
import tv.pelbevex.icntvplayersdk.been.FloatADInfo;
import tv.pelbevex.icntvplayersdk.been.MaterialInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfo;
import tv.pelbevex.icntvplayersdk.been.PlayerAdInfos;
import tv.pelbevex.icntvplayersdk.playerutils.DisplayUtil;
import tv.pelbevex.icntvplayersdk.playerutils.JsonParseUtils;
import tv.pelbevex.icntvplayersdk.plugin.AdPlugin;
import tv.pelbevex.vds.VideoDataService;

public class PelbevexAdManager {
    private String TAG = "PelbevexAdManager";

    private String mDeviceId = "";
    private String mPlatformId = "";
    private Context mContext;
    /**
     * Fetched once in the constructor. When it is null, requestADInfo returns an empty map and
     * reportBeforADLog does nothing.
     */
    private AdPlugin mAdSDK;
    private boolean isInitAdSDK = false;

    public static final String AD_Type_before = "before";//片头
    public static final String AD_Type_before_carousel = "carousel_before";//轮播片头
    public static final String AD_Type_middle = "middle";//片中
    public static final String AD_Type_after = "after";//片尾
    public static final String AD_Type_buffer = "buffer";//缓冲
    public static final String AD_Type_pause = "pause";//暂停
    public static final String AD_Type_float = "float";//浮层、角标、驻留
    public static final String AD_Type_before_live = "before_live";//直播片头

    /**
     * Compared case-insensitively with MaterialInfo.m_type to tell video materials from image
     * ones.
     */
    private final String AD_FLAG_VIDEO = "video";

    private final String AD_FLAG_IMAGE = "image";

    private final String floatADImageViewTAG = "floatImageView";

    /**
     * Key that the parser matches before-ad groups against. Only a request with requestType "0"
     * and players_event 0 sets it, and later requests keep it. Until such a request it is null and
     * no group matches it.
     */
    private String mBeforeADType;

    /**
     * 请求广告是参数
     */
    private String mPosition = "";
    /**
     * Saved by requestADInfo. mSeriesID and mProgramID are also sent with every report from
     * reportBeforADLog.
     */
    private String mSeriesID = "";
    private String mColumnId = "";
    private String mProgramID = "";
    private String mDuration = "";

    private String mExtend = "";
    private Map<String, String> mExtendMap;

    /**
     * Holds the result handed back by requestADInfo. Its values are lists of BeforeInfo,
     * AfterInfo, MiddleInfo or PauseInfo, a FloatADInfo under float, or a FlipADInfo under "flip".
     * The two float-related keys may hold null.
     */
    private Map<String, Object> adInfoDatasMap;


    public PelbevexAdManager() {
        this.mAdSDK = AdPlugin.getInstance();
    }

    /**
     * Builds the ad-type list for one request, asks the plugin for ads and returns the parsed map.
     * requestType must be non-null. Values other than "0" and "1" return the cleared, empty map
     * without calling the plugin. The returned map is this manager's own field, so a map kept from
     * an earlier call is emptied by this one.
     */
    public Map<String, Object> requestADInfo(Context context, String requestType, String params, String column_id, String video_id, String program_id, String duration, String ext, int players_event) {
        mContext = context;
        if (adInfoDatasMap == null) {
            adInfoDatasMap = new HashMap<>();
        }
        // Clearing before the plugin check means a missing plugin still yields an empty map
        // instead of the previous result.
        adInfoDatasMap.clear();
        if (mAdSDK == null) {
            return adInfoDatasMap;
        }
        mColumnId = column_id;
        mSeriesID = video_id;
        mProgramID = program_id;

        mPosition = params;
        mDuration = duration;

        mExtend = ext;
        // The parsed map is kept beside the raw string. Only the raw mExtend is passed to getAD
        // here.
        mExtendMap = DisplayUtil.getExtendMap(ext);

        // 默认请求轮播片头
        String adType = AD_Type_before_carousel + "," + AD_Type_float;
        // With players_event 4 the carousel-plus-float default stays, for live requests too. For
        // requestType "0": event 1 asks for "after,buffer,float,middle,pause", event 3 also drops
        // after, event 2 asks only for float and pause, and any event outside 0 to 4 sends an
        // empty type string.
        if (requestType.equalsIgnoreCase(String.valueOf(0))) {
            if (players_event == 0) {//片头
                // This is the only place that sets mBeforeADType, which the parser needs to
                // recognise before groups.
                mBeforeADType = AD_Type_before;
                adType = mBeforeADType + "," + AD_Type_after + "," + AD_Type_buffer + "," + AD_Type_float + "," + AD_Type_middle + "," + AD_Type_pause;
            } else if (players_event == 1) {
                adType = AD_Type_after + "," + AD_Type_buffer + "," + AD_Type_float + "," + AD_Type_middle + "," + AD_Type_pause;
            } else if (players_event == 3) {
                adType = AD_Type_buffer + "," + AD_Type_float + "," + AD_Type_middle + "," + AD_Type_pause;
            } else if (players_event != 4) {
                adType = players_event == 2 ? AD_Type_float + "," + AD_Type_pause : "";
            }
        } else {
            if (!requestType.equalsIgnoreCase(String.valueOf(1))) {
                return adInfoDatasMap;
            }
            // For live requests, event 0 asks for the live before ad plus float, event 4 keeps the
            // carousel default, and every other event asks for float alone.
            if (players_event == 0) {
                adType = AD_Type_before_live + "," + AD_Type_float;
            } else if (players_event != 4) {
                adType = AD_Type_float;
            }
        }
        String result = null;
        if (mAdSDK != null) {
            result = mAdSDK.getAD(adType, mColumnId, mSeriesID, mPosition, mDuration, mExtend);
            // The parser runs only on a non-empty reply. After an empty reply the duration totals
            // keep their values from the previous parse.
            if (result != null && !TextUtils.isEmpty(result)) {
                List<PlayerAdInfos> tempList = new ArrayList<>();
                // JsonParseUtils turns the plugin's text into the PlayerAdInfos groups that the
                // parser walks by type.
                tempList = JsonParseUtils.parseAdInfo(result);
                parseADResponseData(tempList, requestType);
            }
        }
        return adInfoDatasMap;
    }


    /**
     * Sends one report to the plugin. Null ids become empty strings. The series and program ids
     * come from the latest requestADInfo call and are empty before any call. mStatus is sent as
     * its decimal text.
     */
    public void reportBeforADLog(String aid, String mid, String material_id, int mStatus) {
        if (mAdSDK != null) {
            mAdSDK.report(java.util.Objects.toString(aid, ""), java.util.Objects.toString(mid, ""), java.util.Objects.toString(material_id, ""), mSeriesID, mProgramID, mStatus + "", "");
        }
    }

    /**
     * 按广告类型解析广告数据并存入 adInfoDatasMap
     *
     * @param result
     */
    private void parseADResponseData(List<PlayerAdInfos> result, String requestType) {
        // A null or empty list leaves the map as requestADInfo cleared it and keeps the previous
        // totals.
        if (result == null || result.size() <= 0) {
            return;
        }
        if (adInfoDatasMap == null) {
            adInfoDatasMap = new HashMap<>();
        }
        adInfoDatasMap.clear();
        // The before, middle and after totals restart at zero here.
        beforeAdDurationTotal = 0;
        middleAdDurationTotal = 0;
        afterAdDurationTotal = 0;
        // Each group is routed by m_type. Types with no branch below, such as buffer, are skipped.
        // A later group that writes the same map key replaces the entry of an earlier one.
        for (PlayerAdInfos infos : result) {
            String m_type = infos.m_type;

            if (m_type.equals(mBeforeADType)) {
                //片头广告
                List<BeforeInfo> list;
                list = new ArrayList<BeforeInfo>();
                list.clear();
                for (PlayerAdInfo info : infos.m_info) {
                    for (MaterialInfo material : info.m_material) {
                        BeforeInfo beforeInfo = new BeforeInfo();

                        // A play time of zero or less becomes 15 on the shared material itself, so
                        // the stored entry and the total both see 15. For example, play times 0
                        // and 10 add 25 to beforeAdDurationTotal.
                        int duration = material.m_playTime;
                        if (duration <= 0) {
                            material.m_playTime = 15;
                        }
                        beforeAdDurationTotal = beforeAdDurationTotal + material.m_playTime;

                        beforeInfo.setMaterialInfo(material);
                        beforeInfo.setM_aid(info.m_aid);
                        beforeInfo.setM_mid(info.m_mid);
                        beforeInfo.setMaterialInfo(material);
                        // Video paths are rewritten. The plugin is asked for a local copy, and
                        // addProgram writes the path to play into the buffer: it gets the local
                        // path with 101 or the remote one with 102. m_localCached is set to 1 for
                        // local and 0 for remote. Image materials keep their path.
                        if (material.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                            String url = material.m_filePath;

                            String localPath = mAdSDK != null ? mAdSDK.getLocalAd(url) : null;
                            if (!TextUtils.isEmpty(localPath)) {
                                StringBuffer b = new StringBuffer();
                                VideoDataService.getInstance().addProgram(Constants.key, localPath, 101, b);
                                material.m_filePath = b.toString();
                                material.m_localCached = 1;

                            } else {
                                StringBuffer b = new StringBuffer();
                                VideoDataService.getInstance().addProgram(Constants.key, material.m_filePath, 102, b);
                                material.m_filePath = b.toString();

                                material.m_localCached = 0;
                            }
                        }
                        list.add(beforeInfo);
                    }
                }

                // Uses the same key as the carousel branch uses for requestType "0", so whichever
                // group comes later wins.
                adInfoDatasMap.put(AD_Type_before, list);

            } else if (m_type.equals(AD_Type_before_live)) {
                //直播片头广告
                List<BeforeInfo> liveList;
                liveList = new ArrayList<BeforeInfo>();
                for (PlayerAdInfo info : infos.m_info) {
                    for (MaterialInfo material : info.m_material) {

                        // Unlike the on-demand before branch, this branch drops non-video
                        // materials instead of listing them.
                        if (material.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {

                            BeforeInfo beforeInfo = new BeforeInfo();

                            int duration = material.m_playTime;
                            if (duration <= 0) {
                                material.m_playTime = 15;
                            }
                            // Live before ads add to the same total as regular and carousel before
                            // ads.
                            beforeAdDurationTotal = beforeAdDurationTotal + material.m_playTime;

                            beforeInfo.setMaterialInfo(material);
                            beforeInfo.setM_aid(info.m_aid);
                            beforeInfo.setM_mid(info.m_mid);

                            String url = material.m_filePath;

                            String localPath = mAdSDK != null ? mAdSDK.getLocalAd(url) : null;
                            if (!TextUtils.isEmpty(localPath)) {
                                StringBuffer b = new StringBuffer();
                                VideoDataService.getInstance().addProgram(Constants.key, localPath, 101, b);
                                material.m_filePath = b.toString();
                                material.m_localCached = 1;

                            } else {
                                StringBuffer b = new StringBuffer();
                                VideoDataService.getInstance().addProgram(Constants.key, material.m_filePath, 102, b);
                                material.m_filePath = b.toString();

                                material.m_localCached = 0;
                            }
                            liveList.add(beforeInfo);

                        }
                    }
                }
                liveList.size();
                adInfoDatasMap.put(AD_Type_before_live, liveList);

            } else if (m_type.equals(AD_Type_pause)) {
                List<PauseInfo> list5;
                list5 = new ArrayList<>();

                for (PlayerAdInfo info : infos.m_info) {
                    for (MaterialInfo material : info.m_material) {
                        // Only image materials become pause entries. Each starts hidden with no
                        // ImageView; the ImageView is left for callers to set through PauseInfo.
                        if (material.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                            PauseInfo mInfo = new PauseInfo();
                            mInfo.setImageUrl(material.m_filePath);
                            mInfo.setM_aid(info.m_aid);
                            mInfo.setM_mid(info.m_mid);
                            mInfo.setM_id(material.m_id);
                            mInfo.setShow(false);
                            list5.add(mInfo);
                        }
                    }
                }

                adInfoDatasMap.put(AD_Type_pause, list5);

            } else if (m_type.equals(AD_Type_float)) {

                // These hold the latest successfully parsed flip ad and corner ad across the
                // group's entries. Both are put in the map afterwards, even if still null.
                FlipADInfo mFlipADInfo = null;
                FloatADInfo floatADInfo = null;
                for (PlayerAdInfo info : infos.m_info) {

                    String ext = info.m_ext;
                    if (ext != null && !ext.equals("")) {
                        // Snapshots so that a failed parse can put back the previous results.
                        FloatADInfo lastFloatADInfo = floatADInfo;
                        FlipADInfo lastFlipADInfo = mFlipADInfo;
                        try {
                            // For example, "type:clock|x:100|axis:y" yields the pairs type, x and
                            // axis. A piece that does not split into exactly two parts on ":",
                            // such as a value that itself contains a colon, is dropped.
                            String[] str = ext.split("\\|");

                            Map<String, String> retMap = new HashMap<String, String>();
                            for (String s : str) {
                                String[] ts = s.split(":");

                                if (ts.length == 2) {
                                    retMap.put(ts[0], ts[1]);
                                }
                            }

                            // An entry whose type is "clock" becomes the flip ad. Any other or
                            // missing type becomes a corner ad. Either replaces the earlier one of
                            // its kind.
                            if ("clock".equals(retMap.get("type"))) {//钟摆广告

                                mFlipADInfo = new FlipADInfo();
                                List<String> picUrlList = new ArrayList<String>();

                                mFlipADInfo.setAid(info.m_aid);
                                mFlipADInfo.setMid(info.m_mid);
                                // A missing or non-numeric key throws here. The catch below skips
                                // the rest of this entry and puts back the objects kept before it.
                                mFlipADInfo.setX(DisplayUtil.p1080AdapterX(mContext, Integer.parseInt(retMap.get("x"))));
                                mFlipADInfo.setY(DisplayUtil.p1080AdapterY(mContext, Integer.parseInt(retMap.get("y"))));
                                mFlipADInfo.setW(DisplayUtil.p1080AdapterWidth(mContext, Integer.parseInt(retMap.get("w"))));
                                mFlipADInfo.setH(DisplayUtil.p1080AdapterHeigth(mContext, Integer.parseInt(retMap.get("h"))));
                                // Timing values are kept as parsed numbers. Only position and size
                                // go through the p1080Adapter helpers, which use mContext from the
                                // latest request.
                                mFlipADInfo.setDuration(Integer.parseInt(retMap.get("duration")));
                                mFlipADInfo.setBefore(Integer.parseInt(retMap.get("before")));
                                mFlipADInfo.setInterval(Integer.parseInt(retMap.get("interval")));
                                // Stored as given, so an ext string without axis leaves null in
                                // place of the class default.
                                mFlipADInfo.setAxis(retMap.get("axis"));

                                // mtid ends as the id of the last image material, while every
                                // image path is collected in order.
                                for (MaterialInfo material : info.m_material) {
                                    if (material.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                        mFlipADInfo.setMtid(material.m_id);
                                        picUrlList.add(material.m_filePath);
                                    }
                                }

                                mFlipADInfo.setmPicUrl(picUrlList);
                            } else {//角标广告
                                floatADInfo = new FloatADInfo();
                                floatADInfo.setAid(info.m_aid);
                                floatADInfo.setMid(info.m_mid);
                                // The same failure rule as the flip branch applies: a missing or
                                // non-numeric start, interval, duration, x, y, w or h aborts this
                                // entry.
                                floatADInfo.setStart(Integer.parseInt(retMap.get("start")));
                                floatADInfo.setInterval(Integer.parseInt(retMap.get("interval")));
                                floatADInfo.setDuration(Integer.parseInt(retMap.get("duration")));
                                floatADInfo.setX(DisplayUtil.p1080AdapterX(mContext, Integer.parseInt(retMap.get("x"))));
                                floatADInfo.setY(DisplayUtil.p1080AdapterY(mContext, Integer.parseInt(retMap.get("y"))));
                                floatADInfo.setW(DisplayUtil.p1080AdapterWidth(mContext, Integer.parseInt(retMap.get("w"))));
                                floatADInfo.setH(DisplayUtil.p1080AdapterHeigth(mContext, Integer.parseInt(retMap.get("h"))));

                                // The last image material sets both mtid and pathurl.
                                for (MaterialInfo material : info.m_material) {
                                    if (material.m_type.equalsIgnoreCase(AD_FLAG_IMAGE)) {
                                        floatADInfo.setMtid(material.m_id);
                                        floatADInfo.setPathurl(material.m_filePath);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Both are restored because a failure partway through has already
                            // replaced one of them with a half-filled object.
                            floatADInfo = lastFloatADInfo;
                            mFlipADInfo = lastFlipADInfo;
                        }
                    }
                }
                // Written even when null, so a float group with no usable entry leaves null under
                // both keys.
                adInfoDatasMap.put(AD_Type_float, floatADInfo);
                adInfoDatasMap.put("flip", mFlipADInfo);
            } else if (m_type.equals(AD_Type_after)) {
                //片尾广告
                List<AfterInfo> mAfterAdList;
                mAfterAdList = new ArrayList<>();

                for (PlayerAdInfo info : infos.m_info) {
                    for (MaterialInfo material : info.m_material) {
                        AfterInfo mAfterInfo = new AfterInfo();

                        int duration = material.m_playTime;
                        if (duration <= 0) {
                            material.m_playTime = 15;
                        }
                        // This adds onto the total that was reset at the start of the parse.
                        afterAdDurationTotal = afterAdDurationTotal + material.m_playTime;

                        mAfterInfo.setMaterialInfo(material);
                        mAfterInfo.setM_aid(info.m_aid);
                        mAfterInfo.setM_mid(info.m_mid);
                        mAfterInfo.setMaterialInfo(material);


                        // The same local-or-remote path rewrite as for before ads.
                        if (material.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                            String url = material.m_filePath;

                            String localPath = mAdSDK != null ? mAdSDK.getLocalAd(url) : null;
                            if (!TextUtils.isEmpty(localPath)) {
                                StringBuffer b = new StringBuffer();
                                VideoDataService.getInstance().addProgram(Constants.key, localPath, 101, b);
                                material.m_filePath = b.toString();
                                material.m_localCached = 1;

                            } else {
                                StringBuffer b = new StringBuffer();
                                VideoDataService.getInstance().addProgram(Constants.key, material.m_filePath, 102, b);
                                material.m_filePath = b.toString();

                                material.m_localCached = 0;
                            }
                        }
                        mAfterAdList.add(mAfterInfo);

                    }
                }
                adInfoDatasMap.put(AD_Type_after, mAfterAdList);

            } else if (m_type.equals(AD_Type_middle)) {
                //片中广告: like the after ads, video paths go through VideoDataService
                List<MiddleInfo> middleList = new ArrayList<>();
                for (PlayerAdInfo info : infos.m_info) {
                    for (MaterialInfo material : info.m_material) {
                        MiddleInfo middleInfo = new MiddleInfo();
                        // The same floor of 15 as the other lists, here feeding
                        // middleAdDurationTotal.
                        if (material.m_playTime <= 0) {
                            material.m_playTime = 15;
                        }
                        middleAdDurationTotal = middleAdDurationTotal + material.m_playTime;
                        middleInfo.setMaterialInfo(material);
                        middleInfo.setM_aid(info.m_aid);
                        middleInfo.setM_mid(info.m_mid);
                        if (material.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                            String localPath = mAdSDK != null ? mAdSDK.getLocalAd(material.m_filePath) : null;
                            StringBuffer b = new StringBuffer();
                            // One call covers both cases: the local path with 101 when the plugin
                            // has a copy, otherwise the remote path with 102.
                            VideoDataService.getInstance().addProgram(Constants.key, TextUtils.isEmpty(localPath) ? material.m_filePath : localPath, TextUtils.isEmpty(localPath) ? 102 : 101, b);
                            material.m_filePath = b.toString();
                            material.m_localCached = TextUtils.isEmpty(localPath) ? 0 : 1;
                        }
                        middleList.add(middleInfo);
                    }
                }
                adInfoDatasMap.put(AD_Type_middle, middleList);

            } else if (m_type.equals(AD_Type_before_carousel)) {

                // Built exactly like on-demand before ads, but filed by request type below.
                List<BeforeInfo> carouselBeforeList;
                carouselBeforeList = new ArrayList<BeforeInfo>();
                carouselBeforeList.clear();
                for (PlayerAdInfo info : infos.m_info) {
                    for (MaterialInfo material : info.m_material) {
                        BeforeInfo beforeInfo = new BeforeInfo();

                        int duration = material.m_playTime;
                        if (duration <= 0) {
                            material.m_playTime = 15;
                        }
                        beforeAdDurationTotal = beforeAdDurationTotal + material.m_playTime;

                        beforeInfo.setMaterialInfo(material);
                        beforeInfo.setM_aid(info.m_aid);
                        beforeInfo.setM_mid(info.m_mid);
                        beforeInfo.setMaterialInfo(material);
                        if (material.m_type.equalsIgnoreCase(AD_FLAG_VIDEO)) {
                            String url = material.m_filePath;

                            String localPath = mAdSDK != null ? mAdSDK.getLocalAd(url) : null;
                            if (!TextUtils.isEmpty(localPath)) {
                                StringBuffer b = new StringBuffer();
                                localPath.toString();
                                VideoDataService.getInstance().addProgram(Constants.key, localPath, 101, b);
                                material.m_filePath = b.toString();
                                material.m_localCached = 1;

                            } else {
                                StringBuffer b = new StringBuffer();
                                VideoDataService.getInstance().addProgram(Constants.key, material.m_filePath, 102, b);
                                material.m_filePath = b.toString();

                                material.m_localCached = 0;
                            }
                        }
                        carouselBeforeList.add(beforeInfo);
                    }
                }
                // requestType "0" files the list under before and any other type under
                // before_live. A live request with players_event 4 therefore gets its carousel
                // reply as before_live.
                if (requestType.equalsIgnoreCase(String.valueOf(0))) {
                    adInfoDatasMap.put(AD_Type_before, carouselBeforeList);
                } else {
                    adInfoDatasMap.put(AD_Type_before_live, carouselBeforeList);
                }

            }
        }
    }


    /**
     * The sum of after-ad play times from the latest parse that had results, counting 15 for each
     * non-positive time.
     */
    public int getAfterAdDurationTotal() {
        return afterAdDurationTotal;
    }

    /**
     * Includes live and carousel before ads as well as regular ones.
     */
    public int getBeforeAdDurationTotal() {
        return beforeAdDurationTotal;
    }

    public int getMiddleAdDurationTotal() {
        return middleAdDurationTotal;
    }

    /**
     * Reset at the start of each non-empty parse and only increased inside it.
     */
    private int beforeAdDurationTotal = 0;
    private int middleAdDurationTotal = 0;
    private int afterAdDurationTotal = 0;

    /**
     * Carries one before-ad material with its ad ids, and is also used for live and carousel
     * lists. The material is kept in materialInfo; the parser does not fill the fields inherited
     * from MaterialInfo.
     */
    public static class BeforeInfo extends MaterialInfo {

        String m_aid;
        String m_mid;

        MaterialInfo materialInfo;

        public String getM_aid() {
            return m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }

        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }
    }

    /**
     * The after-ad counterpart of BeforeInfo, filled the same way.
     */
    public static class AfterInfo extends MaterialInfo {

        String m_aid;
        String m_mid;

        MaterialInfo materialInfo;

        public String getM_aid() {
            return m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }

        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }

    }
    /**
     * The middle-ad counterpart of BeforeInfo, filled the same way.
     */
    public static class MiddleInfo extends MaterialInfo {

        String m_aid;
        String m_mid;

        MaterialInfo materialInfo;

        public String getM_aid() {
            return m_aid;
        }

        public String getM_mid() {
            return m_mid;
        }

        public MaterialInfo getMaterialInfo() {
            return materialInfo;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }

        public void setMaterialInfo(MaterialInfo materialInfo) {
            this.materialInfo = materialInfo;
        }

    }

    /**
     * One pause image. The parser supplies the ids and URL, while imageView and isShow are left
     * for callers to change.
     */
    public static class PauseInfo  {

        String m_aid;
        String m_mid;
        String  m_id;
        String imageUrl;
        ImageView imageView;

        public String getImageUrl() {
            return imageUrl;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public String getM_aid() {
            return m_aid;
        }

        public String getM_id() {
            return m_id;
        }

        public String getM_mid() {
            return m_mid;
        }

        public boolean isShow() {
            return isShow;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImageView(ImageView imageView) {
            this.imageView = imageView;
        }

        public void setM_aid(String m_aid) {
            this.m_aid = m_aid;
        }

        public void setM_id(String m_id) {
            this.m_id = m_id;
        }

        public void setM_mid(String m_mid) {
            this.m_mid = m_mid;
        }

        public void setShow(boolean show) {
            isShow = show;
        }

        /**
         * Starts false, and the parser also sets it to false explicitly.
         */
        boolean isShow = false;

    }

}
