/*
 * Lists the mesa entries of the current company branch and lets the user pick one. onCreate reads
 * the company and branch ids from Databasehelper and loads rows from the remote mesaNum table into
 * mExampleList. It labels each row busy or free through dbstringPFS.ismesaNumBusy, then binds the
 * list to a RecyclerView. Tapping a row sends its mesanum to BlueActivity and closes this screen.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.Mesaitem;
import com.example.myapplication.ViewHolder.MesaitemAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class MesaSelect extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private ArrayList<Mesaitem> mExampleList;
    private MesaitemAdapter mAdapter;
    String empresaid;
    String fendianid;
    dbstringPFS dbPfsStrings=new dbstringPFS();
    Databasehelper dbHelper;
    yuyan language;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesa_select);


        dbHelper=new Databasehelper(this);
        // empresaidGet must run first: its only use here is filling the static
        // Databasehelper.empresaid, which the next line reads.
        dbHelper.empresaidGet();
        empresaid=Databasehelper.empresaid;

        fendianid=dbHelper.fendianidGet();
        language=new yuyan(this);
        if (language.getYuyan().equals("中文")){
            setTitle("请选择桌位");
        }else{ setTitle("Por favor escolhe Mesa");}

        // The list has to be filled before buildRecyclerView, because the adapter is given this
        // same mExampleList instance.
        createExampleList(fendianid,empresaid);
        buildRecyclerView();
    }

    /**
     * The position counts from the adapter's order, which is the order rows were added to
     * mExampleList.
     */
    public String getMesanum(int position){
        return mExampleList.get(position).getmMesanum();
    }
    public void createExampleList(String fendianid,String empresaid) {

        mExampleList = new ArrayList<>();
        try {
            // If no connection comes back, prepareStatement fails and the catch below shows the
            // error, leaving the list empty.
            Connection con = dbPfsStrings.connectionclass();        // Connect to database
            String sql = "SELECT  mesanum,descrip FROM  [mesaNum]  where  empresaid=? and  fendianid=?  ";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, empresaid);
            stmt.setString(2, fendianid);
            ResultSet rs = stmt.executeQuery();
            String mesanum,descrip;
            while (rs.next()) {
                mesanum = rs.getString("mesanum");
                descrip = rs.getString("descrip");
                String busystatus;
                // Each row costs one more ismesaNumBusy lookup, and the label language follows the
                // stored yuyan choice, as the title does.
                if (dbPfsStrings.ismesaNumBusy(mesanum,empresaid,fendianid)){
                    if (language.getYuyan().equals("中文")){
                        busystatus="有人";
                    }else{ busystatus="ja ocupay";}

                }else{
                    if (language.getYuyan().equals("中文")){
                        busystatus="空位";
                    }else { busystatus="Livre";}


                }
                mExampleList.add(new Mesaitem(mesanum, descrip, busystatus,"0"));
            }
            rs.close();
            stmt.close();
            con.close();
        } catch (Exception e) {
            // On failure the list keeps any rows added before the error and still goes to the
            // RecyclerView.
            Toast.makeText(this,"erro="+e.toString(),Toast.LENGTH_LONG).show();
        }

    }
    public void buildRecyclerView() {
        mRecyclerView =findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new MesaitemAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new MesaitemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only the mesanum is passed on, under the key "escolhemesa", and finish keeps
                // this screen off the back stack.
                String xx=getMesanum(position);

                //transfer to next activity
                Intent intent = new Intent(getApplicationContext(), BlueActivity.class);
                Bundle b3 = new Bundle();
                b3.putString("escolhemesa", xx);
                intent.putExtras(b3);
                startActivity(intent);
                finish();

            }

            // Delete clicks are accepted but do nothing on this screen.
            @Override
            public void onDeleteClick(int position) {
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
        switch (item.getItemId()) {
            // Gomain simply closes this screen and returns to the one below it.
            case R.id.Gomain:

                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
