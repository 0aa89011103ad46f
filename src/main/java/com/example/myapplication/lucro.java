/*
 * Ranks one company's items by profit, summed as quanti × (preco − jinjia) over non-returned
 * receipt lines. The ranking covers either a whole year or a single month. On start and from the
 * year button, the yifutest AsyncTask runs the query for the current year off the UI thread. It
 * then hands its list to the activity and rebuilds the RecyclerView. Picking a date runs
 * createExampleList for that year and month directly, then rebuilds the view. Tapping a ranked
 * item opens lucroB with the item name.
 */
package com.example.myapplication;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.kaishiAdapter;
import com.example.myapplication.ViewHolder.kaishiItem;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class lucro extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    dbstringPFS dbFunctions = new dbstringPFS();
    /**
     * Holds the list the adapter currently shows. It is replaced wholesale by createExampleList or
     * onPostExecute, each followed by buildRecyclerView, so that getNamePro reads the same list
     * the adapter was built on.
     */
    private ArrayList<kaishiItem> mExampleList;
    private RecyclerView mRecyclerView;
    private kaishiAdapter mAdapter;
    ProgressBar progressBar;
    String empresaid;
    Button btn;
    ImageView pict;
    String nianx;
    Databasehelper databaseHelper;
    /**
     * true ranks the whole year; false ranks only one month (the current one in yifutest).
     */
    boolean isano=true;
    yuyan languageHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucro);
        databaseHelper = new Databasehelper(this);
        databaseHelper.empresaidGet();
        empresaid = Databasehelper.empresaid;
        languageHelper = new yuyan(this);
        pict = findViewById(R.id.picT);

        btn = findViewById(R.id.ano);

        progressBar = findViewById(R.id.progress_bar);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isano must be set before execute, since doInBackground reads it to choose the
                // year query.
                isano=true;
               yifutest task = new yifutest(lucro.this);
               task.execute(10);
            }
        });
        pict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "date picker");

            }
        });
        yifutest task = new yifutest(lucro.this);
        task.execute(10);

    }
        /**
         * Returns the item name at an adapter position; valid only while mExampleList is the list
         * the current adapter was given.
         */
        public String getNamePro(int position){
        return mExampleList.get(position).getmName();
        }
    /**
     * Runs the query on the calling thread; ranks are numbered from 1 in result order, so the
     * highest profit total gets rank 1.
     */
    public void createExampleList(String empresaidx,String nian,String yue,boolean isano) {
        mExampleList = new ArrayList<kaishiItem>();

        try {
            int x=1;
            Connection con = dbFunctions.connectionclass();
            // Example: a line with quanti 3, preco 10 and jinjia 7 adds 3 × 3 = 9 to that item's
            // total; rows with retorna other than 0 are excluded, and both tables must share the
            // empresaid.
            String sql = "SELECT recibodetail.item,sum(quanti* (produto.preco-produto.jinjia)) as 'total'  FROM  recibodetail inner join  produto on recibodetail.item=produto.item   and recibodetail.empresaid=? AND recibodetail.empresaid=PRODUTO.empresaid and year(shijian)=? and month(shijian)=? and retorna=0   GROUP BY recibodetail.item  order by total desc";
            if(isano){
                sql = "SELECT recibodetail.item,sum(quanti* (produto.preco-produto.jinjia)) as 'total'  FROM [recibodetail]  inner join produto on recibodetail.item=produto.item   and recibodetail.empresaid=? AND recibodetail.empresaid=PRODUTO.empresaid and year(shijian)=?   and retorna=0   GROUP BY recibodetail.item  order by total desc";
            }
            PreparedStatement stmt = con.prepareStatement(sql);
            // Placeholders are filled in order: company id first, then year, and the month only in
            // the month query, because the year query has just two placeholders.
            stmt.setString(1, empresaidx);
            stmt.setString(2, nian);
            if(!isano){
                stmt.setString(3, yue);
            }
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String item = rs.getString("item");
                String total = rs.getString("total");
                // The label text and rank wording follow the language setting; the image address
                // is built from empresaidx and the item name.
                if (languageHelper.getYuyan().equals("中文")){
                    mExampleList.add(new kaishiItem("http://www.images.example/" + empresaidx + "/images/" + item + "500.jpg", item, "利润额:" + total, "销量排名:"+x+"\n" + nian+"-"+yue));
                }else {
                    mExampleList.add(new kaishiItem("http://www.images.example/" + empresaidx + "/images/" + item + "500.jpg", item, "Total lucro:" + total, "Rank:"+x+"\n" + nian+"-"+yue));
                }
                x=x+1;
            }
            rs.close();
            stmt.close();
            con.close();
            nianx=nian;
        } catch (Exception e) {
            // On failure mExampleList keeps whatever rows were added before the error, and
            // onDateSet still builds the view from it.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.kaishirecyclerView);
        mRecyclerView.setHasFixedSize(true);
        // A new adapter is created over the current mExampleList on each call, and the click
        // listener is attached to that new adapter.
        mAdapter = new kaishiAdapter(mExampleList,this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new kaishiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String name=getNamePro(position);
                Intent intent=new Intent(getApplicationContext(),lucroB.class);
                Bundle extras=new Bundle();
                extras.putString("proname",name);
                intent.putExtras(extras);
                startActivity(intent);
            }

            @Override
            public void onDeleteClick(int position) {
            }
        });
    }
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        isano=false;
        // DatePicker months count from 0, so the month is shifted and zero-padded: 0 becomes "01"
        // and 11 becomes "12", matching the "MM" form yifutest uses.
        createExampleList(empresaid,String.valueOf(year),String.format("%02d",month+1),false);
        buildRecyclerView();
    }


