/*
 * Hands one decoded barcode to the scan activity on the main thread. It detaches the view's result
 * handler so later preview frames are ignored, and stops the camera preview first.
 */
package scan;

import com.emas.hybrid.api.scan.EmasHybridScanActivity;
import com.google.zxing.Result;

public final class ScanResultPoster implements Runnable {
    public final ZxingScanView view;
    public final Result result;

    public ScanResultPoster(ZxingScanView view, Result result) {
        this.view = view;
        this.result = result;
    }

    @Override
    public final void run() {
        // 解析结果，回调给resultHandler
        JsCallTask jsCallTask = view.resultHandler;
        // Cleared before the preview stops, so any frame still arriving returns early in
        // onPreviewFrame.
        view.resultHandler = null;
        if (null != view.cameraPreview) {
            view.cameraPreview.stopCameraPreview();
        }
        if (jsCallTask != null) {
            ((EmasHybridScanActivity) jsCallTask).d(result);
        }
    }
}
