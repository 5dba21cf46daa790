/*
 * Static helpers shared across the player and app: global references (application context, a weak
 * reference to the current activity, one reusable toast, a lazily built bandwidth meter),
 * overflow-aware long arithmetic, device and process identification, and parsers for MPEG-TS clock
 * values and Vorbis headers. State sits in public static fields, so appContext must be set before
 * showToast is used. createPlayer shares a single bandwidth meter among every player it builds, so
 * bandwidth estimates carry over between players.
 */
package player.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaFormat;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.List;

public abstract class Util {
    public static Context appContext; // 全局Context保持引用
    /**
     * Held weakly so a stored activity can still be garbage collected; setCurrentActivity keeps it
     * up to date.
     */
    public static WeakReference<Activity> activityRef;
    public static String appName;
    /**
     * The toast currently shown; showToast cancels it before showing the next one, so messages
     * replace each other instead of queueing.
     */
    public static Toast toast;
    public static String appVersion;
    public static String deviceId;
    public static String packageName; // process name, set by AppBootstrap.initialize
    public static String userAgent; // text of the last toast shown (MainThreadTask kind 0)

    /**
     * Created once under the Util.class lock in createPlayer and reused by every later player.
     */
    public static com.google.android.exoplayer2.upstream.DefaultBandwidthMeter allocator;

    /**
     * Creates a fresh holder of the type BaseRenderer.readSource takes as its format holder.
     */
    public static app.jsbridge.DeviceInfoHelper newFormatHolder() {
        return new app.jsbridge.DeviceInfoHelper(0);
    }

    /**
     * Overflow is only possible when both operands have the same sign and the result's sign
     * differs from them; e.g. Long.MAX_VALUE + 1 wraps negative and throws, while 5 + (-7) can
     * never overflow.
     */
    public static long checkedAdd2(long left, long right) {
        long result = left + right;
        if (!((left ^ right) < 0 | (left ^ result) >= 0)) {
            throw new ArithmeticException("overflow: checkedAdd(" + left + ", " + right + ")");
        }
        return result;
    }

    /**
     * Divides with truncation toward zero, then uses the remainder and the rounding mode to decide
     * whether to step the quotient one unit away from zero. Example: 7 / 2 gives q 3, remainder 1;
     * HALF_UP and HALF_EVEN (q odd) give 4, HALF_DOWN and DOWN give 3. For -7 / 2, q is -3 and
     * FLOOR gives -4. A zero y throws ArithmeticException from the division itself.
     */
    public static long divideAndRound(long x, long y, RoundingMode mode) {
        mode.getClass(); // 空值检查
        long q = x / y;
        long remainder = x - q * y;
        if (remainder == 0) {
            return q;
        } else {
            // (x ^ y) >> 63 is 0 when x and y share a sign and -1 otherwise, so OR-ing with 1
            // gives +1 or -1, the direction away from zero for the true quotient.
            int signum = 1 | (int) ((x ^ y) >> (Long.SIZE - 1));
            switch (mode) {
                case UNNECESSARY:
                    if (remainder != 0) {
                        throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                    }
                    return q;
                case DOWN:
                    return q;
                case FLOOR:
                    if (signum >= 0) {
                        return q;
                    } else {
                        break;
                    }
                case UP:
                    break;
                case CEILING:
                    if (signum <= 0) {
                        return q;
                    } else {
                        break;
                    }
                case HALF_DOWN:
                case HALF_UP:
                case HALF_EVEN:
                    long absoluteRemainder = Math.abs(remainder);
                    // Compares the remainder with half of |y| without dividing: zero means an
                    // exact tie, positive means past halfway, e.g. remainder 1 with y 2 gives 1 -
                    // 1 = 0.
                    long difference = absoluteRemainder - (Math.abs(y) - absoluteRemainder);
                    if (difference == 0) {
                        if (mode == RoundingMode.HALF_UP || (mode == RoundingMode.HALF_EVEN && (q & 1L) != 0)) {
                            break;
                        } else {
                            return q;
                        }
                    } else if (difference > 0) {
                        break;
                    } else {
                        return q;
                    }
                default:
                    throw new AssertionError();
            }
            return q + signum;
        }
    }

