/*
 * Lists customer records from the KEHU table whose name contains the typed text, and lets the user
 * open one for editing or delete it. A search runs either from the keyboard's search, done or
 * enter action, or from a tap on the checkbox. The checkbox path adds a confirma filter when the
 * box is checked. Each search calls createExampleList to refill mExampleList from the database,
 * then buildRecyclerView to bind a fresh adapter to it. Row actions then read ids back from that
 * same list by adapter position.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.cardshowAdapter;
import com.example.myapplication.ViewHolder.cardshowitem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class PFSjingli extends AppCompatActivity {
    /**
     * Supplies the JDBC connection used for searching and performs the customer delete.
     */
    Dbstrings dbStrings = new Dbstrings();
    private RecyclerView mRecyclerView;
    private cardshowAdapter mAdapter;
    /**
     * Replaced by a new list on every search, so positions given to removeItem and the getters
     * must come from the adapter currently bound to it.
     */
    private ArrayList<cardshowitem> mExampleList;
    EditText searchInput;
    CheckBox cguanlian;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_sjingli);
        searchInput= findViewById(R.id.pfsjingliClienteitem);
        cguanlian=findViewById(R.id.checkKehuGuanliang);
        // Toggling the box reruns the current search at once, so the user sees the filtered or
        // unfiltered result without pressing search again.
        cguanlian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String itemx = searchInput.getText().toString().trim();
                if (cguanlian.isChecked()) {
                    // Passing "1" makes the query keep only rows whose confirma column equals "1".
                    createExampleList(itemx,"1");
                    buildRecyclerView();
                }
                else {
                    createExampleList(itemx,null);
                    buildRecyclerView();

                }

            }
        });

        init();

    }

    private void init(){
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Matches the IME search or done actions and, from hardware keyboards, an ENTER
                // key-down. This path always searches without the confirma filter, whatever the
                // checkbox shows.
                if (actionId == EditorInfo.IME_ACTION_SEARCH|| actionId==EditorInfo.IME_ACTION_DONE||(event != null && (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    String itemx = searchInput.getText().toString().trim();
                    createExampleList(itemx,null);
                    buildRecyclerView();

                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search.
                return false;
            }
        });
    }





    /**
     * notifyItemRemoved lets the RecyclerView animate the removal and shift later rows up. The
     * list and adapter must shrink together or positions drift apart.
     */
    public void removeItem( int position){
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    public String getXempresaid(int position){
        return mExampleList.get(position).getMcod();
    }

    /**
     * The value read here is what the delete action passes to DeleteKehu and what the edit screen
     * receives as pfsclienteID.
     */
    public String getid(int position){
        return mExampleList.get(position).getMprice();
    }
    public String getdetail(int position){
        return mExampleList.get(position).getMvalor();
    }
    /**
     * The caller passes null for no status filter, or the confirma value to require.
     */
    public void createExampleList(String item,String guanlian){
        // The list is created before the try, so a failed query still leaves an empty list for
        // buildRecyclerView rather than the previous results.
        mExampleList = new ArrayList<>();
        try {
            int x=0;
            Connection conn = dbStrings.connectionclass();
            PreparedStatement stmt;

            if(guanlian==null) {
                stmt = conn.prepareStatement("SELECT  NAME,ID,MOVEL,detail,Xempresaid from KEHU WHERE NAME LIKE ?  order by id desc ");
                // Wraps the text in wildcards. For example, "li" becomes "%li%" and matches any
                // name containing it; an empty search becomes "%%" and matches every non-null
                // name.
                stmt.setString(1, "%"+item+"%");
            }
            else {
                stmt = conn.prepareStatement("SELECT  NAME,ID,MOVEL,detail,Xempresaid from KEHU WHERE NAME LIKE ? and confirma=?  order by id desc ");
                stmt.setString(1, "%"+item+"%");
                stmt.setString(2, guanlian);
            }


            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {

                String  name = rs.getString("NAME");
                String  id = rs.getString("id");
                String detail = rs.getString("detail");
                String xempresaid=rs.getString("Xempresaid");
                String movel=rs.getString("movel");
                mExampleList.add(new cardshowitem("http://www.images.example/"+xempresaid+"/images/"+name+".jpg", name+" /"+movel, id, detail,xempresaid));
                x++;

            }
            rs.close();
            stmt.close();
            conn.close();
            // x counts the rows added, so the title shows, for example, "find 3" after three
            // matches.
            setTitle("find "+x);
        }
        catch (Exception e){
            // Any connection or SQL failure is shown as a long toast with the exception text
            // instead of crashing the screen.
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds a new adapter over the current mExampleList on each search and registers the click
     * handlers again on it.
     */
    public void buildRecyclerView(){
        mRecyclerView= findViewById(R.id.kehurecyclerView);
        mRecyclerView.setHasFixedSize(true);
        mAdapter=new cardshowAdapter(mExampleList,PFSjingli.this);
        mRecyclerView.setAdapter(mAdapter);
        //点击搜索结果显示事件
        mAdapter.setOnItemClickListener(new cardshowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The values are read when the row is tapped, so the dialog uses that row even if
                // the user takes time to choose.
                String idx = getid(position);
                String detail=getdetail(position);
                CharSequence[] options = new CharSequence[]{"确定更新关联商店", "其他"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PFSjingli.this);
                builder.setTitle("确定还是更新?");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Only the first option opens pfsClienteEdit with the id, detail and
                        // Xempresaid; the second just closes the dialog.
                        switch (i) {
                            case 0:
                                Intent intent = new Intent(getApplicationContext(), pfsClienteEdit.class);
                                Bundle extras = new Bundle();
                                extras.putString("pfsclienteID", idx);
                                extras.putString("pfsclienteDetail", detail);
                                extras.putString("pfsclienteempresaid", getXempresaid(position));
                                intent.putExtras(extras);
                                startActivity(intent);

                                break;
                            case 1:


                                break;
                        }
                    }
                });
                builder.show();
            }

            @Override
            public void onDeleteClick(int position) {
                CharSequence[] options = new CharSequence[]{"DELETE","NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PFSjingli.this);
                builder.setTitle("QUER DELETE?");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        String id=getid(position);
                        switch (i){
                            case 0:
                                // The row is deleted in the database first and then dropped from
                                // the list at the same position.
                                dbStrings.DeleteKehu(id);
                                setTitle("删除成功！");
                                removeItem(position);

                                break;
                            case 1:

                                break;
                        }
                    }
                });
                builder.show();
            }
        });
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.proeditmenu,menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Closes this screen and returns to whatever screen started it.
            case R.id.Gomain:
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
