/*
 * Lists rows from the xiaoxi table and lets the user filter them by read flag, text and two
 * checkboxes. Every button or keyboard action calls createExampleList, which picks a query from
 * the checkbox states and fills mExampleList and the counter xx. buildRecyclerView then wraps that
 * list in a new adapter. Titles report xx, so they must be set after the load. The options menu
 * only closes the screen.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.kehuPointAdapter;
import com.example.myapplication.ViewHolder.kehuPointItem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class PFSxiaoxi extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_sxiaoxi);
        ima1=findViewById(R.id.kaishis1);
        c1=findViewById(R.id.xiaoxi20);
        c2=findViewById(R.id.xiaoxiLOja);
        e1=findViewById(R.id.kaishiItem1);
        okyiyue=findViewById(R.id.okyiyue);
        okweidu=findViewById(R.id.okweiDu);

        // Reloads unread rows (yiyue 0) using the current search text "" and checkbox states.
        okweidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createExampleList(0,"");
                buildRecyclerView();
            }
        });
        // Calls Xiaoxiyiyue on Dbstrings before reloading the unread rows (yiyue 0).
        okyiyue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dbStrings.Xiaoxiyiyue();
                createExampleList(0,"");
                buildRecyclerView();
            }
        });
        // Button search looks among rows with yiyue 1, using the trimmed input text.
        ima1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemx = e1.getText().toString().trim();
                createExampleList(1,itemx);
                buildRecyclerView();
                setTitle("you find " + xx);
            }
        });
        createExampleList(0,"");
        buildRecyclerView();
        // xx holds the row count from the load just above.
        setTitle("有"+xx+"消息未读");

        init();
    }
    private void init(){
        e1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for soft-keyboard actions
                if (actionId == EditorInfo.IME_ACTION_SEARCH|
                        actionId==EditorInfo.IME_ACTION_DONE||
                        (event != null && (event.getAction()==KeyEvent.ACTION_DOWN&&
                        event.getKeyCode()==KeyEvent.KEYCODE_ENTER))){
                    // Keyboard search uses yiyue 0 and the untrimmed text, unlike the button
                    // search.
                    String itemx = e1.getText().toString();
                    createExampleList(0,itemx);
                    buildRecyclerView();
                    setTitle("you find " + xx);
                }
                return false;
            }
        });
    }
    /**
     * Returns the getnum value of the item at position, which must lie within the current list.
     */
    public String getOperador(int position) {
        return mExampleList.get(position).getnum();
    }
    EditText e1;
    /**
     * Row count of the most recent createExampleList call, read by the titles.
     */
    int xx;
    ImageView ima1;
    CheckBox c1,c2;
    private RecyclerView mRecyclerView;
    Button okyiyue,okweidu;
    private kehuPointAdapter mAdapter;
    private ArrayList<kehuPointItem> mExampleList;
    Dbstrings dbStrings = new Dbstrings();
    /**
     * yiyue picks the read flag (0 or 1) and item is matched as a substring of neirong, newest
     * rows first.
     */
    public void createExampleList(Integer yiyue,String item) {
        mExampleList = new ArrayList<>();
        xx = 0;
        try {
            Connection con = dbStrings.connectionclass();
            String sql;
            // With c1 checked the result is limited to 20 rows; otherwise it is unlimited.
            if (c1.isChecked()){
                sql="SELECT Top(20)neirong,shijian,operador,type from xiaoxi where  yiyue=? and neirong like ? order by id desc ";
            }else {
                sql="SELECT neirong,shijian,operador,type from xiaoxi where  yiyue=? and neirong like ? order by id desc ";
            }
             // c2 overrides the c1 choice: it filters to type 'loja' with no row limit, even when
             // c1 is checked.
             if (c2.isChecked()){
                sql="SELECT neirong,shijian,operador,type from xiaoxi where  yiyue=? and neirong like ? and type='loja' order by id desc ";
            }
            PreparedStatement stmt = con.prepareStatement(sql);
            // The flag is bound as text, for example 0 becomes "0".
            stmt.setString(1, String.valueOf(yiyue));
            // For item "abc" the pattern is "%abc%"; an empty item gives "%%", which matches any
            // non-null neirong.
            stmt.setString(2, "%" + item + "%");
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String neirong = rs.getString("neirong");
                String shijian = rs.getString("shijian");
                String operador = rs.getString("operador");
                String type = rs.getString("type");
                mExampleList.add(new kehuPointItem(shijian, neirong,type,operador));
                xx +=1;
            }
            rs.close();
            stmt.close();
            con.close();
        } catch (Exception e) {
            // Any failure is shown as a toast; rows already added stay in the list and are counted
            // in xx.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * A new adapter is built each time because createExampleList replaces mExampleList with a new
     * list object.
     */
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.pfsxiaoxirecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new kehuPointAdapter (mExampleList,this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new kehuPointAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Tapping a row shows its getOperador value in the title; delete clicks are
                // ignored.
                String operador = getOperador(position);
                setTitle("操作员： " + operador);
            }

            @Override
            public void onDeleteClick(int position) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.proeditmenu, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Gomain only finishes this activity; other items go to the default handling.
        switch (item.getItemId()) {
            case R.id.Gomain:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
