/*
 * Sets reminders on a live screen through its bell sheet and checks what Robolectric's
 * AlarmManager and NotificationManager record. remind opens the live with live, opens the sheet
 * with sheet, can toggle the alarm option and fill in hours and minutes, can toggle the open-app
 * option, and then sets the reminder. The tests then read the scheduled alarms, fire them and
 * inspect the resulting notification or started activity. Further tests check that an option
 * switched off stays off and that recreating the screen drops an open sheet.
 */
package ir.elviro.rozbarg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.new_ui.widget.reminder.ReminderBottomSheet;
import ir.elviro.rozbarg.new_ui.widget.switchview.Switch;

public class ReminderTest extends AppTest {
    ShadowAlarmManager alarms() {
        return Shadows.shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
    }

    NaghareDetailActivity live(String id, String title) {
        // Starts the screen for id with an explicit intent and waits until its name field shows
        // title, so later taps hit a loaded screen.
        NaghareDetailActivity detail = start(NaghareDetailActivity.class,
                new Intent(context(), NaghareDetailActivity.class).putExtra("id", id));
        waitFor(() -> LiveDetailTest.text(detail, R.id.txt_name).equals(title));
        return detail;
    }

    /** Taps the bell and returns the reminder sheet it opens. */
    static Dialog sheet(NaghareDetailActivity detail) {
        tap(detail.findViewById(R.id.alarm));
        // settle(600) gives the sheet time to show before its fragment is looked up under the
        // class-name tag; the returned dialog belongs to that fragment.
        settle(600);
        return ((ReminderBottomSheet) detail.getSupportFragmentManager()
                .findFragmentByTag(ReminderBottomSheet.class.getName())).getDialog();
    }

    /** Opens the queued live, taps the bell and sets the reminder in the sheet as a user does. */
    NaghareDetailActivity remind(String id, String title, String hours, String minutes, boolean open) {
        NaghareDetailActivity detail = live(id, title);
        Dialog sheet = sheet(detail);
        // Null hours leave the alarm option untouched, while any other value taps its switch
        // first; calling with "" on a reminder that is already set therefore turns the alarm off,
        // as uncheckedOptionIsDropped does.
        if (hours != null) {
            tap(sheet.findViewById(R.id.alarm).findViewById(R.id.root));
            ((EditText) sheet.findViewById(R.id.hour)).setText(hours);
            ((EditText) sheet.findViewById(R.id.min)).setText(minutes);
        }
        // open taps the open-app switch, which toggles it rather than setting it on.
        if (open) {
            tap(sheet.findViewById(R.id.open_app).findViewById(R.id.root));
        }
        tap(sheet.findViewById(R.id.set_alarm));
        settle(0);
        return detail;
    }

    @Test
    public void notifyBeforeShowsANotificationThatOpensTheLive() {
        NaghareDetailActivity detail = remind("404", "درس‌گفتار شاهنامه", "2", "30", true);
        // The bell shows the filled reminder icon once a reminder is set.
        assertEquals(R.drawable.ic_reminder_fill,
                Shadows.shadowOf(((android.widget.ImageView) detail.findViewById(R.id.alarm)).getDrawable()).getCreatedFromResId());
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // With both options on, two alarms are scheduled: index 0 is the notify-before alarm and
        // index 1 is the alarm at the start.
        assertEquals(2, scheduled.size());
        ScheduledAlarm notify = scheduled.get(0), atStart = scheduled.get(1);
        // The alarms lie exactly the chosen lead apart: 2 h 30 min is (2*60+30)*60*1000 =
        // 9,000,000 ms.
        assertEquals((2 * 60 + 30) * 60 * 1000L, atStart.getTriggerAtMs() - notify.getTriggerAtMs());

        Application app = (Application) context();
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) ;
        alarms().fireAlarm(notify);
        settle(0);
        assertNull(Shadows.shadowOf(app).getNextStartedActivity()); // not the start yet: nothing opens by itself
        List<Notification> shown = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification's text is the live's title.
        assertEquals("درس‌گفتار شاهنامه", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opens = Shadows.shadowOf(shown.get(0).contentIntent).getSavedIntents();
        // The last saved intent of the content PendingIntent is started, as a tap on the
        // notification would, and it must reopen the same live.
        NaghareDetailActivity opened = start(NaghareDetailActivity.class, opens[opens.length - 1]);
        waitFor(() -> LiveDetailTest.text(opened, R.id.txt_name).equals("درس‌گفتار شاهنامه"));
    }

    @Test
    public void openAppOpensTheLiveWhenItStarts() throws Exception {
        // the stand-in's live 409 starts at the next whole minute: leave time to set the reminder before it
        while (Calendar.getInstance().get(Calendar.SECOND) > 50) {
            Thread.sleep(500);
        }
        // With no hours, only the open-app option is set, so a single alarm is scheduled, at the
        // start.
        remind("409", "پرسش و پاسخ زنده", null, null, true);
        List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(1, scheduled.size());
        // Sleeps in real time until 15 seconds before the alarm's trigger time, and only then
        // fires it.
        while (Calendar.getInstance().getTimeInMillis() < scheduled.get(0).getTriggerAtMs() - 15000) {
            Thread.sleep(500);
        }
        Application app = (Application) context();
        while (Shadows.shadowOf(app).getNextStartedActivity() != null) ;
        alarms().fireAlarm(scheduled.get(0));
        settle(0);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        // At the start, firing the alarm itself opens the live screen with id 409.
        assertNotNull("the live was not opened", started);
        assertEquals(NaghareDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("409", started.getStringExtra("id"));
    }

    /** Unchecking one of the two saved options drops it: reopened, the sheet shows it off. */
    @Test
    public void uncheckedOptionIsDropped() {
        remind("404", "درس‌گفتار شاهنامه", "2", "30", true);
        // The second call passes "" hours and open=false, so it turns the alarm switch off and
        // leaves open-app on.
        NaghareDetailActivity detail = remind("404", "درس‌گفتار شاهنامه", "", "", false); // taps the alarm off
        Dialog sheet = sheet(detail);
        assertFalse(((Switch) sheet.findViewById(R.id.alarm)).isChecked());
        assertTrue(((Switch) sheet.findViewById(R.id.open_app)).isChecked());
    }

    /** A sheet open when the screen is recreated (rotation, restore) closes; the bell opens it again. */
    @Test
    public void sheetClosesWhenTheScreenIsRecreated() {
        sheet(live("404", "درس‌گفتار شاهنامه"));
        // The screen is rebuilt through its controller, as happens on rotation or restore.
        NaghareDetailActivity again = (NaghareDetailActivity) controllers.get(0).recreate().get();
        waitFor(() -> LiveDetailTest.text(again, R.id.txt_name).equals("درس‌گفتار شاهنامه"));
        // No sheet fragment survives the recreation, yet the bell still opens a new sheet.
        assertNull(again.getSupportFragmentManager().findFragmentByTag(ReminderBottomSheet.class.getName()));
        assertTrue(sheet(again).isShowing());
    }
}
