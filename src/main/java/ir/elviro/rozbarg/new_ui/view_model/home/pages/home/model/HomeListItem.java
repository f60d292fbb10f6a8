/*
 * Mutable holder for one home-page section: a title, a subtitle, an ExtraItemType tag and a list
 * of untyped data items, all set through setters.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.home.model;

import ir.elviro.rozbarg.database.model.ExtraItemType;

import java.util.ArrayList;

public class HomeListItem {

    private String title;
    private String subtitle;
    private ExtraItemType itemType;
    private ArrayList<Object> data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public ExtraItemType getItemType() {
        return itemType;
    }

    public void setItemType(ExtraItemType itemType) {
        this.itemType = itemType;
    }

    public ArrayList<Object> getData() {
        return data;
    }

    /**
     * Takes a raw ArrayList so that a list of any element type can be stored without a cast. The
     * reference is kept as given, not copied.
     */
    public void setData(ArrayList data) {
        this.data = data;
    }
}
