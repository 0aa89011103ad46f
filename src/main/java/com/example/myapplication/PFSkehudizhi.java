/*
 * Manages the delivery addresses of one customer, whose id arrives as the PFSKEHUDIZHIID extra. On
 * start it loads the customer's name and lists the addresses from KEHUdizhi. The OK button inserts
 * a new address from the spinners and text fields. When the checkbox is ticked, it also marks the
 * newly inserted row as the default. Tapping a row can make it the default, and its delete button
 * removes it. Each change reloads or trims the list so it follows the database.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.cardshowAdapter;
import com.example.myapplication.ViewHolder.cardshowitem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class PFSkehudizhi extends AppCompatActivity {

    Spinner  city,country;
    EditText dizhijuti,lianxi;
    Button okButton;
    /**
     * kehuid is fixed for the whole screen. name starts as the stored customer name and is later
     * replaced by whatever is in the name field when OK is pressed.
     */
    String name,kehuid;
    CheckBox checkBox;
    TextView kehuIdView;
    EditText namex;
    Dbstrings dbConnection =new Dbstrings();
    /**
     * Performs the name lookup, inserts, default marking and deletes. dbConnection is only used to
     * open the query connection in createExampleList.
     */
    Dbstrings dbAddress;
    private RecyclerView mRecyclerView;
    private cardshowAdapter mAdapter;
    private ArrayList<cardshowitem> mExampleList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_skehudizhi);
        kehuIdView=findViewById(R.id.kehuid);
        okButton=findViewById(R.id.ok);
        city=findViewById(R.id.city);
        country=findViewById(R.id.country);
        dizhijuti=findViewById(R.id.local);
        lianxi=findViewById(R.id.contacto);
        checkBox=findViewById(R.id.checkbox);
        namex=findViewById(R.id.name);
        dbAddress=new Dbstrings();
        // The extra must be present; getExtras() is read without a null check.
        kehuid = getIntent().getExtras().getString("PFSKEHUDIZHIID");
        name =dbAddress.Kehuname(kehuid);
        namex.setText(name);
        kehuIdView.setText(kehuid);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edited name is stored both with the new address and in the field that
                // createExampleList puts on every card.
                name=namex.getText().toString();
                if(checkBox.isChecked()){
                    dbAddress.insertKehuDizhi(kehuid,country.getSelectedItem().toString(),city.getSelectedItem().toString(),dizhijuti.getText().toString(),lianxi.getText().toString(),1,name);
                    // The new row's id is fetched after the insert so SETkehudizhiMOREN can mark
                    // that row, with moren 1, as the default for this customer.
                    String lastid=dbAddress.getLastIdKEHUDIZHI();
                    dbAddress.SETkehudizhiMOREN(lastid,kehuid);

                }
                else{
                    dbAddress.insertKehuDizhi(kehuid,country.getSelectedItem().toString(),city.getSelectedItem().toString(),dizhijuti.getText().toString(),lianxi.getText().toString(),0,name);

                }
                // Reloads the whole list so the new address appears, along with any change in
                // which row carries the Default label.
                createExampleList(kehuid);
                buildRecyclerView();
                setTitle("JA AGURDA SUCESSO!");
            }
        });

        createExampleList(kehuid);
        buildRecyclerView();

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
            case R.id.Gomain:
                // Leaves this screen by opening PFSjiezhang, passing a fixed empresaid string and
                // this customer's id as the operador extra, then finishes this activity.
                Intent intent = new Intent(getApplicationContext(), PFSjiezhang.class);
                Bundle extras = new Bundle();
                extras.putString("pfsjiezhangempresaid","201805231255450");
                extras.putString("pfsjiezhangoperador",kehuid);
                intent.putExtras(extras);
                startActivity(intent);

                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Rebuilds the list with one card per address row for the given customer, in descending id
     * order.
     */
    public void createExampleList(String kehuid){
        mExampleList = new ArrayList<>();
        // Any failure ends the load silently; rows already added stay in the list, so the screen
        // can show a partial or empty result.
        try {
            Connection conn = dbConnection.connectionclass();
            PreparedStatement stmt = conn.prepareStatement("SELECT  guojia,city,juti,lianxi,moren,id from KEHUdizhi where  kehuid=?  order by id desc ");
            stmt.setString(1, kehuid);

            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                String guojia = rs.getString("guojia");
                String city = rs.getString("city");
                String juti = rs.getString("juti");
                String lianxi = rs.getString("lianxi");
                String moren = rs.getString("moren");
                String id = rs.getString("id");
                // Only a moren value of "1" gets the Default marker; every other value gets an
                // empty marker.
                if(moren.equals("1")){
                    mExampleList.add(new cardshowitem("http://www.images.example/place.png", guojia+" "+city+" "+juti+" "+lianxi, name, id,"Default"));
                }
                else mExampleList.add(new cardshowitem("http://www.images.example/place.png", guojia+" "+city+" "+juti+" "+lianxi, name, id,""));
            }
            rs.close();
            stmt.close();
            conn.close();
        }
        catch (Exception ignored){
        }
    }

    public void removeItem( int position){
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    /**
     * Used as the address id by the set-default and delete actions below.
     */
    public String getidNow(int position){
        return mExampleList.get(position).getMvalor();
    }


    /**
     * Creates a new adapter over the current list each time and registers the row handlers again.
     */
    public void buildRecyclerView(){
        mRecyclerView= findViewById(R.id.RecyclerView1);
        mRecyclerView.setHasFixedSize(true);
        mAdapter=new cardshowAdapter(mExampleList,PFSkehudizhi.this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new cardshowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                CharSequence[] options = new CharSequence[]{"Set default", "NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PFSkehudizhi.this);
                builder.setTitle("SETTING DEFAULT?");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        switch (i) {
                            case 0:
                                String id=getidNow(position);
                                dbAddress.SETkehudizhiMOREN(id,kehuid);
                                // Reloading re-reads the moren column for every row, so the
                                // Default label moves to whatever the database now marks.
                                createExampleList(kehuid);
                                buildRecyclerView();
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
                // The id is read before the dialog opens, so the database delete still targets the
                // right row after removeItem has shifted the list.
                String id=getidNow(position);
                CharSequence[] options = new CharSequence[]{"DELETE","NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PFSkehudizhi.this);
                builder.setTitle("QUER DELETE?");
                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i){
                            case 0:
                                removeItem(position);
                                dbAddress.DeleteKehudizhi(id);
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





}
