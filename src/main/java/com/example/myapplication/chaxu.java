/*
 * Shows a grid of product types for one company and sends the user on from it. onCreate reads the
 * company id from the launching intent, gets the shop and operator from d1 and a waiting count
 * from dbFunctions, then fills mExampleList before buildRecyclerView wraps that list in the
 * adapter. The search button opens proDetail for an exact code, shows a toast when nothing
 * matches, and otherwise opens menu2; tapping a grid card also opens menu2, with the tapped type.
 * The options menu switches operator, opens the card, admin or login screens.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.ExampleAdapter;
import com.example.myapplication.ViewHolder.ExampleItem;
import com.example.myapplication.kehuPfs.findKehu;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class chaxu extends AppCompatActivity {
    /**
     * Company id from the launching intent; every query, forwarded extra and image path on this
     * screen uses it.
     */
    String empresaid;
    /**
     * Search text, read again from t2 on each button press or card tap just before it is
     * forwarded, so it always reflects the current box.
     */
    String item;
    EditText t2;
    dbstringPFS dbFunctions = new dbstringPFS();
    private RecyclerView mRecyclerView;
    /**
     * List shared with mAdapter; removeItem and changeItem change it by position and then notify
     * the adapter, so the two stay in step.
     */
    private ArrayList<ExampleItem> mExampleList;
    private ExampleAdapter mAdapter;
    Databasehelper d1;
    String operador;
    String fendianid,codSuiji;
    Button waitN, kehuc;
    yuyan languageHelper;

    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaxu);
        languageHelper=new yuyan(chaxu.this);
        d1=new Databasehelper(this);
        // The launching intent must carry an extras bundle with chaxun2empresaid, since
        // getExtras() returns null when there are no extras.
        empresaid = getIntent().getExtras().getString("chaxun2empresaid");
        t2 = findViewById(R.id.txtChaxun1);
        waitN=findViewById(R.id.waitB);
        kehuc=findViewById(R.id.kehuc);
        kehuc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), findKehu.class);
                startActivity(intent);
            }
        });

        fendianid =d1.fendianidGet();
        operador=d1.operadordget();
        setTitle(fendianid + " / " + operador);
        // Value shown on waitN as the waiting count for this company and shop.
        String numx= dbFunctions.waiNumOperador(empresaid, fendianid);
        // Only the exact string 中文 switches to Chinese labels; any other value keeps the English
        // waiting label and the layout's own hint.
        if (languageHelper.getYuyan().equals("中文")){
            waitN.setText("挂单数 "+numx);
            t2.setHint("输入关键词查询产品");
        }else{
        waitN.setText(numx+ " is waiting");}
        waitN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), waitNum.class);
                startActivity(intent);
            }
        });



        // Order matters: createExampleList replaces mExampleList and buildRecyclerView hands that
        // list to the adapter, so reversing them would give the adapter a null list.
        createExampleList(empresaid);
        buildRecyclerView();

        TextView t1 = findViewById(R.id.txtEmpresaid);
        t1.setText(empresaid);


        Button btn = findViewById(R.id.button12);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                item = t2.getText().toString();
                // When isCodOnly is true the text is treated as one product code, which opens its
                // detail screen and finishes this one; otherwise itemFindno chooses between the
                // not-found toast and menu2.
                boolean iscodOnly = dbFunctions.isCodOnly(item, empresaid);
                if (iscodOnly) {
                    Intent proDetail = new Intent(getApplicationContext(), proDetail.class);
                    Bundle extras = new Bundle();
                    extras.putString("prodetailempresaid", empresaid);
                    extras.putString("prodetailcod", item);
                    proDetail.putExtras(extras);
                    startActivity(proDetail);
                    finish();
                } else {
                    //go to menu2
                    boolean itemnot = dbFunctions.itemFindno(item, empresaid);
                    if (itemnot) {
                        if (languageHelper.getYuyan().equals("中文")) {
                            Toast.makeText(chaxu.this, "找不到相关产品", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(chaxu.this, "não encontre nada!", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Intent Menu2 = new Intent(getApplicationContext(), menu2.class);
                        Bundle extras = new Bundle();
                        extras.putString("menu2empresaid", empresaid);
                        extras.putString("menu2empresaiditem", item);
                        // A text search passes an empty type, while a card tap in
                        // buildRecyclerView passes the tapped type under the same key.
                        extras.putString("menu2empresaidtipo", "");
                        Menu2.putExtras(extras);
                        startActivity(Menu2);
                    }
                }

            }
        });

