/*
 * Lists the local cart with a grand total and a total quantity. createExampleList reads every row
 * from the cart store, adds up price times quantity, and builds the list items. buildRecyclerView
 * then hands that list to the adapter, so it must run second. An item click opens PFScartEdit; a
 * delete click removes rows with that code and reloads the totals from the store. The trash icon
 * empties the store and recreates the screen, and the send button passes the company id and
 * operator on to PFSjiezhang.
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

import com.example.myapplication.SqliteDb.cartDblocal2;
import com.example.myapplication.ViewHolder.cardshowAdapter;
import com.example.myapplication.ViewHolder.cardshowitem;

import java.util.ArrayList;

public class PFScartshow extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private cardshowAdapter mAdapter;
    /**
     * One item per cart row, in cursor order; list positions match adapter positions, and
     * removeItem keeps the two in step.
     */
    private ArrayList<cardshowitem> mExampleList;
    cartDblocal2 cartDbList, cartDbAll;
    /**
     * Hold the values of the last row read. Xempresaid and operador are what the send button
     * forwards, so both stay null when the cart is empty.
     */
    String item, quanti, preco, Xempresaid, operador, cod;
    TextView showTotal, showquanti;
    Double totalx, precox, quantix,totalquanti;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_scartshow);
        showquanti =findViewById(R.id.ShowQuanti1);
        // The totals must start at 0.0 before createExampleList adds to them; a null Double would
        // throw on the first addition.
        totalx = totalquanti =0.0;
        createExampleList();
        buildRecyclerView();
        // A separate store instance used only for the delete-all action.
        cartDbAll = new cartDblocal2(PFScartshow.this);
        ImageView deleteCart = findViewById(R.id.deleteCart1);
        deleteCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CharSequence[] items = {"Sim", "No"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PFScartshow.this);
                builder.setTitle("Quer delete tudo?");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Index 0 is "Sim". recreate runs onCreate again, so the list and totals
                        // are rebuilt from the now empty store.
                        if (item == 0) { //0是第一项,删除全部
                            cartDbAll.deleteData();//把整个订单的东西都删除
                            recreate();
                        }

                    }
                });
                builder.show();
            }
        });
        Button sendToWait = findViewById(R.id.btnSendtoWait1);
        sendToWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // totalx unboxes for a numeric comparison with 0. An empty cart changes the title
                // and closes the screen instead of going to checkout.
                if(totalx==0)
                {setTitle("you have nothing in cart!");
                finish();}
                else{
                Intent intent = new Intent(getApplicationContext(), PFSjiezhang.class);
                Bundle bundle = new Bundle();
                // PFSjiezhang.onCreate reads these two keys.
                bundle.putString("pfsjiezhangempresaid",Xempresaid);
                bundle.putString("pfsjiezhangoperador",operador);
                intent.putExtras(bundle);
                startActivity(intent);}
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.proeditmenu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the Gomain item is handled here: it opens Kaishi and closes this screen. Other
        // items go to the superclass.
        switch (id)
        {   case R.id.Gomain:
            Intent intent = new Intent(getApplicationContext(),Kaishi.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Removes the entry and notifies the adapter so only that row disappears. The caller must
     * already have deleted the row from the store.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }
    /**
     * These accessors read the item at an adapter position from mExampleList.
     */
    public String getItemNow(int position) {
        return mExampleList.get(position).getMitem();
    }
    public String getCodNow(int position) {
        return mExampleList.get(position).getMcod();
    }public String getprice(int position) {
        return mExampleList.get(position).getMprice();
    }

    public void createExampleList() {
        mExampleList = new ArrayList<>();
        cartDbList = new cartDblocal2(PFScartshow.this);
        Cursor res = cartDbList.getAllData();
        // showTotal is looked up only inside this branch, so with an empty cart it stays
        // unassigned and both totals keep their layout text.
        if (res.getCount() != 0) { //如果cartdb中有东西
            while (res.moveToNext()) {
                item = res.getString(res.getColumnIndex("name"));
                quanti = res.getString(res.getColumnIndex("quanti"));
                preco = res.getString(res.getColumnIndex("preco"));
                Xempresaid = res.getString(res.getColumnIndex("empresaid"));
                operador = res.getString(res.getColumnIndex("operador"));
                cod = res.getString(res.getColumnIndex("cod"));
                // With preco "2.5" and quanti "3", the line value is 7.5; totalx grows by 7.5 and
                // totalquanti by 3.0.
                precox = Double.parseDouble(preco);
                quantix = Double.parseDouble(quanti);
                totalx = totalx + precox * quantix;
                totalquanti = totalquanti +quantix;
               String valor = String.valueOf(precox*quantix);
                // Item fields are image address, name, a label such as "2.5 x 3", the line value,
                // and the code.
                mExampleList.add(new cardshowitem("http://www.shop.example/" + Xempresaid + "/images/" + item + "500.jpg", item, preco+" x "+quanti,valor,cod));
            }
            showTotal = findViewById(R.id.ShowTotal1);
            showTotal.setText("Total:" + totalx.toString());
            showquanti.setText("quanti:" + totalquanti.toString());
        }}

    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.CardShowrecyclerView1);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new cardshowAdapter(mExampleList,PFScartshow.this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new cardshowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) //点产品直接修改数量ok
            {
                String codx = getCodNow(position);
                String namex = getItemNow(position);
                String price = getprice(position);
                Intent intentEdit = new Intent(getApplicationContext(), PFScartEdit.class);
                Bundle bundlePFScartEdit = new Bundle();
                bundlePFScartEdit.putString("pfscarteditname", namex);
                bundlePFScartEdit.putString("pfscarteditcod",codx);
                // Splitting on "x" keeps the left part: "2.5 x 3" gives "2.5 ". PFScartEdit parses
                // this with Double.parseDouble, which ignores the surrounding whitespace.
                bundlePFScartEdit.putString("preco",price.split("x")[0]);//price里x左边是preco
                //下一页要用 cod查看购物车里同cod的quanti并show
                intentEdit.putExtras(bundlePFScartEdit);
                startActivity(intentEdit);
            // This screen closes; PFScartEdit starts a new PFScartshow after saving, so the list
            // returns rebuilt.
            finish();
            }

            @Override
            public void onDeleteClick(int position) {
                final CharSequence[] items = {"DELETE", "NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PFScartshow.this);
                builder.setTitle("QUER DELETE?");
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) { //0是第一项是delete
                            // The code is read before removeItem changes positions, so it belongs
                            // to the confirmed row.
                            String cody = getCodNow(position);

                            cartDbList.deleteDataWithCod(cody);
                            // Totals are re-queried from the store after the delete rather than
                            // adjusted in memory.
                            totalx=cartDbList.totalcart();
                            totalquanti=cartDbList.totalQuanti();
                            showTotal.setText("Total:"+totalx.toString());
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
