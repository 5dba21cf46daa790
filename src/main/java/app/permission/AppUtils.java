/*
 * Static helpers and shared process state that other code reads and calls directly, covering file
 * I/O, byte and Base64 conversion, SharedPreferences access, device and version info, network and
 * camera checks, WAV header parsing, and task dispatch. Fields such as the pool holders,
 * mainThread and mainHandler are assigned from outside and must be set before the dispatch methods
 * rely on them. The execute, executeOnHttpPool and scheduleOnPool methods silently drop work while
 * their holder is null, and create their executor lazily on first use. initDeviceInfo fills the
 * screen, channel and version fields, which keep their defaults until it runs.
 */
package app.permission;

import app.factory.DefaultFactory;
import app.holder.ConfigHolder;
import app.holder.ServiceHolder;
import app.resources.StartupTask;
import app.storage.DiskFullException;
import app.support.LogUtil;
import app.text.Base64Tables;
import app.webutil.Log2;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.audio.WavUtil;
import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import extractor.AtomHeader;
import extractor.ConstantBitrateSeekMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import player.core.Util;
import player.core.ParserException;

import threadpool.CommonPoolHolder;
import threadpool.HttpPoolHolder;
import threadpool.ScheduledPoolHolder;
import threadpool.SinglePoolHolder;

import util.StringUtil;

public abstract class AppUtils {
    public static ResourceCacheManager pendingRequest;
    public static monitor.CoreMonitor coreMonitor;
    public static monitor.CoreMonitor getMonitor() { return coreMonitor; }

    public static ConfigHolder configHolder;
    public static ServiceHolder serviceHolder;
    public static DefaultFactory defaultFactory;
    public static ServiceHolder backupServiceHolder;

    /**
     * Zero until initDeviceInfo copies the display metrics in.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Parsed from the "channel" asset by initDeviceInfo; falls back to 0 when the asset is
     * missing, empty or not a number.
     */
    public static int channel;
    /**
     * Derived from versionName by initDeviceInfo; keeps its previous value when the name cannot be
     * parsed.
     */
    public static int versionCode;
    public static String versionName;

    public static ArrayList holders;
    public static HashMap holderMap;

    /**
     * Each holder gets its executor created on first submit; while a holder field is null, work
     * passed to its dispatch method is discarded without error.
     */
    public static SinglePoolHolder singlePoolHolder;
    public static ScheduledPoolHolder scheduledPoolHolder;
    public static CommonPoolHolder commonPoolHolder;
    public static HttpPoolHolder httpPoolHolder;

    /**
     * Both must be set before post or runOnMainThread is used; with mainHandler null, post throws
     * NullPointerException.
     */
    public static Thread mainThread;
    public static Handler mainHandler;

    public static ResourceCacheManager requestPermissions(Context context, String[] permission) { return newRequest(context, permission); }

    /*
     * Creates a request object holding the context and the requested permissions.
     */
    public static synchronized ResourceCacheManager newRequest(Context context, String[] permission) {
        // Synchronized on the AppUtils class. A null permission array also ends in
        // NullPointerException, from reading its length, and an empty one is rejected the same
        // way.
        if (context == null)
            throw new NullPointerException("context can not be null");
        if (permission.length == 0)
            throw new NullPointerException("permissions can not be null");
        ResourceCacheManager request = new ResourceCacheManager();
        request.helper = context;
        request.request = permission;

        return request;
    }

