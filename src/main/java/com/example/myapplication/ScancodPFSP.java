/*
 * Sends each scanned code to a fresh PFSproadd screen and closes the scanner, without looking the
 * code up.
 */
package com.example.myapplication;

import android.content.Intent;

import com.google.zxing.Result;

/**
 * Scanner for PFSproadd: reopens PFSproadd with the scanned code as "proAddCod".
 */
public class ScancodPFSP extends ScanCod {
    @Override
    public void handleResult(Result result) {
        Intent intent = new Intent(getApplicationContext(), PFSproadd.class);
        intent.putExtra("proAddCod", result.getText());
        startActivity(intent);
        finish();
    }
}
