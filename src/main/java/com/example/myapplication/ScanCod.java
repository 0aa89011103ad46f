/*
 * Runs a full-screen ZXing camera view and routes each decoded barcode according to how the screen
 * was opened. The code either goes back to the caller as a result, goes on to the product detail
 * screen when the shop has it, or produces a not-found toast followed by another scan. The camera
 * follows the activity lifecycle: it starts in onResume once permission is held and stops in
 * onPause. Subclasses inherit that lifecycle and replace only handleResult.
 */
package com.example.myapplication;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.myapplication.SqliteDb.yuyan;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Product barcode scanner (extras scanXempresaid, scanisforproadd). "1" (ProAdd, request 2)
 * returns the code as "codscan"; otherwise a known code opens proDetail. ScancodPFSP and
 * ScanCodUpdate reuse the camera part and override handleResult.
 */
public class ScanCod extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private static final int REQUEST_CAMERA = 1;
    ZXingScannerView scannerView;
    String empresaid;
    dbstringPFS dbpfs = new dbstringPFS();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        empresaid = getIntent().getStringExtra("scanXempresaid");
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After the permission dialog the activity resumes again, so the camera starts then.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Registers this activity, or the subclass in use, so decoded codes arrive in its
            // handleResult.
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground, including when the
        // permission dialog covers it.
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        String cod = result.getText();
        // The flag is compared by value. A missing extra or any other value falls through to the
        // database lookup.
        if ("1".equals(getIntent().getStringExtra("scanisforproadd"))) {
            Intent data = new Intent();
            data.putExtra("codscan", cod);
            // RESULT_OK together with codscan is what the caller reads back for its request.
            setResult(RESULT_OK, data);
            finish();
        } else if (dbpfs.isCodOnly(cod, empresaid)) {
            Intent proDetail = new Intent(getApplicationContext(), proDetail.class);
            Bundle extras = new Bundle();
            extras.putString("prodetailempresaid", empresaid);
            extras.putString("prodetailcod", cod);
            proDetail.putExtras(extras);
            startActivity(proDetail);
            finish();
        } else {
            // The stored yuyan value picks the toast language: only the exact value 中文 gives
            // Chinese, and anything else gives Portuguese.
            if (new yuyan(this).getYuyan().equals("中文")) {
                Toast.makeText(this, "找不到相关产品", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "não encontre nada!", Toast.LENGTH_LONG).show();
            }
            // The scanner delivers one result and then pauses its preview, so the preview must be
            // resumed to scan again.
            scannerView.resumeCameraPreview(this);
        }
    }
}
