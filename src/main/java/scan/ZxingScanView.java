/*
 * Decodes barcodes from camera preview frames with ZXing's MultiFormatReader. Each frame is
 * ignored while no result handler is set. Otherwise the frame is rotated in portrait, cropped to
 * the framing rectangle and decoded, with a retry on inverted luminance if that fails. A hit is
 * posted to the main looper through ScanResultPoster. A miss re-arms the one-shot preview callback
 * so the next frame is delivered. The reader's format hints are built in setupReader, so a format
 * change only takes effect through setFormats.
 */
package scan;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import scanner.ScannerView;
import ui.ActivityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class ZxingScanView extends ScannerView {

    /**
     * Decoding runs only while this is non-null, and ScanResultPoster clears it, so each handler
     * set gets at most one result.
     */
    public JsCallTask resultHandler;
    public MultiFormatReader reader;
    /**
     * Null means every format in ALL_FORMATS.
     */
    public List formats;

    /**
     * The 17 formats tried when no explicit list is set.
     */
    public final static List<BarcodeFormat> ALL_FORMATS = new ArrayList<>();

    static {
        ALL_FORMATS.add(BarcodeFormat.AZTEC);
        ALL_FORMATS.add(BarcodeFormat.CODABAR);
        ALL_FORMATS.add(BarcodeFormat.CODE_39);
        ALL_FORMATS.add(BarcodeFormat.CODE_93);
        ALL_FORMATS.add(BarcodeFormat.CODE_128);

        ALL_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        ALL_FORMATS.add(BarcodeFormat.EAN_8);
        ALL_FORMATS.add(BarcodeFormat.EAN_13);
        ALL_FORMATS.add(BarcodeFormat.ITF);

        ALL_FORMATS.add(BarcodeFormat.MAXICODE);
        ALL_FORMATS.add(BarcodeFormat.PDF_417);
        ALL_FORMATS.add(BarcodeFormat.QR_CODE);
        ALL_FORMATS.add(BarcodeFormat.RSS_14);
        ALL_FORMATS.add(BarcodeFormat.RSS_EXPANDED);

        ALL_FORMATS.add(BarcodeFormat.UPC_A);
        ALL_FORMATS.add(BarcodeFormat.UPC_E);
        ALL_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    public ZxingScanView(Context context) {
        super(context);
        setupReader();
    }

    /**
     * Returns null when there is no framing rectangle or the crop does not fit the frame;
     * onPreviewFrame then skips decoding for that frame and asks for the next one.
     */
    public final PlanarYUVLuminanceSource createSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview(width, height);

        if (rect == null) {
            return null;
        }
        try {
            return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                    rect.width(), rect.height(), false);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * A new reader is built each time. When called from the constructor, formats is still null, so
     * all 17 formats are allowed.
     */
    public final void setupReader() {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());

        reader = new MultiFormatReader();
        reader.setHints(hints);
    }

    public Collection<BarcodeFormat> getFormats() {
        return formats == null ? ALL_FORMATS : formats;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Returns without re-arming the one-shot callback, so this path stops requesting frames.
        if (resultHandler == null) {
            return;
        }

        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;

            // 屏幕方向
            int orientation = ActivityUtils.getScreenOrientation(getContext());
            byte[] rawResult;
            // 垂直方向
            if (orientation == 1) {
                // For counts 1 and 3, width and height are swapped before the rotated buffer is
                // cropped, e.g. 1920x1080 becomes 1080x1920.
                int rotationCount = getRotationCount();
                if (1 == rotationCount || 3 == rotationCount) {
                    int tmp = width;
                    width = height;
                    height = tmp;
                }
                // 旋转预览帧数据
                rawResult = getRotatedData(data, camera);
            } else {
                rawResult = data;
            }

            // 用于解码二维码
            PlanarYUVLuminanceSource source = createSource(rawResult, width, height);

            Result decode = null;
            if (source != null) {
                BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
                // ReaderException, NullPointerException and ArrayIndexOutOfBoundsException all
                // leave decode null. reset() in finally clears reader state before the next
                // attempt.
                try {
                    decode = reader.decodeWithState(bitmap);
                } catch (ReaderException ignored) {
                } catch (NullPointerException ignored) {
                } catch (ArrayIndexOutOfBoundsException ignored) {
                } finally {
                    reader.reset();
                }

                // 模式匹配解码失败后，尝试反色后识别
                if (decode == null) {
                    // invert() flips luminance, so codes printed light on dark can still be read
                    // from the same cropped frame.
                    bitmap = new BinaryBitmap(new HybridBinarizer(source.invert()));
                    try {
                        decode = reader.decodeWithState(bitmap);
                    } catch (NotFoundException ignored) {
                    } finally {
                        reader.reset();
                    }
                }
            }

            if (decode != null) {
                // 在主线程回调解码结果
                final Handler handler = new Handler(Looper.getMainLooper());
                // The frame is not re-armed on a hit, so no further frames arrive after a
                // successful decode.
                handler.post(new ScanResultPoster(this, decode));
            } else {
                // A one-shot callback delivers a single frame, so it must be re-registered after
                // every miss to keep scanning.
                camera.setOneShotPreviewCallback(this);
            }

        } catch (RuntimeException e) {
            // Any runtime error is logged and the callback is re-armed so scanning continues. If
            // re-arming also fails, e.g. because the camera is gone, that error is swallowed.
            Log.e("EmasZXingView", e.toString(), e);
            try {
                camera.setOneShotPreviewCallback(this);
            } catch (RuntimeException ignored) {
            }
        }
    }


    /**
     * Rebuilds the reader so the new list applies from the next frame; null restores all formats.
     */
    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
        setupReader();
    }

    /**
     * A non-null handler enables decoding on the next delivered frame.
     */
    public void setResultHandler(JsCallTask resultHandler) {
        this.resultHandler = resultHandler;
    }

}
