/*
 * Lists open entries from the remote paihao table for one empresaid and fendianid, by default for
 * the current date, and lets the user pick another day with a date picker. createExampleList runs
 * a JDBC query through the connection from f1, fills mExampleList and counts the rows in xx.
 * buildRecyclerView then wraps that list in a new adapter, and every call site runs the two in
 * that order. Tapping a row opens waitNumShow with empresaid, fendianid and the row's getnum
 * value. When the yuyan settings give store type 1, the date filter is dropped, the picker icon is
 * hidden and the title wording follows getYuyan.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.kehuPointAdapter;
import com.example.myapplication.ViewHolder.kehuPointItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class waitNum extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    Databasehelper d1;
    yuyan y1;
    String empresaid,fendianid;
    dbstringPFS f1 = new dbstringPFS();

    private RecyclerView mRecyclerView;
    private kehuPointAdapter mAdapter;
    private ArrayList<kehuPointItem> mExampleList;
    ImageView image1;
    TextView t1;
    /**
     * Row count from the last createExampleList run; onCreate reuses it for the title.
     */
    int xx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_num);
        d1 = new Databasehelper(this);
        d1.empresaidGet();
        empresaid = d1.empresaid;
        fendianid = d1.fendianidGet();

        t1 = findViewById(R.id.shijian);

        image1 = findViewById(R.id.imagex);
        y1 = new yuyan(this);



        image1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "date picker");

            }
        });




        // Year, month and day are formatted separately as zero-padded text, so the fifth day
        // becomes 05, to fill the three date parameters of the query.
        SimpleDateFormat nianx = new SimpleDateFormat("yyyy");
        SimpleDateFormat yuex = new SimpleDateFormat("MM");
        SimpleDateFormat rix = new SimpleDateFormat("dd");
        Calendar c = Calendar.getInstance();
        String nian = nianx.format(c.getTime());
        String yue = yuex.format(c.getTime());
        String ri = rix.format(c.getTime());


        createExampleList(empresaid,fendianid,nian,yue,ri);
        buildRecyclerView();

        // Runs after createExampleList so that xx holds the count, and replaces the find title set
        // there.
        if(y1.getLojaType().equals("1")){
            image1.setVisibility(View.INVISIBLE);
            setTitle("Total mesa "+String.valueOf(xx));
            // If getYuyan equals this literal, the title switches to the alternate wording.
            if(y1.getYuyan().equals("中文")){
                setTitle("共"+String.valueOf(xx)+"桌");
            }
        }


    }
    public String getPasta(int position) {
        // Reads getnum of the item at the clicked position; the list is the one the current
        // adapter was built on, since both are replaced together.
        return mExampleList.get(position).getnum();
    }
    public void createExampleList(String empresaid,String fendianid,String nian,String yue,String ri){

        // A new list object replaces the old one, so buildRecyclerView must follow to hand it to a
        // fresh adapter.
        mExampleList = new ArrayList<>();

        // Reset so that a second call counts only the new rows.
        xx = 0;
        try {
            Connection con = f1.connectionclass();
            // Store type "1" lists every open entry, not only those of the chosen day
            boolean semData = y1.getLojaType().equals("1");
            String sql = "SELECT  paihao,descrip,data,caixa from paihao where  empresaid=? and done=0 and zuofei=0 and fendianid=? and year(data)=? and month(data)=? and day(data)=? order by id desc ";
            // This form has only two placeholders, so only empresaid and fendianid are bound
            // below.
            if(semData){
                sql = "SELECT  paihao,descrip,data,caixa from paihao where  empresaid=? and done=0 and zuofei=0 and fendianid=? order by id desc ";
            }
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, empresaid);
            stmt.setString(2, fendianid);
            // Date values fill parameters 3 to 5 only for the dated query; binding them to the
            // shorter query would use indexes that don't exist.
            if(!semData){
                stmt.setString(3, nian);
                stmt.setString(4, yue);
                stmt.setString(5, ri);
            }

            ResultSet rs = stmt.executeQuery();



            while(rs.next()){
                String point = rs.getString("caixa");
                String detail = rs.getString("descrip");
                String data = rs.getString("data");
                String npasta = rs.getString("paihao");

                // Each item gets data, the descrip text with a prefix, caixa and paihao.
                mExampleList.add(new kehuPointItem(data,"Descrip: "+detail,point,npasta));

                xx++;

            }


            rs.close();
            stmt.close();
            con.close();
            // The title shows the count, so three rows give find 3.
            setTitle("find "+String.valueOf(xx));
        } catch (Exception e) {
            // Any failure, including connection or query errors, is shown as a long toast with the
            // exception text.
            Toast.makeText(this,"erro="+e.toString(),Toast.LENGTH_LONG).show();
        }


    }

    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.kehurecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new kehuPointAdapter(mExampleList,this);
        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new kehuPointAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                String pasta = getPasta(position);
                Intent intent = new Intent(getApplicationContext(), waitNumShow.class);
                Bundle extras = new Bundle();
                // These keys must match the ones waitNumShow reads in its onCreate.
                extras.putString("waitnumshowEmpresaid",empresaid);
                extras.putString("waitnumshowFendianid",fendianid);
                extras.putString("waitnumshowPasta",pasta);
                intent.putExtras(extras);
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(int position) {

            }


        });
    }
    public void showMessage(String title, String Message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(Message);
        builder.show();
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
                // Opens chaxu and passes empresaid under the key chaxun2empresaid.
                Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                Bundle extras = new Bundle();
                extras.putString("chaxun2empresaid",empresaid);
                chaxu1.putExtras(extras);
                startActivity(chaxu1);


                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        SimpleDateFormat nian = new SimpleDateFormat("yyyy");
        SimpleDateFormat yue = new SimpleDateFormat("MM");
        SimpleDateFormat ri = new SimpleDateFormat("dd");

        SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd" );
        Calendar c = Calendar.getInstance();

        c.set(Calendar.YEAR, year);
        // DatePicker months start at 0, as Calendar.MONTH does, so month is set unchanged; a month
        // value of 2 formats through MM as 03.
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        String currentDateStringNian = nian.format(c.getTime());
        String currentDateStringYue = yue.format(c.getTime());
        String currentDateStringRi = ri.format(c.getTime());
        String currentDateString = sdf.format(c.getTime());


        // The label gets the full yyyy-MM-dd form, while the query gets the three parts.
        t1.setText(currentDateString);
        createExampleList(empresaid,fendianid,currentDateStringNian,currentDateStringYue,currentDateStringRi);
        // For store type 1 the query ignores these parts, so the list does not change with the
        // day.
        buildRecyclerView();
    }
}
