/*
 * Turns incoming FCM data messages into a system notification. The data map is serialized to JSON
 * and read into a NotificationItem with Gson. Its path may be replaced by a nested api_links.more
 * value, and it is passed as the "link" extra to DeepLinkActivity when the user taps the
 * notification. Messages whose data map is empty produce no notification.
 */
package ir.elviro.rozbarg.new_ui.service.notif;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.view_model.deepLink.DeepLinkActivity;
import ir.elviro.rozbarg.util.GsonBuilder;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            handleNow(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    private void handleNow(RemoteMessage message) {

        // Every data value is a string, so the "data" entry stays a JSON string inside this
        // object, which is why it is parsed a second time below.
        String json = new JSONObject(message.getData()).toString();
        sendNotification(json);
    }


    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message data as JSON.
     */
    private void sendNotification(String messageBody) {
        Log.d("ssssssssss", messageBody);
        String channelId = getString(R.string.default_notification_channel_id);
        // Gson fills title, desc and path from the top-level keys of the flattened data map.
        NotificationItem notificationModel = GsonBuilder.getInstance().fromJson(messageBody, NotificationItem.class);
        try {
            JSONObject mainJson = new JSONObject(messageBody);
            // If "data" or "api_links" is missing or is not valid JSON, the exception is swallowed
            // and the path read by Gson is kept.
            JSONObject dataJson = new JSONObject(mainJson.getString("data"));
            if (dataJson.getJSONObject("api_links").has("more")){
                notificationModel.setPath(dataJson.getJSONObject("api_links").getString("more"));
            }
        } catch (Exception e) {
        }


        Intent intent = new Intent(this, DeepLinkActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("link",notificationModel.getPath());
        // Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one PendingIntent,
        // so its link extra is overwritten by the newest message. FLAG_ONE_SHOT lets it fire only
        // once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notif_icon)
                        .setContentTitle(notificationModel.getTitle())
                        .setContentText(Html.fromHtml(notificationModel.getDesc(), null, null))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel id that already exists keeps its importance unchanged, so
            // repeating this for each message only refreshes the channel name.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.notification_channel_desc),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
