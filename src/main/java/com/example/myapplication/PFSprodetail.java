/*
 * Shows one product, looked up by the empresaid and name passed in the extras. Plus and minus
 * buttons change the quantity, and the add button saves it to the local cart (cartDblocal2),
 * merging with an existing line. getProData must run before the views are filled, because it sets
 * procod, proprice and prodetail. Adding requires d1.countGet() to be non-null; otherwise a login
 * prompt is shown. After each add, an image animates toward the cart badge, and the badge shows
 * the new total when the animation ends.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.myapplication.SqliteDb.cartDblocal2;
import com.squareup.picasso.Picasso;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class PFSprodetail extends AppCompatActivity {

    TextView name,cod,detail,price;
    String proname,procod,prodetail,proprice;
    Button addciona,pfscart,jian,jia;
    Dbstrings f1=new Dbstrings();
    Connection con;
    EditText shuliang;
    /**
     * The cart's total quantity, shown rounded on the pfscart badge.
     */
    Double totalx;
    cartDblocal2 cartDb2;
    Databasehelper d1;
    private String[] imageUrls;
    RelativeLayout c1;
    String empresaid;
    private static final String TAG ="PFSprodetail" ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_sprodetail);
        Bundle extras = getIntent().getExtras();
        empresaid=extras.getString("pfsprodetailempresaid");
        proname=extras.getString("pfsprodetailproname");
        // A synchronous lookup; if no row matches, procod stays null, and the next lines disable
        // the add button.
        getProData(empresaid,proname);
        c1=findViewById(R.id.c1);
        name=findViewById(R.id.pfsProname);
        cod=findViewById(R.id.pfsProCod);
        detail=findViewById(R.id.pfsProDetail);
        price=findViewById(R.id.pfsProprice);
        addciona=findViewById(R.id.btnADDtoCart1);
        addciona.setEnabled(procod!=null);
        pfscart=findViewById(R.id.pfscart);
        jia=findViewById(R.id.jia1);
        jian=findViewById(R.id.jian1);
        cartDb2=new cartDblocal2(PFSprodetail.this);
        d1=new Databasehelper(PFSprodetail.this);
        totalx=Double.valueOf(cartDb2.totalQuanti());
        // Math.round rounds half up, so a total of 2.5 shows as "3".
        pfscart.setText(String.valueOf(Math.round(totalx)));
        pfscart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getApplicationContext(),PFScartshow.class);
                startActivity(intent);

            }
        });
        shuliang=findViewById(R.id.shuliang1);
        jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subtracts 1 from the parsed quantity but refuses results below 0: "1" becomes
                // "0.0", while "0.5" would give -0.5 and is left unchanged.
                double x;
                try {
                    x = Double.parseDouble(shuliang.getText().toString())-1;
                }catch (Exception e){
                    setTitle("quantidade so numerio!");
                    return;
                }
                if (x<0)
                {
                    setTitle("quantidade need>0!");
                    return;
                }
                // Double.toString always adds a decimal part, so "2" becomes "1.0".
                String finalresult = new Double(x).toString();
                shuliang.setText(finalresult);
            }
        });
        jia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                double x;
                try {
                    // Unlike minus, plus has no upper bound.
                    x = Double.parseDouble(shuliang.getText().toString())+1;
                }catch (Exception e){
                    setTitle("quantidade so numerio!");
                    return;
                }
                String finalresult = new Double(x).toString();
                shuliang.setText(finalresult);
            }
        });

        name.setText(proname);
        cod.setText(procod);
        detail.setText("Detail: "+prodetail);
        price.setText("$ "+proprice);

        // The pager shows two images per product: the product name, and the product name with "2"
        // appended, both in the empresaid's images folder.
        imageUrls = new String[]{
                "http://www.catalog.example/"+empresaid+"/images/"+proname+".jpg",
                "http://www.catalog.example/"+empresaid+"/images/"+proname+"2.jpg",
        };

        ViewPager viewPager = findViewById(R.id.view_pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(PFSprodetail.this, imageUrls);
        viewPager.setAdapter(adapter);

        addciona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null countGet is treated as not logged in, so the login dialog is shown
                // instead of adding.
                if (d1.countGet()==null){
                    showM();
                }

                else
                {
                    // Parsing once here means the later parseDouble calls in this branch cannot
                    // throw.
                    try {
                        Double x=Double.parseDouble(shuliang.getText().toString().trim());
                    }catch (Exception e){
                        setTitle("quantidade so numerio!");
                        return;
                    }
                    if ( Double.parseDouble(shuliang.getText().toString().trim()) <=0)
                    {
                        setTitle("quantidade need>0!");
                    }
                    else  if (cartDb2.isNumeric(shuliang.getText().toString().trim())!=true || shuliang.getText().toString().isEmpty()){
                        setTitle("quantidade so numerio!");
                        shuliang.requestFocus();
                      }
                    else {
                        // isChongfu must run first, because it fills cartDb2.quantiBefore, which
                        // is read next. For example, 2 already in the cart plus 3 entered stores
                        // "5.0".
                        if (cartDb2.isChongfu(procod,empresaid)==true)
                        {
                            String quantiBefore=cartDb2.quantiBefore;
                            double quantixxD=Double.parseDouble(shuliang.getText().toString());
                            double quantibeforeD=Double.parseDouble(quantiBefore);
                            double newquantiD=quantixxD+quantibeforeD;
                            String quantiNow=String.valueOf(newquantiD);
                            cartDb2.updateQuanti(procod,empresaid,quantiNow);
                        }
                        else {
                            // A new cart line stores the name, code, quantity, empresaid, the
                            // countGet value and the price loaded by getProData.
                            cartDb2.insertData(proname,procod,shuliang.getText().toString(),"",empresaid,d1.countGet(),proprice);
                        }




                        // Adds a 700x700 px image of the product's "500.jpg" to c1 and runs
                        // R.anim.move on it; each add appends another view to c1.
                        final ImageView iv = new ImageView(getApplicationContext());
                        Picasso.get().load("http://www.catalog.example/"+empresaid+"/images/"+proname+"500.jpg").fit().centerCrop().into(iv);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                        lp.width = 700;
                        lp.height = 700;
                        iv.setLayoutParams(lp);
                        c1.addView(iv);
                        Animation animation1 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
                        iv.startAnimation(animation1);
                        animation1.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // When the animation ends, the image is hidden, the badge plays a
                                // Tada animation, and only then is the cart total re-read, so the
                                // count changes after the animation.
                                iv.clearAnimation();
                                iv.setVisibility(View.GONE);
                                YoYo.with(Techniques.Tada)
                                        .duration(700)
                                        .repeat(0)
                                        .playOn(pfscart);
                                totalx=Double.valueOf(cartDb2.totalQuanti());
                                pfscart.setText(String.valueOf(Math.round(totalx)));


                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                    }



                }





            }
        });
    }

    /**
     * "ok" opens MainActivity for login; the neutral button only closes the dialog.
     */
    private void showM() {

        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Por favor log in first");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(intent);
            }
        });
        builder.setNeutralButton("NO,mais logo",new DialogInterface.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog alert=builder.create();
        alert.show();
    }

    /**
     * Uses a prepared statement bound to the name and empresaid. If several rows match, the loop
     * keeps the last one. A missing connection or an exception shows a toast and leaves the fields
     * null.
     */
    public void getProData(String empresaid,String name) {

        try {
            con=  f1.connectionclass();
            if (con!=null){

                String query="select cod,item,preco,detail,tipo,estoque from produto where item=? and empresaid=?  ";
                PreparedStatement stmt=con.prepareStatement(query);
                stmt.setString(1,name);
                stmt.setString(2,empresaid);
                ResultSet rs=stmt.executeQuery();
                while(rs.next()){
                    procod=rs.getString("cod");
                    proprice=rs.getString("preco");
                    // The detail shown combines the stored detail with the type and stock on
                    // separate lines.
                    prodetail=rs.getString("detail")+" \n Tipo:"+rs.getString("tipo")+" \n Estoque:"+rs.getString("estoque");
                }
                con.close();
                stmt.close();
            }
            else {
                Toast.makeText(this,"erro=no connection",Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Toast.makeText(this,"erro="+e.toString(),Toast.LENGTH_LONG).show();
        }
    }
}