//for scan
        ImageButton ima1 = findViewById(R.id.imageButton);
        ima1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent scancod = new Intent(getApplicationContext(), ScanCod.class);
                Bundle extras = new Bundle();
                extras.putString("scanXempresaid", empresaid);
                // Under scanisforproadd, ScanCod is given 0 here, alongside the company id.
                extras.putString("scanisforproadd", "0");
                scancod.putExtras(extras);
                startActivity(scancod);

            }
        });
    }


    /**
     * Removes the entry and notifies only that position; position must be a valid index in
     * mExampleList, or remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);

    }

    /**
     * Edits text1 of the stored item in place and refreshes just that row.
     */
    public void changeItem(int position, String text) {
        mExampleList.get(position).changeText1(text);
        mAdapter.notifyItemChanged(position);

    }

    /**
     * Returns getText2 of the item at position; onItemClick forwards this value as the menu2 type.
     */
    public String getItemNow(int position) {
        return mExampleList.get(position).getText2();
    }

    /**
     * Queries the company's type names in ascending order and adds one grid item per row, whose
     * image path joins the company id, the type name and a 500.jpg suffix. If any step throws, the
     * catch leaves mExampleList holding whatever rows were already added, possibly none.
     */
    public void createExampleList(String empresaidx) {
        mExampleList = new ArrayList<>();
        try {
            Connection conn = dbFunctions.connectionclass();
            String sql = "SELECT tipo from tipo where empresaid=? order by tipo asc ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, empresaidx);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String tipo = rs.getString("tipo");
                mExampleList.add(new ExampleItem("http://www.storehost.example/" + empresaid + "/images/" + tipo + "500.jpg", "tipo", tipo));
            }
            rs.close();
            stmt.close();
            conn.close();
        } catch (Exception ex) {

        }

    }

    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.recyclerView);

        int spanCount;
        // Target column width in dp; calculateNoOfColumns turns it into a span count for the
        // current screen.
        int columnWidth = 180; // change this value (in dp) according to your requirement
        // Example: a 1080-pixel screen at density 3.0 is 360 dp wide, and 360 / 180 + 0.5 = 2.5
        // truncates to 2 columns.
        spanCount = calculateNoOfColumns(getApplicationContext(), columnWidth);

        int orientation = StaggeredGridLayoutManager.VERTICAL;
        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(spanCount,orientation);

        mRecyclerView.setLayoutManager(mLayoutManager);
        // Tells RecyclerView that item changes never change its own size, so it can skip measuring
        // itself again when items change.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new ExampleAdapter(mExampleList,this);

        mRecyclerView.setAdapter(mAdapter);

        // A card tap copies the type into txtTipo and opens menu2 with the current search text and
        // that type; the delete callback removes the card from both list and grid.
        mAdapter.setOnItemClickListener(new ExampleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String x = getItemNow(position);
                TextView tipox = findViewById(R.id.txtTipo);
                tipox.setText(x);

                item = t2.getText().toString();
                Intent Menu2 = new Intent(getApplicationContext(), menu2.class);
                Bundle extras = new Bundle();
                extras.putString("menu2empresaid", empresaid);
                extras.putString("menu2empresaiditem", item);
                extras.putString("menu2empresaidtipo", x);
                Menu2.putExtras(extras);
                startActivity(Menu2);

            }


            @Override
            public void onDeleteClick(int position) {
                removeItem(position);
            }
        });


    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest whole column: 450 dp / 180 = 2.5
     * becomes 3, while 430 dp / 180 = 2.39 becomes 2.
     */
    public static int calculateNoOfColumns(Context context, float columnWidthDp) { // For example columnWidthdp=180
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float screenWidthDp = displayMetrics.widthPixels / displayMetrics.density;
        return (int) (screenWidthDp / columnWidthDp + 0.5); // +0.5 for correct rounding to int.
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.homemenu, menu);
        // Only Chinese retitles the three items; in any other language the titles from the menu
        // resource stay.
        if (languageHelper.getYuyan().equals("中文")){
            menu.findItem(R.id.itemJINGLI).setTitle("数据管理");
            menu.findItem(R.id.likai).setTitle("离开");
            menu.findItem(R.id.TrocaO).setTitle("更换操作者");}
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.TrocaO:
                // Clears the operator through d1, then returns to loja with the company id and
                // finishes, so Back does not come here.
                d1.ClearOperador("1", "");
                Intent loja1 = new Intent(getApplicationContext(), loja.class);
                Bundle extras = new Bundle();
                extras.putString("org.mentorschools.quicklauncher.something empresa", empresaid);
                loja1.putExtras(extras);
                startActivity(loja1);
                finish();
                return true;
            case R.id.item1:
                //cardshow
                Intent cardshow = new Intent(getApplicationContext(), CardShow.class);
                startActivity(cardshow);
                return true;
            case R.id.itemJINGLI:
                //data manage
                Cursor res = d1.getAllData();


                if (res.getCount() != 0) {
                    while (res.moveToNext()) {
                        operador = res.getString(res.getColumnIndex("operador"));
                    }
                    if (operador.equals("admin")) {
                        Intent jingli = new Intent(getApplicationContext(), JingliMenu.class);
                        startActivity(jingli);
                    } else {

                        if (languageHelper.getYuyan().equals("中文")){
                        Toast.makeText(this, "你的权限不够", Toast.LENGTH_LONG).show();}
                        else{
                            Toast.makeText(this, "you have no right", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return true;


            case R.id.likai:
                Intent denglu = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(denglu);
                // Finishing removes this screen, so Back from the login screen does not return to
                // it.
                finish();
                return true;
            default:
                // Items not listed above go to the default handling.
                return super.onOptionsItemSelected(item);
        }

    }


}
