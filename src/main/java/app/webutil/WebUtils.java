/*
 * Static helpers for a web container: index and argument checks with a lenient %s formatter, URL
 * splitting and relative-reference resolution, Gson JSON reading and writing, MD5 hex digests, an
 * RC4 byte transform with a fixed key, file and gallery image saving, and one-time registration of
 * named JS API plugins. The index checks build their messages through indexErrorMessage and
 * lenientFormat. resolveUrl takes its offsets from splitUrlIndices and normalizes the joined path
 * with removeDotSegments. saveImage passes http(s) URLs to a background download and decodes data
 * URLs inline before calling saveBitmapToGallery. The debuggable flags and pluginsRegistered are
 * process-wide static state.
 */
package app.webutil;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;

import com.google.gson.internal.bind.TypeAdapters;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.media.k_2;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;
import android.util.Base64;
import android.webkit.URLUtil;

import com.google.common.collect.m0_2;
import com.google.common.collect.n0_2;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.RandomAccess;
import java.util.logging.Level;
import java.util.logging.Logger;

import jsapi.BasePlugin;
import jsapi.BatteryPlugin;
import jsapi.BroadcastPlugin;
import jsapi.CameraPlugin;
import jsapi.ContactsPlugin;
import jsapi.CookiePlugin;
import jsapi.FilePlugin;
import jsapi.ImagePlugin;
import jsapi.LocationPlugin;
import jsapi.NativeDetectorPlugin;
import jsapi.NetworkPlugin;
import jsapi.NotificationPlugin;
import jsapi.PrefetchPlugin;
import jsapi.ReporterPlugin;
import jsapi.ScreenCapturePlugin;
import jsapi.ScreenPlugin;
import jsapi.SystemPlugin;
import jsapi.UiActionSheetPlugin;
import jsapi.UiDialogPlugin;
import jsapi.UiPlugin;
import jsapi.UiToastPlugin;
import jsapi.VideoPlugin;

import eventcenter.StandardEventCenterPlugin;

import app.executor.TaskExecutor;
import f.AppContextHolder;
import crypto.Rc4State;
import download.ImageDownloader;
import plugin.PluginManager2;

/**
 * Declared abstract and holds only static members, so callers use it through the class name.
 */
public abstract class WebUtils {
    /**
     * 转换数据工具
     *
     * @param fromList 转换前的list
     * @param function 转换方法
     * @return 转换后的list
     */
    public static AbstractList transformList(List fromList, com.google.common.base.Function function) {
        // RandomAccess inputs get an m0_2 and all others an n0_2; both receive the same list and
        // function, so only the RandomAccess check decides which one is returned.
        if (fromList instanceof RandomAccess) {
            return new m0_2(fromList, function);
        } else {
            return new n0_2(fromList, function);
        }
    }

    public static void writeJsonElement(JsonElement element, JsonWriter writer) throws IOException {
        // Delegates to Gson's built-in JsonElement adapter, which writes the whole tree, JsonNull
        // included, to the given writer.
        TypeAdapters.JSON_ELEMENT.write(writer, element);
    }

