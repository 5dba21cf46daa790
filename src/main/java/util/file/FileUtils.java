/*
 * Download helpers. verifyMd5 streams a file through an MD5 MessageDigest and compares the
 * lowercase hex from toHex with the expected value. The remaining methods format key:value log
 * text and log errors under a "DLoader."-prefixed tag.
 */
package util.file;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * 文件工具类
 */
public abstract class FileUtils {

    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f'};

    public static int sequence = 0;

    /**
     * 比较文件的md5，期望值为空时视为一致
     * @return 比较结果
     */
    public static boolean verifyMd5(String fileMd5, String filePath) {

        // Null counts as empty too, and in that case the file is never opened.
        if (TextUtils.isEmpty(fileMd5)) {
            return true;
        }
        // Lowercased because toHex emits lowercase digits, so an uppercase expected value still
        // matches.
        fileMd5 = fileMd5.toLowerCase();
        if (filePath == null) {
            return false;
        } else {
            FileInputStream fis = null;
            FileChannel fileChannel = null;

            boolean matched;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                fis = new FileInputStream(filePath);

                fileChannel = fis.getChannel();
                // Reads 102400-byte chunks. Resetting the position after each read refills the
                // buffer from index 0, so array() offsets 0..length hold exactly this pass's
                // bytes.
                ByteBuffer byteBuffer = ByteBuffer.allocate(102400);

                int length;
                while((length = fileChannel.read(byteBuffer)) != -1) {
                    digest.update(byteBuffer.array(), 0, length);
                    byteBuffer.position(0);     // 设置缓冲区position
                    // Adds at least 1 ms per chunk, e.g. a 10 MB file needs 103 chunks and so
                    // about 103 ms of sleep.
                    Thread.sleep(1L);           // 休眠
                }

                String fileMd5Temp = toHex(digest.digest());
                matched = fileMd5Temp.equals(fileMd5);
                return matched;
            } catch (Exception e) {
                // Any failure, such as a missing file or an interrupt during the sleep, falls
                // through to return false.
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
                if (fileChannel != null) {
                    try {
                        fileChannel.close();
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                    }
                }
            }

            return false;
        }
    }

    /**
     * 对16字节的摘要进行Hex String表征
     * @return Hex String
     */
    public static String toHex(byte[] digest) {
        // Reads only the first 16 bytes, the MD5 digest size; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        char[] result = new char[32];
        int index = 0;
        for (int i = 0; i < 16; i++) {
            byte b = digest[i];
            // Masking undoes sign extension, e.g. byte 0xAB (-85) gives 'a' from the high nibble
            // and 'b' from the low one.
            result[index++] = HEX_DIGITS[b >>> 4 & 0xf];
            result[index++] = HEX_DIGITS[b & 0xf];
        }
        return new String(result);
    }

    /**
     * Appends arguments as key:value pairs, with nulls shown empty. An odd last argument is
     * appended alone, e.g. ("fail", "code", 3, "url") gives " fail code:3 url".
     */
    public static String formatMessage(String message, Object... args) {
        StringBuilder builder = new StringBuilder();
        builder.append(" ").append(message);
        for (int i = 0, len = args.length; i + 1 < len; i += 2) {
            builder.append(" ");
            Object key = args[i];
            Object val = args[i + 1];
            builder.append(key == null ? "" : key).append(":").append(val == null ? "" : val);
        }
        if (args.length % 2 == 1) {
            builder.append(" ").append(args[args.length - 1]);
        }
        return builder.toString();
    }

    public static void logError(String msg, String message, Throwable e) {
        // msg becomes the tag suffix after "DLoader.", and message is the logged text.
        Log.e("DLoader.".concat(msg), message, e);
    }
}
