package scan;

import com.google.zxing.Result;

/**
 * Receives the code ZxingScanView decoded (the scanner library's result handler), on the main
 * thread.
 */
public interface JsCallTask {
    void d(Result result);
}
