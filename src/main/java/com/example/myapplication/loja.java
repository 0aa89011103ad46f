/*
 * Login screen for one company, whose id and display name arrive as intent extras. Before showing
 * the form, it reads the locally saved operator row. If an operator is saved, it either reports
 * that this operator was deleted or, when LoginKEHU accepts the saved COUNT and MIMA, opens the
 * chaxu screen at once. The OK button checks the typed name and code with LoginO, then stores the
 * operator locally with the returned fendianid and opens chaxu. Both routes pass the company id
 * under the key "chaxun2empresaid".
 */
package com.example.myapplication;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.yuyan;

public class loja extends AppCompatActivity {
    EditText name,codigo;

    String operador,countx,mimax,empresaid;
    dbstringPFS dbFunctions = new dbstringPFS();
    Dbstrings db = new Dbstrings();
    Databasehelper dbsql;
    yuyan languageHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loja);
        name = findViewById(R.id.txtName);

        codigo = findViewById(R.id.txtCodigo);
        dbsql=new Databasehelper(this);
        TextView empresa = findViewById(R.id.txtLoja);
        Button btnok = findViewById(R.id.btnOK);
        Bundle extras = getIntent().getExtras();
         // Both this key and the name key on the next line must be present in the launching
         // intent's extras.
         empresaid = extras.getString("org.mentorschools.quicklauncher.something empresa");
        setTitle (extras.getString("org.mentorschools.quicklauncher.something empresaName"));
        empresa.setText(empresaid);
        // Set before the first dbFunctions call below, so the static database name is already in
        // place when those calls run.
        dbstringPFS.DATABASE_NAME=dbsql.shujuku();

        languageHelper = new yuyan(this);

        // The hints are switched only for the Chinese language setting; any other setting keeps
        // the hints from the layout.
        if (languageHelper.getYuyan().equals("中文")){
            name.setHint("输入用户名");
            codigo.setHint("输入密码");
        }
        // When there are several rows, the loop leaves operador, countx and mimax holding the last
        // row's values.
        Cursor res = dbsql.getAllData();
        if (res.getCount() != 0) {
            while (res.moveToNext()) {
                 operador = res.getString(res.getColumnIndex("operador"));
                 countx = res.getString(res.getColumnIndex("COUNT"));
                 mimax = res.getString(res.getColumnIndex("MIMA"));

            }
            // An empty saved operador means no stored login, so the automatic checks are skipped
            // and only the form is offered.
            if(!operador.equals("")){
                if(dbFunctions.isOperadorDelete(operador, empresaid)){
                    Toast.makeText(this, "you have been delete " + operador, Toast.LENGTH_LONG).show();
                    name.requestFocus();

                }else {
                    // Auto-login uses the stored COUNT and MIMA rather than anything typed, and on
                    // success opens chaxu with the same extra that a manual login sends.
                    if (db.LoginKEHU(countx, mimax, empresaid)) {

                        Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                        Bundle extras1 = new Bundle();
                        extras1.putString("chaxun2empresaid", empresaid);
                        chaxu1.putExtras(extras1);
                        startActivity(chaxu1);
                    } else {
                        Toast.makeText(this, "Voce nao tem direito " + operador, Toast.LENGTH_LONG).show();

                    }
                }
            }

            // The name field is prefilled with the saved operador whichever branch ran above.
            name.setText(operador);
        }

        btnok.setOnClickListener(new View.OnClickListener()
      {
          @Override
          public void onClick(View v)
          {
              String namex=name.getText().toString();
              String codigox=codigo.getText().toString();

              if(dbFunctions.LoginO(namex,codigox,empresaid)) {
                  Toast.makeText(loja.this, "登录成功！", Toast.LENGTH_LONG).show();
                  // fendianid is read from dbFunctions only after LoginO has returned true.
                  String fendianid=dbFunctions.fendianid;
                  dbsql.updateDataOperador("1",namex,fendianid);
                  Intent chaxu1 = new Intent(getApplicationContext(), chaxu.class);
                  Bundle extras = new Bundle();
                  extras.putString("chaxun2empresaid", empresaid);
                  chaxu1.putExtras(extras);
                  startActivity(chaxu1);

              }else{
                  Toast.makeText(loja.this, "登录失败", Toast.LENGTH_LONG).show();
              }
          }
      }

        );
    }
}
