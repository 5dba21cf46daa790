/*
 * Invocation handler behind NewtvSdk's proxy. It calls the same method on the wrapped target; if
 * that call throws, it reloads the native library on a new thread, polls until the loader reports
 * back, and then returns the retried result. The caller's thread blocks for the whole reload,
 * because invoke does not return until the wait flag leaves its loading value.
 */
package tv.newtv.ottsdk.common;

import android.content.Context;

import nativeloader.LoadCallback;
import nativeloader.LogSink;
import nativeloader.LoadTask;
import nativeloader.LoadConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import tv.newtv.ottsdk.NewtvSdk;

public class NativeApiRelinkInterceptor implements InvocationHandler {

    private Object mTarget;
    private Context mContext;

    private String TAG = NewtvSdk.TAG;

    public NativeApiRelinkInterceptor(Object target, Context context) {
        mTarget = target;
        mContext = context;
    }

    /**
     * Messages from the loader are discarded, because the sink body is empty.
     */
    private LogSink logcatLogger = new LogSink() {
        @Override
        public void log(String message) {
        }
    };


    @Override
    public Object invoke(final Object obj, final Method method, final Object[] args) {
        // Slot 0 holds the return value. Slot 1 is the wait flag: 1 while loading, set to 0 on a
        // successful retry or 2 on failure. If loading fails or the retry throws, slot 0 keeps its
        // initial value 1.
        final Object[] result = new Object[] {1, 1};

        try {

            // Method.invoke wraps anything the target throws, including an UnsatisfiedLinkError
            // from an unbound native method, in InvocationTargetException, so the catch below sees
            // it.
            result[0] = method.invoke(mTarget, args);
        } catch (Exception e) {
            // 调用失败时重新加载native库，加载结束后再次调用
            LogSink logcatLogger = this.logcatLogger;
            LoadConfig loadConfig = new LoadConfig();
            loadConfig.logSink = logcatLogger;
            Context context = this.mContext;

            // The callbacks write slot 1 under the array's lock because the loader may call them
            // on its own thread, while invoke reads the slot through isLoading.
            LoadCallback callback = new LoadCallback() {
                @Override
                public void failure(Throwable t) {
                    synchronized (result) {
                        result[1] = 2;
                    }
                }

                @Override
                public void success() {
                    try {
                        result[0] = method.invoke(mTarget, args);
                        synchronized (result) {
                            result[1] = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        synchronized (result) {
                            result[1] = 2;
                        }
                    }
                }
            };




            // This check runs only after the first call has failed; the unchecked exception passes
            // through the proxy to the caller unchanged.
            if (context == null) {
                throw new IllegalArgumentException("Given context is null");
            }

            loadConfig.logFormat("Beginning load of %s...", TAG);
            (new Thread(new LoadTask(loadConfig, context, callback))).start();


            // 等待加载回调结束
            while (isLoading(result)) {

                try {
                    // Polls every 100 ms; an interrupt is printed and the loop keeps waiting.
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
            // A failed reload throws only for return types other than int, Integer and void. For
            // example, a failing epgGetPanelList returns 1, slot 0's initial value, while a
            // failing loginDeviceLogin throws a RuntimeException wrapping the first error.
            Class<?> returnType = method.getReturnType();
            if (result[1].equals(2) && returnType != int.class && returnType != Integer.class
                    && returnType != void.class) {
                throw new RuntimeException(e);
            }
            return result[0];
        }

        return result[0];
    }

    private static boolean isLoading(Object[] result) {
        synchronized (result) {
            return result[1].equals(1);
        }
    }
}
