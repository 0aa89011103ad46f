/*
 * Shows one day's receipts for a branch of the company, together with their total paid amount. The
 * date defaults to today and the branch to the id stored in Databasehelper. Tapping a branch in
 * the ListView, or choosing a date in DatePickerFragment, reruns createExampleList and
 * buildRecyclerView. createExampleList fills shijian1 and shijian2 with the day and the day after,
 * and these fields are reused when a receipt is opened in CardShowRecibodetail. When a branch is
 * tapped, the shown date text is the only source for the day, so it must stay in yyyy-MM-dd form.
 */
package com.example.myapplication;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.kehuPointAdapter;
import com.example.myapplication.ViewHolder.kehuPointItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FechacontaHoje extends AppCompatActivity implements DatePickerDialog.OnDateSetListener{
    TextView shijian,total;
    Button b1;
    ListView l1;
    RelativeLayout rr1;
    ArrayAdapter adapter;
    ArrayList<String> arrayList;
    ImageView pict;
    dbstringPFS f1=new dbstringPFS();
    Databasehelper d1;
    /**
     * fendianid is the branch currently shown. shijian1 and shijian2 bound the half-open day
     * window of the last load.
     */
    String empresaid,
            fendianid,
            shijian1,shijian2;

    private RecyclerView mRecyclerView;
    private ArrayList<kehuPointItem> mExampleList;
    private kehuPointAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fechaconta_hoje);
        d1=new Databasehelper(this);
        d1.empresaidGet();
        empresaid = d1.empresaid;
        fendianid=d1.fendianidGet();
        // fendianid on Databasehelper is also reached through the class itself, so this value is
        // shared with other code using that class.
        d1.fendianid=fendianid;
        pict=findViewById(R.id.picT);
        shijian=findViewById(R.id.shijian);
        total=findViewById(R.id.totalx);
        rr1=findViewById(R.id.rr1);
        b1=findViewById(R.id.showloja);
        // The date text is kept as yyyy-MM-dd because it is later split on "-" into year, month
        // and day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String currentDateString = sdf.format(c.getTime());
        shijian.setText(currentDateString);
        l1=findViewById(R.id.txtLIST);
        arrayList = new ArrayList<>();
        adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                arrayList);
        l1.setAdapter(adapter);
        // Branches are loaded into arrayList before any tap can read from it.
        Fendianget();


        l1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                 // Entries have the form id/name, so the part before the first slash is the branch
                 // id. The choice also becomes the branch used for later date changes.
                 String fendianidx=  arrayList.get(position).split("/")[0];
                fendianid=fendianidx;
                String[] shijianx=shijian.getText().toString().split("-");
                createExampleList(fendianidx,shijianx[0],shijianx[1],shijianx[2]);
                buildRecyclerView();

            }
        });

        b1.setOnClickListener(new View.OnClickListener() {
            // show lives in the listener and starts true, matching the list being visible, so the
            // first tap hides it.
            boolean show=true;
            @Override
            public void onClick(View v) {

                if (show){
                    l1.setVisibility(View.GONE);
                    b1.setText("Show LOJA");
                    show=false;
                }else{
                    l1.setVisibility(View.VISIBLE);
                    b1.setText("Hide LOJA");
                    show=true;
                }

            }
        });



        pict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "date picker");
            }
        });

        // The first load uses the stored branch and today's date.
        String[] shijianx=shijian.getText().toString().split("-");
        createExampleList(fendianid,shijianx[0],shijianx[1],shijianx[2]);
        buildRecyclerView();


    }
    public void Fendianget(){
        try {
            Connection con = f1.connectionclass();
            // With no connection nothing is queried and the list stays empty; query errors are
            // dropped the same way.
            if (con != null) {
                String query="SELECT fendianid,fendian from dbo.fendian where empresaid=?   ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, empresaid);
                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                   arrayList.add(rs.getString("fendianid")+"/"+rs.getString("fendian"));
                    // The adapter is notified after each row, so the ListView refreshes once per
                    // added branch.
                    adapter.notifyDataSetChanged();

                }

                con.close();
                stmt.close();
            }
        } catch (Exception ex) {
        }
    }

    @Override

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        // The picker's month is zero-based like Calendar.MONTH, so it is set directly, and
        // formatting with MM turns month index 0 into "01". Day and month get two digits to match
        // the stored text.
        SimpleDateFormat nian = new SimpleDateFormat("yyyy");
        SimpleDateFormat yue = new SimpleDateFormat("MM");
        SimpleDateFormat ri = new SimpleDateFormat("dd");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DATE, dayOfMonth);
        String currentDateStringNian = nian.format(c.getTime());
        String currentDateStringYue = yue.format(c.getTime());
        String currentDateStringRi = ri.format(c.getTime());
        String currentDateString = sdf.format(c.getTime());
        shijian.setText(currentDateString);
        // The picked date reloads for the branch last tapped, or for the stored branch if none was
        // tapped.
        createExampleList(fendianid,currentDateStringNian,currentDateStringYue,currentDateStringRi);
        buildRecyclerView();


    }

    public  String getDetail(int position){
        return mExampleList.get(position).getdetail();
    }
    public  String getNum(int position){
        return mExampleList.get(position).getnum();
    }
    public void createExampleList(String fendianid,String nian,String yue,String ri) {
        mExampleList = new ArrayList<>();
        // Sets the shared branch id before loading.
        Databasehelper.fendianid=fendianid;

        double pointx=0;
        shijian1=nian+"-"+yue+"-"+ri;
    // shijian2 is the next day, so shijian>=shijian1 and shijian<shijian2 take exactly one
    // calendar day from both recibo and Lrecibo.
    shijian2=   addday(1,shijian1);

        try {
            Connection conn = f1.connectionclass();
            // union all keeps every row from both tables, with no duplicates merged away. Only
            // rows with retorna=0 are taken.
            String sql = "SELECT  num,pago,shijian,caixa from recibo where  fendianid=? and shijian>=? and shijian<? and retorna=0 " +
                    "   union all " +
                    "   SELECT num,pago,shijian,caixa from Lrecibo where  fendianid=? and shijian>=? and shijian<? and retorna=0 " +
                    " ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, fendianid);
            stmt.setString(2, shijian1);
            stmt.setString(3, shijian2);
            stmt.setString(4, fendianid);
            stmt.setString(5, shijian1);
            stmt.setString(6, shijian2);


            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {

                String  pago=rs.getString("pago");
                String  caixa=rs.getString("caixa");
                String  shijian=rs.getString("shijian");
                String  num=rs.getString("num");
                mExampleList.add(new kehuPointItem(shijian,caixa,pago,num));
                // pago must parse as a number. A null or non-numeric value throws, which stops the
                // loop, shows a toast and leaves total at its earlier value.
                pointx+=Double.valueOf(pago);
            }

            rs.close();
            stmt.close();
            conn.close();
            // total is written only after all rows are summed; for example, pago values 10.5 and 4
            // show 14.5.
            total.setText(String.valueOf(pointx));


        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),ex.toString(),Toast.LENGTH_LONG).show();

        }
    }
    /**
     * Adds day days through Calendar, which carries over month and year ends: day 31 of month 01
     * plus 1 becomes day 01 of month 02. A string that does not parse gives an empty string.
     */
    private String addday(int day,String dateString){
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dateString);
            Calendar calendar =Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, day);
            Date newDate = calendar.getTime();
            return sdf.format(newDate);
        }catch (Exception ex){
            return  "";
        }
    }

    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.RecyclerViewX);
        mRecyclerView.setHasFixedSize(true);
        // A new adapter replaces the old one on every reload, since mExampleList is a new list
        // each time.
        mAdapter = new kehuPointAdapter(mExampleList,this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new kehuPointAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The receipt number and the same day window go to the detail screen, so it reads
                // from the same range.
                String xx=getNum(position);
                Intent intent = new Intent(getApplicationContext(), CardShowRecibodetail.class);
                intent.putExtra("numrecibo",xx);
                intent.putExtra("shijian1",shijian1);
                intent.putExtra("shijian2",shijian2);
                startActivity(intent);

            }

            @Override
            public void onDeleteClick(int position) {
            }


        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.proeditmenu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {
            // Gomain only closes this screen, returning to the one below it in the back stack.
            case R.id.Gomain:
                this.finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
