/*
 * Callback contract for day selection, vertical swipes and jumping to a year, month and day.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.model;

public interface CalenderCallback {
    void setOnItemSelected(DayItem dayItem);
    void onSwipeDown();
    void onSwipeUp();
    void goToDate(int year, int month, int day);
}
