/*
 * Holds one calendar day: year, month, day number, weekday, selected and today flags, a DayType
 * for colouring, and Miladi and Ghamari strings. Items are made either by the constructor, which
 * leaves both strings null until their setters run, or by the nested Builder, which gathers every
 * field and passes them on in Build().
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.model;

public class DayItem {
    private int dayNumber,year,month,dayOfWeek;
    private boolean selected,today;
    private DayType dayType;
    private String miladi;
    private String ghamari;

    public DayItem() {
    }

    /**
     * Takes year, month, dayNumber, dayOfweek in that order; all four are ints, so a reordering
     * here would silently swap values passed by Build().
     */
    public DayItem(int year, int month, int dayNumber,int dayOfweek, boolean selected, boolean today, DayType dayType) {
        this.year = year;
        this.month = month;
        dayOfWeek=dayOfweek;
        this.dayNumber = dayNumber;
        this.selected = selected;
        this.today = today;
        this.dayType = dayType;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    /**
     * Never returns null: a null or empty value comes back as the empty string, whereas getGhamari
     * returns whatever was set, null included.
     */
    public String getMiladi() {
        if(miladi==null || miladi.length()<1){
            return "";
        }
        return miladi;
    }

    public void setMiladi(String miladi) {
        this.miladi = miladi;
    }

    /**
     * Joins the numeric fields with slashes and no zero padding, so single-digit months and days
     * stay one character.
     */
    public String getShamsi() {
        return year + "/" + month + "/" + dayNumber;
    }

    public String getGhamari() {
        return ghamari;
    }

    public void setGhamari(String ghamari) {
        this.ghamari = ghamari;
    }

    public DayType getDayType() {
        return dayType;
    }

    public void setDayType(DayType dayType) {
        this.dayType = dayType;
    }

    public int getDay() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isToday() {
        return today;
    }
    /**
     * DayItem does not override hashCode, so this is the Object identity hash: two items with
     * equal fields get different IDs.
     */
    public int getID() {
        return this.hashCode();
    }

    public void setToday(boolean today) {
        this.today = today;
    }

    /**
     * Unset ints default to 0, booleans to false, and dayType and the strings to null; each setter
     * returns this so calls chain.
     */
    public static class Builder {
        private int dayNumber;
        private int month;
        private int dayOfWeek;
        private int year;
        private boolean selected;
        private boolean today;
        private DayType dayType;
        private String miladi;
        private String ghamari;

        public Builder setDayType(DayType dayType) {
            this.dayType = dayType;
            return this;
        }

        public Builder setMiladi(String miladi) {
            this.miladi = miladi;
            return this;

        }

        public Builder setGhamari(String ghamari) {
            this.ghamari = ghamari;
            return this;
        }

        public Builder setDayOfWeek(int dayOfWeek) {
            this.dayOfWeek=dayOfWeek;
            return this;
        }

        public Builder setDayNumber(int dayNumber) {
            this.dayNumber = dayNumber;
            return this;
        }

        public Builder setYear(int year) {
            this.year = year;
            return this;
        }

        public Builder setMonth(int month) {
            this.month = month;
            return this;
        }

        public Builder setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public Builder setToday(boolean today) {
            this.today = today;
            return this;
        }

        /**
         * The strings are set after construction because the constructor has no parameters for
         * them; each call makes a new DayItem.
         */
        public DayItem Build() {
            DayItem dayItem = new DayItem(year, month,dayNumber,dayOfWeek, selected, today, dayType);
            dayItem.setMiladi(miladi);
            dayItem.setGhamari(ghamari);
            return dayItem;
        }
    }

}
