/*
 * Turns each incoming Firebase message into a system notification and keeps a running unread
 * count. onMessageReceived takes the text from the data key message, lets a notification body
 * replace it, and hands it with the message to sendNotification. That method chooses the screen a
 * tap opens from the data keys iframe_url and open_app, and posts the notification under one fixed
 * id. It then adds one to the notif_count preference and applies the result to the launcher badge.
 * TerminalListActivity overwrites the same key with the server's count.
 */
package com.obbetix.ap2_internal.Notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obbetix.ap2_internal.DailyActivity.DailyActivity;
import com.obbetix.ap2_internal.EmployeeService.AttendanceActivity;
import com.obbetix.ap2_internal.MainActivity;
import com.obbetix.ap2_internal.R;
import com.obbetix.ap2_internal.iFrameActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import me.leolin.shortcutbadger.ShortcutBadger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Rebuilt on every sendNotification call; only the last builder assigned there is posted.
     */
    NotificationCompat.Builder notificationBuilder;
    Bitmap image;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //initialize the instances for incoming values from payload.
        String
                notificationText = "",
                message_detail = "",
                sub_category_id = "";

        Log.i("message_notif", remoteMessage.toString());

        //read the message from the data payload, if any
        if (remoteMessage.getData().size() > 0) {
            Log.i("message_notif", remoteMessage.getData().toString());
            notificationText = remoteMessage.getData().toString();
            // A missing message key gives null text; the optional keys below stay empty strings
            // when absent.
            notificationText = remoteMessage.getData().get("message");
            if(remoteMessage.getData().containsKey("sub_category_id")) {
                sub_category_id = remoteMessage.getData().get("sub_category_id");
            }
            if(remoteMessage.getData().containsKey("message_detail")) {
                message_detail = remoteMessage.getData().get("message_detail");
            }
        }

        // A notification body, when present, replaces the data text: data message A with body B
        // posts B.
        if (remoteMessage.getNotification() != null) {
            notificationText = remoteMessage.getNotification().getBody();
            Log.i("message_notif", notificationText);
        }
        Log.i("notification", "called");

        // The type is always text here, so sendNotification skips its image branch.
        sendNotification(
                "text",
                notificationText,
                "1",
                sub_category_id,
                message_detail,
                image,
                remoteMessage);
    }

    private void sendNotification(String notifType, String notificationText, String notificationPriority, String sub_category_id, String message_detail, Bitmap bitmap, RemoteMessage remoteMessage) {
        Intent intent;

        // Default target, kept when open_app launches another installed app, so a tap then opens
        // AttendanceActivity without extras.
        intent = new Intent(this, AttendanceActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        boolean open_app = false;

        // Only the exact value 1 enables the external-app path.
        if(remoteMessage.getData().containsKey("open_app")){
            if(remoteMessage.getData().get("open_app").equals("1")){
                open_app = true;
            }
        }

        //pick the target screen; a message without iframe_url takes the branches below it
        if("attendance".equals(remoteMessage.getData().get("iframe_url"))){
            // Extras are copied from the data payload; url is the literal attendance, and missing
            // keys put null extras.
            intent = new Intent(this, AttendanceActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("url", remoteMessage.getData().get("iframe_url"));
            intent.putExtra("name", remoteMessage.getData().get("sub_category_name"));
            intent.putExtra("sub_id", remoteMessage.getData().get("sub_category_id"));
            intent.putExtra("loading_url", remoteMessage.getData().get("loading_url"));

            if(remoteMessage.getData().containsKey("sub_category_orientation")){
                intent.putExtra("orientation", remoteMessage.getData().get("sub_category_orientation"));
            }

            if(remoteMessage.getData().containsKey("sub_category_header")){
                intent.putExtra("header", remoteMessage.getData().get("sub_category_header"));
            }
        }
        else if("dailyactivity".equals(remoteMessage.getData().get("iframe_url"))){
            // Same extras as above, but this opens DailyActivity with url set to dailyactivity.
            intent = new Intent(this, DailyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("url", remoteMessage.getData().get("iframe_url"));
            intent.putExtra("name", remoteMessage.getData().get("sub_category_name"));
            intent.putExtra("sub_id", remoteMessage.getData().get("sub_category_id"));
            intent.putExtra("loading_url", remoteMessage.getData().get("loading_url"));

            if(remoteMessage.getData().containsKey("sub_category_orientation")){
                intent.putExtra("orientation", remoteMessage.getData().get("sub_category_orientation"));
            }

            if(remoteMessage.getData().containsKey("sub_category_header")){
                intent.putExtra("header", remoteMessage.getData().get("sub_category_header"));
            }
        }
        else if(open_app == true){

            Log.i("open_app", "called");

            boolean isAppInstalled = true;
            try {
                // link_android holds a package name, and NameNotFoundException means that package
                // is not installed.
                getPackageManager().getPackageInfo(remoteMessage.getData().get("link_android"), 0);
            }
            catch (PackageManager.NameNotFoundException e) {
                isAppInstalled = false;
            }

            if(isAppInstalled){
                Intent startApp = getPackageManager().getLaunchIntentForPackage(remoteMessage.getData().get("link_android"));
                if (startApp != null) {
                    // The other app starts as soon as the message arrives, not on tap, and a
                    // notification is still posted.
                    startActivity(startApp);
                }
            }else{
                // A missing package makes the tap open MainActivity instead.
                intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        else{
            // Any other iframe_url, or none when open_app is not 1, opens iFrameActivity with that
            // value as url.
            intent = new Intent(this, iFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("url", remoteMessage.getData().get("iframe_url"));
            intent.putExtra("name", remoteMessage.getData().get("sub_category_name"));
            intent.putExtra("sub_id", remoteMessage.getData().get("sub_category_id"));
            intent.putExtra("loading_url", remoteMessage.getData().get("loading_url"));

            if(remoteMessage.getData().containsKey("sub_category_orientation")){
                intent.putExtra("orientation", remoteMessage.getData().get("sub_category_orientation"));
            }

            if(remoteMessage.getData().containsKey("sub_category_header")){
                intent.putExtra("header", remoteMessage.getData().get("sub_category_header"));
            }
        }
        Log.i("notification", "2");

        // Request code 0 with FLAG_ONE_SHOT, so every notification reuses the same slot and each
        // pending intent works for a single tap; FLAG_UPDATE_CURRENT gives it this message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Default notification ringtone, set on the builder; from Android 8 the channel's own
        // sound settings apply instead.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if(notifType.equals("image")){
            Log.i("notif_image", "OK");
            notificationBuilder = new NotificationCompat.Builder(this, "iPefrom Channel")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle("iPerform")
                    .setContentText(notificationText)
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap))
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.mipmap.icon_notif);
            } else {
                notificationBuilder.setSmallIcon(R.drawable.icon_notif);
            }
        }else{
            Log.i("notification","3");
        }
        // Stays null below Android 8, where channels do not exist and it is never used.
        NotificationChannel notificationChannel = null;
        // Channel id iPerform must match the channel created below, and BigTextStyle lets long
        // text expand.
        notificationBuilder = new NotificationCompat.Builder(this, "iPerform")
                .setContentTitle( "iPerform")
                .setContentText(notificationText)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(notificationText))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        // Uses the mipmap icon from API 21 and the drawable icon below that.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            notificationBuilder.setSmallIcon(R.mipmap.icon_notif);
        } else {
            notificationBuilder.setSmallIcon(R.drawable.icon_notif);
        }
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so HIGH
            // takes effect only when the channel is first created.
            notificationChannel = new NotificationChannel("iPerform", "iPerform", NotificationManager.IMPORTANCE_HIGH);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //post notification
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        // The fixed id 123123 means each new message replaces the previous one in the shade while
        // the count still grows: three messages leave one notification and a badge three higher.
        notificationManagerCompat.notify(123123, notificationBuilder.build());

        //set notification count
        int curr_notif_count = Integer.parseInt(getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE).getString("notif_count", "0"));
        curr_notif_count++;

        // Badge failures are ignored so the count is still saved.
        try {
            ShortcutBadger.applyCount(MyFirebaseMessagingService.this, curr_notif_count);
        } catch (Exception e) {
        }

        SharedPreferences shared = getSharedPreferences(getResources().getString(R.string.shared), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString("notif_count", String.valueOf(curr_notif_count));
        editor.commit();

        Log.i("notification","called2");
    }

    /**
     * Does a blocking HTTP fetch and decode, so call it off the main thread. Returns null on an
     * IOException, and decodeStream yields null when the bytes are not an image.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
