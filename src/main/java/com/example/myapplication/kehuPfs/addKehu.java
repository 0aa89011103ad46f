/*
 * Screen for adding a client, with five text fields, a save button and a back icon. On start it
 * asks Databasehelper to load the company id and copies the static Databasehelper.empresaid, which
 * every save uses. Save checks the name with dbPFSkehu, then inserts through dbPFSkehu.addKehu and
 * clears the form on success. Back simply finishes the activity.
 */
package com.example.myapplication.kehuPfs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.Databasehelper;
import com.example.myapplication.R;
import com.example.myapplication.dbPFSkehu;

public class addKehu extends AppCompatActivity {
    Button addkehu;
    ImageView goback;
    EditText name,tel,movel,email,nif;
    Databasehelper dh;
    String empresaid;


    dbPFSkehu dp=new dbPFSkehu();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_kehu);
        addkehu=findViewById(R.id.oksave);
        goback=findViewById(R.id.goback);
        name=findViewById(R.id.kehuname);
        tel=findViewById(R.id.kehutel);
        movel=findViewById(R.id.kehumovel);
        email=findViewById(R.id.kehuemail);
        nif=findViewById(R.id.kehunif);

        dh=new Databasehelper(this);
        // empresaidGet must run before the static is read; otherwise empresaid holds whatever
        // value the static had before.
        dh.empresaidGet();
        empresaid=Databasehelper.empresaid;
        addkehu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty-name test comes first, so the repeat check dp.isnameChongfu runs only
                // for a non-empty name, and a true result from it blocks the save.
                if(name.getText().toString().isEmpty()||dp.isnameChongfu(name.getText().toString(),empresaid)){
                    Toast.makeText(getApplication(),"O nome não pode estar vazio ou repetido!",Toast.LENGTH_SHORT).show();
                }
                else if (!dp.addKehu( name.getText().toString(), tel.getText().toString(), movel.getText().toString(), email.getText().toString(), nif.getText().toString(),empresaid, "")) {
                    Toast.makeText(getApplication(),"erro add cliente!",Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(getApplication(), "you have add cliente sucesso!", Toast.LENGTH_SHORT).show();
                    // Clearing every field after success means a second tap on save sees an empty
                    // name and is rejected.
                    name.setText("");tel.setText("");movel.setText("");email.setText("");nif.setText("");
                }
            }
        });
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
