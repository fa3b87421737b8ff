/*
 * Posts a test notification with a large picture downloaded from a fixed URL when the button is
 * pressed. The button starts a new thread because showBigNotification fetches the image over HTTP
 * synchronously, which Android forbids on the main thread. showBigNotification gets the bitmap
 * from getBitmapFromURL2, builds the notification on mChannelID, creates that channel on Android O
 * and later, then posts it.
 */
package com.galbenia.peopleapp.ui.activities;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galbenia.peopleapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class notify extends AppCompatActivity {

    private int ID_NOTIFICATION = 234;
    /**
     * The builder and the channel created in showBigNotification share this id; on O and later a
     * notification only shows if a channel with its id exists.
     */
    private String mChannelID = "app_channel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify);
        Button btnShow = (Button) findViewById(R.id.btnShow);

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runs off the main thread because the image download blocks; nothing is passed
                // back to the UI.
                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        showBigNotification("PeopleApp","Testing","https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcSkm4RZqhPWN_hB-Cc9xJHmsZUHHn8WqhF1JfiLnVN_upV4zNip",new Intent());
                    }
                });
                mThread.start();
            }
        });
    }
    public void showBigNotification(String messageTitle, String messageBody, String imagePath, Intent intent) {

        // Null when the download fails or the bytes are not an image; the notification is still
        // posted, with a null big picture.
        Bitmap bitmap = getBitmapFromURL2(imagePath);
        // A local id, the current time truncated to int, serves as both the notification id and the
        // PendingIntent request code. Each post therefore gets a new slot instead of replacing the
        // previous one. The truncated value may be negative.
        int notificationId = (int)System.currentTimeMillis();
        Bitmap picture = bitmap;

        // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent; with a
        // time-based request code, most posts get their own.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,notificationId , intent,PendingIntent.FLAG_UPDATE_CURRENT);
        Uri SOUND = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, mChannelID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            NotificationCompat.BigPictureStyle bps = new NotificationCompat.BigPictureStyle();
            bps.bigPicture(picture).build();
            // setStyle keeps only the last style given, so the big-picture style from bps replaces
            // the big-text style set earlier in this chain.
            mBuilder.setTicker(messageTitle)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(messageTitle)
                    .setSound(SOUND)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle(mBuilder)
                            .bigText(messageBody)
                            .setBigContentTitle(messageTitle)
                            .setSummaryText(messageBody))
                    .setStyle(bps)
                    .setSmallIcon(R.drawable.status_icon)
                    .setColor(ContextCompat.getColor(getApplication(), R.color.colorAccent))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentText(messageBody)
                    .setGroupSummary(true)
                    .setChannelId(mChannelID)
                    .build();
        } else {
            // On older versions only a small icon is set, so the posted notification has no title
            // or text.
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        }


        NotificationManager mNotifyManager;
        mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (mNotifyManager != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Must happen before notify on O and later; re-creating an existing channel with
                // the same id does not add a second one.
                NotificationChannel channel = new NotificationChannel(mChannelID, "dsight_name", NotificationManager.IMPORTANCE_HIGH);
                mNotifyManager.createNotificationChannel(channel);
            }
            // Posts under the time-based id, so repeated presses stack separate notifications
            // instead of updating one.
            mNotifyManager.notify(notificationId, mBuilder.build());
        }
    }
    /**
     * Returns the decoded bitmap or null; an IOException is printed and turned into null.
     */
    private Bitmap getBitmapFromURL2(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    // decodeStream returns null for undecodable bytes; the finally blocks then
                    // close the stream and disconnect, in that order, even if decoding throws.
                    Bitmap myBitmap = BitmapFactory.decodeStream(input);
                    return myBitmap;
                } finally {
                    input.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
