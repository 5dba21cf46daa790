// Stand-in for the barcode scanner library's camera preview surface (dm7 barcodescanner's
// CameraPreview, see scanner.ScannerView): shows the camera image and asks the camera for the next
// preview frame, which goes to the scanner view.
package scanner;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    public final Camera camera;
    public final Camera.PreviewCallback previewCallback;
    public boolean previewing;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCallback) {
        super(context);
        this.camera = camera;
        this.previewCallback = previewCallback;
        getHolder().addCallback(this);
    }

    public void showCameraPreview() {
        try {
            camera.setPreviewDisplay(getHolder());
            camera.setDisplayOrientation(getDisplayOrientation());
            // One frame at a time: the scanner asks for the next one when a frame held no code.
            camera.setOneShotPreviewCallback(previewCallback);
            camera.startPreview();
            previewing = true;
        } catch (Exception e) {
            Log.e("CameraPreview", "preview not started", e);
        }
    }

    public void stopCameraPreview() {
        if (previewing) {
            previewing = false;
            try {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                Log.e("CameraPreview", "preview not stopped", e);
            }
        }
    }

    /** Degrees the back camera's image is turned on this screen; 0 when the camera says nothing. */
    public int getDisplayOrientation() {
        int degrees = 0;
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            switch (wm.getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
                default: break;
            }
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, info);
        } catch (RuntimeException e) {
            return 0;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // The preview is restarted on the new surface.
        stopCameraPreview();
        showCameraPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCameraPreview();
    }
}
