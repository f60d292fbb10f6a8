/*
 * Shows a bottom sheet that sets two reminders for one item against a known event time: an alarm a
 * chosen number of hours and minutes before it, and an open-app trigger at the time itself. The
 * constructor builds a ReminderItem from the type, id and data. onCreateDialog swaps in the copy
 * stored under the same hash id, if PrefManager has one, restores the switches and wires the
 * controls. The set button calls setAlarm, and both buttons then dismiss the sheet and call the
 * listener with null.
 */
package ir.elviro.rozbarg.new_ui.widget.reminder;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.model.ReminderItem;
import ir.elviro.rozbarg.new_ui.widget.switchview.Switch;
import ir.elviro.rozbarg.new_ui.widget.view.EditTextEx;
import ir.elviro.rozbarg.util.InternalAlarmManager;
import ir.elviro.rozbarg.util.PrefManager;

public class ReminderBottomSheet extends BottomSheetDialogFragment {

    Switch openApp;
    Switch alarm;
    EditTextEx hour;
    EditTextEx min;
    String id;
    /**
     * Event time in milliseconds. The alarm offset is subtracted from it, and the open-app trigger
     * fires exactly at it.
     */
    long time;
    String data;
    ExtraItemType itemType;
    ReminderItem reminderItem;
    DialogInterface.OnDismissListener listener;

    /**
     * listener must be non-null, because both buttons call it directly.
     */
    public ReminderBottomSheet(ExtraItemType itemType, String id, long time, String data, DialogInterface.OnDismissListener listener) {
        this.id = id;
        this.itemType = itemType;
        this.time = time;
        this.data = data;
        reminderItem = new ReminderItem();
        reminderItem.setId(id);
        reminderItem.setType(itemType);
        reminderItem.setData(data);
        this.listener = listener;
    }

    public ReminderBottomSheet() {
        // the system recreates a shown sheet with this one (rotation, process restore): its reminder and listener are gone
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowsDialog(false) keeps the fragment from calling onCreateDialog, which dereferences
        // reminderItem, before the dismiss takes effect.
        if (reminderItem == null) {
            setShowsDialog(false);
            dismiss();
        }
    }



    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), 0);
        dialog.setContentView(R.layout.cv_reminder_bottomsheet);

        // A stored reminder replaces the fresh one, but the constructor's data is reapplied so the
        // current data wins.
        if(PrefManager.getInstance(getContext()).getReminder(reminderItem.getHashID())!=null) reminderItem = PrefManager.getInstance(getContext()).getReminder(reminderItem.getHashID());
        reminderItem.setData(data);

        openApp = dialog.findViewById(R.id.open_app);
        alarm = dialog.findViewById(R.id.alarm);
        hour = dialog.findViewById(R.id.hour);
        min = dialog.findViewById(R.id.min);

        // By the time this runs, the check listener below is already attached.
        alarm.postDelayed(()->{
            if(reminderItem.getAlarm()>0){
                alarm.setChecked(true,true);
                // The stored alarm is an absolute time, so the offset is recovered in minutes. For
                // example, time minus alarm of 5,400,000 ms gives 90, shown as hour "1" and min
                // "30".
                long alarmTime = (time - reminderItem.getAlarm())/(60*1000);
                hour.setText((Integer.valueOf((int) (alarmTime/60)).toString()));
                min.setText((Integer.valueOf((int) (alarmTime%60)).toString()));
            }

            if(reminderItem.getOpen()>0){
                openApp.setChecked(true,true);
            }

        },500);


        alarm.setOnCheckedChangeListener((view, checked) -> {
            if(alarm.isChecked()){
                hour.setEnabled(true);
                min.setEnabled(true);
                hour.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
                min.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            } else {
                hour.setEnabled(false);
                min.setEnabled(false);
                hour.setTextColor(getContext().getResources().getColor(R.color.home_text_color_main));
                min.setTextColor(getContext().getResources().getColor(R.color.home_text_color_main));
            }
        });

        // Focusing a field clears it for a fresh value; setAlarm counts an empty field as zero.
        hour.setOnFocusChangeListener((view, b) -> {
            if(b){
                hour.setText("");
            }
        });

        min.setOnFocusChangeListener((view, b) -> {
            if(b){
                min.setText("");
            }
        });


        dialog.findViewById(R.id.set_alarm).setOnClickListener((v)->{
            setAlarm();
            dialog.dismiss();
            listener.onDismiss(null);
        });


        dialog.findViewById(R.id.close).setOnClickListener((v)->{
            dialog.dismiss();
            listener.onDismiss(null);
        });

        return dialog;
    }

    private void setAlarm() {
        // Both scheduled ids are cancelled (false for the alarm, true for the open trigger) and
        // the stored record is removed before anything is re-added. Turning both switches off
        // therefore leaves nothing scheduled or stored.
        InternalAlarmManager.cancelAlarm(getContext(),reminderItem.getHashID(false));
        InternalAlarmManager.cancelAlarm(getContext(),reminderItem.getHashID(true));
        PrefManager.getInstance(getContext()).removeReminder(reminderItem.getHashID());
        reminderItem.setAlarm(0);
        reminderItem.setOpen(0);
        if(alarm.isChecked()){
            int alarmTime = 0;
            if(hour.getText().toString().length()>0){
                // Non-numeric text throws NumberFormatException. For example, hour "1" and min
                // "30" give 90 minutes, which is 5,400,000 ms. The math is int, so offsets above
                // roughly 596 hours overflow before the subtraction.
                alarmTime += Integer.parseInt(hour.getText().toString()) * 60;
            }
            if(min.getText().toString().length()>0){
                alarmTime += Integer.parseInt(min.getText().toString());
            }

            alarmTime*=60;
            alarmTime*=1000;

            reminderItem.setAlarm(time-alarmTime);
            InternalAlarmManager.setAlarm(getContext(),reminderItem.getAlarm(),reminderItem.getHashID(false));
            PrefManager.getInstance(getContext()).setReminder(reminderItem.getHashID(),reminderItem);
        }

        if(openApp.isChecked()){
            // Both reminders are saved under the same hash id, so when both switches are on, the
            // second save stores one record holding both the alarm and the open time.
            reminderItem.setOpen(time);
            InternalAlarmManager.setAlarm(getContext(),time,reminderItem.getHashID(true));
            PrefManager.getInstance(getContext()).setReminder(reminderItem.getHashID(),reminderItem);
        }
    }
}