    public static String md5(String str) {
        byte[] bytes;
        // A null input yields null; otherwise md5Hex hashes the UTF-8 bytes, so equal strings
        // always give the same 32-character lowercase digest.
        if (str == null) {
            return null;
        } else {
            try {
                bytes = str.getBytes("utf-8");
                return md5Hex(bytes);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    public static void saveImage(Context context, String str, Handler handler) {
        // The download callback receives the wrapper, and the data-URL catch block reads its
        // handler; the success and failed-save messages of that path go to handler directly.
        HandlerWrapper handlerWrapper = new HandlerWrapper(handler);
        int idx;
        if (URLUtil.isHttpUrl(str) || URLUtil.isHttpsUrl(str)) {
            ImageDownloader downloader;
            // The shared ImageDownloader is created lazily under the class lock, so concurrent
            // callers get a single instance.
            synchronized (ImageDownloader.class) {
                if (ImageDownloader.instance == null) {
                    ImageDownloader.instance = new ImageDownloader();
                }
                downloader = ImageDownloader.instance;
            }
            PlayerControlTask callback = new PlayerControlTask(context, handlerWrapper);
            if (str != null) {
                k_2 runnable = new k_2(downloader, str, callback, 1);
                TaskExecutor.getInstance().submit(runnable);
            }
        } else if (str.startsWith("data:")) {
            // Everything up to and including the first comma is dropped; with no comma, indexOf
            // gives -1 and substring(0) keeps the whole string.
            idx = str.indexOf(",");
            str = str.substring(idx + 1);
            try {
                byte arr[] = Base64.decode(str.getBytes(), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);
                // 404 is sent only when the bitmap was saved and a handler exists, and a failed
                // save sends 405; URLs that are neither http(s) nor data: send no message.
                if (saveBitmapToGallery(context, bitmap) && null != handler) {
                    handler.sendEmptyMessage(404);
                } else if (null != handler) {
                    handler.sendEmptyMessage(405);
                }
            } catch (Throwable e) {
                String msg = e.getMessage();
                Handler dispHandler = handlerWrapper.handler;
                if (dispHandler != null) {
                    dispHandler.sendEmptyMessage(405);
                }
            }
        }

    }

    public static boolean isDebugMode() {
        // True only when Log2.isLogEnabled() returns true and the application info carries
        // FLAG_DEBUGGABLE; isAppDebuggable caches the second check.
        return Log2.isLogEnabled() && isAppDebuggable();
    }

    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap) {
        File imageFile;
        // From API 29 the image goes through MediaStore into Pictures/wv_save_image and is named
        // by the current millisecond time; older releases write a file directly into the public
        // Pictures directory.
        if (Build.VERSION.SDK_INT >= 29) {
            String picPath = Environment.DIRECTORY_PICTURES + File.separator + "wv_save_image";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()));
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // IS_PENDING 1 keeps the new row hidden from other apps while the bytes are written;
            // it is set back to 0 only after compress succeeds.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, picPath);

            // 使用 insert 来获得媒体库的uri
            Uri insertUri = null;
            Uri contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ParcelFileDescriptor fd = null;
            FileOutputStream fos = null;
            ContentResolver resolver = context.getContentResolver();
            insertUri = resolver.insert(contentUri, values);
            try {
                if (insertUri != null) {
                    fd = resolver.openFileDescriptor(insertUri, "w", null);
                    fos = new FileOutputStream(fd.getFileDescriptor());
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                        values.clear();
                        values.put(MediaStore.Images.Media.IS_PENDING, 0);
                        resolver.update(insertUri, values, null, null);
                        return true;
                    } else {
                        AndroidRuntimeException androidRuntimeException = new AndroidRuntimeException("android Q: save image failed");
                        androidRuntimeException.printStackTrace();
                        // Deletes the inserted row when compress fails so that no pending entry
                        // without image data is left behind; the catch below does the same for
                        // exceptions.
                        resolver.delete(insertUri, null, null);
                    }
                } else {
                    AndroidRuntimeException androidRuntimeException = new AndroidRuntimeException("android Q: save image error for uri is null");
                    androidRuntimeException.printStackTrace();
                }
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
                if (insertUri != null) {
                    resolver.delete(insertUri, null, null);
                }
            } finally {
                // The stream and the descriptor are closed on every path, including after the
                // return true above; close failures are only printed.
                try {
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }

                    if (fd != null) {
                        fd.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Reached on every API 29+ outcome except a successful compress.
            Log2.logError("ImageTool", "save image failed");
            return false;
        }
        // The file name is the millisecond timestamp with no extension, so the scan call below
        // passes the MIME type separately.
        imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), String.valueOf(System.currentTimeMillis()));

        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            // The media scan runs asynchronously with no callback, so true is returned before the
            // gallery index is updated.
            MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String md5Hex(byte[] data) {
        String hex;
        try {
            // A missing MD5 provider becomes an unchecked IllegalStateException.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            data = digest.digest(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Security exception", e);
        }

        StringBuilder builder = new StringBuilder(128);
        if (data != null && data.length > 0) {
            for (byte b : data) {
                // Masking with 255 maps the signed byte to 0..255, and single digits get a leading
                // zero: byte -16 becomes 240, written f0, and byte 10 becomes a, written 0a, so
                // every byte gives two characters.
                hex = Integer.toHexString(b & 255);
                if (hex.length() < 2) {
                    builder.append(0);
                }

                builder.append(hex);
            }

            return builder.toString();
        } else {
            return null;
        }
    }

