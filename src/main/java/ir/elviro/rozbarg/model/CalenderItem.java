/*
 * Holds one calendar cell: month and day text, a week day number, and selected and today flags,
 * with getters that drop a leading zero.
 */
package ir.elviro.rozbarg.model;

public class CalenderItem {
    private String Month;
    private String day;
    private boolean selected;
    private boolean today;
    private int weekDay;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isToday() {
        return today;
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    /**
     * Leaves month null and weekDay at 0.
     */
    public CalenderItem(String day) {
        this.day = day;
    }

    public CalenderItem(String month, String day, int weekDay) {
        Month = month;
        this.day = day;
        this.weekDay = weekDay;
    }

    public void setDay(String day) {
        this.day = day;
    }

    /**
     * Null gives "1". One leading zero is removed, so "05" gives "5" and "00" gives "0".
     */
    public String getDay() {
        if (day == null)
            return "1";
        else if (day.startsWith("0"))
            return (day.substring(1));
        else
            return day;
    }

    /**
     * Month must be set first, by the three-argument constructor or setMonth, because it is read
     * without a null check; "09" gives "9".
     */
    public String getMonth() {
        if (Month.startsWith("0"))
            return (Month.substring(1));
        else
            return Month;
    }

    public void setMonth(String month) {
        Month = month;
    }

    public int getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
    }
}