    /**
     * Binary GCD: removes factors of two from each input, repeatedly replaces the larger odd value
     * with the odd part of the difference, then restores the shared power of two. Example gcd(12,
     * 18): a 3 (two twos), b 9 (one two); minus -6 makes b 3 and a 6, shifted to 3; a equals b, so
     * the result is 3 << 1 = 6. If either input is 0 the other is returned.
     */
    public static long gcd(long a, long b) {
        com.google.android.exoplayer2.trackselection.c_2.p(a, "a");
        com.google.android.exoplayer2.trackselection.c_2.p(b, "b");
        if (a == 0) {
            return b;
        }
        if (b==0){
            return a;
        }
        int aTwos = Long.numberOfTrailingZeros(a);
        a >>= aTwos;
        int twos = Long.numberOfTrailingZeros(b);
        b >>= twos;
        while (a != b) { // a,b are both positive odds
            long minus=a-b;
            // mask is all ones when a < b and zero otherwise, so without branching b becomes
            // min(a, b) and a becomes |a - b|.
            long mask = minus >> (Long.SIZE - 1);
            b += (minus & mask);
            a = (minus + mask) ^ mask;
            a >>= Long.numberOfTrailingZeros(a);
        }
        return a << Math.min(aTwos, twos);
    }

    /**
     * Cached channel; an empty value means not loaded yet, so getChannel reads the manifest
     * metadata again on each call until a non-empty value is found.
     */
    public static String channel = "";

