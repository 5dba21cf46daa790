// Stand-in for the JSON library's null value (see JsonValue): a JSON null in parsed input.
package json;

import org.json.JSONObject;

public final class JsonNull extends JsonValue {

    public static final JsonNull INSTANCE = new JsonNull();

    public JsonNull() {
        super(JSONObject.NULL);
    }

    @Override
    public String toString() {
        return "null";
    }
}
