/*
 * Draws a bar chart of twelve monthly totals for one company and year. The company id comes from
 * the launching intent, and the year is the current year shifted by x and shown in anos. A
 * background yifutest task reads that year from anos, queries each month over one database
 * connection, appends the results to the shared visitor list and reports progress; on completion
 * it builds the chart and re-enables the two buttons. Each button clears visitor, changes x and
 * starts a new task, with both buttons disabled until that task ends, so two tasks never fill
 * visitor at once.
 */
package com.example.myapplication;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class chartActivity extends AppCompatActivity {

    BarChart barChart;
    Spinner s1;
    Button ESTAANO;
    Button ANOP;
    TextView anos;
    private ProgressBar progressBar;
    TextView tt;
    /**
     * Database helper whose connectionclass and monthtotalRecibo supply the connection and the
     * monthly totals.
     */
    dbstringPFS dbpfs = new dbstringPFS();
    /**
     * Year offset from the current year: 0 is this year, -1 last year, and so on.
     */
    int x =0;
    String empresaid;

    /**
     * Shared between the UI thread and yifutest; it must be cleared before each task or the old
     * bars stay in the chart.
     */
    ArrayList<BarEntry> visitor = new ArrayList<BarEntry>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        barChart = findViewById(R.id.barChart);
        s1 = findViewById(R.id.nian);
        ESTAANO = findViewById(R.id.estaano);
        ANOP = findViewById(R.id.anoP);
        anos =findViewById(R.id.tta);
        progressBar =findViewById(R.id.progress_bar);
        tt =findViewById(R.id.tt);

        //接收传入的数据
        Intent intent = getIntent();
        // The launching intent must carry extras with "charActivityempresaid", or the next read
        // fails.
        Bundle bundle = intent.getExtras();
        //获取empresaid
        empresaid = bundle.getString("charActivityempresaid");


        // The year text is set before the task starts, because doInBackground reads the year from
        // anos.
        anos.setText(nian(x));
        yifutest task = new yifutest(this);
        task.execute(10);

        ANOP.setEnabled(false);
        ESTAANO.setEnabled(false);

        ESTAANO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visitor.clear();
                // Returns to the current year.
                x=0;
                anos.setText(nian(x));
                yifutest task = new yifutest(chartActivity.this);
                task.execute(10);
                ANOP.setEnabled(false);
                ESTAANO.setEnabled(false);
            }
        });

        ANOP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                visitor.clear();
                // Moves back one year per press; with x at -2, nian gives the year two before now.
                x--;
                anos.setText(nian(x));
                yifutest task = new yifutest(chartActivity.this);
                task.execute(10);
                ANOP.setEnabled(false);
                ESTAANO.setEnabled(false);
            }
        });

    }


    /**
     * Builds the chart on the calling thread and passes the month without padding ("1" to "12"),
     * unlike yifutest, and fills a local list rather than the visitor field.
     */
    private void show(String nian) throws SQLException {

        ArrayList<BarEntry> visitor =new ArrayList<>();

        Connection con = dbpfs.connectionclass();
        for (Integer x = 1; x <= 12; x++){
            String totalMonth = String.valueOf(dbpfs.monthtotalRecibo(empresaid, nian, x.toString(),con));
            visitor.add(new BarEntry(x, Float.parseFloat(totalMonth)));

        }
        con.close();

        BarDataSet barDataSet = new BarDataSet(visitor, "月总计");
        barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);

        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(16f);

        BarData barData = new BarData(barDataSet);
        barChart.setData(barData);
        barChart.getDescription().setText("每月收入分析");
        barChart.animateY(2000);

    }

    public String shijian(int dayx) {
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        //过去七天，- 7 改变正负数 -7 是7天前 +7 是7天后
        c.add(Calendar.DAY_OF_YEAR, dayx);
        Date d = c.getTime();
        return sdf.format(d);
    }

    //年
    public String nian(int yearx) {
        // Four-digit year of today shifted by yearx years; nian(-1) gives last year.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy");
        Calendar c = Calendar.getInstance();
        //改变正负数 -1 是1年前 +1 是1年后
        c.add(Calendar.YEAR, yearx);
        Date d = c.getTime();
        return sdf.format(d);
    }

    //月
    public String yue(int dayx) {
        // Two-digit month of the date dayx days from today, so yue(-7) in the first days of a
        // month gives the previous month.
        SimpleDateFormat sdf= new SimpleDateFormat("MM");
        Calendar c = Calendar.getInstance();
        //过去七天，- 7 改变正负数 -7 是7天前 +7 是7天后
        c.add(Calendar.DAY_OF_YEAR, dayx);
        Date d = c.getTime();
        return sdf.format(d);
    }

    //日
    public String ri(int dayx) {
        // Two-digit day of month of the date dayx days from today.
        SimpleDateFormat sdf= new SimpleDateFormat("dd");
        Calendar c = Calendar.getInstance();
        //过去七天，- 7 改变正负数 -7 是7天前 +7 是7天后
        c.add(Calendar.DAY_OF_YEAR, dayx);
        Date d = c.getTime();
        return sdf.format(d);
    }

    private static class yifutest extends AsyncTask<Integer,Integer,String> {
        int xx =0;
        private WeakReference<chartActivity> activityWeakReference;
        yifutest (chartActivity activity){
            activityWeakReference = new WeakReference<chartActivity>(activity);
        }

        //実行する処理（別スレットで動く）
        @Override
        protected String doInBackground(Integer... integers) {

            final chartActivity activity = activityWeakReference.get();

            try {

                // One connection is reused for all twelve queries and closed after the loop.
                Connection con = activity.dbpfs.connectionclass();
                String totalMonth;
                for (Integer x = 1; x <= 12; x++){
                    // Months 1 to 9 are sent zero-padded ("01" to "09"), 10 to 12 as they are, so
                    // the query always gets two digits.
                    if (x<10){
                        totalMonth = String.valueOf(activity.dbpfs.monthtotalRecibo(activity.empresaid, activity.anos.getText().toString(), "0"+x,con));
                    }
                    else {
                        totalMonth = String.valueOf(activity.dbpfs.monthtotalRecibo(activity.empresaid, activity.anos.getText().toString(), ""+x,con));
                    }

                    // Bar x-values are the month numbers 1 to 12.
                    activity.visitor.add(new BarEntry( x, Float.parseFloat(totalMonth)));
                    // Integer percent of months done: month 1 gives 8, month 6 gives 50, month 12
                    // gives 100.
                    publishProgress(x*100/12);
                    // Months finished so far, shown by onProgressUpdate.
                    xx++;

                }
                con.close();

            } catch (SQLException e) {
                // A query error leaves the months added so far in visitor; the task still returns
                // "finished" and the chart shows only those.
                e.printStackTrace();
            }


            return "finished";
        }

        //実行前に呼ばれる（ｍainスレッド）
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            final chartActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.tt.setVisibility(View.VISIBLE);
            // Clears the old bars so none show while the new year loads.
            activity.barChart.clear();
        }



        //実行完了の時に呼ばれる(mainスレット)
        @Override
        protected  void onPostExecute(String s) {

            super.onPostExecute(s);
            final chartActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Toast.makeText(activity,s,Toast.LENGTH_SHORT).show();
            activity.progressBar.setProgress(0);
            activity.progressBar.setVisibility(View.INVISIBLE);
            activity.tt.setVisibility(View.INVISIBLE);
            // Buttons are re-enabled only here, after visitor is complete.
            activity.ANOP.setEnabled(true);
            activity.ESTAANO.setEnabled(true);

            // The chart is built from visitor on the main thread, after all background queries are
            // done.
            BarDataSet barDataSet = new BarDataSet(activity.visitor, "月总计");
            barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);

            barDataSet.setValueTextColor(Color.BLACK);
            barDataSet.setValueTextSize(16f);

            BarData barData = new BarData(barDataSet);
            activity.barChart.setData(barData);
            activity.barChart.getDescription().setText("每月收入分析");
            activity.barChart.animateY(2000);
        }


        //進捗更新で呼ばれる処理(mainスレット)
        @Override
        protected  void onProgressUpdate(Integer... values){
            super.onProgressUpdate(values);
            final chartActivity activity = activityWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.progressBar.setProgress(values[0]);
            // Shows the month count next to the bar, e.g. "working....6" halfway.
            activity.tt.setText("working...."+xx);

        }
    }
}