    /**
     * 获取渠道
     */
    public static String getChannel(Context mContext) {
        if (!TextUtils.isEmpty(channel))
            return channel;
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                channel = appInfo.metaData.getString("channel");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * 返回设备的唯一ID，综合了多个信息，形成一个唯一的ID
     *
     * @return String
     */
    public static String getCombinedDeviceId(Context context) {
        try {
            // The identifier is built by concatenating the telephony device id, the build digits,
            // ANDROID_ID, the Wi-Fi MAC and the Bluetooth address, then hashing with MD5 into 32
            // uppercase hex characters. A null part is appended as the text "null", as Java string
            // concatenation does.
            String szDevIDShort           = getBuildDigits();
            String szAndroidID            = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String szWLANMAC              = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
            BluetoothAdapter m_BluetoothAdapter  = BluetoothAdapter.getDefaultAdapter();
            String szBTMAC = "";
            if (m_BluetoothAdapter != null) {
                szBTMAC  = m_BluetoothAdapter.getAddress();
            }
            String szLongID = ""; // IMEI
            // A failure reading the telephony id is caught on its own, leaving the id empty so the
            // other parts still form a hash.
            try {
                szLongID = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            szLongID += szDevIDShort + szAndroidID + szWLANMAC + szBTMAC;
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(szLongID.getBytes(), 0, szLongID.length());
            byte[] p_md5Data = m.digest();
            String m_szUniqueID = "";
            for (byte p_md5Data1 : p_md5Data) {
                int b = (0xFF & p_md5Data1);
                // Pads bytes below 0x10 with a leading zero so every byte yields exactly two hex
                // digits, e.g. 0x0A becomes "0a".
                if (b <= 0xF)
                    m_szUniqueID += "0";
                m_szUniqueID += Integer.toHexString(b); // 32 hex string
            }
            return m_szUniqueID.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "getCombinedDeviceID() --> Exception: " + e.getMessage();
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    public static String getProcessName(Context context) {
        // Tries up to four sources in turn and returns the first non-empty one: the API 28+
        // Application call, the ActivityThread currentProcessName method via reflection, the first
        // line of /proc/<pid>/cmdline, and the ActivityManager entry whose pid matches; an empty
        // string means all failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        String processName = null;

        Class<?> ActivityThread;
        try {
            ClassLoader classLoader = context.getClassLoader();
            ActivityThread = Class.forName("android.app.ActivityThread", false, classLoader);
            Method declaredMethod = ActivityThread.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            processName = (String) declaredMethod.invoke(null);
        } catch (Exception exception) {
            exception.toString();
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        try {
            File processFile = new File("/proc/" + pid + "/cmdline");
            if (processFile.exists()) {
                reader = new BufferedReader(new FileReader(processFile));
                // cmdline ends in NUL characters; trim strips them too because they sort below the
                // space character.
                processName = reader.readLine().trim();
            }
        } catch (Exception exception) {
            exception.toString();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                int myPid = android.os.Process.myPid();
                for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
                    if (appProcess.pid == myPid) {
                        return appProcess.processName;
                    }
                }
            }
        }

        return "";
    }

    /**
     * 以下是辅助方法
     */

    /**
     * 返回"35"加上Build各字段长度的个位数拼接成的字符串
     *
     * @return String
     */
    public static String getBuildDigits() {
        // String concatenation runs left to right, so each length mod 10 is appended as one digit
        // rather than summed, e.g. a field 12 characters long adds "2"; the result is always 15
        // characters, "35" plus 13 digits.
        return "35" + 
        Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
        Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
        Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 +
        Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 +
        Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 +
        Build.TAGS.length() % 10 + Build.TYPE.length() % 10 +
        Build.USER.length() % 10;
    }

    @SuppressWarnings({"unchecked", "TryFinallyCanBeTryWithResources"})
    public static String getSystemProperty(String pProp) {
        String mRet = "";
        try {
            // SystemProperties.get is reached by reflection; the class object passed as receiver
            // is ignored because the method is static. Any failure leaves the result as the empty
            // string.
            Class mSysPropCls = Class.forName("android.os.SystemProperties");
            Method mSysPropMethod = mSysPropCls.getMethod("get", String.class);
            mRet = (String) mSysPropMethod.invoke(mSysPropCls, pProp);
        } catch (Exception mEx) {
            mEx.printStackTrace();
        }
        return mRet;
    }

    /**
     * Returns the number of bits needed to represent {@code value}, or 0 if it is not positive.
     */
    public static int bitLength(int value) {
        int bitLength = 0;
        // Shifts right until the value is zero, e.g. 5 (binary 101) takes 3 shifts and returns 3;
        // zero and negative inputs skip the loop.
        for (; value > 0; value >>>= 1) {
            bitLength++;
        }
        return bitLength;
    }

    /**
     * If the provided {@code value} is not -1, sets the specified field in the
     * provided {@code format}. Else does nothing.
     *
     * @param format The {@link MediaFormat} to update.
     * @param key The key to update.
     * @param value The value to update the key with. If set to -1 then the key will not
     *     be updated.
     */
    public static void setOptionalInteger(MediaFormat format, String key, int value) {
        if (value != -1) {
            format.setInteger(key, value);
        }
    }

    // 创建播放器
    public static com.google.android.exoplayer2.ExoPlayer createPlayer(
            Context context, com.google.android.exoplayer2.RenderersFactory renderersFactory, com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector) {
        com.google.android.exoplayer2.DefaultLoadControl config=new com.google.android.exoplayer2.DefaultLoadControl();
        int sdkInt = Build.VERSION.SDK_INT;
        // The player is built on the calling thread's looper when it has one, else on the main
        // looper, and ExoPlayer expects to be accessed from that looper's thread.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector factory=new com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector(com.google.android.exoplayer2.util.Clock.DEFAULT);
        com.google.android.exoplayer2.upstream.DefaultBandwidthMeter allocator0;
        // The lock makes concurrent first calls build only one bandwidth meter; the local copy is
        // read inside the lock so the builder gets a non-null value.
        synchronized (Util.class) {
            if (allocator == null) {
                allocator = new com.google.android.exoplayer2.upstream.DefaultBandwidthMeter.Builder(context).setClock(com.google.android.exoplayer2.util.Clock.DEFAULT).build();
            }
            allocator0 = allocator;
        }
        com.google.android.exoplayer2.ExoPlayer player = new com.google.android.exoplayer2.ExoPlayer.Builder(context, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(config)
                .setBandwidthMeter(allocator0)
                .setAnalyticsCollector(factory)
                .setLooper(looper)
                .build();
        return player;
    }


    /**
     * Reads an MPEG-TS packet header at offset length and, if the packet belongs to pid and
     * carries a PCR, returns the 33-bit PCR base; every other case returns -9223372036854775807
     * (Long.MIN_VALUE + 1). Reads advance payload, and the && chain stops reading at the first
     * failed test.
     */
    public static long parseTimestamp(com.google.android.exoplayer2.util.ParsableByteArray payload, int length, int pid) {
        payload.setPosition(length);
        if (payload.bytesLeft() < 5) {
            return -9223372036854775807L;
        }
        int g = payload.readInt();
        if ((0x800000 & g) != 0) { // transport_error_indicator
            return -9223372036854775807L;
        }
        // The 13-bit PID sits in bits 8 to 20 of the four header bytes.
        int i = (0x1FFF00 & g) >> 8;
        if (i != pid) {
            return -9223372036854775807L;
        }

        // 0x20 is the adaptation-field-present bit; the adaptation field length must be at least 7
        // to hold the flags byte plus six PCR bytes, and 0x10 in the flags byte is the PCR flag.
        if ((g & 0x20) != 0 && payload.readUnsignedByte() >= 7 && payload.bytesLeft() >= 7 && (payload.readUnsignedByte() & 0x10) == 0x10) { // PCR_flag
            byte[] pcrBytes = new byte[6];
            payload.readBytes(pcrBytes, 0, pcrBytes.length);
            // The base is 33 bits: all 32 bits of the first four bytes shifted up one, plus the
            // top bit of the fifth, e.g. bytes 00 00 00 01 80 give (1 << 1) | 1 = 3.
            long pcrBaseLsb = ((pcrBytes[0] & 0xFFL) << 25)
                    | ((pcrBytes[1] & 0xFFL) << 17)
                    | ((pcrBytes[2] & 0xFFL) << 9)
                    | ((pcrBytes[3] & 0xFFL) << 1)
                    | ((pcrBytes[4] & 0xFFL) >> 7);
            return pcrBaseLsb;
        }
        return -9223372036854775807L;
    }

    /**
     * Returns the result of {@code a * b} unless it overflows or underflows in which case either
     * {@link Long#MAX_VALUE} or {@link Long#MIN_VALUE} is returned, depending on whether the true
     * result is positive or negative respectively.
     *
     * @param a The first factor.
     * @param b The second factor.
     * @return The saturated result.
     */
    public static long saturatedMultiply(long a, long b) {
        long result;
        // Summing leading zeros of a, ~a, b and ~b estimates how many bits the product needs:
        // above 65 the product surely fits, below 64 it surely overflows, and in between it is
        // computed and checked by division. Example: a = b = 3 totals 124, so it multiplies
        // directly; a = b = 2^32 totals 62 and saturates to Long.MAX_VALUE.
        int leadingZeros = Long.numberOfLeadingZeros(a)
                + Long.numberOfLeadingZeros(~a)
                + Long.numberOfLeadingZeros(b)
                + Long.numberOfLeadingZeros(~b);
        if (leadingZeros > Long.SIZE + 1) {
            result = a * b;
        } else {
            boolean negativeResultExpected = ((a ^ b) >>> (Long.SIZE - 1)) != 0;
            // Adding 1 to Long.MAX_VALUE wraps to Long.MIN_VALUE, which is the saturation value
            // when the product is negative.
            long maxValue = Long.MAX_VALUE + (negativeResultExpected ? 1 : 0);
            // A negative a times Long.MIN_VALUE overflows in a way the leading-zero count does not
            // catch.
            boolean didOverflow = (a < 0) & (b == Long.MIN_VALUE);
            if (leadingZeros < Long.SIZE || didOverflow) {
                result = maxValue;
            } else {
                result = a * b;
                if (a != 0 && result / a != b) {
                    // We did overflow after all.
                    result = maxValue;
                }
            }
        }
        return result;
    }

    public static void setCodecSpecificData(MediaFormat format, List<byte[]> codecSpecificData) {
        for (int i = 0; i < codecSpecificData.size(); i++) {
            // Entries are named csd-0, csd-1 and so on in list order; an empty list sets nothing.
            String name = "csd-" + i;
            ByteBuffer byteBuffer = ByteBuffer.wrap(codecSpecificData.get(i));
            format.setByteBuffer(name, byteBuffer);
        }
    }

    /**
     * 对外提供
     */

    public static void setCurrentActivity(Activity activity) {
        // A null activity drops the stored reference; an activity with the same hashCode as the
        // held one keeps the existing reference, and any other activity replaces it.
        if (activity == null) {
            if (activityRef != null) {
                activityRef.clear();
                activityRef = null;
            }
            return;
        }
        if (activityRef != null) {
            Activity tempActivity = activityRef.get();
            if (tempActivity != null && tempActivity.hashCode() == activity.hashCode())
                return;
        }
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 在全局显示弹窗
     * @param resId 字符串资源ID
     */
    public static void showToast(final int resId) {
        // The string is resolved on the calling thread, and only toast creation and display are
        // handed to AppUtils.post.
        final String msg = appContext.getString(resId);
        app.permission.AppUtils.post(() -> {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    public static boolean checkVorbisHeader(int previousPacketBlockSize, com.google.android.exoplayer2.util.ParsableByteArray buffer, boolean quite) throws ParserException {
        {
            // Needs at least 7 bytes: one header-type byte plus the six characters of "vorbis".
            // With quite set, each check returns false instead of throwing ParserException.
            // Example: expected type 1 and bytes 01 'v' 'o' 'r' 'b' 'i' 's' return true with 7
            // bytes consumed.
            int length = buffer.bytesLeft();
            if (length < 7) {
                if (quite) {
                    return false;
                } else {
                    throw new ParserException("too short header: " + length);
                }
            }
        }

        {
            // previousPacketBlockSize is compared against the first byte as the expected header
            // type.
            int type = buffer.readUnsignedByte();
            if (type != previousPacketBlockSize) {
                if (quite) {
                    return false;
                } else {
                    throw new ParserException("expected header type " + Integer.toHexString(previousPacketBlockSize));
                }
            }
        }

        // Reading stops at the first mismatching character, so on failure the buffer position is
        // left just past that byte.
        if (buffer.readUnsignedByte() == 'v'
                && buffer.readUnsignedByte() == 'o'
                && buffer.readUnsignedByte() == 'r'
                && buffer.readUnsignedByte() == 'b'
                && buffer.readUnsignedByte() == 'i'
                && buffer.readUnsignedByte() == 's') {
            return true;
        } else {
            if (quite) {
                return false;
            } else {
                throw new ParserException("expected characters 'vorbis'");
            }
        }
    }
}
