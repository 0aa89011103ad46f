/*
 * Shows one company's history entries from a remote database as pages of 20 rows, filtered by
 * search text and, by default, to entries whose yiyue is 0. The search button and the read-all
 * switch both reload page 1 through showPage and decide whether the paging controls appear. The
 * previous and next buttons parse the "current/total" text in tpage and call showPage for the
 * target page. showPage reads the shared readallx field and fills arrayList, and it counts the
 * rows it loads in xfind. Tapping a row sends its ID to historyUpdateyiyue and drops that row from
 * the list.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class history extends AppCompatActivity {
    /**
     * Backing list of the ListView's adapter; each entry has the form "ID-neirong  data
     * operador:name", and every change must be followed by adapter.notifyDataSetChanged() to reach
     * the screen.
     */
    ArrayList<String> arrayList;
    ListView lv;
    Button btndown,searchButton;
    EditText searchEditText;

    ArrayAdapter<String> adapter;
    dbstringPFS dbFunctions = new dbstringPFS();
    Databasehelper db;
    String empresaid;
    Button btnup;
    Switch readall;
    /**
     * Number of rows the last showPage loaded; only a full page of 20 makes the paging controls
     * visible.
     */
    int xfind;
    TextView tpage;
    /**
     * 0 keeps the yiyue=0 filter in showPage's query, 1 lists every entry; the switch sets it and
     * later page loads reuse it.
     */
    int readallx=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        searchButton = findViewById(R.id.bc2);

        lv = findViewById(R.id.txtLIST);
        searchEditText = findViewById(R.id.txtChaxunhistory);
        btndown = findViewById(R.id.btnDown);
        btnup = findViewById(R.id.btnUp);
        tpage = findViewById(R.id.pall);
        readall = findViewById(R.id.unRead);

        arrayList = new ArrayList<String>();

        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                arrayList);

        lv.setAdapter(adapter);
        db = new Databasehelper(this);
        // empresaidGet fills the static Databasehelper.empresaid that the next line copies, so it
        // has to run first.
        db.empresaidGet();
        empresaid = Databasehelper.empresaid;
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


            // The id is the text before the first "-" in a row, which showPage builds as ID +
            // "-" + neirong.
            String idfind= arrayList.get(position).split("-")[0];
            // The row is removed only from the local list, without reloading the page, so the
            // current page shows one row fewer until the next query.
            dbFunctions.historyUpdateyiyue(idfind);
                Toast.makeText(getApplicationContext(), "ja lei "+idfind, Toast.LENGTH_SHORT).show();
                arrayList.remove(position );
                adapter.notifyDataSetChanged();
            }
        });
        readall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // 1 drops the yiyue=0 filter so read entries are listed too; showPage reads
                // this field, so it must be set before the query below.
                if(b){
                    readallx=1;
                }else{
                    readallx=0;
                }
                String itemx = searchEditText.getText().toString().trim();
                showPage(itemx,empresaid,1);
                // Paging controls appear only when page 1 came back full; tpage becomes "1/" plus
                // the historyfind result, which the page buttons later parse as the total page
                // count.
                if(xfind==20){
                    btndown.setVisibility(View.VISIBLE);
                    tpage.setVisibility(View.VISIBLE);
                    btnup.setVisibility(View.VISIBLE);
                    tpage.setText("1/"+dbFunctions.historyfind(empresaid,itemx,readallx));
                }else{
                    btndown.setVisibility(View.GONE);
                    tpage.setVisibility(View.GONE);
                    btnup.setVisibility(View.GONE);
                }
            }
        });
        // Same flow as the switch handler, using whatever readallx currently holds.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemx = searchEditText.getText().toString().trim();
                showPage(itemx,empresaid,1);
                if(xfind==20){
                    btndown.setVisibility(View.VISIBLE);
                    tpage.setVisibility(View.VISIBLE);
                    btnup.setVisibility(View.VISIBLE);
                    tpage.setText("1/"+dbFunctions.historyfind(empresaid,itemx,readallx));
                }else{
                    btndown.setVisibility(View.GONE);
                    tpage.setVisibility(View.GONE);
                    btnup.setVisibility(View.GONE);
                }

            }
        });
        // Goes back one page and wraps from the first page to the last: with "3/4" it loads page 2
        // and shows "2/4", with "1/4" it loads page 4 and shows "4/4". It needs tpage to hold
        // "n/m", and tpage is only set that way when these buttons are made visible.
        btndown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemx = searchEditText.getText().toString().trim();
                String[] xp=tpage.getText().toString().split("/");
                int pnow=Integer.parseInt(xp[0]);
                int pall=Integer.parseInt(xp[1]);
                if(pnow==1){
                    showPage(itemx,empresaid,pall);
                    tpage.setText( pall+"/"+pall);
                }else {
                    showPage(itemx,empresaid,pnow-1);
                    tpage.setText( (pnow-1)+"/"+pall);
                }
            }
        });
        // Goes forward one page and wraps from the last page to the first: "2/4" loads page 3,
        // "4/4" loads page 1 and shows "1/4".
        btnup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemx = searchEditText.getText().toString().trim();
                String[] xp=tpage.getText().toString().split("/");
                int pnow=Integer.parseInt(xp[0]);
                int pall=Integer.parseInt(xp[1]);
                if(pnow==pall){
                    showPage(itemx,empresaid,1);
                    tpage.setText( "1"+"/"+pall);
                }else {
                    showPage(itemx,empresaid,pnow+1);
                    tpage.setText( (pnow+1)+"/"+pall);
                }
            }
        });
    }

    // Loads one page of 20 history entries matching the search text
    private void showPage(String item, String empresaid, int x) {
        // Counter and list are reset before the query, so if it throws, the screen shows no rows
        // and xfind stays 0, which hides the paging controls.
        xfind=0;
        arrayList.clear();
        adapter.notifyDataSetChanged();
        try {
            Connection con = dbFunctions.connectionclass();
            String sql;
            if(readallx==1){
                // Only the int-derived offset is concatenated into the SQL; for x=3 it skips
                // (3-1)*20=40 rows and returns rows 41–60 in descending id order.
                sql = "SELECT  ID,neirong,data,operador from history where  neirong like ? and empresaid=? order by id desc offset "+(x-1)*20+" rows fetch next 20 rows only ";
            }else{
                sql = "SELECT  ID,neirong,data,operador from history where  neirong like ? and empresaid=? and yiyue=0 order by id desc offset "+(x-1)*20+" rows fetch next 20 rows only ";
            }
            PreparedStatement stmt = con.prepareStatement(sql);
            // Wrapping in % matches the text anywhere in neirong, and an empty search becomes
            // '%%', which matches every non-null neirong.
            stmt.setString(1, "%" + item + "%");
            stmt.setString(2, empresaid);

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {

                String neirong = rs.getString("neirong");
                String shijian = rs.getString("data");
                String operador = rs.getString("operador");
                String ID = rs.getString("ID");
                // ID goes first so that onItemClick can take it back with split("-")[0].
                arrayList.add(ID+"-"+neirong + "  " + shijian + "  operador:" + operador);
                adapter.notifyDataSetChanged();
                xfind++;
            }
            rs.close();
            stmt.close();
            con.close();
        } catch (Exception e) {

        }
    }


}
