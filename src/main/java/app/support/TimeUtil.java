/*
 * Holds second counts for common time units and codes for year, month or day comparison, plus a
 * Date-to-millisecond conversion; YEAR counts 365 days, so a leap year is one DAY longer.
 */
package app.support;

import java.util.Date;

public abstract class TimeUtil {
    /**
     * 每秒的秒数 : {@value}
     */
    public static final int SECOND = 1;
    /**
     * 每分钟的秒数 : {@value}
     */
    public static final int MINUTE = 60;
    /**
     * 每小时的秒数 : {@value}
     */
    public static final int HOUR =  60 * 60;
    /**
     * 每天的秒数 : {@value}
     */
    public static final int DAY = 60 * 60 * 24;
    /**
     * 每周的秒数 : {@value}
     */
    public static final int WEEK = 60 * 60 * 24 * 7;

    /**
     * 每年的秒数 : {@value}
     */
    public static final int YEAR = 60 * 60 * 24 * 365;

    /**
     * 比较类型:年份比较
     */
    public static final int COMPARE_TYPE_YEAR  = 0;
    /**
     * 比较类型:月份比较
     */
    public static final int COMPARE_TYPE_MONTH = 1;
    /**
     * 比较类型:天数比较
     */
    public static final int COMPARE_TYPE_DAY   = 2;

    /**
     * The result equals date.getTime(), boxed; a null date throws NullPointerException.
     */
    public static Long dateToMillis(Date date){
        return Long.valueOf(String.valueOf(date.getTime()));
    }
}
