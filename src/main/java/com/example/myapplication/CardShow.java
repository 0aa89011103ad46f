/*
 * Shows the local shopping cart as a list and lets the user edit, delete or clear it. onCreate
 * loads every row from cartDblocal into mExampleList, summing the totals, and then hands the list
 * to a cardshowAdapter in the RecyclerView. Tapping an item opens EditCart with the item's cod and
 * closes this screen. The delete icon removes the row by cod, reloads both totals from the store
 * and drops the row from the list. The trash icon clears the whole store and recreates the
 * activity, and the send button either closes the screen or opens BlueActivity, depending on the
 * total.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.cartDblocal;
import com.example.myapplication.ViewHolder.cardshowAdapter;
import com.example.myapplication.ViewHolder.cardshowitem;

import java.util.ArrayList;

public class CardShow extends AppCompatActivity {
  /**
   * Scratch fields that each cursor row in createExampleList overwrites, so after the loop they
   * hold the last row's values.
   */
  String item,quanti,preco,Xempresaid,Xfendianid,operador,cod;
  /**
   * totalx sums preco times quanti over the cart and totalquanti sums quanti; after a single
   * delete both are replaced with values read from cartDb.
   */
  Double precox,quantix,totalx,totalquanti;
  TextView showtoatl,showquanti;
  cartDblocal cartDb;
  cartDblocal cartDbClear;
  Databasehelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_show);
        showquanti = findViewById(R.id.ShowQuanti);
        // Both totals start at 0.0 because += on a null Double would throw. showquanti is looked
        // up first because createExampleList writes to it.
        totalx=totalquanti=0.0;
        // createExampleList must run before buildRecyclerView, which passes mExampleList to the
        // adapter.
        createExampleList();
        buildRecyclerView();
cartDbClear = new cartDblocal(this);

        ImageView deleteCart = findViewById(R.id.deleteCart);
        deleteCart.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final CharSequence[] options = {"Sim", "No"};
                AlertDialog.Builder builder = new AlertDialog.Builder(CardShow.this);
                builder.setTitle("Quer delete tudo?");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which==0) {
                            // Choosing option 0 clears every cart row, then recreate reruns
                            // onCreate so the list and totals reload from the empty store. The
                            // other option, or dismissing the dialog, changes nothing.
                            cartDbClear.deleteData();
                            recreate();
                        }
                    }
                });
                builder.show();
                }
        });

        Button btnSendtoWait = findViewById(R.id.btnSendtoWait);
        btnSendtoWait.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

               // An empty cart (total 0.0) just closes this screen; any nonzero total opens
               // BlueActivity.
               if(totalx==0)
               {
                   finish();
               }else {
                   Intent blueprint = new Intent(getApplicationContext(), BlueActivity.class);
                   startActivity(blueprint);
               }
                   }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.proeditmenu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Gomain:

                dbHelper = new Databasehelper(this);
                // empresaidGet must run first, because it fills the static
                // Databasehelper.empresaid that is then passed to chaxu under "chaxun2empresaid".
                dbHelper.empresaidGet();
                Intent chaxu1 = new Intent(getApplicationContext(),chaxu.class);
                Bundle extras = new Bundle();
                extras.putString("chaxun2empresaid", Databasehelper.empresaid);
                chaxu1.putExtras(extras);
                startActivity(chaxu1);
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
    private RecyclerView mRecyclerView;
    private cardshowAdapter mAdapter;
    private ArrayList<cardshowitem> mExampleList;

    /**
     * Removes the entry at the adapter position and notifies only that position, so later rows
     * shift up. The caller must already have deleted the row from the store.
     */
    public void removeItem(int position) {

        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);


    }

    public String getItemNow(int position) {
        return mExampleList.get(position).getMitem();

    }
    public String getCodNow(int position) {
        return mExampleList.get(position).getMcod();

    }
    /**
     * Adds one list item per cart row and accumulates the totals. For example, preco "2.5" and
     * quanti "4" add an item valued "10.0" and raise totalx by 10.0 and totalquanti by 4.0. A
     * non-numeric preco or quanti throws NumberFormatException.
     */
    public void createExampleList() {

        mExampleList = new ArrayList<>();
        cartDb=new cartDblocal(this);
        Cursor res =cartDb.getAllData();
        if(res.getCount()!=0) {

            while (res.moveToNext()) {
                item = res.getString(res.getColumnIndex("name"));
                quanti = res.getString(res.getColumnIndex("quanti"));
                preco = res.getString(res.getColumnIndex("preco"));
                Xempresaid = res.getString(res.getColumnIndex("empresaid"));
                Xfendianid = res.getString(res.getColumnIndex("fendianid"));
                operador = res.getString(res.getColumnIndex("operador"));
                cod = res.getString(res.getColumnIndex("cod"));
                precox=Double.parseDouble(preco);
                quantix=Double.parseDouble(quanti);
                totalx+=precox*quantix;
                totalquanti+=quantix;
                String valor=String.valueOf(precox*quantix);
                // The image address is built from the row's empresaid and name plus a "500.jpg"
                // suffix. The caption reads "preco x quanti".
                mExampleList.add(new cardshowitem("http://www.shop.example/" + Xempresaid + "/images/" + item + "500.jpg",
                        item,preco+" x "+quanti,valor,cod
                ));

                        }
            // The total views are written only when the cart has rows; on an empty cart showtoatl
            // stays null and the layout's own text remains.
            showtoatl = findViewById(R.id.ShowTotal);
            showtoatl.setText("Total:" +totalx.toString());
            showquanti.setText("quanti:" +totalquanti.toString());

                    }
        res.close();


    }

    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.CardShowrecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new cardshowAdapter(mExampleList,this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new cardshowAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(final int position) {


// The position comes from the adapter, so it indexes mExampleList directly.
String codx=getCodNow(position);
                Intent editcart = new Intent(getApplicationContext(), EditCart.class);
                Bundle extras = new Bundle();
                extras.putString("Editcartcod", codx);
                editcart.putExtras(extras);
                startActivity(editcart);

                // This screen closes because EditCart starts a fresh CardShow after saving, and
                // that new screen reloads the list from the store.
                finish();
            }

            @Override
            public void onDeleteClick(final int position) {


                final CharSequence[] options = {"DELETE", "NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(CardShow.this);
                builder.setTitle("QUER DELETE?");
                builder.setItems(options, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        if (which==0) {
String cody=getCodNow(position);

                            // Deletes by cod rather than by position, then reloads both totals
                            // from the store instead of subtracting, so they match the remaining
                            // rows. showtoatl is already set here, because a row to delete exists
                            // only when createExampleList found rows.
                            cartDb.deleteDataWithCod(cody);
                            totalx = cartDb.totalcart();
                            totalquanti = cartDb.totalQuanti();

                            showtoatl.setText("Total:" + totalx.toString());
                            showquanti.setText("quanti:" + totalquanti.toString());
                            removeItem(position);


                        }
                    }
                });
                builder.show();


            }
        });


    }
}
