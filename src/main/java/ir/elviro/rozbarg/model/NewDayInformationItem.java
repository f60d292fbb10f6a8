/*
 * Groups a list of day information items with an expanded flag.
 */
package ir.elviro.rozbarg.model;

import java.util.ArrayList;

public class NewDayInformationItem {

    /**
     * Stored by reference; neither the constructor nor the setter copies the list.
     */
    ArrayList<DayInformationItem> items;
    /**
     * The true initializer is always replaced by the argument of the only constructor.
     */
    private boolean extended = true;

    public NewDayInformationItem(ArrayList<DayInformationItem> items, boolean extended) {
        this.items = items;
        this.extended = extended;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public ArrayList<DayInformationItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<DayInformationItem> items) {
        this.items = items;
    }
}
