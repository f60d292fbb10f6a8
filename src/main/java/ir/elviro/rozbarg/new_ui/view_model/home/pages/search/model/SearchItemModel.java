/*
 * Holds one group of search results that share a single item type. It keeps the raw result
 * objects, a link for loading more, a total count and a flag saying whether the group is shown
 * open. Every new group starts expanded. The count stays 0 unless the four-argument constructor or
 * setCount supplies it.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.search.model;

import ir.elviro.rozbarg.database.model.ExtraItemType;

import java.util.ArrayList;

public class SearchItemModel {
    private ExtraItemType itemType;
    /**
     * Elements are typed as Object, so one list can hold any kind of result. The getter hands back
     * this same list, not a copy.
     */
    private ArrayList<Object> items;
    /**
     * True by default, so a group stays open until setExpanded(false) is called.
     */
    private boolean expanded = true;
    private String moreLink;
    private int count = 0;

    /**
     * Leaves count at its default of 0, for callers that have no total to report.
     */
    public SearchItemModel(ExtraItemType itemType, ArrayList<Object> items, String moreLink){
        this.itemType = itemType;
        this.items = items;
        this.moreLink = moreLink;
    }
    public SearchItemModel(ExtraItemType itemType, ArrayList<Object> items, String moreLink,int count){
        this.itemType = itemType;
        this.items = items;
        this.moreLink = moreLink;
        this.count = count;
    }

    public ExtraItemType getItemType() {
        return itemType;
    }

    public void setItemType(ExtraItemType itemType) {
        this.itemType = itemType;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    public void setItems(ArrayList<Object> items) {
        this.items = items;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
