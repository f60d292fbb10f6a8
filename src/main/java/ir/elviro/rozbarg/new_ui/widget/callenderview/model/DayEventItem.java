/*
 * Holds one calendar day as the event list reads it: the month, the day number, the weekday, a
 * holiday flag and the day's events. Setters store their values as given; setEventItems keeps the
 * passed list itself.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.model;

import ir.elviro.rozbarg.model.CalenderEventsItem;

import java.util.ArrayList;
import java.util.Calendar;

public class DayEventItem {

    public DayEventItem() {
    }

    private int month;
    private int dayOfWeek;
    private int dayNumber;
    private ArrayList<CalenderEventsItem> eventItems = new ArrayList<>();
    private boolean holiday;

    public int getDay() {
        return this.dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDayOfWeek() {
        // Maps Calendar.SATURDAY to 0 and writes it back, so later reads also give 0. Other values
        // pass through, so Sunday is 1 and Friday is 6.
        if (dayOfWeek==Calendar.SATURDAY)dayOfWeek=0;
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public ArrayList<CalenderEventsItem> getEventItems() {
        return eventItems;
    }

    public void setEventItems(ArrayList<CalenderEventsItem> eventItems) {
        this.eventItems = eventItems;
    }

    public boolean isHoliday() {
        return holiday;
    }

    public void setHoliday(boolean holiday) {
        this.holiday = holiday;
    }
}