    /**
     * A null fileName returns without writing. Missing parent directories are created first, and
     * force(true) pushes the bytes to the storage device before the method returns.
     */
    public static void writeToFile(ByteBuffer byteBuffer, String fileName) throws DiskFullException {
        if (fileName == null) {
            return;
        }
        File file = new File(fileName);

        FileOutputStream outputStream = null;
        FileChannel channel = null;

        try {
            if (!file.exists()) {
                File dir = file.getParentFile();
                // A bare relative name has no parent, so nothing is written and no error is
                // raised.
                if (dir == null) {
                    return;
                }
                dir.mkdirs();

                file.createNewFile();
            }

            outputStream = new FileOutputStream(file);
            channel = outputStream.getChannel();

            ((Buffer)byteBuffer).position(0);
            channel.write(byteBuffer);
            channel.force(true);

        } catch (Exception e) {
            String message = e.getMessage();
            // The out-of-space case is rethrown before the delete below, so the file is not
            // removed on this path; every other failure deletes the file and is only printed.
            if (message != null && message.contains("ENOSPC")) {
                    throw new DiskFullException();
            }
            file.delete();
            e.printStackTrace();
        } finally {
            if(outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes children depth-first, then the path itself. Only the final delete decides the
     * result, so a child that could not be removed makes the directory delete, and the return
     * value, false. A path that does not exist returns false.
     */
    public static boolean deleteRecursively(File path) {
        if (path.exists()) {
            if (path.isDirectory()) {
                try {
                    File[] files = path.listFiles();
                    for (File f : files) {
                        if (f.isDirectory()) {
                            deleteRecursively(f);
                        } else {
                            try {
                                f.delete();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (NullPointerException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                return path.delete();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public static byte[] readFile(File file) { return readFileBytes(file); }

    /**
     * Returns null when the file is missing or any step fails. The buffer is sized from the
     * channel size cast to int, and its backing array is returned directly.
     */
    public static byte[] readFileBytes(File file) {
        FileInputStream fis = null;
        FileChannel mChannel = null;

        try {
            if (!file.exists()) {
                return null;
            }

            fis = new FileInputStream(file);
            mChannel = fis.getChannel();
            ByteBuffer mBuffer = ByteBuffer.allocate((int) mChannel.size());
            mChannel.read(mBuffer);

            return mBuffer.array();

        } catch(Exception e) {
            Log2.error("FileAccesser", "read loacl file failed");
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
            if (mChannel != null) {
                try {
                    mChannel.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    public static int readBigEndian(byte[] buffer, int offset, int len) { return readBigEndianInt(buffer, offset, len); }

    /**
     * Returns 0 when offset or len is negative, when the range runs past the buffer, or when len
     * exceeds 4. Bytes are combined most significant first: {0x01, 0x02} with len 2 gives 0x0102 =
     * 258. A 4-byte value whose first byte has its top bit set comes out negative.
     */
    public static int readBigEndianInt(byte[] buffer, int offset, int len) {
        if (offset < 0 || len < 0 || buffer.length < (offset + len)) {
            return 0;
        }
        int res = 0;
        byte[] raw = new byte[len];
        for(int i=0; i<len; ++i) {
            int index = i + offset;
            raw[i] = buffer[index];
        }

        if( len <= 4) {
            for(int i = 0; i < len; i++) {
                res |= (0x000000ff & (raw[i])) << (len - i - 1) * 8;
            }
        }

        return res;
    }

    /**
     * Output size is ((len + 2) / 3) * 4, so 5 input bytes give 8 characters. Full 3-byte groups
     * become 24 bits split into four 6-bit alphabet indexes. The one or two leftover bytes are
     * padded with '='.
     */
    public static  byte[] base64Encode(byte[] src) {
        byte[] b64 = Base64Tables.alphabet;
        int len = src.length;
        byte[] enc = new byte[((len + 2) / 3) * 4];
        int didx = 0;
        int clen = -1;
        // Stopping at len - 2 keeps i + 2 in bounds. With len 4, only i = 0 runs and byte 3 is
        // left to the remainder branch.
        for (int i = 0; i < len - 2; i += 3) {
            int d = ((src[i] & 0xff) << 16) | ((src[i + 1] & 0xff) << 8)
                    | (src[i + 2] & 0xff);
            enc[didx++] = b64[(d >> 18) & 0x3f];
            enc[didx++] = b64[(d >> 12) & 0x3f];
            enc[didx++] = b64[(d >> 6) & 0x3f];
            enc[didx++] = b64[(d & 0x3f)];
            if (--clen == 0) {
                enc[didx++] = '\n';
                clen = 19;
            }
        }
        if (len % 3 == 1) {
            // One leftover byte, shifted left 4, gives 12 bits, which yields two characters and
            // two '='.
            int d = (src[len - 1] & 0xff) << 4;
            enc[didx++] = b64[(d >> 6) & 0x3f];
            enc[didx++] = b64[d & 0x3f];
            enc[didx++] = '=';
            enc[didx++] = '=';
        } else if (len % 3 == 2) {
            // Two leftover bytes give 16 bits, shifted left 2 to make 18, which yields three
            // characters and one '='.
            int d = ((src[len - 2] & 0xff) << 10)
                    | ((src[len - 1] & 0xff) << 2);
            enc[didx++] = b64[(d >> 12) & 0x3f];
            enc[didx++] = b64[(d >> 6) & 0x3f];
            enc[didx++] = b64[d & 0x3f];
            enc[didx++] = '=';
        }
        return enc;
    }

    public static byte[] unwrap(byte[] src) { return base64Encode(src); }

    public static String sign(byte[] src) { return base64EncodeToString(src); }

    public static String base64EncodeToString(byte[] src) {
        try {
            return new String(base64Encode(src), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }

    /**
     * 从SharedPreference中读取数据
     */
    public static Object getPreference(Context ctx, String SP_NAME, String key, String defaultObject) {
        // Returns the stored object with whatever type it was saved as, so callers must cast it
        // themselves. The default is returned when the key is absent or getAll throws. A null ctx
        // throws before the try.
        Object object = defaultObject;

        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);

        try {
            Map<String, ?> sp_all = sp.getAll();
            if (sp_all.containsKey(key)) {
                object = sp_all.get(key);
            }
        } catch (Exception e) {
            LogUtil.logError("SPUtil", "getAuto() error: " + e.getMessage());
        }

        LogUtil.logDebug("SPUtil", String.format("getAuto() >>> key=%s, value=%s, actual_type=%s", key, object, (object != null ? object.getClass().getSimpleName() : "null")));

        return object;
    }

    public static ConfigHolder getConfig() {
        return configHolder;
    }

    public static ServiceHolder getService() {
        // The backup holder stands in until the main one is set.
        return serviceHolder != null ? serviceHolder : backupServiceHolder;
    }

    public static void init(Context context) { initDeviceInfo(context); }

    /**
     * Each step has its own fallback, so a missing asset or an unknown package does not stop the
     * later fields from being filled.
     */
    public static void initDeviceInfo(Context context) {
        LogUtil.logError("DeviceInfo", "--->initCrash()");
        screenWidth = Util.getDisplayMetrics(context).widthPixels;
        screenHeight = Util.getDisplayMetrics(context).heightPixels;
        Util.getDisplayMetrics(context);
        Util.getDisplayMetrics(context);
        InputStream is = null;
        try {
            is = context.getAssets().open("channel");
            byte[] buffer = new byte[10];
            // An empty asset makes read return -1, and the String constructor then throws; the
            // catch turns that into channel 0. Content with a trailing newline also fails to parse
            // and gives 0.
            int len = is.read(buffer);
            channel = Integer.valueOf(new String(buffer, 0, len));
        } catch (Exception e) {
            channel = 0;
        } finally {
            if(is!=null){
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            versionName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "unknow";
        }

        // Dotted parts are weighted by 10000 and 100, so "2.3.15" gives 20315, "2.3" gives 203 and
        // "7" gives 7. More than three parts, or a non-numeric part such as the "unknow" fallback,
        // leaves versionCode unchanged.
        String[] versionNameSplit = versionName.split("\\.");
        try {
            if (versionNameSplit.length == 3) {
                versionCode =
                        Integer.parseInt(versionNameSplit[0]) * 10000 +
                                Integer.parseInt(versionNameSplit[1]) * 100 +
                                Integer.parseInt(versionNameSplit[2]);
            } else if (versionNameSplit.length == 2) {
                versionCode =
                        Integer.parseInt(versionNameSplit[0]) * 100 +
                                Integer.parseInt(versionNameSplit[1]);
            } else if (versionNameSplit.length == 1) {
                versionCode =
                        Integer.parseInt(versionNameSplit[0]);
            } else {
                return;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Big-endian layout, matching readBigEndianInt(bytes, 0, 4): 258 becomes {0, 0, 1, 2}.
     */
    public static byte[] intToBytes( int value )
    {
        byte[] src = new byte[4];

        src[0] = (byte) ((value >> 24) & 0xFF);
        src[1] = (byte) ((value >> 16) & 0xFF);
        src[2] = (byte) ((value >> 8) & 0xFF);
        src[3] = (byte) (value & 0xFF);

        return src;
    }

    public static boolean isNetworkAvailable(Context context) { return isNetworkConnected(context); }

    /**
     * False when the connectivity service is unavailable or there is no active network.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager != null ? mConnectivityManager.getActiveNetworkInfo(): null;
        return mNetworkInfo != null && mNetworkInfo.isConnected();
    }

    /**
     * False for a null camera, a null current flash mode, an empty or null mode list, or a list
     * holding only FLASH_MODE_OFF.
     */
    public static boolean supportsFlash(Camera mCamera){
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        if (parameters.getFlashMode() == null) {
            return false;
        }

        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // Because && binds tighter than ||, the size and OFF checks form one condition.
        if (supportedFlashModes == null || supportedFlashModes.isEmpty() || supportedFlashModes.size() == 1 && supportedFlashModes.get(0).equals(Camera.Parameters.FLASH_MODE_OFF)) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when the input is not RIFF/WAVE or the format maps to no encoding. It throws
     * when a rate has its top bit set or the block alignment does not match. The direct calls on
     * input here only peek, and with allowEndOfInput false they throw EOFException if the data
     * ends early.
     */
    public static ConstantBitrateSeekMap readWavHeader(ExtractorInput input) throws IOException, InterruptedException {
        ParsableByteArray scratch = new ParsableByteArray(16);

        // 读取 RIFF 头。
        AtomHeader riffHeader = AtomHeader.read(input, scratch);
        // The size field of the first header must equal the RIFF tag; anything else is treated as
        // a non-RIFF stream.
        if (riffHeader.size != WavUtil.RIFF_FOURCC) {
            return null;
        }

        // The four bytes after the RIFF header hold the form type, which must be WAVE.
        input.peekFully(scratch.getData(), 0, 4, false);
        scratch.setPosition(0);
        int riffFormat = scratch.readInt();
        if (riffFormat != WavUtil.WAVE_FOURCC) {
            Log.e("WavHeaderReader", "Unsupported RIFF format: " + riffFormat);
            return null;
        }

        // 读取 fmt 区域。
        AtomHeader chunkHeader = AtomHeader.read(input, scratch);
        // Chunks are skipped, using the type field as the byte count to advance, until a header
        // whose size field equals the fmt tag. Running out of data ends the loop with an
        // exception.
        while (chunkHeader.size != WavUtil.FMT_FOURCC) {
            // 跳过块。
            input.advancePeekPosition((int) chunkHeader.type, false);
            chunkHeader = AtomHeader.read(input, scratch);
        }
        com.google.android.exoplayer2.trackselection.c_2.v(chunkHeader.type >= 16);

        // The first 16 bytes of the fmt body are all little-endian: format tag (2), channels (2),
        // sample rate (4), bytes per second (4), block alignment (2), bits per sample (2).
        input.peekFully(scratch.getData(), 0, 16, false);
        scratch.setPosition(0);
        int type = scratch.readLittleEndianUnsignedShort();
        int numChannels = scratch.readLittleEndianUnsignedShort();
        int sampleRate = scratch.readLittleEndianInt();
        // readLittleEndianInt is signed, so a negative value means the unsigned field exceeded
        // Integer.MAX_VALUE and is rejected.
        if (sampleRate < 0) {
            throw new IllegalStateException(StringUtil.concat("Top bit not zero: ", sampleRate));
        }
        int averageBytesPerSecond = scratch.readLittleEndianInt();
        if (averageBytesPerSecond < 0) {
            throw new IllegalStateException(StringUtil.concat("Top bit not zero: ", averageBytesPerSecond));
        }
        int blockAlignment = scratch.readLittleEndianUnsignedShort();
        int bitsPerSample = scratch.readLittleEndianUnsignedShort();

        // Stereo 16-bit audio, for example, must declare 2 * 16 / 8 = 4 bytes per block.
        int expectedBlockAlignment = numChannels * bitsPerSample / 8;
        if (blockAlignment != expectedBlockAlignment) {
            throw new ParserException("Expected block alignment: " + expectedBlockAlignment + "; got: " + blockAlignment);
        }

        // Map the WAVE format tag to a PCM encoding; 0 means unsupported.
        int encoding;
        if (type == 1) {
            encoding = com.google.android.exoplayer2.util.Util.getPcmEncoding(bitsPerSample);
        } else if (type == 3) {
            // Format tag 3 is accepted only at 32 bits per sample; other depths become 0 and are
            // rejected below.
            encoding = bitsPerSample == 32 ? 4 : 0;
        } else if (type == 65534) {
            // Tag 65534 is handled exactly like tag 1, by bit depth alone.
            encoding = com.google.android.exoplayer2.util.Util.getPcmEncoding(bitsPerSample);
        } else if (type == 6) {
            encoding = 536870912;
        } else if (type == 7) {
            encoding = 268435456;
        } else {
            encoding = 0;
        }
        if (encoding == 0) {
            Log.e("WavHeaderReader", "Unsupported WAV format: " + bitsPerSample + " bit/sample, type " + type);
            return null;
        }

        // 在提取数据之前跳过 fmt 区域中的其他数据。
        int bytesLeft = (int) chunkHeader.type - 16;
        input.advancePeekPosition(bytesLeft, false);

        return new ConstantBitrateSeekMap(numChannels, sampleRate, averageBytesPerSecond,
                blockAlignment, bitsPerSample, encoding);
    }

    /**
     * A cached pool adds threads as tasks arrive, so submitted tasks do not wait behind one
     * another. The check inside the lock stops two racing callers from each creating an executor.
     */
    public static void executeOnHttpPool(Runnable runnable) {
        HttpPoolHolder pool = httpPoolHolder;
        if(pool != null){
            // Lazily create the executor on first use.
            if (pool.executor == null) {
                synchronized (pool.lock) {
                    if (pool.executor == null) {
                        pool.executor = Executors.newCachedThreadPool(HttpPoolHolder.factory);
                    }
                }
            }
            pool.executor.submit(runnable);
        }
    }

    public static void execute(Runnable runnable) {
        // Runs on the common fixed pool; with no pool set, the runnable is dropped like in executeOnHttpPool.
        CommonPoolHolder pool = commonPoolHolder;
        if (pool != null) {
            if (pool.executor == null) {
                synchronized (pool.lock) {
                    if (pool.executor == null) {
                        // At most five tasks run at once; further ones wait in the executor's
                        // queue.
                        pool.executor = Executors.newFixedThreadPool(5, CommonPoolHolder.factory);
                    }
                }
            }
            pool.executor.submit(runnable);
        }
    }

    /**
     * Always queues the runnable, even when called on the main thread, unlike runOnMainThread.
     */
    public static void post(Runnable runnable) { mainHandler.post(runnable); }

    /**
     * Starts a separate, unpooled thread on every call.
     */
    public static void runOnNewThread(Runnable runnable) {
        new Thread(runnable).start();
    }

    public static void scheduleOnPool(StartupTask task, TimeUnit timeUnit) {
        ScheduledPoolHolder pool = scheduledPoolHolder;
        if (pool != null) {
            // Lazily create the executor on first use.
            if (pool.scheduledExecutor == null) {
                synchronized (pool.lock) {
                    if (pool.scheduledExecutor == null) {
                        // The single thread runs scheduled tasks one at a time.
                        pool.scheduledExecutor = Executors.newScheduledThreadPool(1, ScheduledPoolHolder.factory);
                    }
                }
            }
            // The task runs once, after one unit of timeUnit.
            pool.scheduledExecutor.schedule(task, 1L, timeUnit);
        }
    }

    public static void runOnUiThread(Runnable runnable) { runOnMainThread(runnable); }

    /**
     * On the main thread the runnable finishes before this returns; from any other thread it is
     * queued and runs later. While mainThread is null, the comparison never matches, so every call
     * posts.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (Thread.currentThread() == mainThread){
            runnable.run();
        }else {
            mainHandler.post(runnable);
        }
    }


    /**
     * save to SharedPreferrence
     */
    public static boolean savePreference(Context ctx, String SP_NAME, String key, Object value) {
        // Only exact String, Integer, Float, Long and Boolean classes are stored. A value of any
        // other type is skipped, yet apply still runs and true is returned. A null value throws
        // inside the try and gives false. apply updates the in-memory preferences at once and
        // writes to disk in the background.
        if(ctx == null){
            return false;
        }
        SharedPreferences sp = ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor spEditor = sp.edit();
        try {
            Class<?> clazz = value.getClass();
            if (clazz == String.class) {
                spEditor.putString(key, (String)value);
            } else if (clazz == Integer.class) {
                spEditor.putInt(key, (Integer) value);
            } else if (clazz == Float.class) {
                spEditor.putFloat(key, (Float) value);
            } else if (clazz == Long.class) {
                spEditor.putLong(key, (Long) value);
            } else if (clazz == Boolean.class) {
                spEditor.putBoolean(key, (Boolean) value);
            }
            LogUtil.logError("SPUtil", String.format("save() >>> key=%s, value=%s, value_type=%s",
                    key, value, clazz));
            spEditor.apply();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
