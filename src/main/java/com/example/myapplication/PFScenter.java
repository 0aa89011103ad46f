/*
 * Hub screen that opens other activities. The message row's label shows a count that is read from
 * Dbstrings once, when the screen is created. Each row starts its target without finishing this
 * screen, so the back button returns here.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PFScenter extends AppCompatActivity {
RelativeLayout clienteRow,produtoRow,messageRow,chartRow,xiaoxiCenterRow;
TextView xiaoxiTextView;
ImageView logoView;
    /**
     * Used only to fetch the count shown beside the message label.
     */
    Dbstrings dbStrings = new Dbstrings();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_scenter);
        clienteRow = findViewById(R.id. pfsCliente);
        produtoRow = findViewById(R.id. pfsProduto);
        messageRow = findViewById(R.id. pfsMessage);
        xiaoxiTextView = findViewById(R.id. xiaoxijilu);
        chartRow = findViewById(R.id. pfschart);
        xiaoxiCenterRow =findViewById(R.id. pfsxiaoxicenter);
        logoView =findViewById(R.id. kaishilogo);
        // XiaoxiCount is called only here in onCreate, so the number stays as it was when the
        // screen opened until the activity is created again.
        xiaoxiTextView.setText("消息中心"+"（"+dbStrings.XiaoxiCount()+"）");

        // Targets: client row to PFSjingli, message row to PFSxiaoxi, chart row to PFSchart,
        // product row to PFSproadd, logo to Kaishi, message-centre row to UdpSend.
        clienteRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),PFSjingli.class);
                startActivity(intent);
            }
        });
        messageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),PFSxiaoxi.class);
                startActivity(intent);
            }
        });
        chartRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),PFSchart.class);
                startActivity(intent);
            }
        });
        produtoRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),PFSproadd.class);
                startActivity(intent);
            }
        });
        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),Kaishi.class);
                startActivity(intent);
            }
        });
        xiaoxiCenterRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),UdpSend.class);
                startActivity(intent);
            }
        });
    }
}
