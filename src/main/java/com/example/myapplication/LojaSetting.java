/*
 * Lets a user set up a store. A switch stored through y1 decides whether table management is
 * shown, and a second switch stores a receipt-language flag. Two lists are filled from SQL queries
 * made through dbpfs. The store list holds every fendian of empresaid, and tapping one writes its
 * fendianid into the lojaid text view; that text is the store key every table query, insert and
 * delete reads. createExampleList fills mExampleList and the counter x, and buildRecyclerView must
 * follow it, because the adapter is built around that list.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.SqliteDb.yuyan;
import com.example.myapplication.ViewHolder.ExampleAdapter;
import com.example.myapplication.ViewHolder.ExampleItem;
import com.example.myapplication.ViewHolder.Mesaitem;
import com.example.myapplication.ViewHolder.MesaitemAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class LojaSetting extends AppCompatActivity {
    Switch switch1,ischina;
    dbstringPFS dbpfs=new dbstringPFS();
    TextView fendianname,lojaid;
    yuyan y1;
    RecyclerView rv1;
    RelativeLayout rx;
    Button addmesa;
    EditText inputMesa,DescripMesa;
    /**
     * mRecyclerView is looked up from the same R.id.RecyclerView as rv1, so visibility changes on
     * rv1 apply to the list the table adapter is attached to.
     */
    private RecyclerView mRecyclerView,mRecyclerView1;
    private MesaitemAdapter mAdapter;
    private ArrayList<Mesaitem> mExampleList;
    private ArrayList<ExampleItem> mExampleList1;
    private ExampleAdapter mAdapter1;
    Databasehelper db;
    /**
     * empresaid is read from the static Databasehelper.empresaid only after db.empresaidGet() has
     * run in onCreate; fendianid is the starting store key written into lojaid.
     */
    String empresaid,fendianid;
    /**
     * Number of table rows read by the latest createExampleList; it is reset to 0 there and shown
     * in the titles after an add or a store change.
     */
    int x=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loja_setting);
        y1= new yuyan(this);
        db=new Databasehelper(this);
        db.empresaidGet();
        empresaid=Databasehelper.empresaid;
        fendianid=db.fendianidGet();

        switch1=findViewById(R.id.switch1);
        addmesa=findViewById(R.id.addMesa);
        inputMesa=findViewById(R.id.inputMesaNum);
        rv1=findViewById(R.id.RecyclerView);
        DescripMesa=findViewById(R.id.inputMesaDescrip);
        fendianname=findViewById(R.id.loja);
        lojaid=findViewById(R.id.lojaid);
        // Every later table query reads lojaid's text rather than fendianid, so changing the
        // selected store only needs setText on this view.
        lojaid.setText(fendianid);
        ischina=findViewById(R.id.ischina);
        rx=findViewById(R.id.rx);



        // The switch is set before its listener is attached further down, so these setChecked
        // calls write nothing back through updateLojaType. "" hides the table controls and "1"
        // loads the tables of the shown store; any other value leaves the layout defaults.
        if(y1.getLojaType().equals("")){
            switch1.setChecked(false);
            addmesa.setVisibility(View.GONE);
            inputMesa.setVisibility(View.GONE);
            rv1.setVisibility(View.GONE);
            DescripMesa.setVisibility(View.GONE);
        } else if(y1.getLojaType().equals("1")){
            switch1.setChecked(true);
            createExampleList(empresaid);
            buildRecyclerView();
        }

        // Both "" and "0" mean unchecked and "1" means checked; the listener is not yet attached,
        // so nothing is written back.
        if(y1.getShiyongguojia().equals("") || y1.getShiyongguojia().equals("0") ){
            ischina.setChecked(false);
        }else if(y1.getShiyongguojia().equals("1")){
            ischina.setChecked(true);
        }

        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes "1" or "" as the second argument of updateLojaType, the same values
                // tested at startup, and shows or hides the table controls together with rx.
                if(switch1.isChecked()){
                    y1.updateLojaType("1","1");
                    rx.setVisibility(View.VISIBLE);
                    addmesa.setVisibility(View.VISIBLE);
                    inputMesa.setVisibility(View.VISIBLE);
                    rv1.setVisibility(View.VISIBLE);
                    DescripMesa.setVisibility(View.VISIBLE);
                } else{
                    y1.updateLojaType("1","");
                    rx.setVisibility(View.GONE);
                    addmesa.setVisibility(View.GONE);
                    inputMesa.setVisibility(View.GONE);
                    rv1.setVisibility(View.GONE);
                    DescripMesa.setVisibility(View.GONE);
                }
            }
        });

        ischina.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(ischina.isChecked()){
                    // Stores "1" or "0", matching the values read through getShiyongguojia on
                    // startup.
                    y1.updateGUOJIA("1","1");
                } else{
                    y1.updateGUOJIA("1","0");
                }
            }
        });




        addmesa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty table number only sets a prompt title and refocuses the field; nothing
                // is written.
                if(inputMesa.getText().toString().isEmpty()){
                    setTitle("Input Mesa Numeiro!");
                    if(y1.getYuyan().equals("中文")){
                        setTitle("请输入桌号");
                    }
                    inputMesa.requestFocus();
                }else{
                    String fendianidx= lojaid.getText().toString();
                   // The duplicate check uses the store currently in lojaid, so the same number
                   // may exist under another store; a duplicate clears the field instead of
                   // inserting.
                   boolean flag1=dbpfs.ismesaChongfu(inputMesa.getText().toString(),fendianidx,empresaid);
                   if(flag1){
                       setTitle("Mesa Num não pode repedito!");
                       if(y1.getYuyan().equals("中文")){
                           setTitle("桌号不能重复");
                       }

                       inputMesa.requestFocus();
                       inputMesa.setText("");
                   }else{
                       dbpfs.addMesa(inputMesa.getText().toString(),DescripMesa.getText().toString(),fendianidx,empresaid);
                       // After the insert the list is reread and a new adapter built, so x now
                       // includes the new row; with 3 tables stored beforehand, x becomes 4 and
                       // the title shows 4.
                       createExampleList(empresaid);
                       buildRecyclerView();
                       setTitle("add sucesso，agora tem "+x);
                       if(y1.getYuyan().equals("中文")){
                           setTitle("增加成功,现有桌号："+x);
                       }

                   }
                }
            }
        });

        // Chinese labels replace the layout texts only when getYuyan matches, the same test the
        // titles above use.
        if(y1.getYuyan().equals("中文")){
            switch1.setText("是否为饭店？");
            addmesa.setText("增加桌位");
            DescripMesa.setHint("输入桌位的描述");
            ischina.setText("小票中文？");
            inputMesa.setHint("输入桌号");
        }

        // The store list loads on every start, whether or not table mode is on.
        createExampleList1(empresaid);
        buildRecyclerView1();

    }

    /**
     * Position must be a valid index of mExampleList; the adapter is told which row left so only
     * that row is removed from the view.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    public String getMesanum(int position) {
        return mExampleList.get(position).getmMesanum();
    }


    /**
     * Rebuilds mExampleList from scratch and recounts x for the store whose key is currently in
     * lojaid, with the empresaid parameter filtering the company. If the connection or query
     * throws, the exception is dropped and the list keeps whatever rows were read before, possibly
     * none.
     */
    public void createExampleList(String empresaid) {
        mExampleList = new ArrayList<>();
        x=0;
        String fendianidx= lojaid.getText().toString();
        try {

            Connection conn = dbpfs.connectionclass(); //Connection Object
            // Rows come back ordered by mesanum descending; each becomes a Mesaitem with an empty
            // third field and "1" as the fourth.
            String sql = "SELECT  mesanum,mesaNum.descrip FROM  [mesaNum]  where mesanum.empresaid=? and mesanum.fendianid=? order by mesanum desc  ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, empresaid);
            stmt.setString(2, fendianidx);

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                String mesanum = rs.getString("mesanum");
                String descrip=rs.getString("descrip");
                mExampleList.add(new Mesaitem(mesanum,descrip, "","1"));
                x++;
            }
            rs.close();
            stmt.close();
            conn.close();

        } catch (Exception e) {
        }

    }

    /**
     * Creates a new adapter over the current mExampleList on every call, replacing the earlier
     * one, so it must run after createExampleList.
     */
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new MesaitemAdapter(mExampleList,this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new MesaitemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onDeleteClick(int position) {
                // The table number is read from the list before removeItem, since the position no
                // longer points at it afterwards; the database delete uses the store in lojaid.
                String xx=getMesanum(position);
                String fendianidx= lojaid.getText().toString();
                dbpfs.deletemesa(xx,fendianidx,empresaid);
                removeItem(position);
                setTitle("Delete sucesso!");
            }
        });
    }

    /**
     * getItemNow returns getText2, used as the store name, while getFendianidNow returns getText1,
     * used as the store key.
     */
    public String getItemNow(int position) {
        return mExampleList1.get(position).getText2();
    }
    public String getFendianidNow(int position) {
        return mExampleList1.get(position).getText1();
    }




    /**
     * Reads every fendian row of the given company, ordered by fendianid ascending, into
     * ExampleItem objects holding a fixed logo address, the fendianid and the name; failures are
     * caught and leave the list partly or wholly empty.
     */
    public void createExampleList1(String empresaidx) {
        mExampleList1 = new ArrayList<>();
        try {
            Connection conn = dbpfs.connectionclass(); //Connection Object
            String sql = "SELECT  fendian,fendianid from fendian where empresaid=? order by fendianid asc ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, empresaidx);

            ResultSet rs = stmt.executeQuery();

            while (rs.next()) {
                String fendian = rs.getString("fendian");
                String fendianid=rs.getString("fendianid");
                mExampleList1.add(new ExampleItem("http://www.company.example/empresa/logo.png", fendianid,fendian));

            }
            rs.close();
            stmt.close();
            conn.close();

        } catch (Exception e) {

        }

    }

    public void buildRecyclerView1() {
        mRecyclerView1 = findViewById(R.id.RecyclerViewloja);
        mRecyclerView1.setHasFixedSize(true);

        mAdapter1 = new ExampleAdapter(mExampleList1,this);
        mRecyclerView1.setAdapter(mAdapter1);


        mAdapter1.setOnItemClickListener(new ExampleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Selecting a store makes it the key for all table operations and then reloads its
                // tables; a store named Centro with 5 tables gives the title "Centro tem:5 mesa".
                String x1 = getItemNow(position);
                String fendianid = getFendianidNow(position);
                lojaid.setText(fendianid);
                fendianname.setText(x1);
                createExampleList(empresaid);
                buildRecyclerView();
                setTitle(x1 + " tem:"+x+" mesa");

                if (y1.getYuyan().equals("中文")) {
                    setTitle(x1 + "有桌：" + x + " 张");
                }
            }

            @Override
            public void onDeleteClick(int position) {
               // Only the in-memory list changes here; no database call removes the store.
               mExampleList1.remove(position);
               mAdapter1.notifyItemRemoved(position);
            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.proeditmenu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.Gomain:
                // Gomain closes this screen; other items go to the default handling.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
