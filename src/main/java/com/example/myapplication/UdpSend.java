/*
 * Runs a UDP sender screen: pressing Connect sends the message text to the entered address and
 * port on a UdpClientThread, then starts a 30-second countdown whose finish sends the same message
 * again and restarts the countdown, so sends repeat every 30 seconds. Replies come back through
 * UdpClientHandler on the main thread. For a reply that is not the connect greeting and has at
 * least four '#'-separated fields, the fourth field is added to the list, counted, announced by a
 * sound and passed to ExampleService as its notification text. The Connect button stays disabled
 * from a send until clientEnd runs.
 */
package com.example.myapplication;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Locale;

public class UdpSend extends AppCompatActivity {
    /**
     * Length of one send cycle in milliseconds; resetTimer restores mTimeLeftInMillis to it before
     * each new cycle.
     */
    private static final long START_TIME_IN_MILLIS = 30000;

    EditText editTextAddress, editTextPort,xiaoxi;
    MediaPlayer mySong;
    TextView qNews;
    Button buttonConnect,send;
    TextView textViewState;
    ListView lv;
    ArrayList<String> arrayList;
    ArrayAdapter<String> adapter;
    /**
     * Count of replies accepted by updateRxMsg, shown in qNews as "find n".
     */
    public int xnews=0;

    UdpClientThread udpClientThread;
    UdpClientHandler udpClientHandler;

    private NotificationManagerCompat notificationManager;
    private CountDownTimer mCountDownTimer;

    private boolean mTimerRunning;

    /**
     * Holds the remaining time across a pause, so a later startTimer resumes from where pauseTimer
     * stopped instead of from 30 s.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_udp_send);

        notificationManager = NotificationManagerCompat.from(this);

        editTextAddress = findViewById(R.id.address);
        editTextPort = findViewById(R.id.port);
        buttonConnect = findViewById(R.id.connect);
        textViewState = findViewById(R.id.state);
        qNews=findViewById(R.id.qNEWS);
        xiaoxi = findViewById(R.id.XIoxi);
        send = findViewById(R.id.send);

        buttonConnect.setOnClickListener(buttonConnectOnClickListener);

        // Built on the main thread in onCreate, so messages the client thread sends to it run
        // updateState, updateRxMsg and clientEnd on the UI thread.
        udpClientHandler = new UdpClientHandler(this);

        lv = findViewById(R.id.txtLIST);
        arrayList = new ArrayList<>();
        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1,
                arrayList);
        lv.setAdapter(adapter);

        //send notification.....................
       Intent serviceIntent = new Intent(this, ExampleService.class);
       serviceIntent.putExtra("inputExtra", "waiting for news!");

        // Starts the foreground service with a waiting text; updateRxMsg starts it again with each
        // accepted reply.
        ContextCompat.startForegroundService(this, serviceIntent);

    }
    public void stopService(View v) {
        Intent serviceIntent = new Intent(this, ExampleService.class);
        // Resolves to the Context.stopService(Intent) overload, not to this method.
        stopService(serviceIntent);
    }


    View.OnClickListener buttonConnectOnClickListener =
            new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Only 1 to 5 digits pass, so Integer.parseInt below cannot throw on this
                    // text.
                    if (!editTextPort.getText().toString().matches("\\d{1,5}")) return;
                    udpClientThread = new UdpClientThread(
                            //編輯地址 文字框
                            editTextAddress.getText().toString(),
                            //連接鍵位
                            Integer.parseInt(editTextPort.getText().toString()),
                            //運行狀況
                            udpClientHandler,
                            //發送內容
                            xiaoxi.getText().toString() );
                    udpClientThread.start();
                    buttonConnect.setEnabled(false);


                    // The same press toggles the countdown: a running one is paused, otherwise it
                    // starts or resumes.
                    if (mTimerRunning) {
                        pauseTimer();

                    } else {
                        startTimer();
                    }
                }
            };


    private void startTimer() {
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;
                // Clears the old thread and re-enables Connect, then sends again, resets to 30 s
                // and starts a new countdown, which keeps the cycle going until paused or
                // destroyed.
                clientEnd();
                if (!editTextPort.getText().toString().matches("\\d{1,5}")) return;
                udpClientThread = new UdpClientThread(
                        //編輯地址 文字框
                        editTextAddress.getText().toString(),
                        //連接鍵位
                        Integer.parseInt(editTextPort.getText().toString()),
                        //運行狀況
                        udpClientHandler,
                        //發送內容
                        xiaoxi.getText().toString() );
                udpClientThread.start();
                buttonConnect.setEnabled(false);


                resetTimer();
                startTimer();

            }
        }.start();

        mTimerRunning = true;
    }

    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }

    private void updateCountDownText() {
        // The title shows only the seconds field; a tick at 29400 ms gives 29 and the title "29".
        int seconds = (int) (mTimeLeftInMillis / 1000) % 60 ;

        String timeLeftFormatted = String.format(Locale.getDefault(),
                "%02d", seconds);
        setTitle(timeLeftFormatted);
    }

    public void playIt() {
        if (mySong == null) {
            // Created lazily; a non-null mySong means a player is already prepared.
            mySong =
                    MediaPlayer.create(this, R.raw.newx);

            mySong.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Releasing on completion nulls mySong, so the next playIt builds a fresh
                    // player.
                    stopPlayer();
                }
            });
        }

        mySong.start();
    }
    @Override
    protected void onStop() {
        super.onStop();
        stopPlayer();
    }

    private void stopPlayer() {
        if (mySong != null) {
            mySong.release();
            mySong = null;
        }
    }

    private void updateState(String state){
        textViewState.setText(state);
    }

    private void updateRxMsg(String rxmsg){
        // The connection greeting is ignored, so it is never listed or counted.
        if (rxmsg.equals("ja connect to server!")){}
        else {
            // "a#b#c#hello" splits into four parts and lists "hello"; "a#b#c#" gives three parts
            // because trailing empty strings are dropped, so it is ignored.
            String [] data = rxmsg.split("#");
            if (data.length < 4) {
                return;
            }
            String xok = data[3];

            Intent serviceIntent = new Intent(this, ExampleService.class);
            serviceIntent.putExtra("inputExtra", xok);
            ContextCompat.startForegroundService(this, serviceIntent);

            playIt();
            arrayList.add(xok);
            adapter.notifyDataSetChanged();

            // Scrolls the list so the newest entry is visible.
            lv.setSelection(adapter.getCount() - 1);
            xnews=xnews+1;
            qNews.setText("find "+xnews);
        }

    }

    private void clientEnd() {
        udpClientThread = null;
        textViewState.setText("Udp is closed");
        buttonConnect.setEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops onFinish from sending again after the activity is gone.
        if (mCountDownTimer != null) mCountDownTimer.cancel();
    }
    public static class UdpClientHandler extends Handler {
        public static final int UPDATE_STATE = 0;
        public static final int UPDATE_MSG = 1;
        public static final int UPDATE_END = 2;
        private UdpSend parent;

        public UdpClientHandler(UdpSend parent) {
            super();
            this.parent = parent;
        }

        @Override
        public void handleMessage(Message msg) {

            // UPDATE_STATE and UPDATE_MSG expect a String in msg.obj; UPDATE_END carries none.
            switch (msg.what){
                case UPDATE_STATE:
                    parent.updateState((String) msg.obj);
                    break;
                case UPDATE_MSG:
                    parent.updateRxMsg((String) msg.obj);
                    break;
                case UPDATE_END:
                    parent.clientEnd();
                    break;
                default:
                    super.handleMessage(msg);
                    break;

            }
        }
    }
}
