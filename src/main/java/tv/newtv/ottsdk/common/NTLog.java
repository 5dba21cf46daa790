/*
 * Static log hub: each call goes to one optional listener, and the e and w levels also reach the
 * Android system log. The listener is held in a single static field, so setting a new one replaces
 * the old one.
 */
package tv.newtv.ottsdk.common;

import android.util.Log;

import tv.newtv.ottsdk.NewtvSdk;

/**
 * <pre>
 *     @desc   : Log日志统一管理。
 * </pre>
 */
public class NTLog {

    private static NTLogListener mNTLogListener;

    /**
     * Also turns native log forwarding on through NewtvSdk.nativeApiInterface, so initRelink must
     * have run first; passing null still turns it on, and the Java calls then reach only the
     * system log.
     */
    public static void setNTLogListener(NTLogListener mNTLogListener) {
        NTLog.mNTLogListener = mNTLogListener;
        NewtvSdk.nativeApiInterface.setNTLogEnable(true);
    }

    /**
     * e()，w() 同时写入系统日志并转发给监听器；i()，d() 以及 ne()，nw()，ni()，nd() 只转发给监听器
     * @see NTLogListener
     */

    public static void e(String tag,String msg){
        Log.e(tag,msg);
        if (null != mNTLogListener){
            mNTLogListener.e(tag,msg);
        }
    }

    public static void w(String tag,String msg){
        Log.w(tag,msg);
        if (null != mNTLogListener){
            mNTLogListener.w(tag,msg);
        }
    }

    public static void i(String tag,String msg){
        if (null != mNTLogListener){
            mNTLogListener.i(tag,msg);
        }
    }

    public static void d(String tag,String msg){
        if (null != mNTLogListener){
            mNTLogListener.d(tag,msg);
        }
    }

    public static void ne(String tag,String msg){
        if (null != mNTLogListener){
            mNTLogListener.e(tag,msg);
        }
    }

    public static void nw(String tag,String msg){
        if (null != mNTLogListener){
            mNTLogListener.w(tag,msg);
        }
    }

    public static void ni(String tag,String msg){
        if (null != mNTLogListener){
            mNTLogListener.i(tag,msg);
        }
    }

    public static void nd(String tag,String msg){
        if (null != mNTLogListener){
            mNTLogListener.d(tag,msg);
        }
    }


    /**
     * Implementations are called on whichever thread logged the message, with no locking here.
     */
    public interface NTLogListener{
        void e(String tag,String msg);
        void w(String tag,String msg);
        void i(String tag,String msg);
        void d(String tag,String msg);
    }
}
