package com.emas.hybrid.api.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.Result;
import com.ixlaren.tv.wrapper.R;

import scan.JsCallTask;
import scan.ScanModule;
import scan.ZxingScanView;

/**
 * The scan screen WVScan opens: the camera preview in a ZxingScanView, which hands the first code
 * it reads to d(result). The code goes back to the scan's caller and as the activity result
 * (extras "code", "format"); closing without a code tells the caller the scan was cancelled.
 */
public class EmasHybridScanActivity extends Activity implements JsCallTask {

    static final int REQUEST_CAMERA = 1;

    public ZxingScanView scanView;
    /** Whether the caller has had its answer. */
    public boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emas_hybrid_scan);
        scanView = new ZxingScanView(this);
        FrameLayout preview = findViewById(R.id.emas_scan_preview);
        preview.addView(scanView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (answered) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The scan starts once the user allows the camera (onRequestPermissionsResult).
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        scanView.setResultHandler(this);
        scanView.startCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            scanView.setResultHandler(this);
            scanView.startCamera();
        } else {
            // No camera, no scan: the caller hears it was cancelled.
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        if (!answered && isFinishing()) {
            answered = true;
            ScanModule.onScanResult(null, null);
        }
        super.onDestroy();
    }

    /** The code read (called on the main thread by scan.ScanResultPoster). */
    @Override
    public void d(Result result) {
        if (answered) {
            return;
        }
        answered = true;
        String code = result.getText();
        String format = result.getBarcodeFormat().name();
        Intent data = new Intent();
        data.putExtra("code", code);
        data.putExtra("format", format);
        setResult(RESULT_OK, data);
        ScanModule.onScanResult(code, format);
        finish();
    }
}
