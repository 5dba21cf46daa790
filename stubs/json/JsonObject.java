// Stand-in for the JSON library's object value (see JsonValue): members in insertion order in the
// public map the callers read, printed through org.json.
package json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonObject extends JsonValue {

    public final Map<String, JsonValue> map = new LinkedHashMap<>();

    public JsonObject() {
        super(null);
    }

    public JsonValue get(String name) {
        return map.get(name);
    }

    public void putInt(String name, long value) {
        map.put(name, new JsonValue(value));
    }

    public void putString(String name, String value) {
        map.put(name, value == null ? JsonNull.INSTANCE : new JsonValue(value));
    }

    @Override
    Object toOrgJson() {
        JSONObject o = new JSONObject();
        try {
            for (Map.Entry<String, JsonValue> e : map.entrySet()) {
                o.put(e.getKey(), e.getValue().toOrgJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    @Override
    public String toString() {
        return toOrgJson().toString();
    }

    static JsonObject of(JSONObject parsed) {
        JsonObject o = new JsonObject();
        Iterator<String> keys = parsed.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            o.map.put(k, JsonValue.of(parsed.opt(k)));
        }
        return o;
    }
}
