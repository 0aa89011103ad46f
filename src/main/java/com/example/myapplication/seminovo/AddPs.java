/*
 * Adds the two extras ProAdd expects before the parent's onCreate runs: the shop id read from the
 * local database and a freshly generated product code.
 */
package com.example.myapplication.seminovo;

import android.os.Bundle;

import com.example.myapplication.Databasehelper;
import com.example.myapplication.ProAdd;
import com.example.myapplication.dbstringPFS;

/**
 * ProAdd opened from the manager menu without extras: supplies the local account's empresaid and a
 * new code from CodSuiji, as JingliMenu's R1 tile does, before ProAdd reads them.
 */
public class AddPs extends ProAdd {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before the static Databasehelper.empresaid is read on the next two lines.
        new Databasehelper(this).empresaidGet();
        getIntent().putExtra("proAddempresaid", Databasehelper.empresaid);
        getIntent().putExtra("proAddCod", new dbstringPFS().CodSuiji(Databasehelper.empresaid));
        // The parent is created last because ProAdd reads the extras added above.
        super.onCreate(savedInstanceState);
    }
}
