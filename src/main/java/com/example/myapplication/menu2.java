/*
 * Lists up to 50 products of a company whose name contains a search text, optionally filtered by
 * type, and opens proDetail for a tapped product. onCreate takes the company id, the search text
 * and the type from extras. createExampleList loads rows from produto into mExampleList, and
 * buildRecyclerView binds that list to kaishiAdapter. Each item carries an image URL built from
 * the company id and product name, the name, the code and the price prefixed with "$". The Gomain
 * menu item reopens chaxu with the company id stored locally.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.MyAdapter;
import com.example.myapplication.ViewHolder.kaishiAdapter;
import com.example.myapplication.ViewHolder.kaishiItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class menu2 extends AppCompatActivity {
    dbstringPFS f1 = new dbstringPFS();
    String cod;
    String itemx;
    String empresaid;
    String tipo;
    private DrawerLayout mDrawerlayout;
    private ActionBarDrawerToggle mToggle;

    private RecyclerView mRecyclerView;
    private kaishiAdapter mAdapter;

    MyAdapter myAdapter;
    private ArrayList<kaishiItem> mExampleList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu2);
        // The three extras are read without checks, so the sender must supply all of these keys.
        Bundle extras = getIntent().getExtras();
        empresaid=extras.getString("menu2empresaid");
        itemx=extras.getString("menu2empresaiditem");
        tipo=extras.getString("menu2empresaidtipo");


        // The title shown here is replaced by "find n" once the query succeeds.
        setTitle("item:"+itemx);



        createExampleList(empresaid,tipo,itemx);
        buildRecyclerView();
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
                // The company id passed to chaxu is reloaded from the local store rather than
                // taken from this screen's extras.
                Databasehelper d1 = new Databasehelper(this);
                d1.empresaidGet();
                Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                Bundle extras = new Bundle();

                extras.putString("chaxun2empresaid", Databasehelper.empresaid);
                chaxu1.putExtras(extras);
                startActivity(chaxu1);

                return(true);
        }
        return(super.onOptionsItemSelected(item));
    }
    /**
     * Returns a new array one element longer with str at the end, leaving arr unchanged. For
     * example, {"a","b"} plus "c" gives {"a","b","c"}.
     */
    private static String[] insert(String[] arr, String str)
    {
        // the size of a array increase by 1
        int size = arr.length;

        // created temporary array
        String[] tmp = new String[size + 1];

        // copy all elements of array
        for (int i = 0; i < size; i++) {
            tmp[i] = arr[i];
        }
        // insert string passed in parameter to array
        tmp[size] = str;

        // return newly created array
        return tmp;
    }
    /**
     * Returns a copy without the first element, so {"a","b","c"} gives {"b","c"}. An empty arr
     * makes the size -1, and array creation throws NegativeArraySizeException.
     */
    private static String[] Delete1Row(String[] arr)
    {
        // the size of a array decreases by 1
        int size = arr.length;

        // created temporary array without the first element
        String[] tmp = new String[size - 1];
        for (int i = 1; i < size; i++) {
            tmp[i-1] = arr[i];
        }
        return tmp;
    }
    /**
     * The value returned here is what the click handler sends to proDetail as "prodetailcod".
     */
    public String getCodPro(int position){
        return mExampleList.get(position).getmDecrip();
    }
    /**
     * The query binds the field empresaid, while the parameter empresaidx is used only in the
     * image URL. Both hold the same value when called from onCreate.
     */
    public void createExampleList(String empresaidx,String tipo,String itemx){
        mExampleList = new ArrayList<>();

        try{

            int x=0;
            Connection con=f1.connectionclass();
            PreparedStatement stmt;
            // An empty tipo drops the type filter. The surrounding % signs match the text anywhere
            // in the name, so "cha" matches "chave". Any % or _ in itemx also acts as a wildcard.
            if(tipo.isEmpty()){
                stmt = con.prepareStatement("SELECT  top(50)id,item,preco,cod from produto where empresaid=? and item like ?  order by item asc");
                stmt.setString(1, empresaid);
                stmt.setString(2, "%" + itemx + "%");
            }
            else{
                stmt = con.prepareStatement("SELECT  top(50)id,item,preco,cod from produto where empresaid=? and item like ? and tipo=? order by item asc");
                stmt.setString(1, empresaid);
                stmt.setString(2, "%" + itemx + "%");
                stmt.setString(3, tipo);
            }

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                String item=rs.getString("item");
                String cod= rs.getString("cod");
                String price= rs.getString("preco");
                // For a product "chave" of company 7, the image URL ends in
                // "/7/images/chave500.jpg".
                mExampleList.add(new kaishiItem("http://www.shop.example/"+empresaidx+"/images/"+item+"500.jpg", item, cod, "$"+price));
                x++;
            }
            rs.close();
            stmt.close();
            con.close();
            // x counts the rows added, so twelve matches give the title "find 12".
            setTitle("find "+x);

        }
        catch (Exception ex){
            // A failure shows the exception text in a toast, and the list keeps the rows added
            // before it.
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();

        }

    }
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new kaishiAdapter(mExampleList,menu2.this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new kaishiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String codP=getCodPro(position);
                Intent proDetail1 = new Intent(getApplicationContext(), proDetail.class);
                Bundle extras = new Bundle();
                // proDetail reads these two keys to load the product by company id and code.
                extras.putString("prodetailempresaid", empresaid);
                extras.putString("prodetailcod", codP);
                proDetail1.putExtras(extras);
                startActivity(proDetail1);


            }

            @Override
            public void onDeleteClick(int position) {
            }
        });
    }

}
