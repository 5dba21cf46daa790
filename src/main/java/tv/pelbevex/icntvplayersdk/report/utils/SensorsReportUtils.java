/*
 * Static helpers for play reporting: one builds a timestamp-based play id and one formats
 * milliseconds as a clock string.
 */
package tv.pelbevex.icntvplayersdk.report.utils;

import java.util.Locale;

public class SensorsReportUtils {

    /**
     * 根据时间戳生成id
     */
    public static String generatePlayId() {
        // Math.random()*9+1 lies in [1,10), so the suffix is 1000 to 9999.
        return System.currentTimeMillis() + "_" + (int) ((Math.random() * 9 + 1) * 1000);
    }


    public static String timeFormat(int timer) {
        // For example, 3725000 ms becomes 3725 s and then "01:02:05"; hours do not wrap at 24.
        timer = timer / 1000;
        int second = timer % 60;//60进制
        int hour = timer / 60 / 60;
        int minute = timer / 60 %60;

        String result;
        result = String.format(Locale.getDefault(), "%02d", hour) + ":" + String.format(Locale.getDefault(), "%02d", minute)
                + ":" + String.format(Locale.getDefault(), "%02d", second);
        return result;
    }
}
