/*
 * Holds the settings of one flip ad: its ids, a box on screen, three timing values, a rotation
 * axis and the image URLs to show. PelbevexAdManager makes a new instance for each usable "clock"
 * entry and calls every setter. It passes x, y, w and h through DisplayUtil's p1080Adapter helpers
 * and stores before, interval and duration as parsed. It then replaces the picture list with its
 * own. The default axis "x" therefore lasts only until the manager's setAxis call.
 */
package tv.pelbevex.icntvplayersdk.been;

import java.util.ArrayList;
import java.util.List;

/**
 * A flip ("clock") ad. PelbevexAdManager fills it from the "|"-separated ext string of a float ad and
 * stores it under the key "flip".
 */
public class FlipADInfo {
    /**
     广告ID
     */
    private String aid;

    /**
     活动ID
     */
    private String mid;

    /**
     素材ID
     */
    private String mtid;

    /**
     角标
     */
    private int x = 0;
    private int y = 0;

    /**
     角标大小
     */
    private int w = 0;
    private int h = 0;

    /**
     广告播放多少秒后开始播放
     */
    private int before = 0;

    /**
     间隔时间
     */
    private int interval = 0;

    /**
     持续时间
     */
    private int duration = 0;

    /**
     旋转轴 x,y 默认x
     */
    private String axis = "x";

    /**
     * Image URLs in the order the manager met image materials. It starts empty, and setmPicUrl
     * replaces it instead of appending to it.
     */
    private List<String> mPicUrl = new ArrayList<String>();

    public String getAid() {
        return aid;
    }

    public String getAxis() {
        return axis;
    }

    public int getBefore() {
        return before;
    }

    public int getDuration() {
        return duration;
    }

    public int getH() {
        return h;
    }

    public int getInterval() {
        return interval;
    }

    public String getMid() {
        return mid;
    }

    public String getMtid() {
        return mtid;
    }

    public int getW() {
        return w;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Returns the held list itself, so a caller that changes it changes this object.
     */
    public List<String> getmPicUrl() {
        return mPicUrl;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * Takes the value as given. The manager passes the raw axis entry, which is null when the ext
     * string has no axis key.
     */
    public void setAxis(String axis) {
        this.axis = axis;
    }

    public void setBefore(int before) {
        this.before = before;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setMtid(String mtid) {
        this.mtid = mtid;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    /**
     * The manager always hands in a fresh list, so an instance built by one parse never shares its
     * list with another.
     */
    public void setmPicUrl(List<String> mPicUrl) {
        this.mPicUrl = mPicUrl;
    }

    @Override
    public String toString() {
        return "FlipADInfo{" +
                "aid=" + aid +
                ", mid=" + mid +
                ", mtid=" + mtid +
                ", x=" + x +
                ", y=" + y +
                ", w=" + w +
                ", h=" + h +
                ", before=" + before +
                ", interval=" + interval +
                ", duration=" + duration +
                ", axis='" + axis + '\'' +
                ", mPicUrl=" + mPicUrl +
                '}';
    }
}
