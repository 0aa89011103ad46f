/*
 * Start screen that routes by locally stored data. With no rows in Databasehelper, it plays two
 * animations and opens MainActivity after 1500 ms. Otherwise it loads the stored company id: if
 * that is null it opens MainActivity, if countGet returns "32737" it opens PFScenter, and in any
 * other case it sets the remote database name and opens chaxu with the company id. Every branch
 * calls finish, so back does not return here.
 */
package com.example.myapplication;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class piantou extends AppCompatActivity {
    Databasehelper mydb;
    ImageView ima,im3;
    Animation top,bottom;
    TextView textView6,textView7;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView so the layout is shown without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_piantou);
        ima =findViewById(R.id.ptlogo);
        im3=findViewById(R.id.imageView3);
        textView6 = findViewById(R.id.textView6);
        textView7=findViewById(R.id.textView7);

        mydb = new Databasehelper(this);
        Cursor res = mydb.getAllData();
        if(res.getCount() == 0) {
            //animation
            top= AnimationUtils.loadAnimation(this,R.anim.top);
            bottom= AnimationUtils.loadAnimation(this,R.anim.bottom_ani);
            ima.setAnimation(top);
            im3.setAnimation(bottom);
            // The delay gives the animations time to play before MainActivity opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(piantou.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1500);
        }
        else{
            mydb.empresaidGet();
            // empresaidGet above fills the static field that this null check reads.
            if(Databasehelper.empresaid==null){
                Intent intent = new Intent(piantou.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            else if(mydb.countGet().equals("32737")) {
                Intent PFSc = new Intent(getApplicationContext(), PFScenter.class);
                startActivity(PFSc);
                finish();
            }
            else{
                // This static name is set before chaxu opens, so screens that use dbstringPFS from
                // here on see the stored database name.
                dbstringPFS.DATABASE_NAME= mydb.shujuku();
                Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                Bundle extras1 = new Bundle();
                extras1.putString("chaxun2empresaid", Databasehelper.empresaid);
                chaxu1.putExtras(extras1);
                startActivity(chaxu1);
                finish();
            }

        }


    }
}
