/*
 * Turns an object's getter results into a map keyed by property name, found by reflection.
 */
package com.xiaomi.mitv.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BeanUtil {

    /**
     * Invokes each zero-argument method whose name contains "get" anywhere; the text after the
     * first "get", with its first letter lower-cased, becomes the key, so getUserName gives
     * userName and budgetTotal gives total; getClass is skipped, and declaredFlag selects the
     * class's own methods, private ones included, instead of all public ones.
     */
    public static Map<String, Object> convert2map(Object obj, boolean declaredFlag) throws IllegalAccessException, InvocationTargetException {
        Map<String, Object> map = new HashMap<String, Object>();
        Method[] methods;
        if (declaredFlag) {
            methods = obj.getClass().getDeclaredMethods();
        } else {
            methods = obj.getClass().getMethods();
        }
        for (Method method : methods) {
            String methodName = method.getName();
            if (methodName.contains("get") && method.getParameterTypes().length == 0) {
                method.setAccessible(true);
                Object value = method.invoke(obj);
                String key = methodName.substring(methodName.indexOf("get") + 3);
                if (!"Class".equals(key)) {
                    String first = key.substring(0, 1).toString().toLowerCase();
                    String left = key.substring(1);
                    key = first + left;
                    map.put(key, value);
                }
            }
        }
        return map;
    }
}
