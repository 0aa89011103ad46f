/*
 * Shows yearly sales totals for one product of the current company in a list, and that year's
 * monthly totals as a bar chart when a year is tapped. onCreate gets the company id by calling
 * empresaidGet and then reading the static Databasehelper.empresaid, and takes the product name
 * from the "proname" extra. createExampleList then fills mExampleList from the remote database,
 * and buildRecyclerView binds that list to kehuPointAdapter. A row click turns the position back
 * into a year through getyear and passes it to show, which queries by company, product and year
 * and redraws barChart.
 */
package com.example.myapplication;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.kehuPointAdapter;
import com.example.myapplication.ViewHolder.kehuPointItem;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class lucroB extends AppCompatActivity {

    dbstringPFS dbpfs = new dbstringPFS();
    private RecyclerView mRecyclerView;
    private kehuPointAdapter mAdapter;

    private ArrayList<kehuPointItem> mExampleList;
    Databasehelper d1;
    String empresaid;
    String proname;
    yuyan y1;
    BarChart barChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucro_b);
        d1 = new Databasehelper(this);
        // empresaidGet has to run first because it fills the static Databasehelper.empresaid that
        // the next line reads.
        d1.empresaidGet();
        empresaid= Databasehelper.empresaid;
        y1= new yuyan(this);
        barChart = findViewById(R.id.barChart);

        // Without this extra, proname stays null and is bound as the item value in both queries.
        if (getIntent().hasExtra("proname")) {
            Bundle extras = getIntent().getExtras();
            proname = extras.getString("proname");
        }

        // The list is filled before buildRecyclerView, which hands mExampleList to the adapter as
        // it stands at that point.
        createExampleList(empresaid,proname);
        buildRecyclerView();

        if (y1.getYuyan().equals("中文")) {
            setTitle("销售数量分析");
        } else {
            setTitle("Análise do volume de vendas");
        }

    }
    /**
     * Each result row becomes a kehuPointItem holding the year, an empty string, a label with the
     * total, and proname. For example, year 2023 with 40 units gives "2023" and "Volume de vendas:
     * 40" when the language is not Chinese. Rows with retorna other than 0 are left out, and years
     * arrive newest first. Any exception is swallowed, so the list keeps whatever rows were added
     * before the failure.
     */
    public void createExampleList(String empresaid,String proname){
        mExampleList = new ArrayList<>();

        try{
            Connection con=dbpfs.connectionclass();
            // The four placeholders are bound as company id and item, once for each of the two
            // tables joined by union all.
            String sql = "select year(shijian) as 'year',sum(quanti) as 'total'  from  (select * from  [recibodetail] where empresaid=? and item=? and retorna=0 union all    select * from  [Lrecibodetail] where empresaid=? and item=? and retorna=0) x  group by year(shijian)  order by year(shijian) desc";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, empresaid);
            stmt.setString(2, proname);
            stmt.setString(3, empresaid);
            stmt.setString(4, proname);
            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {

                String year=rs.getString("year");
                String total= rs.getString("total");
                if (y1.getYuyan().equals("中文")) {
                    mExampleList.add(new kehuPointItem(year, "", "销量: " + total, proname));
                } else {
                    mExampleList.add(new kehuPointItem(year, "", "Volume de vendas: " + total, proname));
                }
            }
            rs.close();
            stmt.close();
            con.close();

        }
        catch (Exception ex){


        }

    }
    /**
     * The position comes from the adapter click and indexes mExampleList directly.
     */
    public String getyear(int position){
        return mExampleList.get(position).getshijian();
    }
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.kehurecyclerView);
        mRecyclerView.setHasFixedSize(true);

        mAdapter = new kehuPointAdapter(mExampleList,lucroB.this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new kehuPointAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String year =getyear(position);
                show(year);
            }

            @Override
            public void onDeleteClick(int position) {
            }
        });
    }
    /**
     * Builds one BarEntry per month, with x set to the month number and y set to the summed
     * quantity. For example, March with 12.5 units becomes BarEntry(3, 12.5f). The six
     * placeholders are company id, item and year, repeated for each table.
     */
    private void show(String nian){
        ArrayList<BarEntry> visitor = new ArrayList<>();

        try {
            Connection con = dbpfs.connectionclass();
            String sql = " select Month(shijian) as 'Month',sum(quanti) as 'total'  from (select * from  [recibodetail] where empresaid=? and item=? and year(shijian)=? union all select * from  [Lrecibodetail] where empresaid=? and item=? and year(shijian)=?)  x  group by Month(shijian)  order by Month(shijian) desc";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, empresaid);
            stmt.setString(2, proname);
            stmt.setString(3, nian);
            stmt.setString(4, empresaid);
            stmt.setString(5, proname);
            stmt.setString(6, nian);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {

                // A value that fails to parse throws into the catch below, which stops adding
                // entries but still draws the ones already collected.
                Integer month  = Integer.parseInt(rs.getString("Month"));
                float total= Float.parseFloat(rs.getString
                        ("total"));
                visitor.add(new BarEntry(month, total));

            }
            rs.close();
            stmt.close();
            con.close();
        }
        catch (Exception e){}
        // The chart is rebuilt even after a failed query, so an empty entry list replaces the
        // previously shown bars.
        BarDataSet barDataSet= new BarDataSet(visitor,"Total Month");
        barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(16f);

        BarData barData= new BarData(barDataSet);
        barChart.setData(barData);

        if (y1.getYuyan().equals("中文")) {
            barChart.getDescription().setText("月销量 "+nian);
        } else {
            barChart.getDescription().setText("Month Volume de vendas de "+nian);
        }
        // The Y animation replays over 2000 ms on every year tap.
        barChart.animateY(2000);
    }
}
