/*
 * Shows the lines of one paihao entry chosen in waitNum, read from the remote paihaox table, and
 * lets the user delete single lines. onCreate takes empresaid, fendianid and npasta from the
 * intent extras. createExampleList then queries the matching rows and sums their valor into the
 * title, and buildRecyclerView attaches an adapter with a delete handler. A confirmed delete calls
 * f1.deleteWaitX1 for the row's cod, then drops that row from the list and the adapter.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.cardshowAdapter;
import com.example.myapplication.ViewHolder.cardshowitem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class waitNumShow extends AppCompatActivity {
    /**
     * All three come from the launching intent and are reused by the delete handler.
     */
    String empresaid, fendianid,npasta;
    dbstringPFS f1 = new dbstringPFS();

    private RecyclerView mRecyclerView;
    private cardshowAdapter mAdapter;
    private ArrayList<cardshowitem> mExampleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_num_show);

        // Expects the three extras that waitNum sets under these keys.
        Bundle extras = getIntent().getExtras();
        empresaid = extras.getString("waitnumshowEmpresaid");
        fendianid = extras.getString("waitnumshowFendianid");
        npasta = extras.getString("waitnumshowPasta");

        createExampleList(empresaid,npasta,fendianid);
        buildRecyclerView();

    }
    /**
     * Reads from mExampleList, so it must be called before removeItem shifts the positions.
     */
    public String getCodNow(int position) {
        return mExampleList.get(position).getMcod();
    }

    public void removeItem(int position) {
        mExampleList.remove(position);
        // Notifying just this position lets the RecyclerView drop one row instead of redrawing
        // them all.
        mAdapter.notifyItemRemoved(position);
    }

    public void createExampleList(String Xempresaid,String npasta,String fendianid) {

        mExampleList = new ArrayList<>();
        double x =0;
        try {
            Connection con = f1.connectionclass();
            // Rows are matched on empresaid, fendianid and paihao together, newest id first.
            String sql = "SELECT  item,quanti,preco,valor,cod from paihaox where  empresaid=?  and fendianid=? and" +
                    " paihao=? order by id desc ";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, Xempresaid);
            stmt.setString(2, fendianid);
            stmt.setString(3, npasta);


            ResultSet rs = stmt.executeQuery();

            while(rs.next()){
                String item = rs.getString("item");
                String quanti = rs.getString("quanti");
                String preco = rs.getString("preco");
                String valor = rs.getString("valor");
                String cod = rs.getString("cod");


                // valor is summed as a number, so 4.5 and 2 give total:6.5 in the title.
                x+=Double.parseDouble(valor);

                // The image address is built from Xempresaid and the item text, and the middle
                // line reads preco x quanti.
                mExampleList.add(new cardshowitem(
                        "http://www.images.example/"+Xempresaid+"/images/"+item+"500.jpg",
                        item,
                        preco+" x "+quanti,
                        valor,
                        cod
                ));


            }
            setTitle(npasta+"  total:"+x);


            rs.close();
            stmt.close();
            con.close();
        } catch (Exception e) {

        }


    }
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new cardshowAdapter(mExampleList, this);
        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new cardshowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {


            }

            @Override
            public void onDeleteClick(int position) {


                // Index 0 is DELETE; choosing NO does nothing.
                CharSequence[] options = new CharSequence[]{"DELETE", "NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(waitNumShow.this);
                builder.setTitle("QUER DELETE?");
                builder.setItems(options,new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which == 0 ){
                            // The cod is read before removeItem, because removing first would
                            // shift positions and pick up another row.
                            String cody = getCodNow(position);
                            f1.deleteWaitX1(cody,empresaid,fendianid,npasta);
                            removeItem(position);

                            setTitle("ja delete o cod: "+cody);


                        }
                    }
                });
                builder.show();
            }


        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.proeditmenu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case (R.id.Gomain):{

                // Gomain here closes this screen and returns to the one that started it.
                finish();

                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
