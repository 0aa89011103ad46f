/*
 * Lets the user change the quantity of one cart entry. onCreate reads the "Editcartcod" extra and
 * scans every cart row for that cod, filling the name, quantity and cod fields and loading the
 * item image through Picasso. The minus and plus buttons step the quantity field by 1. OK writes
 * the field's text back with cartDblocal.updateQuanti, starts a new CardShow and closes this
 * screen, so the list is rebuilt from the updated store.
 */
package com.example.myapplication;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.cartDblocal;
import com.squareup.picasso.Picasso;

public class EditCart extends AppCompatActivity {
    TextView editname,editCod;
    EditText editquanti;
    String codP,codPdb,quantiPdb,nameP,empresaid;
    cartDblocal cartDb;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cart);
Bundle extras = getIntent().getExtras();
codP = extras.getString("Editcartcod");
editname = findViewById(R.id.Editname);
        editCod = findViewById(R.id.Editcod);
        editquanti = findViewById(R.id.EditQuanti);
imageView=findViewById(R.id.carteditImage);

        cartDb=new cartDblocal(this);
        Cursor res= cartDb.getAllData();
        if(res.getCount()!=0) {
            while (res.moveToNext()) {
                codPdb = res.getString(res.getColumnIndex("cod"));

                 // When several rows share the cod, the last one read wins. When none match, nameP
                 // and empresaid stay null and the image address contains "null". A row with a
                 // null cod throws here.
                 if(codPdb.equals(codP)) {

                     quantiPdb = res.getString(res.getColumnIndex("quanti"));
                     nameP = res.getString(res.getColumnIndex("name"));
                     empresaid = res.getString(res.getColumnIndex("empresaid"));
                     editname.setText(nameP);
                     editquanti.setText(quantiPdb);
                     editCod.setText(codPdb);
                 }
            }
        }
        res.close();
        Uri imgUri = Uri.parse("http://www.shop.example/" + empresaid + "/images/" + nameP + "500.jpg");

        Picasso.get().load(imgUri).into(imageView);
editquanti = findViewById(R.id.EditQuanti);
        Button jian = findViewById(R.id.Editjian);
        jian.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Parses the field and steps down by 1 with no lower bound, so "3" becomes "2.0"
                // and "0" becomes "-1.0". Text that is not a number throws NumberFormatException.
                double x = Double.parseDouble(editquanti.getText().toString()) - 1;
                String finalresult = (new Double(x)).toString();
                editquanti.setText(finalresult);
                    }
        });
        Button jia = findViewById(R.id.Editjia);
        jia.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // Same parsing as the minus button, stepping up by 1, so "2.0" becomes "3.0".
                double x = Double.parseDouble(editquanti.getText().toString()) + 1;
                String finalresult = (new Double(x)).toString();
                editquanti.setText(finalresult);
                    }
        });
        Button btnok = findViewById(R.id.EditOK);
        btnok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The text is stored exactly as shown, for example "2.0"; CardShow later parses it
                // with Double.parseDouble.
                String quantiNew=editquanti.getText().toString();
                cartDb.updateQuanti(codP,quantiNew);
                // A new CardShow is started because the earlier one closed itself when it opened
                // this screen.
                Intent cardshow = new Intent(getApplicationContext(), CardShow.class);
                startActivity(cardshow);
                finish();
                    }
        });
    }
}
