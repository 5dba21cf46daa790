// Stand-in for the JSON library's parser (see json.JsonValue): parses one JSON value with org.json
// and wraps it in the json.* tree. Malformed input throws IllegalArgumentException.
package android.taobao.windvane.extra.core;

import json.JsonValue;

import org.json.JSONException;
import org.json.JSONTokener;

public final class JsonParser {

    public static JsonValue parse(String text) {
        try {
            return JsonValue.of(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException("malformed JSON: " + e.getMessage(), e);
        }
    }
}
