// Stand-in for the barcode scanner library's camera view base (dm7 barcodescanner's BarcodeScannerView,
// renamed "scanner.ScannerView"; the library is not a dependency of this build): a FrameLayout that
// opens the back camera, shows its preview (scanner.CameraPreview) and receives preview frames, with
// the framing rectangle the frames are cropped to and the frame rotation for portrait screens.
package scanner;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.widget.FrameLayout;

public abstract class ScannerView extends FrameLayout implements Camera.PreviewCallback {
    public Camera camera;
    public CameraPreview cameraPreview;

    public ScannerView(Context context) {
        super(context);
    }

    /** Opens the default back camera and starts its preview; without a camera nothing is shown. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        Camera opened = null;
        try {
            opened = Camera.open();
        } catch (RuntimeException e) {
            Log.e("ScannerView", "camera not available", e);
        }
        if (opened == null) {
            return;
        }
        camera = opened;
        removeAllViews();
        cameraPreview = new CameraPreview(getContext(), opened, this);
        addView(cameraPreview);
        cameraPreview.showCameraPreview();
    }

    public void stopCamera() {
        if (camera != null) {
            cameraPreview.stopCameraPreview();
            camera.release();
            camera = null;
        }
    }

    /** The centered square (3/4 of the shorter side) of this view a code must lie in. */
    public Rect getFramingRect() {
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return null;
        }
        int side = Math.min(width, height) * 3 / 4;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** The framing rectangle in the coordinates of a preview frame; null before layout. */
    public synchronized Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
        Rect framing = getFramingRect();
        if (framing == null) {
            return null;
        }
        int width = getWidth();
        int height = getHeight();
        return new Rect(framing.left * previewWidth / width, framing.top * previewHeight / height,
                framing.right * previewWidth / width, framing.bottom * previewHeight / height);
    }

    /** Quarter turns the camera image is rotated by on screen. */
    public int getRotationCount() {
        return cameraPreview == null ? 0 : cameraPreview.getDisplayOrientation() / 90;
    }

    /** The luminance plane of a preview frame turned clockwise as often as getRotationCount says. */
    public byte[] getRotatedData(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        int rotationCount = getRotationCount();
        if (rotationCount == 1 || rotationCount == 3) {
            for (int i = 0; i < rotationCount; i++) {
                byte[] rotated = new byte[data.length];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                data = rotated;
                int tmp = width;
                width = height;
                height = tmp;
            }
        }
        return data;
    }
}
