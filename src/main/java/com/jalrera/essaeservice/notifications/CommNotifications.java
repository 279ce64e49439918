/*
 * Posts high-priority notifications on one channel and removes them. notifyy creates the channel
 * on Android 8 and later and saves the caller's id in the static notificationNo. It then picks the
 * screen a tap opens from stored preferences and hands the built notification to notify. notify
 * posts it under the shared tag with that saved id, so the id must be stored before notify runs.
 * cancel removes only the entry with id 0.
 */
package com.jalrera.essaeservice.notifications;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalrera.essaeservice.R;
import com.jalrera.essaeservice.SplashScreen;
import com.jalrera.essaeservice.uservalidating.EndOfSubscription;
import com.jalrera.essaeservice.utils.PreferenceUtils;

public class CommNotifications {

    /**
     * Android identifies a notification by its tag and id together, so a second post with the same
     * pair replaces the first.
     */
    private static final String NOTIFICATION_TAG = "NormalNotification";

    /**
     * Must match the channel id given to the builder, because on Android 8 and later a post to an
     * unregistered channel is not shown.
     */
    private static String COMM_NOTIFI_ID="COMM_NOTIFI_ID";
    private static String COMM_NOTIFI_NAME="COMM_NOTIFI_NAME";

    private static int notificationNo=0;


    /**
     * Once a channel exists, creating it again with the same id keeps the original importance,
     * lights and vibration, so changes here only reach fresh installs.
     */
    private static void CreateNotificationChannel(Context context){

        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(COMM_NOTIFI_ID,
                    COMM_NOTIFI_NAME ,
                    NotificationManager.IMPORTANCE_HIGH);

            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            // Alternating wait and vibrate durations in milliseconds, starting with a 100 ms wait;
            // the nine values add up to 2800 ms.
            channel.setVibrationPattern(new long[]{100,200,300,400,500,400,300,200,400});
            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        }
    }




    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager mgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            mgr.cancel(NOTIFICATION_TAG, 0);
        } else {
            mgr.cancel(NOTIFICATION_TAG.hashCode());
        }
    }

    /**
     * Shows the notification, or updates a previously shown notification of this type.
     * Uses both a tag and ID.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManager mgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mgr.notify(NOTIFICATION_TAG, notificationNo, notification);
    }

    public static void notifyy(final Context context, String ticker,
                               final int notificationNo,final String contentText,final String contentTitle) {

        CreateNotificationChannel(context);

        // Stored before notify is called, since notify takes its id from this field rather than
        // from a parameter.
        CommNotifications.notificationNo=notificationNo;

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo);


        Intent notificationIntent=null;




        // With no days-left value stored, a tap opens EndOfSubscription; otherwise it opens
        // SplashScreen, whether or not the user is logged in.
        if(PreferenceUtils.getDaysLeftFromThePreference(context)==null){


            notificationIntent = new Intent(context, EndOfSubscription.class);

        }else{

            if(PreferenceUtils.checkUserisLogedin(context)){

                notificationIntent=new Intent(context, SplashScreen.class);

            }else{

                notificationIntent=new Intent(context, SplashScreen.class);


            }

        }




        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification aimed at the same
        // activity share a single PendingIntent.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(
                        context, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);


        notify(context, new NotificationCompat.Builder(context,COMM_NOTIFI_ID)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(R.drawable.app_ticker_icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(Notification.PRIORITY_HIGH)
                .setLargeIcon(bitmap)
                .setTicker(ticker)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setAutoCancel(true)
                .build());

    }
}
