/*
 * Turns each incoming Firebase data message into a system notification that opens the news detail
 * screen. onMessageReceived reads six string fields from the message's data map, stamps the
 * current time, and hands them to showNotification. showNotification packs the news fields into an
 * intent as extras, wraps it in a pending intent, and posts a notification with the default
 * notification sound.
 */
package com.pelmetec.mykisan;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Map lookups return null for absent keys, and those nulls are passed through unchanged as
        // intent extras.
        String message = remoteMessage.getData().get("message");
        String NewsId = remoteMessage.getData().get("news_id");
        String NewsHeading = remoteMessage.getData().get("news_heading");
        String NewsDescp = remoteMessage.getData().get("news_description");
        String NewsDate = remoteMessage.getData().get("news_date");
        String NewsImag = remoteMessage.getData().get("news_image");

        long when = System.currentTimeMillis();

        showNotification(message,NewsId,NewsHeading,NewsDescp,NewsDate,NewsImag,when);

    }

    private void showNotification(String message,String NewsId,String NewsHeading,String NewsDescp,String NewsDate,String NewsImag,long when){

        Intent i = new Intent(this,ActivityNewsInDetails.class);
        // If the detail activity is already in the task, the activities above it are cleared so it
        // comes to the front.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("CATEGORY_ITEM_CID",NewsId);
        i.putExtra("CATEGORY_ITEM_IMAGE",NewsImag);
        i.putExtra("CATEGORY_ITEM_NEWSHEADING",NewsHeading);
        i.putExtra("CATEGORY_ITEM_NEWSDESCRI",NewsDescp);
        i.putExtra("CATEGORY_ITEM_NEWSDATE",NewsDate);


        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one pending
        // intent, whose extras are overwritten by the latest message.
        PendingIntent penIntent = PendingIntent.getActivity(this,0,i,PendingIntent.FLAG_UPDATE_CURRENT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builer= new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setContentTitle("MY KISAN ")
                .setContentText(""+NewsHeading)
                .setSmallIcon(getNotificationIcon())
                .setContentIntent(penIntent)
                .setWhen(when)
                .setSound(soundUri);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        manager.notify(0,builer.build());
    }


    private int getNotificationIcon() {
        // Both branches yield R.drawable.news, so the SDK check does not change the icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.news : R.drawable.news;
    }

}
