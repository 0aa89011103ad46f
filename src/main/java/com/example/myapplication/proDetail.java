/*
 * Shows one product loaded from the remote produto table by company id and code, and lets the user
 * adjust a quantity and add the product to the local cart (cartDblocal). onCreate reads fendianid
 * and operador from Databasehelper, calls showdata2 to fill the views and image, then wires the
 * buttons. Add to cart calls isChongfu to find an existing cart row with the same code. That call
 * also stores the row's quantity in quantiBefore, which the merge branch adds to. The floating
 * button opens CardShow.
 */
package com.example.myapplication;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.cartDblocal;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.squareup.picasso.Picasso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class proDetail extends AppCompatActivity {
    dbstringPFS f1 = new dbstringPFS();
    String empresaid;
    String itemx;
    TextView namex;
    TextView codx;
    TextView pricex;
    TextView detailx;
    cartDblocal c1;
    Databasehelper db;
    String fendianid;
    String operador;
    String quantiBefore;

    EditText shuliang;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_detail);

        c1 = new cartDblocal(this);
        FloatingActionButton cardBtn = findViewById(R.id.add_product_cart);
        cardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cardshow = new Intent(getApplicationContext(), CardShow.class);
                startActivity(cardshow);
            }
        });
        db = new Databasehelper(this);

        Cursor res = db.getAllData();
        // The loop keeps the values of the last row. With no rows, fendianid and operador stay
        // null and are inserted into the cart as null.
        if(res.getCount() != 0) {
            while(res.moveToNext()){

                fendianid=res.getString(res.getColumnIndex("fendianid"));
                operador= res.getString(res.getColumnIndex("operador"));

            }
        }

        Bundle extras = getIntent().getExtras();
        empresaid=extras.getString("prodetailempresaid");
        itemx=extras.getString("prodetailcod");
        // showdata2 assigns namex, pricex and codx, so it must run before any click handler reads
        // those views.
        showdata2(empresaid,itemx);


        shuliang = findViewById(R.id.shuliang);
        Button jian = findViewById(R.id.jian);
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is parsed as a double, so "1" becomes "2.0" after a tap. Decrement has
                // no lower bound, and a tap on text that is not a number is ignored.
                double x;
                try {
                    x = Double.parseDouble(shuliang.getText().toString())-1;
                } catch (NumberFormatException e) {
                    return;
                }
                String finalresult = new Double(x).toString();
                shuliang.setText(finalresult);
            }
        });

        Button jia = findViewById(R.id.jia);
        // Works like the decrement button, stepping up by one with no upper bound.
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double x;
                try {
                    x = Double.parseDouble(shuliang.getText().toString())+1;
                } catch (NumberFormatException e) {
                    return;
                }
                String finalresult = new Double(x).toString();
                shuliang.setText(finalresult);
            }
        });

        Button AddtoC = findViewById(R.id.btnADDtoCart);
        AddtoC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // These views hold what showdata2 loaded, plus the quantity the user typed.
                String namexx = namex.getText().toString();
                String codxx = codx.getText().toString();
                String quantixx = shuliang.getText().toString();
                // A quantity or price that is not a number (an emptied field, or a product that
                // did not load) is not added.
                try {
                    Double.parseDouble(quantixx);
                    Double.parseDouble(pricex.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }

                // The timestamp uses the device's local time in the yyyy-MM-dd HH:mm:ss pattern
                // and is stored only with a new cart row.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar c = Calendar.getInstance();
                String date = sdf.format(c.getTime());
                // isChongfu must run before quantiBefore is read, since it sets that field on a
                // match.
                if(isChongfu(codxx)){

                    // The quantities are summed, so 2.0 already in the cart plus an entry of 3
                    // stores "5.0".
                    double quantixxD=Double.parseDouble(quantixx);
                    double quantibeforeD=Double.parseDouble(quantiBefore);
                    double newquantiD=quantixxD+quantibeforeD;
                    String quantiNow = String.valueOf(newquantiD);
                    c1.updateQuanti(codxx,quantiNow);

                    Toast.makeText(proDetail.this,"item: "+namexx+" agora tem"+quantiNow+ " in cart",Toast.LENGTH_LONG).show();
                }
                else{

                    // A new row takes the displayed price, the branch and operator values read in
                    // onCreate, and this screen's company id.
                    String preco = pricex.getText().toString();
                    c1.insertData(namexx, codxx, quantixx,fendianid, empresaid, date, operador,preco);
                    Toast.makeText(proDetail.this,"ja aumenta em cart",Toast.LENGTH_LONG).show();
                }




            }
        });


    }
    /**
     * Scans every cart row and compares its cod with the given code; the first match wins. On a
     * match it copies that row's quanti into quantiBefore and returns true. With no match,
     * quantiBefore keeps its previous value.
     */
    private  boolean isChongfu(String cod){

        Cursor res = c1.getAllData();
        if(res.getCount() != 0) {

            while (res.moveToNext()) {
                String codx = res.getString(res.getColumnIndex("cod"));
                if(codx.equals(cod)){
                    quantiBefore=res.getString(res.getColumnIndex("quanti"));
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Loads the product by company id and code. If several rows match, the last row's values
     * remain. If none match, name, price and detail stay null and the views show empty text. The
     * image URL uses the field empresaid, and Picasso loads the image into imagex asynchronously.
     */
    private void showdata2(String empresaidx,String codxx) {

        String name = null;
        String preco = null;
       String detail=null;
        namex = findViewById(R.id.product_name_detail);
        pricex = findViewById(R.id.product_price_detail);
        detailx = findViewById(R.id.product_detail_detail);
        codx = findViewById(R.id.product_cod_detail);
        try{

            Connection con=f1.connectionclass();
            String sql = "SELECT  id,item,preco,detail,cod from ["+"produto"+"] where empresaid=? and cod=? ";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, empresaidx);
            stmt.setString(2, codxx);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {

                 name= rs.getString("item");
                 detail= rs.getString("detail");
                 preco= rs.getString("preco");

            }


            ImageView imagex = findViewById(R.id.product_image_detail);
            namex.setText(name);
            pricex.setText(preco);
            detailx.setText(detail);
            codx.setText(codxx);

            Uri imgUri= Uri.parse("http://www.shop.example/"+empresaid+"/images/"+name+"500.jpg");
            Picasso.get().load(imgUri).into(imagex);

            rs.close();
            stmt.close();
            con.close();
        }
        catch (Exception ex){
            // A failed query or connection leaves the views as they were and shows the exception
            // text.
            Toast.makeText(this,"erro="+ex.toString(),Toast.LENGTH_LONG).show();

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.proeditmenu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Gomain:
                // The company id is reloaded from the local store, and this activity is not
                // finished, so back returns here.
                db = new Databasehelper(this);
                db.empresaidGet();
                Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                Bundle extras = new Bundle();
                extras.putString("chaxun2empresaid", Databasehelper.empresaid);
                chaxu1.putExtras(extras);
                startActivity(chaxu1);
                return(true);
        }
        return(super.onOptionsItemSelected(item));
    }
}
