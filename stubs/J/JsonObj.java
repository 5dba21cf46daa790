// Stand-in for fastjson's JSONObject (shrunk to J.JsonObj in the decompiled update datasource;
// fastjson not on the class path). Note the shrunk put takes (value, key), the reverse of fastjson.
package J;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonObj {
    public final Map<String, Object> map;

    public JsonObj() {
        this(false);
    }

    /** ordered keeps the insertion order of the keys. */
    public JsonObj(boolean ordered) {
        map = ordered ? new LinkedHashMap<String, Object>() : new HashMap<String, Object>();
    }

    public JsonObj put(Object value, String key) {
        map.put(key, value);
        return this;
    }

    /** The JSON text of this object. */
    public String build() {
        return toJson(this).toString();
    }

    @Override
    public String toString() {
        return build();
    }

    static Object toJson(Object value) {
        if (value instanceof JsonObj) {
            JSONObject out = new JSONObject();
            for (Map.Entry<String, Object> e : ((JsonObj) value).map.entrySet()) {
                try {
                    out.put(e.getKey(), toJson(e.getValue()));
                } catch (JSONException ex) {
                    throw new JsonException("bad value for " + e.getKey(), ex);
                }
            }
            return out;
        }
        if (value instanceof Collection) {
            JSONArray out = new JSONArray();
            for (Object item : (Collection<?>) value) {
                out.put(toJson(item));
            }
            return out;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
