// Stand-in for fastjson's JSON facade (shrunk to J.PlayerControlTask in the decompiled update
// datasource; fastjson not on the class path): parseObject = JSON.parseObject, toJsonObj = JSON.toJSON.
package J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PlayerControlTask {
    private PlayerControlTask() {
    }

    public static JsonObj parseObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Decimals come back as Double from org.json here, whereas fastjson parses them as
            // BigDecimal by default.
            return (JsonObj) fromJson(new JSONObject(text));
        } catch (JSONException e) {
            throw new JsonException("not a JSON object", e);
        }
    }

    /** A JsonObj stays as it is, a Map becomes a JsonObj, lists become lists of converted items. */
    public static Object toJsonObj(Object value) {
        if (value instanceof Map) {
            JsonObj out = new JsonObj(true);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                out.map.put(String.valueOf(e.getKey()), toJsonObj(e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(toJsonObj(item));
            }
            return out;
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return fromJson(value);
        }
        // fastjson turns other objects such as JavaBeans and arrays into JSON trees; this stub
        // returns them unchanged.
        return value;
    }

    private static Object fromJson(Object value) {
        if (value instanceof JSONObject) {
            JSONObject in = (JSONObject) value;
            JsonObj out = new JsonObj(true);
            Iterator<String> keys = in.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                out.map.put(key, fromJson(in.opt(key)));
            }
            return out;
        }
        if (value instanceof JSONArray) {
            JSONArray in = (JSONArray) value;
            List<Object> out = new ArrayList<>();
            for (int i = 0; i < in.length(); i++) {
                out.add(fromJson(in.opt(i)));
            }
            return out;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
