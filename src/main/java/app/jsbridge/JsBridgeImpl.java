/*
 * Routes a page's callAndroid to a static handler method found by name. The static block fills the
 * shared JsMethodCollector registry when the class loads, so the table is ready before the first
 * call. callAndroid looks up the owning class name for the function, loads that class by
 * reflection, and invokes the method with the context, the parameter and the callback name. Every
 * failure is logged and swallowed, so the page gets no error back.
 */
package app.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.support.LogUtil;

import com.ixlaren.tv.wrapper.common.browser.handler.JSCallAndroidAudioTrack;
import com.ixlaren.tv.wrapper.common.browser.handler.JSCallAndroidCommon;
import com.ixlaren.tv.wrapper.common.browser.handler.JSCallAndroidFullPlayer;
import com.ixlaren.tv.wrapper.common.browser.handler.JSCallAndroidSmallPlayer;
import com.ixlaren.tv.wrapper.common.browser.handler.JSCallAndroidUI;
import com.ixlaren.tv.wrapper.common.browser.handler.JSCallAndroidXiaomiPay;
import com.ixlaren.tv.wrapper.thirdparty.newtvsdk.calljs.JSCallAndroidNewTVSDK;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public final class JsBridgeImpl implements JsBridge {

    public static final int FLAGS = 0;

    /**
     * Passed to every handler as its first argument; if it is null, callAndroid does nothing.
     */
    public final Context context;

    public JsBridgeImpl(Context context) {
        this.context = context;
    }

    static {
        // Order matters here: when two handler classes declare the same function name, the class
        // registered last wins, because later entries overwrite earlier ones.
        JsMethodCollector.getInstance().registerAnnotatedMethods(JSCallAndroidCommon.class);
        JsMethodCollector.getInstance().registerAnnotatedMethods(JSCallAndroidUI.class);
        JsMethodCollector.getInstance().registerAnnotatedMethods(JSCallAndroidFullPlayer.class);
        JsMethodCollector.getInstance().registerAnnotatedMethods(JSCallAndroidSmallPlayer.class);
        JsMethodCollector.getInstance().registerAnnotatedMethods(JSCallAndroidAudioTrack.class);
        JsMethodCollector.getInstance().registerAnnotatedMethods(JSCallAndroidXiaomiPay.class);
        JsMethodCollector.getInstance().registerAnnotatedMethods(JSCallAndroidNewTVSDK.class);
    }

    @JavascriptInterface
    @Override
    public void callAndroid(String func, String param, String notifyJSCallback) {
        if (context != null) {
            LogUtil.logDebug("JSBridgeImpl", "--->execute() -> funcName[\"" + func + "\"] -> param[\"" + param + "\"] -> notifyJSCallback[\"" + notifyJSCallback + "\"]");

            //获取当前需要调用的 => 方法
            String owner = (String) ((HashMap) JsMethodCollector.getInstance().sources).get(func);
            if (owner == null) {
                LogUtil.logDebug("JSCallAndroidMethodCollector", "--->findBy(): No found the target implemented method \"" + func + "\"");
            }

            //执行反射调用相关方法
            if (!TextUtils.isEmpty(owner)) {
                LogUtil.logDebug("JSBridgeImpl", "--->execute(): JS called method \"" + func + "\" is in class \"" + owner + "\"");
                try {
                    // Uses the canonical name, so the lookup works for top-level handler classes,
                    // whose canonical and binary names match.
                    Class<?> clazz = Class.forName(owner);
                    // Handlers must be public and take exactly (Context, String, String);
                    // getMethod finds only public methods, so a non-public annotated method is
                    // registered but fails here with NoSuchMethodException.
                    Method action = clazz.getMethod(func, Context.class, String.class, String.class);

                    String format;
                    if (action == null) {
                        format = "--->execute(): reflected method is NULL";
                    } else {
                        action.setAccessible(true);
                        // The null receiver means the handler must be static; an instance method
                        // throws and lands in the generic catch. The return value is only logged.
                        Object obj = action.invoke(null, context, param, notifyJSCallback);
                        format = String.format("--->execute(%s) return result: %s", func, obj);
                    }
                    LogUtil.logDebug("JSBridgeImpl", format);

                } catch (ClassNotFoundException e) {
                    // After each failure the call ends without notifying the page.
                    LogUtil.logDebug("JSBridgeImpl", "--->execute(): ClassNotFoundException = " + e.getMessage());
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    LogUtil.logDebug("JSBridgeImpl", "--->execute(): NoSuchMethodException = " + e.getMessage());
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    LogUtil.logDebug("JSBridgeImpl", "--->execute(): IllegalAccessException = " + e.getMessage());
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    LogUtil.logDebug("JSBridgeImpl", "--->execute(): InvocationTargetException = " + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    LogUtil.logDebug("JSBridgeImpl", "--->execute(): Other Exception = " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
