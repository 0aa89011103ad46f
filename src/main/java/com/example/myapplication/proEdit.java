/*
 * Lets the user search one company's products by a name substring, page through the matches twenty
 * at a time, and open, delete or split the stock of a product. A search starts from the keyboard
 * action in init or from the magnifier. createExampleList loads one page into mExampleList and
 * counts its rows in xfind, then buildRecyclerView wraps that list in a new adapter whose
 * callbacks read rows back by position. The pager label in tpage, written as "current/total", is
 * the only page state, and the up and down buttons parse it back. Searches and deletes retitle the
 * EditQuanti menu item through the menu field, so they rely on onCreateOptionsMenu having run
 * first.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.proEditAdapter;
import com.example.myapplication.ViewHolder.proEditItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class proEdit extends AppCompatActivity {

    /**
     * empresaid comes from the launching intent and scopes every query; operador is read from the
     * local Databasehelper and is recorded in the history entry when a product is deleted.
     */
    String empresaid,operador;
    /**
     * Number of rows loaded by the last createExampleList, from 0 to 20; a value of exactly 20
     * means the page is full, so more pages may exist.
     */
    int xfind;
    String quantiTotal;
    String itemx;
    EditText proedititem;
    Databasehelper databaseHelper;
    Button proeditok,btnup,btndown;
    private RecyclerView mRecyclerView;
    private proEditAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    TextView tpage;
    ImageView magnifyButton, scanmore;
    Menu menu;
    /**
     * One helper instance serves all server work here: connections, counts, sync records, deletion
     * and history.
     */
    dbstringPFS dbpfs = new dbstringPFS();
    /**
     * Holds the current page only; removeItem edits this same list in place so that adapter
     * positions stay aligned with it.
     */
    private ArrayList<proEditItem> mExampleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_edit);
        databaseHelper= new Databasehelper(this);
        operador=databaseHelper.operadordget();
        setTitle("修改产品");

        // The activity must be started with extras carrying proEditempresaid; lastAddTEXT is
        // optional and, when present, prefills the search box.
        Bundle extras = getIntent().getExtras();
        empresaid = extras.getString("proEditempresaid");
        mRecyclerView=findViewById(R.id.EditrecyclerView);
        proedititem=findViewById(R.id.proEditItem);
        scanmore=findViewById(R.id.scanMore);
        btndown= findViewById(R.id.btnDown);
        btnup= findViewById(R.id.btnUp);
        tpage= findViewById(R.id.pall);
        if (extras.getString("lastAddTEXT") != null) {
            proedititem.setText(extras.getString("lastAddTEXT"));
        }
        // Steps back one page with wrap-around: from "1/5" it loads page 5 and shows "5/5", and
        // from "3/5" it loads page 2 and shows "2/5".
        btndown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemx = proedititem.getText().toString().trim();
                // tpage must already hold "n/m"; only a search that filled a whole page writes
                // that form and shows these buttons.
                String[] xp = tpage.getText().toString().split("/");
                int pnow = Integer.parseInt(xp[0]);
                int pall = Integer.parseInt(xp[1]);
                if (pnow == 1) {
                    createExampleList(empresaid,itemx, pall);
                    tpage.setText(pall + "/" + pall);
                } else {
                    createExampleList(empresaid,itemx, pnow - 1);
                    tpage.setText((pnow - 1) + "/" + pall);
                }

                buildRecyclerView();

            }
        });
        // Steps forward with wrap-around: "5/5" becomes "1/5" and "2/5" becomes "3/5"; the search
        // text is re-read, so an edited box changes the results.
        btnup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemx = proedititem.getText().toString().trim();
                String[] xp = tpage.getText().toString().split("/");
                int pnow = Integer.parseInt(xp[0]);
                int pall = Integer.parseInt(xp[1]);
                if (pnow == pall) {
                    createExampleList(empresaid,itemx, 1);
                    tpage.setText("1" + "/" + pall);
                } else {
                    createExampleList(empresaid,itemx, pnow + 1);
                    tpage.setText((pnow + 1) + "/" + pall);
                }

                buildRecyclerView();
            }
        });

        magnifyButton = findViewById(R.id.ic_magnify);
        magnifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                itemx=proedititem.getText().toString().trim();
                // Uses the menu reference stored in onCreateOptionsMenu.
                MenuItem item=menu.findItem(R.id.EditQuanti);//用这个功能的按钮

                createExampleList(empresaid,itemx,1);
                // A full page of 20 rows shows the pager and asks the server for the total page
                // count; fewer rows means every match fits on one page, so the pager is hidden and
                // the title shows the row count.
                if (xfind==20){
                    btndown.setVisibility(View.VISIBLE);
                    tpage.setVisibility(View.VISIBLE);
                    btnup.setVisibility(View.VISIBLE);
                    // The title reads dbpfs.xproall right after QuantiProfind has been called on
                    // the same helper, so keep these two calls in this order.
                    tpage.setText("1/"+dbpfs.QuantiProfind(empresaid, itemx));
                    item.setTitle("find " +dbpfs.xproall);

                }
                else{
                    btndown.setVisibility(View.GONE);
                    tpage.setVisibility(View.GONE);
                    btnup.setVisibility(View.GONE);
                    item.setTitle("find " +xfind);
                }


                buildRecyclerView();
            }
        });
        // Registers the keyboard search path. Its button and menu logic is the same as the
        // magnifier's, so a change to one should be made to both.
        init();

        // Opens ScanCodUpdate with the company id and finishes this screen, so Back does not
        // return to a stale product list.
        scanmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scancod = new  Intent(getApplicationContext(),ScanCodUpdate.class);
                Bundle extras = new Bundle();
                extras.putString("scanXempresaid", empresaid);
                scancod.putExtras(extras);
                startActivity(scancod);
                finish();
            }
        });


    }
    private void init(){//这个就是edit法功能有点怪，就是代替onClickListener的办法

        proedititem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any search or done action, or any key-down event, runs the same page-1 search as
                // the magnifier.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event.getAction() == KeyEvent.ACTION_DOWN
                        || event.getAction() == KeyEvent.KEYCODE_ENTER){

                    itemx=proedititem.getText().toString().trim();
                    MenuItem item=menu.findItem(R.id.EditQuanti);//用这个功能的按钮




                    createExampleList(empresaid,itemx,1);

                    if (xfind==20){
                        btndown.setVisibility(View.VISIBLE);
                        tpage.setVisibility(View.VISIBLE);
                        btnup.setVisibility(View.VISIBLE);
                        tpage.setText("1/"+dbpfs.QuantiProfind(empresaid, itemx));
                        item.setTitle("find " +dbpfs.xproall);

                    }
                    else{
                        btndown.setVisibility(View.GONE);
                        tpage.setVisibility(View.GONE);
                        btnup.setVisibility(View.GONE);
                        item.setTitle("find " +xfind);
                    }
                    buildRecyclerView();

                }
                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false;
            }
        });
    }
    /**
     * Notifies only the removed position, so that row animates out and the rows after it shift up
     * by one.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }
    /**
     * Maps the row fields: text3 is the stock, text2 is the product code, and text1 is the "item -
     * $preco" label.
     */
    public String getEstoque(int position) {
        return mExampleList.get(position).getText3();
    }
    public String getItemNow(int position) {
        return mExampleList.get(position).getText2();
    }
    /**
     * Returns the display label with the price appended, not the bare item name.
     */
    public String getNamePro(int position) {
        return mExampleList.get(position).getText1();
    }



    /**
     * Resets xfind and the list before querying, so a failed query leaves an empty page and a
     * count of 0. Pages are 1-based with an offset of (page-1)*20, so page 3 skips 40 rows. Rows
     * are ordered newest id first, and itemx is wrapped in % for a substring match, so an empty
     * search text matches every product of the company.
     */
    public void createExampleList(String empresaidx, String itemx,int page) {
        xfind=0;
        mExampleList = new ArrayList<>();
        try {
            Connection conn = dbpfs.connectionclass();

            String sqlpage = "SELECT  item,cod,preco,estoque from produto where empresaid=? and item like ? order by id desc offset "+(page-1)*20+" rows fetch next 20 rows only ";
            PreparedStatement stmt = conn.prepareStatement(sqlpage);
            stmt.setString(1, empresaidx);
            stmt.setString(2, "%" + itemx + "%");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String item = rs.getString("item");
                String cod = rs.getString("cod");
                String preco = rs.getString("preco");
                String estoque = rs.getString("estoque");


                // Each row gets an image address built from the company id and item name, the
                // label "item - $preco", the code and the stock.
                mExampleList.add(new proEditItem("http://www.shop.example/"+empresaid+"/images/" + item + "500.jpg", item+" - $"+preco,cod,estoque));
                xfind=xfind+1;
            }
            rs.close();
            stmt.close();
            conn.close();
        } catch (Exception ee) {
        }

    }

    /**
     * Builds a new adapter over the current mExampleList on every call and registers the callbacks
     * again, so it must run after createExampleList.
     */
    public void buildRecyclerView() {

        mRecyclerView.setHasFixedSize(true);
        mAdapter = new proEditAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new proEditAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Passes the clicked product's code to proUpdate; this screen stays on the back
                // stack.
                String codx=getItemNow(position);
                Intent proUpdate = new  Intent(getApplicationContext(),proUpdate.class);
                Bundle extras = new Bundle();
                extras.putString("proUpdateempresaid", empresaid);
                extras.putString("proUpdateCod", codx);
                proUpdate.putExtras(extras);
                startActivity(proUpdate);
            }

            @Override
            public void onDeleteClick(int position) {
                // Only the "DELETE" choice acts; "NO" just closes the list dialog.
                final CharSequence[] options = {"DELETE", "NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(proEdit.this);
                builder.setTitle("QUER DELETE?");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (options[which].equals("DELETE")) {
                            String cod = getItemNow(position);
                            String namepro = getNamePro(position);
                            // The server id is looked up by company and code before the row is
                            // deleted, because the sync calls below need it.
                            String idpro= dbpfs.idProZZ(empresaid,cod);



                            Toast.makeText(getApplicationContext(),"idpro="+idpro+" empresaid=" +empresaid+ " cod=" +cod , Toast.LENGTH_LONG).show();


                            // If the id is already in the sync table, that entry is switched to a
                            // delete; otherwise a new sync record is queued with code 2 and type
                            // "pro".
                            if(dbpfs.checkidpinTong(idpro)){
                                dbpfs.updateTongbuTodelete(idpro);

                            }
                            else{
                                dbpfs.tongbuPCall(idpro,2,"pro",empresaid);
                            }
                            // Deletes the product, writes the history entry, then recounts the
                            // company's products for the menu title.
                            dbpfs.deletePro(cod,empresaid);


                            dbpfs.historyInsert(cod+" ja delete from movel "  , operador, empresaid);
                            quantiTotal=dbpfs.QuantiPro(empresaid).toString();

                            MenuItem item=menu.findItem(R.id.EditQuanti);//用这个功能的按钮
                            item.setTitle("you have delete "+namepro+ " agora tem: "+ quantiTotal);


                            // Runs last because getItemNow and getNamePro above read the row at
                            // this position before it is removed.
                            removeItem(position);


                        }

                    }
                });
                builder.show();





            }

            @Override
            public void estoqueLClick(int position) {
                // Sends the code and the current stock of the tapped row to Estoquefendian.
                String estoqueA=getEstoque(position);
                String cod=getItemNow(position);
                Intent startIntent = new  Intent(getApplicationContext(),Estoquefendian.class);
                Bundle extras = new Bundle();
                extras.putString("estoquefendianCod", cod);
                extras.putString("estoquefendianEstoqueA", estoqueA);
                startIntent.putExtras(extras);
                startActivity(startIntent);
            }
        });
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.proeditmenu2, menu);

        // Stores the menu so that searches and deletes can retitle EditQuanti.
        this.menu=menu;//提供menu的参数
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // EditQuanti is consumed with no action; it serves only as a place to display search
            // and delete results.
            case R.id.EditQuanti:



                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
