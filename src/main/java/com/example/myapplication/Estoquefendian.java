/*
 * Edits a product's warehouse stock and lists its stock in each branch. onCreate reads the product
 * code and current warehouse stock from the launching intent, then looks up the product name for
 * the company id held by Databasehelper. Tapping MODIFICAa saves the edited number through dbpfs.
 * createExampleList then loads every branch of the company with that branch's stock, and
 * buildRecyclerView binds the list, so the list must be filled before the adapter is made.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.EstoqueFendianitem;
import com.example.myapplication.ViewHolder.EstoqueFendianitemAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class Estoquefendian extends AppCompatActivity {
    EditText EA;
    String cod,EstoqueA,proname,empresaid;
    TextView p11,pr;
    Button modificaA;
    Databasehelper d1;
    yuyan y1;
    dbstringPFS dbpfs=new dbstringPFS();
    private RecyclerView mRecyclerView;
    private ArrayList<EstoqueFendianitem> mExampleList;
    private RecyclerView.LayoutManager mLayoutManager;
    private EstoqueFendianitemAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estoquefendian);
        p11=findViewById(R.id.Proname11);
        EA=findViewById(R.id.proEstoque);
        pr=findViewById(R.id.pr);
        modificaA=findViewById(R.id.MODIFICAa);
        d1=new Databasehelper(this);
        d1.empresaidGet();
        empresaid=d1.empresaid;
        Bundle extras=getIntent().getExtras();
        // Both extras are required; a launch with no extras bundle throws here.
        cod=extras.getString("estoquefendianCod");
        EstoqueA=extras.getString("estoquefendianEstoqueA");
        proname=dbpfs.NamePro(empresaid,cod);
        p11.setText(proname);
        EA.setText(EstoqueA);
        y1=new yuyan(this);
        if (y1.getYuyan().equals("中文")){
            pr.setText("仓库库存");
            modificaA.setText("修改");

        }

        modificaA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Estoque=EA.getText().toString();
                // Non-numeric input keeps focus on the field and sends nothing.
                if (!isNumeric(Estoque)){
                    setTitle("Number only");
                    EA.requestFocus();
                }else{
                    dbpfs.UpdateProEstoqueA(cod,empresaid,Estoque);
                    setTitle("Armazém agora tem "+EA.getText().toString());
                }


            }
        });


        setTitle("cod:"+cod);
        createExampleList(empresaid,cod);
        buildRecyclerView();

    }



    /**
     * Removes the row from the backing list and notifies the adapter for that position, so only
     * that row is animated out. position must be in range.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }
    /**
     * Anything Double.parseDouble accepts counts: "12", "-3.5", "1e3", and also "NaN" and
     * "Infinity". Input such as "abc" or "" returns false.
     */
    public static boolean isNumeric(String str) {
        try {
            double d = Double.parseDouble(str);
        } catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }
    public void createExampleList(String empresaidx,String cod){
        mExampleList = new ArrayList<>();

        int x=0;
        try {
            Connection conn = dbpfs.connectionclass();
            // Branches come in ascending fendianid order, which becomes the order of the list.
            String sql="SELECT  fendianid,fendian from fendian where empresaid=?   order by fendianid asc ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, empresaidx);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String fendianid=rs.getString("fendianid");
                String fendianname=rs.getString("fendian");
                // Each branch costs one extra Estoquefendian lookup while this result set stays
                // open.
                String estoquefendian=dbpfs.Estoquefendian(empresaidx,cod,fendianid);
                mExampleList.add(new EstoqueFendianitem(fendianname,fendianid,estoquefendian,cod,empresaid));
                x++;
            }

            rs.close();
            stmt.close();
            conn.close();

        } catch (Exception ex) {
            // Any failure shows the exception text, and rows added before it stay in the list.
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }

    }

    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.CardShowrecyclerView1);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new EstoqueFendianitemAdapter(mExampleList,this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EstoqueFendianitemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }


        });


    }

}
