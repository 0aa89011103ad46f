/*
 * Draws a bar chart of monthly totals for the year picked in the spinner. Choosing a year calls
 * show, which asks Dbstrings.monthtotalRecibo for months 1 to 12 and plots one bar per month.
 */
package com.example.myapplication;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;

public class PFSchart extends AppCompatActivity {
    BarChart barChart;
    Dbstrings db = new Dbstrings();
    Spinner yearSpinner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_schart);
        barChart = findViewById(R.id.barChart);
        yearSpinner =findViewById(R.id.nian);


        // A Spinner reports its initial selection after layout, so the chart is drawn for the
        // default year without a separate call.
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String nian=yearSpinner.getSelectedItem().toString();
                       show(nian);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }

        });
    }
    private void show(String nian){
        ArrayList<BarEntry> visitor = new ArrayList<>();
        String totalMonth;
        Integer x;
        // x runs from 1 to 12. It serves both as the month argument, passed as text such as "3",
        // and as the bar's x position.
        for(x=1;x<=12;x++){
            // The returned total is turned into text and parsed as a float, so it must be a
            // numeric value.
            totalMonth = String.valueOf(db.monthtotalRecibo("201805231255450",nian,x.toString()));
            visitor.add(new BarEntry(x,Float.parseFloat(totalMonth)));
        }
        BarDataSet barDataSet = new BarDataSet(visitor,"月总计");
        barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
        barDataSet.setValueTextColor(Color.BLACK);
        barDataSet.setValueTextSize(16f);
        BarData barData = new BarData(barDataSet);
        // setData replaces the previous year's bars, and animateY redraws them over two seconds.
        barChart.setData(barData);
        barChart.getDescription().setText("每月收入分析");
        barChart.animateY(2000);
    }

}
