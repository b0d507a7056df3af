package com.melvedex.projectmove.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.melvedex.projectmove.MainActivity;
import com.melvedex.projectmove.NotificationActivity;
import com.melvedex.projectmove.R;
import com.melvedex.projectmove.WebLinkWidgetActivity;
import com.melvedex.projectmove.model.NotificationModel;
import com.melvedex.projectmove.utils.Configurations;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ===========================================================================================================
 * <font color=blue><b>NotificationMessagingService </b></font> <br>
 * <b>Purpose:</b>
 * <ul>
 * <li>Used to handle push notifications received by firebase cloud service.</li>
 * <li>Create notifications and notify user for new Notification content</li>
 * </ul>
 * <b>Description: </b>
 * This class handles the incoming push notification messages.
 * It handles the notification types basic message, link to app content and link to a web url.
 * Based on the notification type it will redirect to the respective activities.
 * ===========================================================================================================
 */

public class NotificationMessagingService extends FirebaseMessagingService {
    /**
     * <b><font color="green">onMessageReceived()</font></b> will handled all the incoming
     * notification whether application is in foreground or background.
     * It uses Handler to post delayed reciever message to the UI thread for interacting with
     * the message.
     * @param remoteMessage - <font color="orange"> remoteMessage</font>
     */
    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = remoteMessage.getData();
                for (Map.Entry<String, String> values : params.entrySet()) {
                    if (values.getKey().equals("data")) {
                        try {
                            String body = values.getValue();
                            JSONObject object = new JSONObject(body);
                            NotificationModel model = new NotificationModel(object);
                            navigateNotification(model);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }, Configurations.NOTIFICATION_DELAY_TIME);
    }

    /**
     * <b><font color="green"> navigateNotification() </font></b> is the private
     * method used to build the notification for the respective page based on the
     * link type of the incoming notification.
     * @param model been used to redirect to the respective page on incoming notification.
     */
    private void navigateNotification(NotificationModel model) {
        switch (model.getnLinkType()) {
            case "Basic":
                navigateBasicNotification(model.getnMessage());
                break;
            case "LinkToAppContent":
                navigateToAppContentData(model);
                break;
            case "LinkToWebPage":
                navigateToWebLink(model);
                break;
            default:
                navigateBasicNotification(model.getnMessage());
                break;
        }
    }

    /**
     * <b><font color="green"> navigateToAppContentData() </font></b> is the private
     * method helps in redirecting users to the respective AppContentData upon clicking the
     * notification message on the notification bar.
     * @param model - <font color="orange"> model</font>
     */
    private void navigateToAppContentData(NotificationModel model) {
        Intent intent = new Intent(NotificationMessagingService.this, NotificationActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("model", model);
        launchNotification(intent, model.getnMessage());
    }
    /**
     * <b><font color="green"> navigateToWebLink() </font></b> is the private
     * method been called to redirect the users to the web page link cloud service has provided
     * in the notification bar.
     * @param model - <font color="orange"> model</font>
     */
    private void navigateToWebLink(NotificationModel model) {
        Intent intent = new Intent(NotificationMessagingService.this, WebLinkWidgetActivity.class);
        intent.putExtra("url", model.getnLinkUrl());
        intent.putExtra("INTENT_KEY_NAVIGATE_TO", "NAVIGATE_TO_DETAIL");
        intent.putExtra("INTENT_KEY_CATEGORY_LIST_ID", 0);
        intent.putExtra("INTENT_KEY_WIDGET_TYPE", "Banner");
        launchNotification(intent, model.getnMessage());
    }

    /**
     * <b><font color="green"> navigateBasicNotification() </font></b> will only display the normal
     * message text present at the notification bar once the user opens the notification text from
     * mobile notification bar.
     * @param message - <font color="orange"> message</font>
     */

    private void navigateBasicNotification(String message) {
        Intent intent = new Intent(NotificationMessagingService.this, MainActivity.class);
        launchNotification(intent, message);
    }

    /**
     * <b><font color="green"> launchNotification() </font></b> launch the generated notification
     * and Post a Notification to be shown in the status bar.
     * @param intent  - <font color="orange">intent</font>
     * @param message - <font color="orange">message</font>
     */
    private void launchNotification(Intent intent, String message) {
        int notificationId = (new Random().nextInt(8999)) + 1000;

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(NotificationMessagingService.this);

        Notification notification = notificationBuilder.setSmallIcon(NotificationUtils.getNotificationIcon()).setLargeIcon(largeIcon)
                .setContentTitle(getResources().getString(R.string.app_name)).setPriority(Notification.PRIORITY_HIGH)
                .setContentText(message).setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent).build();

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notification);
    }
}
