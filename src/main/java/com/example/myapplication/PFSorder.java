/*
 * Lists the current customer's orders from the remote database and shows short status lines that
 * arrive over UDP while the screen is visible. onCreate reads the customer id once, then each of
 * the four buttons calls createExampleList with its own (ispay, donex) pair, rebuilds the
 * RecyclerView and puts the row count xFind in the title. Tapping a row opens either a delete
 * dialog for unpaid orders or a receipt-confirmation dialog for paid ones, and tapping the pay
 * image opens PFSpointpay with the order number. onResume starts a UdpReceiveThread and onPause
 * stops it by clearing listenStatus and closing the shared socket.
 */
package com.example.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.ViewHolder.DingdanItem;
import com.example.myapplication.ViewHolder.DingdanItemAdapter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class PFSorder extends AppCompatActivity {

    Connection con;
    /**
     * Customer id, read once in onCreate from d1.countGet() and passed to every query and to the
     * delete and confirm calls.
     */
    String  KEHUID;
    Button done, todo, pay, nopay;
    Databasehelper d1;
    Dbstrings f1;
    /**
     * Number of rows loaded by the last createExampleList; it is reset only after a query
     * executes, so when no connection is made it keeps its previous value, which is null before
     * the first successful load.
     */
    Integer xFind;

    TextView infoget;
    /**
     * Last datagram text, written by the receive thread, not the UI thread.
     */
    String line;
    String operador;
    private RecyclerView mRecyclerView;
    private DingdanItemAdapter mAdapter;
    private ArrayList<DingdanItem> mExampleList;
    private NotificationManagerCompat notificationManager;
    private static final String TAG = "PFSorder";

    /**
     * Peer address comes from the system property pfs.udp.peer, with a fixed default; only
     * datagrams from this address are shown.
     */
    private static final String SEND_IP = System.getProperty("pfs.udp.peer", "203.0.113.71");
    private DatagramSocket receiveSocket;
    private InetAddress serverAddr;
    /**
     * Shared between the UI thread and the receive thread: set true in onResume, false in onPause,
     * and checked by the loop before each receive.
     */
    private boolean listenStatus = true;
    private Menu menu;

    /**
     * Static reference to the most recently created instance, set in onCreate.
     */
    public static Activity fa;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_sorder);
        notificationManager = NotificationManagerCompat.from(this);// 实例化
        fa = this;

        done = findViewById(R.id.done);
        todo = findViewById(R.id.todo);
        pay = findViewById(R.id.allpay);
        nopay = findViewById(R.id.nopay);
        infoget = findViewById(R.id.infoget);
        // set one by one button:

        done.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // (1,1) selects the third query: orders with done=1, with no yifu or zuofei
                // filter.
                createExampleList(KEHUID,1,1);
                buildRecyclerView();
                setTitle("Existem " + xFind + " ordens ja completo!");

            }
        });
        todo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // ispay 2 selects every order not voided (zuofei=0), paid or not.
                createExampleList(KEHUID,2,0);
                buildRecyclerView();
                setTitle("Existem " + xFind + " ordens !");

            }
        });
        pay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // (1,0) binds yifu='1', giving paid orders that are not voided.
                createExampleList(KEHUID,1,0);
                buildRecyclerView();
                setTitle("Existem " + xFind + " ordens ja faz pagamento !");

            }
        });
        nopay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // (0,0) binds yifu='0', giving unpaid orders that are not voided.
                createExampleList(KEHUID,0,0);
                buildRecyclerView();
                setTitle("Existem " + xFind + " ordens sem pagamento!");

            }
        });
        d1 = new Databasehelper(this);
        f1 = new Dbstrings();

        KEHUID = d1.countGet();
        Log.d(TAG, "kehuid is " + KEHUID);
        // The screen opens on the unpaid list, the same view the nopay button gives.
        createExampleList(KEHUID,0,0);
        buildRecyclerView();
        setTitle("Existem " + xFind + " ordens sem pagamento!");

        infoget.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /** Listens for the shop's status lines while the screen is shown. */
    @Override
    protected void onResume() {
        super.onResume();
        // Reset here because the previous onPause left it false, which would make the new thread's
        // loop exit at once.
        listenStatus = true;
        new UdpReceiveThread().start();
    }

    /** Frees the port when the screen is left, so that a reopened order screen can listen on it. */
    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag alone does not wake a thread blocked in receive; closing the socket
        // makes receive throw, which ends the thread through its catch and frees port 6111 for the
        // next onResume.
        listenStatus = false;
        if (receiveSocket != null) {
            receiveSocket.close();
        }
    }

    /**
     * Closes the UDP socket, then reports whether the activity is finishing.
     */
    @Override
    public boolean isFinishing() {
        if (receiveSocket != null) {
            receiveSocket.close();
        }
        return super.isFinishing();
    }
    /**
     * Removes the row locally and tells the adapter, so later positions shift down by one; the
     * database is not reloaded.
     */
    public void removeItem(int position) {
        mExampleList.remove(position);
        mAdapter.notifyItemRemoved(position);
    }

    /**
     * These getters index mExampleList directly, so the position must come from the list the
     * adapter currently shows.
     */
    public String getNum(int position) {
        return mExampleList.get(position).getMnum();
    }

    public String getpaystatus(int position) {
        return mExampleList.get(position).getMpay();
    }
    public String getConfirmastatus(int position) {
        return mExampleList.get(position).getMconfirma();
    }

    /**
     * Picks one of three queries. Example: (0,0) uses the second query with yifu bound to "0";
     * (2,x) uses the first with only caixa bound; (1,1) first picks the second query, then the
     * later check replaces it with the done=1 query and turns the yifu binding off.
     */
    public void createExampleList(String kehuid,Integer ispay,Integer donex) {

        // The list is replaced before the query runs, so on any failure the rebuilt view shows the
        // rows added before the failure, or none.
        mExampleList = new ArrayList<>();

        try {
            con = f1.connectionclass();
            // declara que con é para conectar no banco de dados.

            if (con != null) {
                String query;
                // true when the query also filters on yifu
                boolean filtraPagamento = false;
                if (ispay==2){
                    query  ="select paihao,descrip,data,done,caixa,sending,yifu from paihao where caixa=? and zuofei=0  order by id desc " ;

                }else{
                    query  ="select paihao,descrip,data,done,caixa,sending,yifu from paihao where caixa=?" +
                            " and yifu=? and zuofei=0  order by id desc ";
                    filtraPagamento = true;
                }
                // Runs after the first choice on purpose, so it overrides that query and must also
                // reset the flag.
                if (donex == 1 &&ispay == 1) {
                    query  ="select paihao,descrip,data,done,caixa,sending,yifu from paihao where caixa=? and done=1 order by id desc ";
                    filtraPagamento = false;

                }

                PreparedStatement stmt = con.prepareStatement(query);
                stmt.setString(1, kehuid);
                if (filtraPagamento) {
                    // ispay is bound as text, e.g. 0 becomes "0".
                    stmt.setString(2, String.valueOf(ispay));
                }

                ResultSet rs = stmt.executeQuery();
                xFind = 0;

                while (rs.next()) {
                    String num = rs.getString("paihao");
                    Log.d(TAG, "num " + num);
                    String descrip = rs.getString("descrip");
                    String date = rs.getString("data");
                    String send = rs.getString("sending");
                    String pay = rs.getString("yifu");
                    String confirma = rs.getString("done");
                    Log.d(TAG, "pay " + pay);
                    // Only "1" becomes "ja paga"; null and any other value become "espera paga".
                    // duihua and payImageClick compare against these exact labels, so changing the
                    // text means changing those checks.
                    if (pay == null) {
                        pay = "espera paga";
                    }else{
                        if (pay.equals("1")) {
                            pay = "ja paga";
                        } else {
                            pay = "espera paga";
                        }
                    }
                    mExampleList.add(new DingdanItem(num, date, send, descrip,pay,confirma));
                    xFind = xFind + 1;


                }

                con.close();
                stmt.close();

            }
        } catch (Exception ex) {
            // Connection and SQL errors are only logged; the caller still rebuilds the view with
            // whatever rows were loaded.
            Log.d(TAG, "erro is " + ex.toString());
        }
    }

    /**
     * Creates a new adapter over the current mExampleList each time, so it must run after
     * createExampleList, which replaces that list.
     */
    public void buildRecyclerView() {
        mRecyclerView = findViewById(R.id.RecyclerView1);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new DingdanItemAdapter(mExampleList, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new DingdanItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Routing depends on the pay label set in createExampleList.
                String paystatus = getpaystatus(position);
                duihua(position,paystatus);



            }
            @Override
            public void payImageClick(int position) {

                String paystatus = getpaystatus(position);
                String numx = getNum(position);

                // Only unpaid orders open the pay screen; the order number goes under the key
                // "PFSpointpayNum", which PFSpointpay reads in onCreate.
                if (paystatus.equals("espera paga")) {

                    Intent intent = new Intent(getApplicationContext(),PFSpointpay.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("PFSpointpayNum", numx);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    setTitle("ja paga ante!");
                }
            }

            @Override
            public void onDeleteClick(int position) {
                final CharSequence[] pessoa = {"DELETE", "NO"};
                AlertDialog.Builder builder = new AlertDialog.Builder(PFSorder.this);//这里参数注意不能写错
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

    /**
     * Unpaid orders get a delete dialog; any other label goes to duihua2.
     */
    public void duihua(Integer position,String paystatus) {


        if (!paystatus.equals("espera paga")){
            duihua2(position);
            return;
        }
        final CharSequence[] pessoa = {"Delete", "nao"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PFSorder.this);//这里参数注意不能写错
        builder.setTitle("Confirmar recebido");// 自定义对话框标题名称
        builder.setItems(pessoa, new DialogInterface.OnClickListener() {// 设置列表显示，注意设置了列表显示监听器就会把原来设置的msg message给覆盖掉
            @Override
            public void onClick(DialogInterface dialog, int which) {// 点击列表中的item，
                // Index 0 is the first entry, "Delete"; choosing "nao" only closes the dialog.
                switch (which) {// which 下标从0开始
                    case 0:
                        // The order is deleted on the server, then only its row is removed
                        // locally, so xFind is not updated.
                        f1.waitNUmdeletePFSP(getNum(position), KEHUID);
                        removeItem(position);
                        setTitle("The order ja delete!");
                        break;
                }

            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();

        }
    public void duihua2(Integer position) {

        // Orders already confirmed (done "1") get no dialog.
        if (getConfirmastatus(position).equals("1")){
            return;
        }
        final CharSequence[] pessoa = {"Confirma ja recebido", "nao"};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(PFSorder.this);//这里参数注意不能写错
        builder.setTitle("Confirmar recebimento");// 自定义对话框标题名称
        builder.setItems(pessoa, new DialogInterface.OnClickListener() {// 设置列表显示，注意设置了列表显示监听器就会把原来设置的msg message给覆盖掉
            @Override
            public void onClick(DialogInterface dialog, int which) {// 点击列表中的item，
                switch (which) {// which 下标从0开始
                    case 0:
                        f1.UpdatePaihaoConfirma(getNum(position), KEHUID);
                        // After confirming, the list always reloads in the all-orders view (2,0),
                        // whatever filter was shown before, and the title is not updated.
                        createExampleList(KEHUID,2,0);
                        buildRecyclerView();
                        break;
                }

            }
        });

        android.app.AlertDialog alert = builder.create();
        alert.show();

        }
    /**
     * Binds UDP port 6111 and shows each accepted datagram in infoget until listenStatus is false
     * or an exception ends it.
     */
    public class UdpReceiveThread extends Thread {
        @Override
        public void run() {
            try {

                // 2 指定一个已知端口号，开启监听
                receiveSocket= new DatagramSocket(6111);
                // 请求地址
                serverAddr = InetAddress.getByName(SEND_IP);
                // 3 处理消息
                while (listenStatus) {

                    // A fresh 1024-byte buffer for each packet; longer datagrams are cut to 1024
                    // bytes.
                    byte[] inBuf = new byte[1024];
                    // 4 创建数据报包
                    DatagramPacket inPacket = new DatagramPacket(inBuf, inBuf.length);

                    // 5 接收数据
                    receiveSocket.receive(inPacket);

                    // 6 判断地址是否是已知地址
                    if (!inPacket.getAddress().equals(serverAddr)) {
                        continue;
                    }

                    // 7 接收数据
                    line = new String(inPacket.getData(),0, inPacket.getLength(), "GBK");
                        // Fields are split on '#', and fields 0 and 3 are shown, e.g. "A#B#C#D"
                        // gives "A D 请耐心等待"; a line with fewer than four fields throws, and the
                        // catch ends listening until the next onResume.
                        String a[] = line.split("#");
                    final String texto = a[0]+" "+a[3]+" 请耐心等待";
                    // views may only be touched on the UI thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            infoget.setText(texto);
                        }
                    });

                }
            } catch (Exception e) {
                // Also reached when onPause closes the socket during receive, which is the normal
                // way this thread stops.
                e.printStackTrace();
            }

        }
    }

}
