/*
 * Client search screen: the search icon or a keyboard action takes the trimmed text from kehuitem,
 * createExampleList queries the kehu table over a dbPFSkehu JDBC connection, and buildRecyclerView
 * shows the rows in a new kehuAdapter. Tapping a row looks the client up by the value getItemNow
 * returns and, on success, opens kehuEdit with the client's fields in a Bundle. The company id
 * comes from the static Databasehelper.empresaid after empresaidGet has run, and mExampleList is
 * replaced on every search. The add icon opens addKehu.
 */
package com.example.myapplication.kehuPfs;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.Databasehelper;
import com.example.myapplication.R;
import com.example.myapplication.dbPFSkehu;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class findKehu extends AppCompatActivity {
    EditText kehuitem;
    ImageView addmore,find;
    dbPFSkehu dp=new dbPFSkehu();
    Databasehelper dh;
    String empresaid;
    private RecyclerView mRecyclerView;
    private kehuAdapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private ArrayList<kehuitem> mExampleList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_kehu);
        kehuitem=findViewById(R.id.kehuitem);
        find=findViewById(R.id.ic_magnify);
        addmore=findViewById(R.id.addmoreKehu);
        dh=new Databasehelper(this);
        dh.empresaidGet();
        empresaid=Databasehelper.empresaid;

        init();

        find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String itemx= kehuitem.getText().toString().trim();

                createExampleList(empresaid,itemx);
                buildRecyclerView();
            }
        });

        addmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addmore=new Intent(getApplication(),addKehu.class);
                startActivity(addmore);
            }
        });
    }
    private void init() {
        kehuitem.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs the search for the search or done IME actions and for any key event whose
                // action is ACTION_DOWN. Returning false leaves the action unconsumed, so the
                // editor's default handling still happens.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)
                        || (event != null && event.getAction() == KeyEvent.KEYCODE_ENTER)) {
                    String itemx= kehuitem.getText().toString().trim();

                    createExampleList(empresaid,itemx);
                    buildRecyclerView();

                }
                return false;
            }
        });
    }

    public void createExampleList(String empresaid,String itemx ) {
        // A fresh list on each call, so a failed query leaves only the rows read before the error.
        mExampleList = new ArrayList<>();
        int x=0;

        try {
            Connection conn = dp.connectionclass();
            // isnull turns missing vipcod, vipdata, vipend and picpath values into empty strings,
            // and rows come back sorted by name. The name is matched with LIKE, so the input "an"
            // becomes %an%, and an empty search becomes %% and returns every client of the
            // company.
            String sql="SELECT  name,isnull(vipcod,'')as vipcod,isnull(vipdata,'')as vipdata,isnull(vipend,'')as vipend, isnull(picpath,'')as picpath from kehu where empresaid=? and name like ? order by name asc ";
            PreparedStatement stmt = conn.prepareStatement(sql);
            stmt.setString(1, empresaid);
            stmt.setString(2, "%" + itemx + "%");

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String nameStr = rs.getString("name");
                String vipcodStr = rs.getString("vipcod");
                String vipdataStr = rs.getString("vipdata");
                String vipendStr = rs.getString("vipend");
                String picpathStr = rs.getString("picpath");
                // The image address is a fixed web base followed by empresaid, "/images/" and
                // picpath, so an empty picpath yields just the folder path.
                mExampleList.add(new kehuitem("http://www.shop.example/" + empresaid + "/images/" + picpathStr, nameStr, vipcodStr,vipdataStr,vipendStr));
                x++;
            }
            rs.close();
            stmt.close();
            conn.close();
        } catch (Exception e) {
            Toast.makeText(this,"erro="+e.toString(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * position must index mExampleList from the latest search. Returns that row's getText2, which
     * the click handler treats as the VIP code.
     */
    public String getItemNow(int position) {
        return mExampleList.get(position).getText2();
    }


    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.kehuPFSrecyclerView);
        mRecyclerView.setHasFixedSize(true);
        // A new adapter is created for each search, so the click listener below is attached again
        // every time.
        mAdapter = new kehuAdapter(mExampleList, this);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new kehuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                String vipcod = getItemNow(position);
                // getinfofromVipcod fills dp's public fields on success. They are read only after
                // a true result, so a failed lookup opens nothing.
                if (dp.getinfofromVipcod(vipcod,empresaid)) {
                    Intent kehuedit=new Intent(getApplicationContext(),kehuEdit.class);
                    Bundle extras = new Bundle();

                    extras.putString("empresaid",empresaid);
                    extras.putString("kehuid",dp.kehuid);
                    extras.putString("kehuname",dp.kehuname);
                    extras.putString("kehutel",dp.kehutel);
                    extras.putString("kehumovel",dp.kehumovel);
                    extras.putString("picpath",dp.picpath);
                    kehuedit.putExtras(extras);

                    startActivity(kehuedit);
                }
            }

            @Override
            public void onDeleteClick(int position) {

            }
        });

    }
}
