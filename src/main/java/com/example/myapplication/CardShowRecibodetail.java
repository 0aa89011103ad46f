/*
 * Shows the lines of one stored receipt as a read-only list. onCreate takes the receipt number and
 * a shijian range from the intent extras. It then opens a JDBC connection through dbstringPFS and
 * selects the item, preco, quanti and cod rows for the branch in Databasehelper.fendianid. Each
 * row becomes a cardshowitem, and the quantity and value sums are shown above the list. The
 * adapter callbacks allow no editing: a tap does nothing and delete only shows a refusal toast.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.cardshowAdapter;
import com.example.myapplication.ViewHolder.cardshowitem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class CardShowRecibodetail extends AppCompatActivity {
    String num,shijian1,shijian2;
    TextView showquanti, showtotal;
    ImageView goback;
    dbstringPFS dbString = new dbstringPFS();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_show_recibodetail);
goback = findViewById(R.id.goback);
        showquanti = findViewById(R.id.ShowQuanti);
        showtotal = findViewById(R.id.ShowTotal);
     goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The extras are required: a missing bundle throws here, and a null "numrecibo" makes the
        // split in createExampleList throw, which its catch reports as a toast.
        Bundle extras = getIntent().getExtras();
       num = extras.getString("numrecibo");
       shijian1 = extras.getString("shijian1");
       shijian2 = extras.getString("shijian2");
        createExampleList(shijian1,shijian2);
        buildRecyclerView();

    }

    private RecyclerView mRecyclerView;
    private cardshowAdapter mAdapter;
    private ArrayList<cardshowitem> mExampleList;


    public void createExampleList(String shijian1,String shijian2) {

        mExampleList = new ArrayList<>();
        Double quantiall = 0.0;
        Double toottal = 0.0;
        Connection conn = null;

        try {

            conn = dbString.connectionclass();
String sql;
          // the number of parts in the receipt number selects the detail table
          String[]str=num.split("-");
          // A number with two dashes splits into 3 parts and reads recibodetail, and one with
          // three dashes reads Lrecibodetail. Any other count, including a number with no dash,
          // falls through to recibodetail2.
          if(str.length==3){

              sql  = "SELECT  item,preco,quanti,cod from [dbo].[recibodetail] where fendianid=? and shijian>=? and shijian<? and num=?   ";

          }else if (str.length==4){

              sql  = "SELECT  item,preco,quanti,cod from [dbo].[Lrecibodetail] where fendianid=? and shijian>=? and shijian<? and num=?   ";

          }else{
              sql  = "SELECT  item,preco,quanti,cod from [dbo].[recibodetail2] where fendianid=? and shijian>=? and shijian<? and num=?   ";
          }

            // The parameters follow the placeholders: the branch id, then the shijian range (start
            // inclusive, end exclusive), then the receipt number.
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, Databasehelper.fendianid);
            stmt.setString(2, shijian1);
            stmt.setString(3, shijian2);
            stmt.setString(4, num);
            ResultSet rs = stmt.executeQuery();
            String item, preco, quanti, cod;
            while (rs.next()) {
                item = rs.getString("item");
                preco = rs.getString("preco");
                quanti =rs.getString("quanti");
                quantiall += Double.parseDouble(quanti);
                cod = rs.getString("cod");
                // For example, preco "3" and quanti "2" give a valor of 6.0, shown as "6.0", and
                // add 2.0 to quantiall and 6.0 to toottal.
                Double valor=Double.parseDouble(preco) *Double.parseDouble(quanti);
                toottal+=valor;
                mExampleList.add(new cardshowitem("http://www.shop.example/" + Databasehelper.empresaid + "/images/" + item + "500.jpg",
                        item,preco+" x "+quanti,valor+"",cod
                ));
            }
            rs.close();
            stmt.close();
            conn.close();


            // The sums are written only after every row has been read and the connection closed.
            showquanti.setText("Quanti:" + quantiall);
            showtotal.setText("Total:" + toottal);

        } catch (Exception ex) {
            // Any failure in connecting, querying or parsing lands here. The list keeps the rows
            // added before the failure, and the sum views are not updated.
            Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
        }



    }

    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.CardShowrecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new cardshowAdapter(mExampleList,this);
        mRecyclerView.setAdapter(mAdapter);

        // The items here are read-only: taps are ignored and the delete icon only shows a toast.
        mAdapter.setOnItemClickListener(new cardshowAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(final int position) {



            }

            @Override
            public void onDeleteClick(final int position) {



                Toast.makeText(getApplicationContext(),"nao pode delete!", Toast.LENGTH_SHORT).show();

            }
        });


    }
}
