// Stand-in for the small JSON library the Xiaomi pay handler was built with (a value tree with
// gson-like accessors: getInt/getLong/getString/getBoolean/asObject). Parsing and printing go
// through org.json (see android.taobao.windvane.extra.core.JsonParser and JsonObject.toString).
package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonValue {

    // A String, Number, Boolean or org.json JSONArray; JSONObject.NULL for JsonNull; unused by JsonObject.
    final Object value;

    JsonValue(Object value) {
        this.value = value;
    }

    public int getInt() {
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) return Integer.parseInt(((String) value).trim());
        throw new UnsupportedOperationException("not a number: " + this);
    }

    public long getLong() {
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof String) return Long.parseLong(((String) value).trim());
        throw new UnsupportedOperationException("not a number: " + this);
    }

    public String getString() {
        if (value instanceof String) return (String) value;
        if (value instanceof Number || value instanceof Boolean) return toString();
        throw new UnsupportedOperationException("not a primitive: " + this);
    }

    public boolean getBoolean() {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof String) return Boolean.parseBoolean((String) value);
        throw new UnsupportedOperationException("not a boolean: " + this);
    }

    public JsonObject asObject() {
        if (this instanceof JsonObject) return (JsonObject) this;
        throw new IllegalStateException("not a JSON object: " + this);
    }

    // The org.json form of this value, for JSONObject.put.
    Object toOrgJson() {
        return value;
    }

    @Override
    public String toString() {
        if (value instanceof String) return JSONObject.quote((String) value);
        if (value instanceof Number) {
            try {
                return JSONObject.numberToString((Number) value);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (value instanceof JSONArray) return value.toString();
        return String.valueOf(value);
    }

    // Wraps a value org.json parsed; objects become JsonObject, null becomes JsonNull.
    public static JsonValue of(Object parsed) {
        if (parsed == null || parsed == JSONObject.NULL) return JsonNull.INSTANCE;
        if (parsed instanceof JSONObject) return JsonObject.of((JSONObject) parsed);
        return new JsonValue(parsed);
    }
}
