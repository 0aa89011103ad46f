/*
 * Checkout screen that shows the cart total and the saved address. On confirm it writes an order
 * header and one detail row per cart line through Dbstrings, then clears the local cart and opens
 * PFSorder. UDP datagrams go to a configured host and port on background threads: one when the
 * screen opens and one after the order is written. infoSend is shared state, and each
 * UdpSendThread reads it when it runs, not when it is started.
 */
package com.example.myapplication;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.SqliteDb.cartDblocal2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.Connection;

public class PFSjiezhang extends AppCompatActivity {
//===============================以下是UDP相关的代码
    private static final String SEND_IP = System.getProperty("pfs.udp.host", "203.0.113.10");// 接收端端IP
    private static final int SEND_PORT = 6000;// 接收端的端口
    InetAddress serverAddr = null;// 接收端的IP地址对象
    /**
     * buf, sendSocket and serverAddr are overwritten by every send thread.
     */
    private byte[] buf = null; // 要发送的字节
    private DatagramSocket sendSocket = null; // 发送端Socket对象
    String infoSend;
//==========================================
    cartDblocal2 cartDb;
    Dbstrings db1;//用这个类的insert/update方法,然后查询waitordernum
    ImageView backImage;
    Button jiezhangok;
    RelativeLayout addressLayout;
    TextView local,infoget;
    Connection con;
    String item,quanti,preco,Xempresaid,operador,cod;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_sjiezhang);
        try{
            // Closes an open PFSorder through its static fa field; any exception, such as fa being
            // null, is swallowed.
            PFSorder.fa.finish();
        }catch(Exception ignored){}
        db1 = new Dbstrings();
        jiezhangok=findViewById(R.id.jiezhangok);
        backImage=findViewById(R.id.goback);
        cartDb=new cartDblocal2(PFSjiezhang.this);
        addressLayout=findViewById(R.id.setDizhi);
        local=findViewById(R.id.pfskehulocalidade);
        infoget =findViewById(R.id.infoget);
        // The title total is computed from the store once, when the screen opens.
        String totalincart = String.valueOf(cartDb.totalcart());
        setTitle("Total: "+totalincart);
        // Company id and operator come from PFScartshow's send button.
        Bundle bundle=getIntent().getExtras();
        Xempresaid=bundle.getString("pfsjiezhangempresaid");
        operador = bundle.getString("pfsjiezhangoperador");

        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PFSkehudizhi.class);//点击去设置地址
                Bundle bundle = new Bundle();
                bundle.putString("PFSKEHUDIZHIID",operador);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The address label is filled from db1 here only, in onCreate.
        String address = db1.jiazaidizhi(operador);
        local.setText(address);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            finish();
            }
        });

        jiezhangok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order description embeds whatever text the address label currently shows.
                String descrip="Order from APP,Contacto:"+local.getText().toString();
                insertTowaitPFSP(Xempresaid,"1077",operador,descrip);
                setTitle("订单生成成功,本地购物篮已清空");
                // The cart is cleared only after insertTowaitPFSP has read its rows; clearing
                // first would produce an order header with no detail rows.
                cartDb.deleteData();
                Intent intent = new Intent(getApplicationContext(),PFSorder.class);
                startActivity(intent);
                // Disabling the button blocks a second tap before finish takes effect.
                jiezhangok.setEnabled(false);
                finish();
            }
        });
        // The first datagram, prefixed "hello!demo#", announces the company id and operator when
        // the screen opens.
        infoSend = "hello!demo#"+Xempresaid+"#"+operador;
        new UdpSendThread().start();
    }

    /**
     * Writes the header with insertWaitPFSP, then one insertWaitXPFSP row per cart line. With
     * preco "2.5" and quanti "3", the stored valor is "7.5".
     */
    private void insertTowaitPFSP(String empresaid, String fendianid, String operador,String descrip)
    {
        db1.insertWaitPFSP(empresaid, fendianid, operador,descrip);

        Cursor res1 = cartDb.getAllData();
        if(res1.getCount()!=0){
            while (res1.moveToNext()){

                item=res1.getString(res1.getColumnIndex("name"));
                quanti=res1.getString(res1.getColumnIndex("quanti"));
                preco=res1.getString(res1.getColumnIndex("preco"));
                cod=res1.getString(res1.getColumnIndex("cod"));
                //这里是pfswait
                Double precox,quantix;
                precox = Double.parseDouble(preco);
                quantix = Double.parseDouble(quanti);
                Double valor = precox*quantix;
                db1.insertWaitXPFSP(cod,item,quanti,preco,valor.toString(),empresaid,fendianid,operador);
            }
        }
        // Message layout is operador#empresa#clerk#description Nwait*waitNum, where waitNum is
        // read from db1 after the inserts.
        infoSend = operador+"#"+Xempresaid+"#"+"clerk"+"#"+descrip+" Nwait*"+db1.waitNum;
        Toast.makeText(getApplication(),infoSend,Toast.LENGTH_LONG).show();
        new UdpSendThread().start();

    }
    //===================UDP相关的
    public class UdpSendThread extends Thread {
        @Override
        public void run() {// 运行该线程的方法
            try {
                // 将要发送的消息转化为字节数组
                buf = infoSend.getBytes("GBK");
                // 获得发送端Socket
                sendSocket = new DatagramSocket(6111);
                // 获得接收端的IP地址对象
                serverAddr = InetAddress.getByName(SEND_IP);
                DatagramPacket outPacket = new DatagramPacket(buf, buf.length, serverAddr, SEND_PORT);
                sendSocket.send(outPacket);// 发送数据包
                sendSocket.close();


            } catch (Exception ee) {
                // A send failure is only printed; the order rows written earlier stay in place.
                ee.printStackTrace();
            }
        }

    }

}
