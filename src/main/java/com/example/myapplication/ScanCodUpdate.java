/*
 * Replaces the parent's routing so that every scanned code, known or not, opens the product edit
 * screen with the shop id, and the scanner closes.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

/**
 * Scanner for proEdit (extra scanXempresaid): opens proUpdate for the scanned code.
 */
public class ScanCodUpdate extends ScanCod {
    @Override
    public void handleResult(Result result) {
        Intent proUpdate = new Intent(getApplicationContext(), proUpdate.class);
        Bundle extras = new Bundle();
        extras.putString("proUpdateempresaid", empresaid);
        extras.putString("proUpdateCod", result.getText());
        proUpdate.putExtras(extras);
        startActivity(proUpdate);
        // Finishing keeps the scanner out of the back stack.
        finish();
    }
}
