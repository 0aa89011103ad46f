/*
 * Shows a two-way message thread between the customer id stored locally and the fixed counterpart
 * "32737", and lets the user add messages to it. onCreate reads the id through Databasehelper and
 * goes back to MainActivity when none is stored. It then loads the thread and displays it.
 * Sending, by button or by keyboard action, inserts a row through Dbstrings, reloads the whole
 * thread and rebuilds the list. mExampleList is the shared state: createExampleList replaces it,
 * buildRecyclerView wraps it and getOperador reads it, so they must run in that order.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.XiaoxiItem;
import com.example.myapplication.ViewHolder.XiaoxiItemAdapter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class PFSqq extends AppCompatActivity {
    Dbstrings dbStrings = new Dbstrings();
    EditText neirong;
    Button send;
    Databasehelper dbHelper;
    /**
     * Customer id from countGet, used as one side of every query and insert in this screen.
     */
    String kehuid;
    private RecyclerView mRecyclerView;
    private XiaoxiItemAdapter mAdapter;
    private ArrayList<XiaoxiItem> mExampleList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_sqq);
        send=findViewById(R.id.oksend);
        neirong=findViewById(R.id.inputmessage);

        dbHelper = new Databasehelper(this);
        kehuid=dbHelper.countGet();
        setTitle(kehuid);
        if (kehuid==null){
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        }
        // Must run before buildRecyclerView, which hands mExampleList to the adapter.
        createExampleList(kehuid,"32737");
        buildRecyclerView();
        // Rows come back in ascending id order, so the last position is the newest message.
        mRecyclerView.scrollToPosition(mExampleList.size()-1);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is not sent; the title shows a prompt and focus returns to the input.
                if(neirong.getText().toString().isEmpty()){
                    setTitle("Por favor input message");
                    neirong.requestFocus();
                }else{
                    // Insert first so that the reload that follows already contains the new
                    // message.
                    dbStrings.insertXiaoxiJiaoLIU(kehuid,"32737", neirong.getText().toString());
                    createExampleList(kehuid,"32737");
                    buildRecyclerView();
                    mRecyclerView.scrollToPosition(mExampleList.size()-1);
                    // The input is cleared only in this branch, after a send.
                    neirong.setText("");
                }
            }
        });


        init();
    }
    private void init(){
        neirong.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for soft-keyboard actions
                if (actionId == EditorInfo.IME_ACTION_SEARCH|
                        actionId==EditorInfo.IME_ACTION_DONE||
                        (event != null && (event.getAction()==KeyEvent.ACTION_DOWN||
                        event.getAction()==KeyEvent.KEYCODE_ENTER))){
                    // Unlike the button, this path neither checks for empty text nor clears the
                    // field after sending.
                    dbStrings.insertXiaoxiJiaoLIU(kehuid,"32737", neirong.getText().toString());
                    createExampleList(kehuid,"32737");
                    buildRecyclerView();
                    mRecyclerView.scrollToPosition(mExampleList.size()-1);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }
    /**
     * Returns the getMfrom value of the item at position; position must lie within the current
     * mExampleList.
     */
    public String getOperador(int position) {
        return mExampleList.get(position).getMfrom();
    }
    /**
     * Rebuilds mExampleList from scratch on each call, so a failed query leaves only the rows read
     * before the failure.
     */
    public void createExampleList(String kehuid,String kehuidto) {
        mExampleList = new ArrayList<>();
        int x = 0;
        try {
            Connection con = dbStrings.connectionclass();
            // AND binds tighter than OR, so with kehuid "A" this matches rows A→32737 and 32737→A,
            // capped at 300 rows taken in ascending id order.
            String sql = "SELECT Top(300)kehufrom,kehuto,neirong,shijian,yiyue from xiaoxijiaoliu where kehufrom=? and kehuto=? or kehufrom=? and kehuto=?  order by id asc ";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, kehuid);
            stmt.setString(2, kehuidto);
            stmt.setString(3, kehuidto);
            stmt.setString(4, kehuid);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String neirong = rs.getString("neirong");
                String shijian = rs.getString("shijian");
                String kehufrom = rs.getString("kehufrom");
                String kehuto = rs.getString("kehuto");
                String yiyue = rs.getString("yiyue");
                mExampleList.add(new XiaoxiItem(shijian, kehufrom,kehuidto, neirong,yiyue));
                x+=1;
                // The title ends up as "find N"; with no rows it keeps its previous text.
                setTitle("find " + x);
            }
            rs.close();
            stmt.close();
            con.close();
        } catch (Exception e) {
        }
    }
    /**
     * A new adapter is built each time because createExampleList replaces mExampleList with a new
     * list object.
     */
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.RecyclerView1);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new XiaoxiItemAdapter(mExampleList,this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new XiaoxiItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }
}
