/*
 * Shows a list of text messages and exchanges UDP datagrams with a fixed server. onResume starts a
 * receive thread that binds local port 6111, sends the GBK-encoded hello in infoSend to
 * SEND_IP:SEND_PORT and then loops, reading replies. Each reply is decoded into the shared field
 * line, and an empty message to a main-thread Handler appends it to the list. onPause and
 * onDestroy clear listenStatus and close the sockets, which ends the blocking receive and so the
 * thread.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class PFSmessageCenter extends AppCompatActivity {

    EditText messageInput;
    Button sendButton;
    ListView messageList;
    ArrayList<String> arrayList;
    ArrayAdapter<String> adapter;

    /**
     * The server host can be overridden with the pfs.udp.host system property; otherwise the
     * built-in default is used.
     */
    private static final String SEND_IP = System.getProperty("pfs.udp.host", "203.0.113.10");
    private static final int SEND_PORT = 6000;
    private static final int RECEIVE_PORT = 8080;
    /**
     * Loop flag for the receive thread. It is set true before each thread starts and cleared when
     * the screen pauses or is destroyed.
     */
    private boolean listenStatus = true;
    //要发送的信息
    String infoSend;
    //socket服务端
    private DatagramSocket sendSocket;
    //socket消息接收端
    private DatagramSocket receiveSocket;
    private InetAddress serverAddr;
    //要发送给服务器的字节
    private byte[] buf;
    //从服务器接收到的字节
    private byte[] receiveInfo;
    //发送 接收 消息Handler
    private SendHandler sendHandler = new SendHandler();
    /**
     * Both handlers are created while the activity is constructed on the main thread, so their
     * handleMessage runs there and may touch views.
     */
    private ReceiveHandler receiveHandler = new ReceiveHandler();
    //接收到的信息
    String line;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_f_smessage_center);
        messageInput=findViewById(R.id.xiaoxix);
        sendButton=findViewById(R.id.ok);
        messageList=findViewById(R.id.txtLIST);

        arrayList=new ArrayList<String>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, arrayList);
        messageList.setAdapter(adapter);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only appends the typed text to the local list; nothing in this
                // handler sends it over the socket.
                String result=messageInput.getText().toString();
                arrayList.add(result);
                adapter.notifyDataSetChanged();
                // Scrolls to the newest entry so the last message stays visible.
                messageList.setSelection(adapter.getCount() - 1);// 设置listview的适配器至最后一行;

            }
        });

        // Payload sent once each time a receive thread starts.
        infoSend="hello!user#201805231255450#admin";


    }

    //发送客户端线程
    public class UdpSendThread extends Thread{
        @Override
        public void run() {
            // Closes any previous send socket first, so port 6111 is released before binding it
            // again. A null socket or a failed close is ignored.
            try {
                sendSocket.close();
            }catch (Exception ex){}

            listenStatus = true;
            try {
                buf = infoSend.getBytes("GBK");
                sendSocket = new DatagramSocket(6111);
                serverAddr = InetAddress.getByName(SEND_IP);

                //定义一封信
                DatagramPacket outPacket = new DatagramPacket(buf,buf.length,serverAddr,SEND_PORT);

                //发送信息
                sendSocket.send(outPacket);
                sendSocket.close();

                // Reports the send to the main thread, which updates the title and shows a toast.
                sendHandler.sendEmptyMessage(1);

            }catch (Exception ex){
                ex.printStackTrace();
            }

        }



    }
    //接收客户端线程
    public class UdpReceiveThread extends Thread{
        @Override
        public void run() {
            try {

                // Replies are expected on this local port, since the server answers to the port
                // the hello came from.
                receiveSocket = new DatagramSocket(6111);
                serverAddr = InetAddress.getByName(SEND_IP);
                // The hello goes out from the listening socket, so the server's replies come back to it.
                buf = infoSend.getBytes("GBK");
                receiveSocket.send(new DatagramPacket(buf, buf.length, serverAddr, SEND_PORT));
                sendHandler.sendEmptyMessage(1);

                // Each pass blocks in receive() until a datagram arrives or the socket is closed.
                // A close throws, which leaves the loop through the catch.
                while (listenStatus){
                    // A new 1024-byte buffer each time. A longer datagram is cut to 1024 bytes by
                    // DatagramSocket.
                    byte[] inBuf = new byte[1024];
                    DatagramPacket inPacket =
                            new DatagramPacket(inBuf, inBuf.length);
                    receiveSocket.receive(inPacket);
                    // A packet from any address other than the server aborts the loop and ends the
                    // thread; nothing restarts it until the next onResume.
                    if (!inPacket.getAddress().equals(serverAddr)) {
                        throw new IOException("未知名的报文");
                    }
                    // Decodes only getLength() bytes. For example, a 12-byte reply yields a string
                    // from those 12 bytes, not from the whole 1024-byte buffer that receiveInfo
                    // keeps.
                    line = new String(inPacket.getData(), 0,
                            inPacket.getLength(), "GBK");
                    receiveInfo=inPacket.getData();

                    // The message carries no data; the handler reads line when it runs on the main
                    // thread.
                    receiveHandler.sendEmptyMessage(1);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

    }
    //发送数据后通知
    class SendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PFSmessageCenter.this.setTitle("UDP报文发送成功");
            Toast.makeText(PFSmessageCenter.this,"成功发送",

                    Toast.LENGTH_SHORT).show();
        }
    }
    //接收数据后通知
    class ReceiveHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Shows the latest reply in the title, appends it to the list and scrolls to it.
            PFSmessageCenter.this.setTitle("接收到数据了! " + line);
            arrayList.add(line);
            adapter.notifyDataSetChanged();
            messageList.setSelection(adapter.getCount() - 1);// 设置listview的适配器至最后一行;
            Toast.makeText(PFSmessageCenter.this, "接收到数据了", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receive thread starts on every resume, which also sends the hello again.
        listenStatus = true;
        new UdpReceiveThread().start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag alone would not wake a thread blocked in receive(); closing
        // receiveSocket is what makes it return.
        listenStatus = false;

        if (sendSocket != null) sendSocket.close();
        if (receiveSocket != null) receiveSocket.close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        listenStatus = false;

        if (sendSocket != null) sendSocket.close();
        if (receiveSocket != null) receiveSocket.close();
    }

    @Override
    public boolean isFinishing() {
        // Each call to this check also stops the listen flag and closes the send socket before
        // returning the framework's answer.
        listenStatus = false;
        if (sendSocket != null) sendSocket.close();

        return super.isFinishing();
    }
}
