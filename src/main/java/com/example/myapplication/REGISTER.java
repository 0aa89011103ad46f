/*
 * Registers a new customer from name, code and email fields: it validates the input, checks the
 * email on the server through Dbstrings, inserts the customer, credits 300 points, stores the new
 * id locally through Databasehelper and returns to MainActivity. Every server call passes the same
 * fixed company id string, and the id comes from a lookup by name right after the insert.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class REGISTER extends AppCompatActivity {

    Dbstrings stringDb = new Dbstrings();
    Databasehelper mydb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mydb = new Databasehelper(this);

        final Button btn2;
        btn2 = findViewById(R.id.button11);
        btn2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                EditText name = findViewById(R.id.editText7);
                String nameok = name.getText().toString();
                EditText codigo = findViewById(R.id.regCodigo);
                String codigook = codigo.getText().toString();
                EditText email = findViewById(R.id.emailx);
                String emailok = email.getText().toString();
                // Only emptiness and an "@" are checked, so "a@" passes; on failure the field is
                // cleared and the message shows in the title bar.
                if (emailok.isEmpty() || !emailok.contains("@")) {
                    email.requestFocus();
                    email.setText("");
                    setTitle("Por favor input email certo!");
                    return;
                }
                if (nameok.contains("&") || codigook.contains("&")) {
                    setTitle("& is ilegal,troca letra!");
                    return;
                }

                // Runs after the email and "&" checks, so those messages appear first when several
                // fields are wrong.
                if (nameok.isEmpty()) {
                    AlertDialog.Builder a_builder = new AlertDialog.Builder(REGISTER.this);
                    a_builder.setMessage("NAME CAN NOT BE EMPTY!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alert = a_builder.create();
                    alert.show();
                    name.requestFocus();
                    return;
                }
                //check server email repeat
                if (stringDb.checkEmailKehuisCHONGFU(emailok, "201805231255450")) {
                    AlertDialog.Builder a_builder = new AlertDialog.Builder(REGISTER.this);
                    a_builder.setMessage("O Email ja register ante,voce ja esquece? pode pergunta nos caixa!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                    AlertDialog alert = a_builder.create();
                    alert.show();
                    email.requestFocus();
                    return;
                }
                //insert kehu
                stringDb.insertKehu(nameok, codigook, "", emailok, "201805231255450","App user");
                //add free 300 point to kehu
                String myid=stringDb.MyID(nameok);
                stringDb.insertKehuPoint(myid,"300","201805231255450","Registro gratuito pela primeira vez","no pasta");
                //insert to sqlite
                Boolean X = mydb.insertData(myid, codigook, nameok, null,"PFS1");
                if (X) {

                    Toast.makeText(REGISTER.this, "Resiger sucesso!", Toast.LENGTH_LONG).show();
                }
                // Runs whether or not the local insert succeeded, and this activity is not
                // finished, so it stays on the back stack.
                Intent startIntent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(startIntent);
            }
        });
    }
}
