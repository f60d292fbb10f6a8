/*
 * Handles a reminder alarm. It looks up the stored ReminderItem named by the "hash_id" extra and
 * opens NaghareDetailActivity directly when the alarm lands within 20 seconds of the item's open
 * time. Whenever the item exists, it also posts a notification that leads to the same screen.
 */
package ir.elviro.rozbarg.new_ui.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.model.ReminderItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.util.GsonBuilder;
import ir.elviro.rozbarg.util.PrefManager;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.hasExtra("hash_id")) {
            String hashId = intent.getStringExtra("hash_id");
            // The first character of the extra is dropped before the lookup. An unknown key gives
            // null, and then neither the activity nor the notification appears.
            ReminderItem item = PrefManager.getInstance(context).getReminder(hashId.substring(1));
            if (item != null) {
                long time = Calendar.getInstance().getTimeInMillis();
                // open the detail page only when the alarm fires close to the reminder time
                if (Math.abs((item.getOpen() - time)) < 20000) {
                    try {
                        Intent i = new Intent(context, NaghareDetailActivity.class);
                        i.putExtra("id", item.getId());
                        // A receiver's context is not an activity, so launching one needs
                        // FLAG_ACTIVITY_NEW_TASK; a failed launch is swallowed and the
                        // notification is still posted.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(i);
                    } catch (Exception ignore) {
                    }
                }
            }

            if (item != null)
                showNotif(context, item);
        }
    }

    public void showNotif(Context context, ReminderItem item) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String title = context.getString(R.string.channel_name_naghare);
        NotificationCompat.Builder notificationBuilder;


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelName = context.getString(R.string.channel_name_naghare);
            // Creating a channel whose id already exists adds no second channel, so this can run
            // on every alarm.
            NotificationChannel chan = new NotificationChannel("my_channel_01", channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(chan);
        }
        // item.getData() holds a LivesItem as JSON; only its title is shown.
        LivesItem livesItem = GsonBuilder.getInstance().fromJson(item.getData(), LivesItem.class);
        Intent intent = new Intent(context, NaghareDetailActivity.class);
        intent.putExtra("id", item.getId());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder, so
        // its "id" extra becomes the latest item's.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);


        notificationBuilder = new NotificationCompat.Builder(context, "my_channel_01");
        Notification notification = notificationBuilder
                .setSmallIcon(R.drawable.ic_notif_icon)
                .setContentTitle(title)
                .setContentText(livesItem.getTitle())
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .build();
        // The fixed id 1 makes each new reminder notification replace one still showing.
        notificationManager.notify(1, notification);
    }
}
