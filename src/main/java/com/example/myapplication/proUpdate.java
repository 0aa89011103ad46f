/*
 * Loads one product row into the form through a JDBC connection from dbstringPFS. On Save it
 * checks the numeric fields and then runs three steps in order: update the product, look up its id
 * and queue a sync, and add a history entry. The operator recorded in history comes from the local
 * Databasehelper.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Edits one shop product (extras proUpdateempresaid, proUpdateCod). Saving writes through
 * UpdatePro, tells the tills to sync the product and records it in history, as proEdit's delete
 * does.
 */
public class proUpdate extends AppCompatActivity {
    String empresaid, cod, operador;
    TextView codx;
    EditText item, preco, jinjia, detail, tipo, estoque, baozhiqi;
    CheckBox peso, fix, expira;
    Button save;
    dbstringPFS dbpfs = new dbstringPFS();
    Databasehelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_update);
        databaseHelper = new Databasehelper(this);
        // Read once at start, so every history entry written from this screen carries this
        // operator.
        operador = databaseHelper.operadordget();
        Bundle extras = getIntent().getExtras();
        empresaid = extras.getString("proUpdateempresaid");
        cod = extras.getString("proUpdateCod");

        codx = findViewById(R.id.updateCod);
        item = findViewById(R.id.updateItem);
        preco = findViewById(R.id.updatePreco);
        jinjia = findViewById(R.id.updateJinjia);
        detail = findViewById(R.id.updateDetail);
        tipo = findViewById(R.id.updateTipo);
        estoque = findViewById(R.id.updateEstoque);
        baozhiqi = findViewById(R.id.updateBaozhiqi);
        peso = findViewById(R.id.updatePeso);
        fix = findViewById(R.id.updateFix);
        expira = findViewById(R.id.updateExpira);
        save = findViewById(R.id.updateSave);
        // The code is display-only. It is the key for both the load and the update and cannot be
        // edited here.
        codx.setText(cod);
        // Runs the query in onCreate, before the save listener exists.
        showPro(empresaid, cod);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String precox = preco.getText().toString().trim();
                String jinjiax = jinjia.getText().toString().trim();
                String estoquex = estoque.getText().toString().trim();
                String baozhiqix = baozhiqi.getText().toString().trim();
                // preco, jinjia and estoque must be numeric, while baozhiqi may be blank. For
                // example, a blank baozhiqi is stored as null and "30" as 30.0.
                if (!ProAdd.isNumeric(precox) || !ProAdd.isNumeric(jinjiax) || !ProAdd.isNumeric(estoquex)
                        || !(baozhiqix.isEmpty() || ProAdd.isNumeric(baozhiqix))) {
                    Toast.makeText(getApplicationContext(), "Numero only", Toast.LENGTH_LONG).show();
                    return;
                }
                // Each checkbox becomes 1 or 0, matching the tests against 1 in showPro. tipo and
                // item are trimmed, but detail keeps its spaces.
                dbpfs.UpdatePro(cod, empresaid, precox, jinjiax, detail.getText().toString(), tipo.getText().toString().trim(),
                        estoquex, peso.isChecked() ? 1 : 0, fix.isChecked() ? 1 : 0, item.getText().toString().trim(),
                        expira.isChecked() ? 1 : 0, baozhiqix.isEmpty() ? null : Double.valueOf(baozhiqix));
                // The id is fetched by shop and code after the update, because the sync call takes
                // the id rather than the code.
                String idpro = dbpfs.idProZZ(empresaid, cod);
                dbpfs.tongbuPCall(idpro, 1, "pro", empresaid);
                dbpfs.historyInsert(cod + " ja update from movel", operador, empresaid);
                Toast.makeText(getApplicationContext(), "ja update " + cod, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Fills the form from the product that matches the shop and code. With no match, the fields
     * keep their layout defaults; with several matches, the last row wins.
     */
    private void showPro(String empresaidx, String codxx) {
        try {
            Connection con = dbpfs.connectionclass();
            // Bound parameters keep both ids out of the SQL text.
            String sql = "SELECT item,preco,jinjia,detail,tipo,estoque,peso,isprecoFix,expira,baozhiqi from produto where empresaid=? and cod=? ";
            PreparedStatement stmt = con.prepareStatement(sql);
            stmt.setString(1, empresaidx);
            stmt.setString(2, codxx);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                item.setText(rs.getString("item"));
                preco.setText(rs.getString("preco"));
                jinjia.setText(rs.getString("jinjia"));
                detail.setText(rs.getString("detail"));
                tipo.setText(rs.getString("tipo"));
                estoque.setText(rs.getString("estoque"));
                // Only exactly 1 ticks a box. JDBC reads NULL as 0, so NULL, 0 and any other value
                // leave the box clear.
                peso.setChecked(rs.getInt("peso") == 1);
                fix.setChecked(rs.getInt("isprecoFix") == 1);
                expira.setChecked(rs.getInt("expira") == 1);
                // A null baozhiqi sets null text, which shows as an empty field.
                baozhiqi.setText(rs.getString("baozhiqi"));
            }
            rs.close();
            stmt.close();
            con.close();
        } catch (Exception ex) {
            // Any failure, including one while connecting, shows the exception text and leaves the
            // form as it stood.
            Toast.makeText(this, "erro=" + ex.toString(), Toast.LENGTH_LONG).show();
        }
    }
}
