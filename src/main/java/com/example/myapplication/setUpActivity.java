/*
 * Shows the client's id and name and lets them change their password and name or apply to link a
 * store. On creation it reads the client id from the extras and loads the current name from the
 * server's KEHU table. Saving checks the two password fields, updates the server row, then updates
 * the local Databasehelper copy, then opens MainActivity. The checkbox shows or hides the
 * store-application panel, whose button sends the request through Dbstrings.SHENQING.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class setUpActivity extends AppCompatActivity {
    /**
     * Reassigned by each server call and closed inside the method that opened it.
     */
    Connection con;
    Databasehelper mydb;
    Button shenqing;
    EditText neirong;
    CheckBox lojaCheckBox;
    ConstraintLayout lojaPanel;
    Dbstrings dbStrings = new Dbstrings();
    String idCliente;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_up);
        // The activity must be started with extras that carry the client id under this exact key.
        idCliente = getIntent().getExtras().getString("org.mentorschools.quicklauncher.something ID");
        mydb = new Databasehelper(this);

        TextView tv2 = findViewById(R.id.textView4);
        TextView tv22 = findViewById(R.id.editText3);
        lojaCheckBox = findViewById(R.id.wantLoja);
        lojaPanel = findViewById(R.id.pp1);
        shenqing =  findViewById(R.id.SHENQING);
        neirong = findViewById(R.id.shenqingneirong);
        // Sends the application once and then disables the button, so repeated taps on this screen
        // do not send it again.
        shenqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String neirongok=neirong.getText().toString();
                // The stored message joins the client id and the entered text, under the "loja"
                // category.
                dbStrings.SHENQING(idCliente,idCliente+" 申请关联商店，提交的内容："+neirongok,"loja");
                setTitle("申请成功，正在核实，请等待回复");
                shenqing.setEnabled(false);//禁用
            }
        });

        lojaCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The store panel is visible only while the box is checked.
                if (lojaCheckBox.isChecked()){
                    lojaPanel.setVisibility(View.VISIBLE);
                }
                else{
                    lojaPanel.setVisibility(View.GONE);;
                }


            }
        });



        tv2.setText(idCliente);
        // Prefills the name field with the name stored on the server.
        tv22.setText(myName(idCliente));
        Button btn2 = findViewById(R.id.button4);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

//----------从界面获取输入的密码值----------
                EditText editText5 = findViewById(R.id.editText5);
                 // Both password fields are read as typed, with no trimming, so trailing spaces
                 // count when they are compared.
                 String password = editText5.getText().toString();
                EditText editText6 = findViewById(R.id.editText6);
                 String confirmPassword = editText6.getText().toString();
                EditText editText3 = findViewById(R.id.editText3);
                String newName = editText3.getText().toString();
//----------安全验证----------
                if (password.isEmpty()) {
                    // An empty password stops here, before any server call, and the window title
                    // doubles as the message.
                    setTitle("密码不能为空！");
                    return;
                } else if (!password.equals(confirmPassword)) {
                    // On a mismatch a dialog is shown, focus returns to the first password field,
                    // and nothing is saved.
                    AlertDialog.Builder a_builder = new AlertDialog.Builder(setUpActivity.this);
                    a_builder.setMessage("password is not the same, you need input again").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog alert = a_builder.create();
                    alert.show();
                    editText5.requestFocus();
                    return;
                }

//----------数据更新为服务器----------
                if (!ChangePassword(idCliente, password, newName)) {
                    // ChangePassword returns false when there is no connection or the update
                    // throws; the local database is left unchanged in that case.
                    setTitle("密码修改失败！");
                    return;
                }
                //提示成功
                AlertDialog.Builder a_builder = new AlertDialog.Builder(setUpActivity.this);
                a_builder.setMessage("you have change password sucesso!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                AlertDialog alert = a_builder.create();
                alert.show();

                //------更新本地数据库----------
                Boolean updated = mydb.updateDataNoempresaid("1", idCliente, password, newName);
                if (updated) {
                    Toast.makeText(setUpActivity.this, "本地数据已经更新", Toast.LENGTH_LONG).show();
                }
                // Opens MainActivity without finishing this screen.
                Intent startIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(startIntent);
            }
        });
    }

    /**
     * Returns true once the update statement has run without an exception; the number of affected
     * rows is not checked.
     */
    private boolean ChangePassword(String id, String newMima, String newName) {
        try {
            con = dbStrings.connectionclass();
            if (con != null) {
                String query = "Update KEHU set mima=?,NAME=?  where  ID=?   ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, newMima);
                stmt.setString(2, newName);
                stmt.setString(3, id);
                stmt.executeUpdate();
                con.close();
                stmt.close();
                return true;
            }
        } catch (Exception ee) {
        }
        return false;
    }

    /**
     * Returns the name for the given id, or null when there is no matching row, no connection or
     * an error.
     */
    public String myName(String id) {
        try {
            con = dbStrings.connectionclass();
            if (con != null) {
                String query = "select name   from KEHU  where  ID=?   ";
                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, id);
                ResultSet rs = stmt.executeQuery();
                String ss = null;
                // If several rows match, the loop keeps the name from the last one.
                while (rs.next() == true) {
                    ss = rs.getString("name");
                }
                con.close();
                stmt.close();
                return ss;
            }}
        catch (Exception ee) {
        }
        return null;
    }

}
