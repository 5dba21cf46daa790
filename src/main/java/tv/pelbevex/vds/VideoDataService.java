/*
 * Java face of the native VDS library: the static initialiser loads it, and most operations are
 * native methods. The single instance is built lazily by getInstance, and its constructor hands
 * the application's ConnectivityManager to native code. Native calls that produce text write it
 * into a TransferData holder. The public addProgram and getVersion copy that text into the
 * caller's StringBuffer and pass the native return code through unchanged.
 */
package tv.pelbevex.vds;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public class VideoDataService {

    public static final String VIDEO_DEFINITION_UNKNOWN = "UNKNOWN";
    public static final String VIDEO_DEFINITION_SD = "SD";
    public static final String VIDEO_DEFINITION_HD = "HD";
    public static final String VIDEO_DEFINITION_FHD = "FHD";
    public static final String VIDEO_DEFINITION_UHD = "UHD";

    public static final int LOG_LEVEL_SILENT = 8;
    public static final int LOG_LEVEL_ERROR = 6;
    public static final int LOG_LEVEL_WARN = 5;
    public static final int LOG_LEVEL_INFO = 4;
    public static final int LOG_LEVEL_DEBUG = 3;

    public static final int PROGRAM_TYPE_UNKNOWN = 100;
    public static final int PROGRAM_TYPE_DIRECT = 101;
    public static final int PROGRAM_TYPE_VOD = 102;
    public static final int PROGRAM_TYPE_LIVE = 103;
    public static final int PROGRAM_TYPE_TIMESHIFT = 104;
    public static final int PROGRAM_TYPE_PLAYBACK = 105;
    public static final int PROGRAM_TYPE_AITV = 106;

    /**
     * 即将废弃
     */
    @Deprecated
    public static final int PROGRAM_LIVE = 0x01;
    /**
     * 即将废弃
     */
    @Deprecated
    public static final int PROGRAM_FILE = 0x02;
    /**
     * 即将废弃
     */
    @Deprecated
    public static final int PROGRAM_VOD = 0x00;



    static {
        // Runs once when the class is first initialised; if the library cannot be loaded, an
        // UnsatisfiedLinkError is thrown there and the class cannot be used.
        System.loadLibrary("VDS");
    }

    /**
     * The buffer is cleared first so it holds only this call's result. A null result from native
     * code leaves it empty, and a null buffer argument means the new URL is produced but lost to
     * the caller.
     */
    public int addProgram(String programName, String rawURL, int type, StringBuffer newURL) {
        if (newURL == null) {
            newURL = new StringBuffer();
        }
        newURL.delete(0, newURL.length());
        TransferData transferData = new TransferData();
        int ret = addProgram(programName, rawURL, type, transferData);
        if (transferData.getResult() != null) {
            newURL.append(transferData.getResult());
        }else{
            newURL.append("");
        }
        return ret;
    }

    /**
     * Same pattern as addProgram: clear the buffer, fill it from TransferData, return the native
     * code.
     */
    public int getVersion(StringBuffer version) {
        if (version == null) {
            version = new StringBuffer();
        }
        version.delete(0, version.length());
        TransferData transferData = new TransferData();
        int ret = getVersion(transferData);
        if (transferData.getResult() != null) {
            version.append(transferData.getResult());
        }else{
            version.append("");
        }
        return ret;
    }

    public native synchronized boolean start(String userID, String userSetTopBoxID, String mac, String device, String templateID, String sdkID, String srcID);

    public native synchronized boolean stop();

    public native int startPlay(String rawURL, LinkedHashMap<String, String> streamInfo);

    private native int addProgram(String programName, String rawURL, int type, TransferData newURL);

    public native int removeProgram();

    public native int stopPlay(String newURL);

    public native void setDebugLevel(int level);

    private native int getVersion(TransferData version);

    private VideoDataService() {
        initAres();
    }

    /**
     * The constructor takes no Context, so the Application is found by reflection on
     * ActivityThread.currentApplication. Any failure is printed and swallowed, so construction
     * still completes without nativeInitAres being called, as it also does when no application is
     * available.
     */
    private void initAres() {
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method method = clazz.getMethod("currentApplication");
            Application application = (Application) method.invoke(null, null);
            if (application != null) {
                nativeInitAres((ConnectivityManager) application.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private native int nativeInitAres(ConnectivityManager application);

    private boolean isInit = false;
    private static VideoDataService instance = null;

    /**
     * The whole method is synchronized, so the lock is taken on every call and concurrent first
     * calls create only one instance.
     */
    public synchronized static VideoDataService getInstance() {
        if (null == instance) {
            instance = new VideoDataService();
        }
        return instance;
    }
}
