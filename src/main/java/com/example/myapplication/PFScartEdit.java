/*
 * Lets the user change the quantity of one cart line. Name, code and unit price arrive as intent
 * extras. The current quantity is fetched from the local cart store by calling isChongfu and then
 * reading quantiBefore. The plus and minus buttons step the typed quantity by one and refresh the
 * line value. The confirm button accepts only a positive number, saves it with updateQuanti and
 * opens PFScartshow again.
 */
package com.example.myapplication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.cartDblocal2;
import com.squareup.picasso.Picasso;

public class PFScartEdit extends AppCompatActivity {

    TextView cod,name,preco,pfsvalor;
    ImageView productImage;
    Button plusButton, minusButton, modifica;
    cartDblocal2 cartDb;//用其isChongfu函数计算出cart db里对应cod的quanti,然后编辑也就根据这个编辑依次操作quanti然后updateshuliang
    EditText quantityInput;
    /**
     * codx, namex and pricex hold the launch extras; quantix holds the stored quantity that
     * isChongfu left behind.
     */
    String codx,namex,pricex,quantix;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_scart_edit);
        setTitle("Modifica quantidade");
        plusButton =findViewById(R.id.jia1);
        minusButton=findViewById(R.id.jian1);
        modifica=findViewById(R.id.okmodifica);
        cod=findViewById(R.id.pfsProCod);
        name=findViewById(R.id.pfsProname);
        productImage=findViewById(R.id.pfsima);
        cartDb = new cartDblocal2(PFScartEdit.this);
        quantityInput=findViewById(R.id.shuliang1);
        pfsvalor=findViewById(R.id.pfsvalor);
        preco=findViewById(R.id.pfsProprice);

        // Expects the keys that PFScartshow puts in its bundle: "pfscarteditname",
        // "pfscarteditcod" and "preco".
        Bundle bundle=getIntent().getExtras();
        namex = bundle.getString("pfscarteditname");
        codx = bundle.getString("pfscarteditcod");
        pricex = bundle.getString("preco");
        // pricex is the text before "x" in the list's "preco x quanti" label, so it can carry a
        // trailing space; "2.5 x 3" gives "2.5 ".
        preco.setText(""+pricex);
        // isChongfu must run first, because quantiBefore is read from the store object only after
        // this call.
        cartDb.isChongfu(codx,"201805231255450");
        quantix = cartDb.quantiBefore;
        quantityInput.setText(quantix);
        // The image address is built from the product name plus a "500.jpg" suffix; Picasso loads
        // it into the view asynchronously.
        Uri imgUri = Uri.parse("http://www.shop.example/201805231255450/images/" + namex + "500.jpg");
        Picasso.get().load(imgUri).into(productImage);
        name.setText(namex);
        cod.setText(codx);

        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double y;
                try {
                    // Parses the current text and subtracts one, so "1.0" becomes 0.0. Zero or
                    // negative values are allowed here; only the confirm button rejects them.
                    y = (Double.parseDouble(quantityInput.getText().toString())) - 1;
                } catch (Exception e) {
                    setTitle("quantidade so numerio!");
                    return;}
                // Double.toString always writes a decimal point, so a whole quantity shows as
                // "3.0".
                String finalresult = (new Double(y)).toString();
                quantityInput.setText(finalresult);
                jisuanAfterChange(y);
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double xx;
                try {
                    // Same as minus but adds one, so "2" becomes 3.0; text that is not a number
                    // only changes the title.
                    xx = (Double.parseDouble(quantityInput.getText().toString())) + 1;
                } catch (Exception e) {
                    setTitle("quantidade so numerio!");
                    return;}
                String finalresult = (new Double(xx)).toString();
                quantityInput.setText(finalresult);
                jisuanAfterChange(xx);
            }
        });
        modifica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // This first parse only checks that the text is numeric; the value itself is
                    // read again below.
                    Double.parseDouble(quantityInput.getText().toString().trim());
                } catch (Exception e) {
                    setTitle("quantidade so numerio!");
                    return;}
                // Rejects "0" and values such as "-1.0" before anything is written.
                if(Double.parseDouble(quantityInput.getText().toString().trim())<=0)
                {setTitle("quantidade need>0!");   return;}

                // A further check with isNumeric and a non-empty test gates the write; on failure
                // the title changes and the field takes focus.
                if(cartDblocal2.isNumeric(quantityInput.getText().toString().trim())
                        && !quantityInput.getText().toString().isEmpty()){
                    // The code is read back from the cod view, which holds codx, and the trimmed
                    // text is stored as the new quantity.
                    cartDb.updateQuanti(cod.getText().toString(),"201805231255450",quantityInput.getText().toString().trim());
                    // Starts a fresh PFScartshow that rebuilds its list and totals from the store;
                    // this screen is left open.
                    Intent intent = new Intent(getApplicationContext(),PFScartshow.class);
                    startActivity(intent);}
                else{
                    setTitle("quantidade so numerio!");
                    quantityInput.requestFocus();
                }

            }
        });
    }
    /**
     * Reads the unit price back from the preco view and multiplies it by the new quantity; 2.5 and
     * 4.0 display as "10.0".
     */
    private void jisuanAfterChange(double daxiao)//已经+1/-1的双精度
    {
        Double price = Double.parseDouble(preco.getText().toString());
        Double totalx = price*daxiao;
        pfsvalor.setText(""+totalx);
    }
}
