/*
 * Prefills the name, phone and mobile fields from the intent and writes the edited values back
 * through dbPFSkehu when Save is tapped, reporting each outcome with a toast. The screen stays
 * open after saving, so the user can edit again.
 */
package com.example.myapplication.kehuPfs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.R;
import com.example.myapplication.dbPFSkehu;

/**
 * Edits one shop client found by findKehu (extras empresaid, kehuid, kehuname, kehutel, kehumovel,
 * picpath). The picture path is kept as it was.
 */
public class kehuEdit extends AppCompatActivity {
    Button save;
    EditText name, tel, movel;
    /**
     * kehuname holds the name as last saved, which is the baseline for the duplicate check.
     */
    String empresaid, kehuid, kehuname, picpath;
    dbPFSkehu dp = new dbPFSkehu();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kehu_edit);
        save = findViewById(R.id.oksave);
        name = findViewById(R.id.kehuname);
        tel = findViewById(R.id.kehutel);
        movel = findViewById(R.id.kehumovel);

        Bundle extras = getIntent().getExtras();
        empresaid = extras.getString("empresaid");
        kehuid = extras.getString("kehuid");
        kehuname = extras.getString("kehuname");
        picpath = extras.getString("picpath");
        name.setText(kehuname);
        tel.setText(extras.getString("kehutel"));
        movel.setText(extras.getString("kehumovel"));

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is not trimmed, so only a truly empty field fails the emptiness test.
                // Keeping the current name skips the database check.
                String namex = name.getText().toString();
                // Same rule as addKehu: no empty name, and a new name must not repeat another client's.
                if (namex.isEmpty() || (!namex.equals(kehuname) && dp.isnameChongfu(namex, empresaid))) {
                    Toast.makeText(getApplication(), "O nome não pode estar vazio ou repetido!", Toast.LENGTH_SHORT).show();
                } else if (!dp.UpdateKehu(kehuid, namex, tel.getText().toString(), movel.getText().toString(), picpath)) {
                    Toast.makeText(getApplication(), "erro update cliente!", Toast.LENGTH_SHORT).show();
                } else {
                    // Moving the baseline means a second save with the same name no longer counts
                    // as a rename.
                    kehuname = namex;
                    Toast.makeText(getApplication(), "ja update cliente sucesso!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
