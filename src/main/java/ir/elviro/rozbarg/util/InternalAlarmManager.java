package ir.elviro.rozbarg.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import ir.elviro.rozbarg.new_ui.service.AlarmReceiver;

/** Exact alarms that fire AlarmReceiver with the reminder's hash id; one alarm per hash id. */
public class InternalAlarmManager {
    /**
     * RTC_WAKEUP counts wall-clock time and wakes the device. Setting an alarm again for the same
     * id replaces the earlier one, because both calls resolve to the same PendingIntent.
     */
    public static void setAlarm(Context context, long timeInMillis, String hashId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent(context, hashId));
    }

    public static void cancelAlarm(Context context, String hashId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling matches on the same component and request code, so it needs the same hash id
        // that was used in setAlarm.
        alarmManager.cancel(pendingIntent(context, hashId));
    }

    private static PendingIntent pendingIntent(Context context, String hashId) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("hash_id", hashId);
        // The request code comes from the id's hash, so each id gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT puts the new extras into an existing one.
        return PendingIntent.getBroadcast(context, hashId.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
