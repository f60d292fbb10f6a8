/*
 * Settings screen with two switches backed by PrefManager, one for the calendar type with
 * weekly/monthly labels and one for calendar events. Stored values are applied to both switches
 * 100 ms after creation, and each later change is written back to PrefManager.
 */
package ir.elviro.rozbarg.new_ui.view_model.setting;

import android.os.Bundle;
import android.os.Handler;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.widget.switchview.Switch;
import ir.elviro.rozbarg.new_ui.widget.switchview.SwitchText;
import ir.elviro.rozbarg.util.PrefManager;

public class SettingActivity extends ParentActivity {


    Switch calenderEvent;
    SwitchText calenderType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        calenderEvent = findViewById(R.id.events);
        calenderType = findViewById(R.id.calender_type);
        // The labels are set before the delayed restore so the text switch already shows both
        // options when its state is applied.
        calenderType.setTexts(new String[]{getString(R.string.weekly), getString(R.string.monthly)});
        new Handler().postDelayed(() -> {
            calenderType.setChecked(PrefManager.getInstance(this).getCalenderTypeMain(), false);
            calenderEvent.setChecked(PrefManager.getInstance(this).getCalenderEventEnable(), true);
        }, 100);
        // These listeners are registered before the delayed restore runs, so they are already
        // attached when the stored values are set.
        calenderType.setOnCheckedChangeListener((view, isChecked) ->
                PrefManager.getInstance(this).setCalenderTypeMain(isChecked));
        calenderEvent.setOnCheckedChangeListener((view, isChecked) ->
                PrefManager.getInstance(this).setCalenderEventEnable(isChecked));
        findViewById(R.id.back).setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void setUniversalMediaPlayer() {

    }
}
