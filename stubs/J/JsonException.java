// Stand-in for fastjson's JSONException (shrunk to J.JsonException in the decompiled update
// datasource; fastjson not on the class path): a JSON text could not be read.
package J;

public class JsonException extends RuntimeException {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
