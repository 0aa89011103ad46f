/*
 * Shows the lines of one order and lets the customer pay it from their point balance after a
 * password check. onCreate reads the customer id and the order number that PFSorder passes as
 * "PFSpointpayNum". It then loads the contact text, the order total and the point balance through
 * Dbstrings and lists the order lines. The pay button checks the password and compares the total
 * with the balance. On success it writes a negative point entry, marks the order paid, sends a
 * message and disables itself.
 */
package com.example.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.cardshowAdapter;
import com.example.myapplication.ViewHolder.cardshowitem;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class PFSpointpay extends AppCompatActivity {

    TextView numwait, totalx, mima, lianxiT;
    Dbstrings db1;

    private RecyclerView mRecyclerView;
    private cardshowAdapter mAdapter;
    private ArrayList<cardshowitem> mExampleList;
    Databasehelper d1;
    Button jiezhangok;

    String kehuid, lianxi, num;
    /**
     * Both are loaded once in onCreate and are not refreshed after a payment.
     */
    Double total, mypoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_spointpay);

        db1 = new Dbstrings();
        d1 = new Databasehelper(this);
        kehuid = d1.countGet();
        lianxi = db1.jiazaidizhi(kehuid);
        // The activity must be started with extras holding the order number, since getExtras() is
        // null otherwise and this line throws.
        num = this.getIntent().getExtras().getString("PFSpointpayNum");
        lianxiT = findViewById(R.id.pfskehulocalidadex);
        numwait = findViewById(R.id.numwait);
        totalx = findViewById(R.id.ShowTotal1);
        jiezhangok = findViewById(R.id.jiezhangok);
        mima = findViewById(R.id.password);
        lianxiT.setText(lianxi);
        numwait.setText(num);
        total = db1.totalWaitPFSP(num);
        // The Mypoint result is turned into text and parsed, so it must print as a number.
        mypoint = Double.parseDouble(String.valueOf(db1.Mypoint(kehuid)));
        totalx.setText(String.valueOf(total));

        createExampleList(num);
        buildRecyclerView();

        jiezhangok.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mimaok = mima.getText().toString().trim();
                if (db1.checkKehuPassword(kehuid, mimaok)) {
                    // An equal balance is enough, e.g. total 50.0 with 50.0 points pays.
                    if (total <= mypoint) {
                        // The debit is stored as a negative amount, e.g. total 12.5 is written as
                        // "-12.5".
                        Double m = 0.0-total;
                        db1.insertKehuPoint(kehuid, String.valueOf(m), "201805231255450", "pagamento num é " + num, "P" + num);
                        setTitle("PAY SUCESSO!");
                        // Marks the order paid, so PFSorder shows it as "ja paga" once its list is
                        // reloaded.
                        db1.UpdatePaihaoyifu(num, kehuid);
                        // Disabling the button stops a repeated tap on this screen from debiting
                        // the points a second time.
                        jiezhangok.setEnabled(false);
                        db1.insertXiaoxiJiaoLIU("32737", kehuid, "付款已经收到，正在安排人员派送，请注意查收！" +
                                "O pagamento foi recebido e o envio está sendo organizado, por favor, preste atenção ao cheque!");
                    } else {
                        // Shows the balance loaded in onCreate when the total is larger.
                        setTitle("you point only:" + mypoint);
                    }
                } else {
                    setTitle("Senha não está correta, você não pode concluir o pagamento!");
                }

            }
        });
    }

    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    public String getItemNow(int position) {
        return mExampleList.get(position).getMitem();
    }

    public String getCodNow(int position) {
        return mExampleList.get(position).getMcod();
    }

    /**
     * Builds one cardshowitem per row of paihaox for the order, newest id first, with an image URL
     * built from the item name plus "500.jpg" and the price shown as "preco x quanti".
     */
    public void createExampleList(String num) {

        mExampleList = new ArrayList<>();
        try {
            Connection con = db1.connectionclass();
            // declara que con é para conectar no banco de dados.

            if (con != null) {
                String query = "select   item,quanti,precoc,valor,cod from paihaox where paihao=? order by id desc ";

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, num);

                ResultSet rs = stmt.executeQuery();

                while (rs.next()) {
                    String item = rs.getString("item");
                    String quanti = rs.getString("quanti");
                    String preco = rs.getString("precoc");
                    String valor = rs.getString("valor");
                    String cod = rs.getString("cod");
                    mExampleList.add(new cardshowitem("http://www.shop.example/201805231255450/images/" + item + "500.jpg", item, preco + " x " + quanti, valor, cod));
                }

                con.close();
                stmt.close();

            }
        } catch (Exception ex) {
            // Errors are only logged, so the list may be empty or partial.
            Log.d("PFSpointpay", "pointpay erro is " + ex.toString());
        }
    }

    /**
     * A new adapter is created over the current list, so this must follow createExampleList.
     */
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.RecyclerView1);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new cardshowAdapter(mExampleList, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new cardshowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                getCodNow(position);
                // Tapping any row closes this screen and returns to the order list.
                finish();
            }

            @Override
            public void onDeleteClick(int position) {
                final CharSequence[] pessoa = {"DELETE", "NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PFSpointpay.this);//这里参数注意不能写错
                builder.setTitle("QUER DELETE?");// 自定义对话框标题名称
                builder.setItems(pessoa, new DialogInterface.OnClickListener() {// 设置列表显示，注意设置了列表显示监听器就会把原来设置的msg message给覆盖掉
                    @Override
                    public void onClick(DialogInterface dialog, int which) {// 点击列表中的item，

                    }
                });
                builder.show();
            }
        });

    }


}