/**
 * Loads the yearly ranking off the UI thread; the list is built in a field of the task and is only
 * attached to the activity in onPostExecute.
 */
private static class yifutest extends AsyncTask<Integer, Integer, String> {
    /**
     * Holding the activity weakly means a finished activity can still be collected; every callback
     * re-reads it and returns early if it is gone.
     */
    private WeakReference<lucro> activityWeakReference;
    private ArrayList<kaishiItem> list;

    yifutest(lucro activity) {
        activityWeakReference = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(Integer... integers) {
        lucro activity = activityWeakReference.get();
        if (activity == null) {
            return "finished";
        }
        int x = 1;
        String item, total;
        ResultSet rs;
        PreparedStatement stmt;
        Connection con;
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        // Current year and month as "yyyy" and two-digit "MM" strings from the device clock; in
        // year mode the month only shows up in the labels.
        String nian = yearFormat.format(c.getTime());
        String yue = monthFormat.format(c.getTime());
        // The list is filled on the worker thread and only handed to the activity and a view in
        // onPostExecute.
        list = new ArrayList<kaishiItem>();
        try {
            con = activity.dbFunctions.connectionclass();
                String sql = "SELECT recibodetail.item,sum(quanti* (produto.preco-produto.jinjia)) as 'total'  FROM  recibodetail inner join  produto on recibodetail.item=produto.item   and recibodetail.empresaid=? AND recibodetail.empresaid=PRODUTO.empresaid and year(shijian)=? and month(shijian)=? and retorna=0   GROUP BY recibodetail.item  order by total desc";
                // Both places that start this task leave isano true, so here it ranks the whole
                // current year.
                if (activity.isano) {
                    sql = "SELECT recibodetail.item,sum(quanti* (produto.preco-produto.jinjia)) as 'total'  FROM [recibodetail]  inner join produto on recibodetail.item=produto.item   and recibodetail.empresaid=? AND recibodetail.empresaid=PRODUTO.empresaid and year(shijian)=?   and retorna=0   GROUP BY recibodetail.item  order by total desc";
                }
                stmt = con.prepareStatement(sql);
                stmt.setString(1, activity.empresaid);
                stmt.setString(2, nian);
                if (!activity.isano) {
                    stmt.setString(3, yue);
                }
                rs = stmt.executeQuery();
                while (rs.next()) {
                    item = rs.getString("item");
                    total = rs.getString("total");
                    if (activity.languageHelper.getYuyan().equals("中文")) {
                        list.add(new kaishiItem("http://www.images.example/" + activity.empresaid + "/images/" + item + "500.jpg", item, "利润额:" + total, "销量排名:" + x + "\n" + nian + "-" + yue));
                    } else {
                        list.add(new kaishiItem("http://www.images.example/" + activity.empresaid + "/images/" + item + "500.jpg", item, "Total lucro:" + total, "Rank:" + x + "\n" + nian + "-" + yue));
                    }
                    x = x + 1;
                    // Progress is reported after the increment, so it equals the number of rows
                    // read so far plus one.
                    publishProgress(x);
                }
                rs.close();
                stmt.close();
                con.close();
                // nianx is updated only when the whole query succeeds.
                activity.nianx = nian;
                return "finished";
            } catch (Exception e) {
                // The exception text is returned in place of "finished", and onPostExecute shows
                // it as a toast.
                return e.toString();
            }

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        lucro activity = activityWeakReference.get();
        // Nothing is touched if the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        lucro activity = activityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!s.equals("finished")) {
            Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
        }
        // The list is attached even after an error, possibly partial or empty, and must be set
        // before buildRecyclerView because the adapter and getNamePro both read mExampleList.
        activity.mExampleList = list;
        activity.buildRecyclerView();
        activity.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        lucro activity = activityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // values[0] is the value passed to publishProgress in doInBackground.
        activity.progressBar.setProgress(values[0]);
    }
}
}
