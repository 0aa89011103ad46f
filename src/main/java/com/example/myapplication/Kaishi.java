/*
 * Shows a storefront of products for one fixed company id, read over a JDBC connection from
 * Dbstrings. On creation it wires the buttons to other screens and loads the products of the
 * "Systema de caixa" type. It then builds the RecyclerView and, in init, attaches a search
 * listener. Each search replaces the list with products whose name contains the typed text, of any
 * type, and builds a new adapter for it. Tapping a product opens PFSprodetail with the product
 * name and the same company id.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.kaishiAdapter;
import com.example.myapplication.ViewHolder.kaishiItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class Kaishi extends AppCompatActivity {
    private static final String TAG = "Kaishi";
    private static final int ERROR_DIALOG_REQUEST = 9001;
    /**
     * ArrayList for Recycle View
     */
    private ArrayList<kaishiItem> mExampleList;
    /**
     * RecyclerView
     */
    private RecyclerView mRecyclerView;
    /**
     * RecyclerViewAdapter
     */
    private kaishiAdapter mAdapter;

    TextView kaishi;
    EditText kaishiitem;
    /**
     * SQlite database
     */

    Databasehelper databaseHelper;
    ImageView kaishilogo;
    Button pfscart;
    Button xiaoxi;
    ImageView count;
    /**
     * Remote database class object
     */
    Dbstrings db = new Dbstrings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaishi);



        count= findViewById(R.id.kaishiAcount);
        kaishiitem= findViewById(R.id.kaishiItem);
        kaishilogo=findViewById(R.id.kaishilogo);
        kaishi=findViewById(R.id.kaishi);
        xiaoxi= findViewById(R.id.pfsMessage);
        xiaoxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),PFSqq.class);
                startActivity(intent);
            }
        });

        pfscart= findViewById(R.id.pfscart);
        pfscart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(getApplicationContext(), PFScartshow.class);
                startActivity(intent);
            }
        });
        kaishilogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(Kaishi.this, PFS.class);
                startActivity(intent);
            }
        });

        count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainA= new Intent(getApplicationContext(), MainActivity.class);
                startActivity(mainA);
            }
        });



        // The initial load filters by type and leaves the name filter empty. The searches in init
        // do the reverse.
        createExampleList("201805231255450","Systema de caixa","");
        buildRecyclerView();
        init();
    }
    private void init(){
        kaishiitem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs on the search or done IME action, or on any key event that is a key-down.
                // The search text is trimmed, so an input of only spaces becomes "" and matches
                // every name.
                if(actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && (event.getAction() == KeyEvent.ACTION_DOWN
                        || event.getAction() == KeyEvent.KEYCODE_ENTER))){

                    //execute our method for searching
                    String item= kaishiitem.getText().toString().trim();
                    createExampleList("201805231255450","",item);
                    buildRecyclerView();
                }

                // Returning false leaves the event unconsumed, so the editor's default handling of
                // the action still runs.
                return false;
            }
        });
    }

    /**
     * The position indexes the current mExampleList. This stays in step with the adapter because
     * buildRecyclerView always hands the adapter the list that was created most recently.
     */
    public String getNamePro(int position) {
        return mExampleList.get(position).getmName();
    }


    public void createExampleList(String empresaidx, String tipo, String itemx) {
        // The list is replaced, not cleared, so buildRecyclerView must run afterwards to give the
        // adapter the new list. If the query throws, the list stays empty or partly filled and the
        // error is shown.
        mExampleList = new ArrayList<>();

        int x= 0;

        try {
            Connection conn = db.connectionclass();

            String preguntaItemasociado = null;

            // Only rows with web=1 and hideprice=0 are returned, ordered by hot from highest to
            // lowest.
            preguntaItemasociado = "SELECT  item,detail,preco from produto where empresaid=? and tipo like ? and item like ? and web=1  and hideprice=0 order by hot desc ";

            PreparedStatement stmt = conn.prepareStatement(preguntaItemasociado);
            stmt.setString(1, empresaidx);
            // Both filters are wrapped in % wildcards for LIKE, so an empty tipo becomes "%%" and
            // does not restrict the type. For example, the item "mesa" becomes "%mesa%" and
            // matches "Mesa grande" only if the database collation ignores case.
            stmt.setString(2, "%" + tipo + "%");
            stmt.setString(3, "%" + itemx + "%");

            ResultSet rs = stmt.executeQuery();
            {
                while (rs.next()) {

                    String item = rs.getString("item");
                    String detail= rs.getString("detail");
                    String preco= rs.getString("preco");
                    // The image address is built from the company id and the item name with
                    // "500.jpg" appended. For item "Mesa" it ends in "/images/Mesa500.jpg".
                    // Description and price get fixed prefixes, for example a preco of "12.5" is
                    // shown as "$12.5".
                    mExampleList.add(new kaishiItem("http://www.shop.example/"+empresaidx+"/images/"+item+"500.jpg", item, "Descripção:"+detail, "$"+preco));
                    x++;

                }
            }
            rs.close();
            stmt.close();
            conn.close();
            // The count of rows is shown only when the query succeeds. After an exception the
            // previous "find:" text stays in place.
            kaishi.setText("find:"+x);



        } catch (Exception e) {
            Toast.makeText(this,"erro="+e.toString(),Toast.LENGTH_LONG).show();
        }

    }

    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.kaishirecyclerView);
        mRecyclerView.setHasFixedSize(true);
        // A new adapter is created on every call because createExampleList replaces the list
        // object instead of changing the old one.
        mAdapter = new kaishiAdapter(mExampleList,this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new kaishiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                String name = getNamePro(position);
                Intent intent = new Intent(getApplicationContext(),PFSprodetail.class);
                Bundle extras = new Bundle();
                // The detail screen always gets the fixed company id, whatever empresaidx was used
                // to load the list.
                extras.putString("pfsprodetailempresaid","201805231255450");
                extras.putString("pfsprodetailproname", name);
                intent.putExtras(extras);
                startActivity(intent);

            }



            @Override
            public void onDeleteClick(int position) {

            }


        });

    }

}
