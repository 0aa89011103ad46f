/*
 * Runs as a foreground service that only shows a notification whose text comes from the starting
 * intent. It does no work of its own and cannot be bound.
 */
package com.example.myapplication;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Foreground notifier for UdpSend. Each start puts the "inputExtra" text in the notification;
 * UdpSend.stopService stops it.
 */
public class ExampleService extends Service {
    public static final String CHANNEL_ID = "exampleServiceChannel";

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26 (O). On older versions NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "UDP news", NotificationManager.IMPORTANCE_DEFAULT);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String input = intent.getStringExtra("inputExtra");
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("UDP news")
                .setContentText(input)
                .setSmallIcon(R.drawable.logosmall)
                .build();
        // Notification id 1 is reused, so each new start replaces the text of the same
        // notification instead of adding another.
        startForeground(1, notification);
        // START_NOT_STICKY means the system does not recreate the service after killing it, so
        // onStartCommand never gets a null restart intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is controlled only by start and stop.
        return null;
    }
}
