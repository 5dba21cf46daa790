/*
 * Small file and query-string helpers: createDir makes a directory tree and reports whether it
 * did, and mapToHttpQuery turns a map into URL-encoded pairs.
 */
package tv.newtv.ottsdk.common;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class utils {
    private static final String TAG = "newtvsdk_utils";

    public static boolean createDir(String destDirName) {
        File dir = new File(destDirName);
        if (dir.exists()) { // 判断目录是否存在
            NTLog.d(TAG, "创建目录" + destDirName + "失败，目标目录已经存在");
            return false;
        }
        // The separator changes only the logged path, because dir was built from the original
        // string.
        if (!destDirName.endsWith(File.separator)) { // 结尾是否以"/"结束
            destDirName = destDirName + File.separator;
        }
        if (dir.mkdirs()) { // 创建目标目录
            NTLog.d(TAG, "创建目录" + destDirName + "成功！");
            return true;
        } else {
            NTLog.d(TAG, "创建目录" + destDirName + "失败！");
            return false;
        }
    }

    /**
     * Every pair, including the first, starts with "&". Entries with a null or empty key are
     * skipped, and a null value becomes "null". For example, {q: "a b"} gives "&q=a+b".
     */
    public static StringBuffer mapToHttpQuery(Map<String, String> map) {
        StringBuffer result = new StringBuffer();
        if (map != null && map.size() > 0) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (key != null && key.length() > 0) {
                    result.append("&" + key + "=" + encodeQueryValue(value));
                }
            }
        }
        return result;
    }

    private static String encodeQueryValue(String value) {
        try {
            // Every Java platform must support UTF-8, so this catch is not reached in practice.
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