    /**
     * 写文件
     *
     * @param fileName：文件名字
     * @param file：内容
     */
    public static void writeFile(String fileName, String file) {
        // Creates or truncates fileName and writes the text in the platform default charset; every
        // exception, including those from close, is swallowed, so the caller cannot tell that a
        // write failed.
        BufferedWriter bufferedWriter = null;
        FileWriter fileWriter = null;
        try {
            File outFile = new File(fileName);
            fileWriter = new FileWriter(outFile);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(file);
            bufferedWriter.flush();
        } catch (Exception e) {
        } finally {
            try {
                if (null != bufferedWriter) {
                    bufferedWriter.close();
                }
            } catch (Exception bufferedException) {
            }
            try {
                if (null != fileWriter) {
                    fileWriter.close();
                }
            } catch (Exception fileWriterException) {
            }
        }
    }

    /**
     * Cached FLAG_DEBUGGABLE result; volatile so that the unlocked read in isAppDebuggable sees
     * the value published by the locking thread.
     */
    public static volatile boolean debuggable = false;
    /**
     * Becomes true only once debuggable has been computed from a real context; while false, later
     * calls retry.
     */
    public static volatile boolean debuggableResolved = false;

    public static boolean isAppDebuggable() {
        // Double-checked locking: the outer test skips the lock once the flag is resolved, and the
        // inner test stops a waiting thread from recomputing it. debuggable is written before
        // debuggableResolved, so a reader that sees resolved also sees the flag.
        if (!debuggableResolved) {
            synchronized (WebUtils.class) {
                if (!debuggableResolved) {
                    try {
                        Context context = AppContextHolder.application;
                        // With no application context, or if reading the flags throws, nothing is
                        // cached and false is returned for now.
                        if (context != null) {
                            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                            debuggableResolved = true;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        return debuggable;
    }

    public static byte[] rc4Transform(byte[] data) {
        // Transforms data in place and returns the same array. The state is rebuilt from the fixed
        // key on every call, so each call starts the same keystream; applying the method to its
        // own output restores the input.
        if (data == null) {
            return null;
        }
        // The box starts as the identity permutation 0..255, with both indices at zero.
        Rc4State rc4State = new Rc4State(2);
        for (int i = 0; i < MAX; i++) {
            rc4State.box[i] = i;
        }
        rc4State.x = 0;
        rc4State.y = 0;
        // RC4 密钥调度
        try {
            // The key is indexed by i from 0 to 255 with no wrap-around, so a key shorter than 256
            // characters throws inside this try, and the method then returns null.
            String key = "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK";
            int j = 0;
            for (int i = 0; i < MAX; i++) {
                int[] box = rc4State.box;
                int tmp = box[i];
                j = (key.charAt(i) + tmp + j) % MAX;
                box[i] = box[j];
                box[j] = tmp;
            }
        } catch (Exception e) {
            rc4State = null;
        }
        if (rc4State == null) {
            return null;
        }

        if (data == null || rc4State == null) {
            return null;
        }
        int[] r = rc4State.box;

        int i = rc4State.x;
        int j = rc4State.y;
        int t = 0;
        int k = 0;

        // For each byte: advance i, add r[i] to j, swap r[i] and r[j], then XOR the byte with
        // r[(r[i] + r[j]) % 256]; % MAX keeps every index in 0..255.
        for (int counter = 0; counter < data.length; counter++) {
            // 计算密钥下标i, j
            i = (i + 1) % MAX;
            j = (j + r[i]) % MAX;
            // 交换
            t = r[i];
            r[i] = r[j];
            r[j] = t;
            // 取得加密密钥r[t]
            t = (r[i] + r[j]) % MAX;
            k = r[t];

            // 解密
            data[counter] = (byte) (data[counter] ^ k);
        }
        rc4State.x = i;
        rc4State.y = j;
        return data;
    }

    /**
     * Size of the permutation box and the modulus for every index step.
     */
    private static final int MAX = 256;

    /**
     * Used for position checks. A negative index is reported first, and a negative size throws
     * IllegalArgumentException; otherwise the message reads, for example, index (5) must not be
     * greater than size (3).
     */
    public static String indexErrorMessage(int index, int size, String desc) {
        if (index < 0) {
            return lenientFormat("%s (%s) must not be negative", desc, index);
        } else if (size < 0) {
            throw new IllegalArgumentException("negative size: " + size);
        } else {
            return lenientFormat("%s (%s) must not be greater than size (%s)", desc, index, size);
        }
    }

    public static String readFileToString(String fileName) {
        // Returns "" when the file cannot be opened or read. result is assigned only after the
        // loop, so an error midway also gives "". Text is decoded in the platform default charset,
        // 100 chars at a time.
        String result = "";
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(fileName));
            char[] readBuffer = new char[100];
            StringBuilder stringBuilder = new StringBuilder("");
            int len = -1;
            while ((len = inputStreamReader.read(readBuffer)) != -1) {
                stringBuilder.append(readBuffer, 0, len);
            }
            result = stringBuilder.toString();
        } catch (Exception e) {

        } finally {
            try {
                if (null != inputStreamReader) {
                    inputStreamReader.close();
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public static boolean isChineseLocale() {
        boolean isChinese = false;
        try {
            // Reads the system-wide configuration rather than the app's own resources, and accepts
            // any language code containing zh; any failure gives false.
            Configuration configuration = Resources.getSystem().getConfiguration();
            Locale locale = configuration.locale;
            String language = locale.getLanguage();
            if (language != null && language.contains("zh")) {
                isChinese = true;
            }
        } catch (Throwable e) {
        }
        return isChinese;
    }

    public static void checkArgument(long value, String template, boolean expression) {
        // The template is formatted only on failure, with value filling the first %s.
        if (!expression) {
            String message = lenientFormat(template, value);
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkElementIndex(int index, int size) {
        // Valid indexes are 0 to size - 1, so size 3 rejects 3 with index (3) must be less than
        // size (3). A negative index is reported before size is looked at, and a negative size
        // with a non-negative index throws IllegalArgumentException instead.
        if (index < 0 || index >= size) {
            String message;
            if (index < 0) {
                message = lenientFormat("%s (%s) must not be negative", "index", index);
            } else {
                if (size < 0) {
                    throw new IllegalArgumentException("negative size: " + size);
                }

                message = lenientFormat("%s (%s) must be less than size (%s)", "index", index, size);
            }

            throw new IndexOutOfBoundsException(message);
        }
    }

    public static void checkElementsNotNull(int length, Object[] array) {
        // Checks only the first length slots, and the message names the first null found; a length
        // above array.length raises ArrayIndexOutOfBoundsException.
        for (int i = 0; i < length; ++i) {
            if (array[i] == null) {
                throw new NullPointerException("at index " + i);
            }
        }

    }

    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
    }

    public static void checkPositionIndex(int index, int size) {
        // Positions run from 0 to size inclusive, so size 3 accepts 3 but rejects 4.
        if (index < 0 || index > size) {
            String message = indexErrorMessage(index, size, "index");
            throw new IndexOutOfBoundsException(message);
        }
    }

    public static void checkPositionIndexes(int start, int end, int size) {
        String message;
        if (start < 0 || end < start || end > size) {
            // Errors are reported in this order: a bad start, then an end outside 0..size, then
            // end below start. For example, (2, 1, 5) gives end index (1) must not be less than
            // start index (2).
            if (start >= 0 && start <= size) {
                if (end < 0 || end > size) {
                    message = indexErrorMessage(end, size, "end index");
                    throw new IndexOutOfBoundsException(message);
                }

                message = lenientFormat("end index (%s) must not be less than start index (%s)", end, start);
            } else {
                message = indexErrorMessage(start, size, "start index");
            }

            throw new IndexOutOfBoundsException(message);
        }
    }

    public static String getSystemProperty(String source) {
        String value = "";
        try {
            // Calls android.os.SystemProperties.get(key, default) through reflection. The receiver
            // argument is ignored for a static method, and any lookup or invoke failure leaves the
            // empty default.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(cls, source, "");
        } catch (Exception e) {

        }
        return value;
    }

    public static int[] splitUrlIndices(String url) {
        // 0：schemeEnd，1：authorityEnd，2：pathEnd，3：fragStart
        int[] array = new int[4];
        if (TextUtils.isEmpty(url)) {
            array[0] = -1; // 无协议头，为-1
            return array;
        }
        // 结尾
        int urlEnd = url.length();
        // 通过#号 确定 urlEnd
        int delim = url.indexOf('#');
        // 如果存在#，那么结尾 urlEnd = #
        if (delim != -1) {
            urlEnd = delim;
        }

        int pathEnd;
        // 通过? 确定pathEnd
        delim = url.indexOf('?');
        // 如果存在?，那么 pathEnd = ?
        if (delim != -1 && delim <= urlEnd) {
            pathEnd = delim;
        } else {
            // 否则 pathEnd = urlEnd
            pathEnd = urlEnd;
        }

        // 协议头只在第一个/之前查找
        int schemeLimit;
        delim = url.indexOf('/');
        if (delim != -1 && delim <= pathEnd) {
            schemeLimit = delim;
        } else {
            schemeLimit = pathEnd;
        }

        // 协议结束，等于：的位置
        int schemeEnd = url.indexOf(':');
        // A colon after the first slash or after the query start belongs to the path, so a/b:c
        // gets schemeEnd -1; a missing colon is already -1.
        if (schemeEnd > schemeLimit) { // 并不存在协议头
            schemeEnd = -1;
        }

        int authorityEnd;
        // : 后边紧跟着两个//
        if (schemeEnd + 2 < pathEnd && url.charAt(schemeEnd + 1) == '/' && url.charAt(schemeEnd + 2) == '/') {
            // 协议头后的，/位置
            authorityEnd = url.indexOf('/', schemeEnd + 3);
            // A // directly after the scheme, or at index 0 when schemeEnd is -1 as in //host/p,
            // starts an authority that runs to the next slash, capped at pathEnd.
            if (authorityEnd == -1 || authorityEnd > pathEnd) {
                // 如果没有/，那么为pathEnd位置
                authorityEnd = pathEnd;
            }
        } else {
            // Without //, authorityEnd is the position just after the colon, or 0 for a
            // scheme-less reference; resolveUrl tests for that 0.
            authorityEnd = schemeEnd + 1;
        }

        array[0] = schemeEnd;
        array[1] = authorityEnd;
        array[2] = pathEnd;
        array[3] = urlEnd;
        return array;
    }

    public static String lenientFormat(String template, Object... args) {
        int i;
        Object arg;
        // Each element of the caller's args is overwritten with its string form, and null becomes
        // "null". A throwing toString is logged and replaced by a marker naming the class and the
        // exception, so a bad argument never makes formatting fail.
        for (i = 0; i < args.length; ++i) {
            arg = args[i];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectToString = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    String logMessage = "Exception during lenientFormat for " + objectToString;
                    Logger.getLogger("com.google.common.base.Strings").log(Level.WARNING, logMessage, e);
                    arg = "<" + objectToString + " threw " + e.getClass().getName() + ">";
                }
            }

            args[i] = arg;
        }

        StringBuilder builder = new StringBuilder(template.length() + 16 * args.length);
        int templateStart = 0;

        int placeholderStart;
        // Fills successive %s markers from left to right and stops when either the arguments or
        // the markers run out; markers left over stay as literal %s.
        for (i = 0; i < args.length; templateStart = placeholderStart + 2) {
            placeholderStart = template.indexOf("%s", templateStart);
            if (placeholderStart == -1) {
                break;
            }

            builder.append(template, templateStart, placeholderStart);
            builder.append(args[i]);
            ++i;
        }

        builder.append(template, templateStart, template.length());
        // Arguments left over are appended in brackets, so lenientFormat("a %s", 1, 2) gives a 1
        // [2].
        if (i < args.length) {
            builder.append(" [");
            builder.append(args[i++]);

            while (i < args.length) {
                builder.append(", ").append(args[i++]);
            }

            builder.append(']');
        }

        return builder.toString();
    }

    public static int hashCapacity(int n) {
        // Turns an expected size into a hash table capacity. Negative values pass through
        // unchanged, sizes below 3 get one extra slot, and larger sizes get n / 0.75 + 1, so 12
        // gives 17. From 2^30 upward the result is Integer.MAX_VALUE.
        if (n < 0) {
            return n;
        }
        if (n < 3) {
            return n + 1;
        } else {
            return n < 1073741824 ? (int) ((float) n / 0.75F + 1.0F) : Integer.MAX_VALUE;
        }
    }


    public static JsonElement parseJsonElement(JsonReader jsonReader) {
        boolean isEmpty = true;
        try {
            // peek tells empty input from truncated input. An EOFException while isEmpty is still
            // true means there are no tokens and yields JsonNull; one after peek means the
            // document ended mid-value and is a parse error.
            jsonReader.peek();
            isEmpty = false;
            JsonElement result = TypeAdapters.JSON_ELEMENT.read(jsonReader);
            return result;
        } catch (EOFException e) {
            // 空输入返回 JsonNull
            if (!isEmpty) {
                throw new JsonParseException(e);
            }
            return JsonNull.INSTANCE;
        } catch (MalformedJsonException e) {
            throw new JsonParseException(e);
        } catch (IOException e) {
            throw new JsonParseException(e);
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }

    public static String removeDotSegments(StringBuilder baseurl, int start, int end) {
        // Normalizes baseurl between start and end in place and returns the whole buffer. A .
        // segment is removed, and .. removes itself along with the preceding segment but never
        // text before start, so /a/b/../c over 0..9 becomes /a/c. An empty range returns the
        // buffer unchanged.
        if (start >= end) {
            return baseurl.toString();
        }
        // A leading slash is kept outside the range so that a .. segment cannot delete it.
        if (baseurl.charAt(start) == '/') {
            start++;
        }
        int segStart = start;
        int offset = segStart;
        while (offset <= end) {
            int segEnd; // not included

            // A segment ends at a slash, which it includes, or at end; any other character just
            // advances offset.
            if (offset == end) {
                segEnd = offset;
            } else if (baseurl.charAt(offset) == '/') {
                segEnd = offset + 1;
            } else {
                offset++;
                continue;
            }
            // A single-dot segment is cut out together with its slash, and end shrinks by the
            // removed length. offset is reset to segStart so the shifted text is rescanned.
            if (offset == segStart + 1 && baseurl.charAt(segStart) == '.') {
                baseurl.delete(segStart, segEnd);
                end -= segEnd - segStart;
            } else if (offset == segStart + 2 && baseurl.charAt(segStart) == '.' &&
                    baseurl.charAt(segStart + 1) == '.') {
                // Steps back over the slash before this segment to find where the previous segment
                // starts, clamps that to start, and deletes both segments; in /a/b/../c the text
                // b/../ is deleted.
                segStart -= 2;
                segStart = baseurl.lastIndexOf("/", segStart) + 1;
                int deleteStart = segStart > start ? segStart : start;
                baseurl.delete(deleteStart, segEnd);
                end -= segEnd - deleteStart;
            } else {
                offset++;
                segStart = offset;
                continue;
            }
            offset = segStart;
        }
        return baseurl.toString();
    }

    public static Uri resolveUrl(String url, String path) {
        StringBuilder out;
        // Resolves path as a reference against the base url, following RFC 3986 resolution; a null
        // argument is treated as empty.
        if (url == null) {
            url = "";
        }
        if (path == null) {
            path = "";
        }
        //  0：schemeEnd，1：authorityEnd，2：pathEnd，3：fragStart
        int[] indexA = splitUrlIndices(path);
        // A reference with its own scheme is absolute, so the base is ignored and only the
        // reference's dot segments are removed.
        if (indexA[0] != -1) {
            out = new StringBuilder();
            out.append(path);
            out = new StringBuilder(removeDotSegments(out, indexA[1], indexA[2]));
            return Uri.parse(out.toString());
        }
        int[] indexB = splitUrlIndices(url);
        // A fragment-only or empty reference keeps the base up to its own fragment, so an empty
        // path returns the base without its fragment.
        if (indexA[3] == 0) {
            out = new StringBuilder();
            out.append(url, 0, indexB[3]).append(path);
            return Uri.parse(out.toString());
        }
        // A query-only reference keeps the base path and replaces the base's query and fragment.
        if (indexA[2] == 0) {
            out = new StringBuilder();
            out.append(url, 0, indexB[2]).append(path);
            return Uri.parse(out.toString());
        }
        if (indexA[1] != 0) {
            out = new StringBuilder();
            int end = indexB[0] + 1;
            out.append(url, 0, end).append(path);
            int pathEnd = indexA[2];
            out = new StringBuilder(removeDotSegments(out, indexA[1] + end, end + pathEnd));
            return Uri.parse(out.toString());
        }
        // A reference with an absolute path replaces everything after the base authority.
        if (path.charAt(indexA[1]) == '/') {
            out = new StringBuilder();
            out.append(url, 0, indexB[1]);
            out.append(path);
            return Uri.parse(
                    (removeDotSegments(out, indexB[1], indexB[1] + indexA[2])));
        }

        // A base with an authority and an empty path is treated as a directory.
        int i = indexB[0] + 2;
        if (i < indexB[1] && indexB[1] == indexB[2]) {
            out = new StringBuilder();
            out.append(url, 0, indexB[1]);
            out.append('/');
            out.append(path);
            return Uri.parse(
                    (removeDotSegments(out, indexB[1], indexB[1] + indexA[2] + 1)));
        }

        int end = indexB[2];
        int lastSep = url.lastIndexOf('/', end - 1);

        // Everything up to the last directory separator.
        end = lastSep == -1 ? indexB[1] : lastSep + 1;
        out = new StringBuilder();
        out.append(url, 0, end);
        out.append(path);
        return Uri.parse(
                (removeDotSegments(out, indexB[1], end + indexA[2])));
    }

    public static boolean pluginsRegistered = false;

    public static void registerPlugins() {
        // Runs once per process. The flag is set before any registration, so later calls return at
        // once even if an earlier registration threw.
        if (pluginsRegistered) {
            return;
        }
        pluginsRegistered = true;


        // The singleton is obtained and the built-in plugins are registered before the named
        // plugins below.
        PluginManager2.getInstance();
        PluginManager2.registerBuiltins();
        // Each name is registered with its plugin class and that class's REGISTER_ARGS; Base and
        // WVBase both map to BasePlugin.
        PluginManager2.registerWithArgs("Base", BasePlugin.class, new Object[]{BasePlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVBase", BasePlugin.class, new Object[]{BasePlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVLocation", LocationPlugin.class, new Object[]{LocationPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVCookie", CookiePlugin.class, new Object[]{CookiePlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVCamera", CameraPlugin.class, new Object[]{CameraPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVUI", UiPlugin.class, new Object[]{UiPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVNotification", NotificationPlugin.class, new Object[]{NotificationPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVNetwork", NetworkPlugin.class, new Object[]{NetworkPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVUIToast", UiToastPlugin.class, new Object[]{UiToastPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVUIDialog", UiDialogPlugin.class, new Object[]{UiDialogPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVUIActionSheet", UiActionSheetPlugin.class, new Object[]{UiActionSheetPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVContacts", ContactsPlugin.class, new Object[]{ContactsPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVReporter", ReporterPlugin.class, new Object[]{ReporterPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVStandardEventCenter", StandardEventCenterPlugin.class, new Object[]{StandardEventCenterPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVFile", FilePlugin.class, new Object[]{FilePlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVScreen", ScreenPlugin.class, new Object[]{ScreenPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVNativeDetector", NativeDetectorPlugin.class, new Object[]{NativeDetectorPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVBroadcast", BroadcastPlugin.class, new Object[]{BroadcastPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("Prefetch", PrefetchPlugin.class, new Object[]{PrefetchPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVImage", ImagePlugin.class, new Object[]{ImagePlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVSystem", SystemPlugin.class, new Object[]{SystemPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVVideo", VideoPlugin.class, new Object[]{VideoPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVBattery", BatteryPlugin.class, new Object[]{BatteryPlugin.REGISTER_ARGS});
        PluginManager2.registerWithArgs("WVScreenCapture", ScreenCapturePlugin.class, new Object[]{ScreenCapturePlugin.REGISTER_ARGS});
    }

    public static final Map firstEntryMap(Map singletonMap) {
        // Copies the first entry the iterator yields into an immutable single-entry map and
        // ignores any other entries; an empty map throws NoSuchElementException.
        Map.Entry entry = (Map.Entry) singletonMap.entrySet().iterator().next();
        Map result = Collections.singletonMap(entry.getKey(), entry.getValue());
        return result;
    }
}
