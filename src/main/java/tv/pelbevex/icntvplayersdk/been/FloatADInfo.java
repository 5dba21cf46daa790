/*
 * Holds one corner ad: its ids, a box on screen, a start time, an interval, a duration and one
 * image path. PelbevexAdManager fills the numeric fields from the ext key/value pairs. x, y, w and
 * h go through DisplayUtil's p1080Adapter helpers, while start, interval and duration are stored
 * unchanged. mtid and pathurl come from the last image material of the entry. If the entry has no
 * image material, pathurl stays the empty string and mtid stays null.
 */
package tv.pelbevex.icntvplayersdk.been;

/**
 * A corner ad. PelbevexAdManager builds it when the ext type is anything other than "clock" and
 * stores it under AD_Type_float. Only the last such entry in a response is kept.
 */
public class FloatADInfo {
    /**
     默认展示的左边
     */
    private int x = 0;
    private int y = 0;

    /**
     展示的宽和高
     */
    private int w = 0;
    private int h = 0;


    /**
     浮层展示的广告ID
     */
    private String aid;

    /**
     素材对应ID
     */
    private String mid;

    /**
     素材ID
     */
    private String mtid;

    /**
     开始时间
     */
    private int start = 0;

    /**
     间隔时间
     */
    private int interval = 0;

    /**
     持续时间
     */
    private int duration = 0;

    /**
     图片地址
     */
    private String pathurl = "";

    public String getAid() {
        return aid;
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

    public String getPathurl() {
        return pathurl;
    }

    public int getStart() {
        return start;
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

    public void setAid(String aid) {
        this.aid = aid;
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

    /**
     * The manager may call this once per image material of an entry, and only the final call's
     * path remains.
     */
    public void setPathurl(String pathurl) {
        this.pathurl = pathurl;
    }

    public void setStart(int start) {
        this.start = start;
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
}
