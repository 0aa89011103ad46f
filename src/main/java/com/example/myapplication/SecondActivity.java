/*
 * Reads the customer id, name and points from the launching intent, shows the name and points, and
 * passes the id on when either button is pressed. The pay screen also receives the points. The
 * extras travel under namespaced keys that must match the sending and receiving screens exactly,
 * including the key that contains a space.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Customer home after login: greeting ("Oi:"+name), points, and buttons to Main2Activity (pay by
 * scan with points) and setUpActivity (settings / shop request).
 */
public class SecondActivity extends AppCompatActivity {
    TextView greeting, points;
    Button pay, setup;
    String idCliente, myPoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        // The launching intent must carry extras; without them every read below throws.
        Bundle extras = getIntent().getExtras();
        idCliente = extras.getString("org.mentorschools.quicklauncher.something3");
        myPoint = extras.getString("org.mentorschools.quicklauncher.something2");
        greeting = findViewById(R.id.secondName);
        points = findViewById(R.id.secondPoint);
        pay = findViewById(R.id.secondPay);
        setup = findViewById(R.id.secondSetup);
        // The name is shown exactly as received, so any prefix such as Oi: has to come from the
        // sender.
        greeting.setText(extras.getString("org.mentorschools.quicklauncher.something"));
        points.setText(myPoint);

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Main2Activity.class);
                // The keys change here: the pay screen reads something11 and something22, not the
                // keys this screen received.
                Bundle extras = new Bundle();
                extras.putString("org.mentorschools.quicklauncher.something11", idCliente);
                extras.putString("org.mentorschools.quicklauncher.something22", myPoint);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        setup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), setUpActivity.class);
                Bundle extras = new Bundle();
                // Only the id goes to settings. This key contains a space and must match the read
                // in setUpActivity character for character.
                extras.putString("org.mentorschools.quicklauncher.something ID", idCliente);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
    }
}
