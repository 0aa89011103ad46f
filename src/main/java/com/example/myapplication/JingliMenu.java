/*
 * Builds a manager menu screen from ids read from the local Databasehelper: the company id, branch
 * id and account id. Each tappable row starts another activity, and some of them receive the
 * company id as an extra under a key specific to the target screen. An email section shows the
 * email stored for the account, saves edits with a button and turns the email login flag on or off
 * with a switch. Labels change to Chinese only when the stored language equals "中文". The options
 * menu adds one item that opens chaxu with the company id.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.seminovo.AddPs;

/**
 * The fields are filled in onCreate, so the click listeners that read empresaid and countid depend
 * on onCreate having run first.
 */
public class JingliMenu extends AppCompatActivity {
    ImageView addmorepro;
    ImageView editpro;
    RelativeLayout r1;
    RelativeLayout r2;
    RelativeLayout r3;
    RelativeLayout r4;
    RelativeLayout r6;
    RelativeLayout r444;
    RelativeLayout r33;
    RelativeLayout r333;
    TextView t1;
    TextView t2;
    TextView t3;
    TextView t4;
    TextView t5;
    String empresaid;
    String codSuiji;
    yuyan language;
    TextView t6;
    dbstringPFS pfsDb = new dbstringPFS();
    EditText emailtxt;
    Dbstrings dbStrings = new Dbstrings();
    String countid;
    Databasehelper db;
    Switch useemail;
    String emailx;
    Button saveEmail;
    String fendianid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingli_menu);
        language = new yuyan(this);
        db = new Databasehelper(this);
        // The return value is ignored: the call is made so that the static
        // Databasehelper.empresaid is set before the next line reads it.
        db.empresaidGet();
        empresaid = Databasehelper.empresaid;
        fendianid = db.fendianidGet();
        countid = db.countGet();


        addmorepro = findViewById(R.id.addmorepro);
        editpro = findViewById(R.id.Editpro);

        r1 = findViewById(R.id.R1);
        r2 = findViewById(R.id.R2);
        r3 = findViewById(R.id.R3);
        r4 = findViewById(R.id.R4);
        r6 = findViewById(R.id.R6);
        r333 = findViewById(R.id.R333);
        r444 = findViewById(R.id.R444);

        t1 = findViewById(R.id.textView10);
        t2 = findViewById(R.id.textView11);
        t3 = findViewById(R.id.textView13);
        t4 = findViewById(R.id.textView14);
        t5 = findViewById(R.id.textView131);
        t6 = findViewById(R.id.txtHis);
        useemail = (android.widget.Switch) findViewById(R.id.useemail);
        emailtxt = findViewById(R.id.myemail);
        saveEmail = findViewById(R.id.oksaveEmail);
        // Fills the email field from the remote store for this account when the screen opens.
        // Later edits reach the store only through the save button.
        String emailget=dbStrings.getEmail(countid);
        emailtxt.setText(emailget);
        saveEmail.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dbStrings.SaveEmailLogin(emailtxt.getText().toString(),countid);
                // The Portuguese title is set first and is then replaced when the language is
                // Chinese, so every save changes the title exactly once in effect.
                setTitle("ja Update email sucesso!");
                if(language.getYuyan().equals("中文")){
                    setTitle("成功保存");
                }
            }
        });
        // A null login mode leaves the switch off and "1" turns it on. Any other value keeps
        // whatever state the layout gives it. logWay may be queried twice here.
        if(dbStrings.logWay(countid)==null) {
            useemail.setChecked(false);
        }else{
           if(dbStrings.logWay(countid).equals("1")){
            useemail.setChecked(true);
        }}

        // The listener is attached only after the initial setChecked calls, so restoring the saved
        // state does not trigger a write back to the store.
        useemail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The email is read again from the store rather than from the text field, so an
                // address typed but not yet saved does not take part. The flag is written against
                // that email with 1 for on and 0 for off.
                emailx=dbStrings.getEmail(countid);
                if(useemail.isChecked()){

                    dbStrings.UseEmailLogin(emailx,1);
                }else{
                    dbStrings.UseEmailLogin(emailx,0);
                }
            }
        });




        // Only Chinese is handled. For any other language the texts defined in the layout stay as
        // they are.
        if (language.getYuyan().equals("中文")) {
            t1.setText("增加产品数据");
            t2.setText("编辑更新产品");
            t3.setText("收入图标分析");
            t4.setText("每日收入查看");
            t5.setText("商店个性设置");
            useemail.setText("只用邮箱验证登录（安全性高）");
            emailtxt.setHint("输入你的邮箱");
            t6.setText("历史记录");
            saveEmail.setText("保存邮箱");


        }
        r1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new code is requested from pfsDb each time the row is tapped. It is passed to
                // ProAdd together with the company id.
                codSuiji = pfsDb.CodSuiji(empresaid);
                Intent proadd = new Intent(getApplicationContext(), ProAdd.class);
                Bundle extras = new Bundle();
                extras.putString("proAddempresaid", empresaid);
                extras.putString("proAddCod", codSuiji);
                proadd.putExtras(extras);
                startActivity(proadd);
            }
        });
        r2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent proedit = new Intent(getApplicationContext(), proEdit.class);
                Bundle extras = new Bundle();
                extras.putString("proEditempresaid", empresaid);
                proedit.putExtras(extras);
                startActivity(proedit);
            }
        });
        r3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), chartActivity.class);
                Bundle extras = new Bundle();
                extras.putString("charActivityempresaid", empresaid);
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        // This row and the store settings, history and AddPs rows start their screens with no
        // extras.
        r4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FechacontaHoje.class);
                startActivity(intent);
            }
        });

        r6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), LojaSetting.class);
                startActivity(intent);

            }
        });
        r333.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), history.class);
                startActivity(intent);
            }
        });
        r444.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), AddPs.class);

                startActivity(intent);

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
        // Gomain is the only item handled here. Every other item goes to the superclass, which
        // returns its own result.
        switch (item.getItemId()){

            case R.id.Gomain:

                Intent chaxu1 = new Intent(getApplicationContext(),chaxu.class);
                Bundle extras = new Bundle();
                extras.putString("chaxun2empresaid",empresaid);
                chaxu1.putExtras(extras);
                startActivity(chaxu1);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
