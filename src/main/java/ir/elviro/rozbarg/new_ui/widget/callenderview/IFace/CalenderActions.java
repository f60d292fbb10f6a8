/*
 * Callbacks a calendar widget needs from its host: full-year data as JSON, the current activity,
 * day selection, year changes and a preset go-to dialog.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.IFace;

import android.app.Activity;

import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;

import org.json.JSONArray;

public interface CalenderActions {

    JSONArray getFullYearCalender();

    void onDaySelectedListener(DayItem dayItem);

    Activity getCurrentActivity();

    void showGoToDialog(int defaultYear, int defaultMonth, int defaultDay);

    void onYearChange(int year);
}
