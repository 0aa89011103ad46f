/*
 * Edits a client record: shows the client id, detail text and linked shop id passed in as extras,
 * and on OK writes the detail and shop id back through Dbstrings.Updatekehu. The last argument is
 * "1" when the checkbox is checked and "0" otherwise. The Gomain menu item only closes this
 * screen.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class pfsClienteEdit extends AppCompatActivity {
    TextView idx;
    EditText detail;
    EditText xempresaid;
    CheckBox c1;
    Button b1;
    String clienteid;
    String detailx;
    String clienteempresaid;
    Dbstrings d1=new Dbstrings();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pfs_cliente_edit);
        Bundle extras = getIntent().getExtras();
        // These keys must match the ones the sender put in the extras.
        clienteid=extras.getString("pfsclienteID");
        detailx=extras.getString("pfsclienteDetail");
        clienteempresaid=extras.getString("pfsclienteempresaid");
        b1=findViewById(R.id.pfsClienteOK);
        idx=findViewById(R.id.pfsIDcliente);
        detail=findViewById(R.id.pfsClienteDetail);
        xempresaid=findViewById(R.id.pfsClienteEmpresaid);
        c1= findViewById(R.id.pfsclienteeditC);
        idx.setText(clienteid);
        detail.setText(detailx);
        xempresaid.setText(clienteempresaid);

        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are read at click time, so edits made after the screen opened are
                // sent. The shop id is sent even when the box is unchecked.
                detailx=detail.getText().toString();

               // Updatekehu's result is not checked, so the success title is set after the call in
               // both branches.
               if(c1.isChecked()){
                    d1.Updatekehu(clienteid,detailx,xempresaid.getText().toString(),"1");
                    setTitle("更新成功！客户关联商店的id是"+xempresaid.getText().toString());
                }
               else{
                    d1.Updatekehu(clienteid,detailx,xempresaid.getText().toString(),"0");
                    setTitle("更新成功！客户没有商店关联");
                }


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
        switch (item.getItemId()) {
            case R.id.Gomain:
                // Returns to whichever screen opened this one.
                finish();
                return(true);
        }
        return(super.onOptionsItemSelected(item));
    }
}
