/*
 * Describes one section of a podcast front page: an id, title, count, collection flag and channels
 * from JSON. It also holds channel data, a generic data list and an item type, which are not
 * mapped from JSON and are set by callers.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

import ir.elviro.rozbarg.database.model.ExtraItemType;

import java.util.ArrayList;

public class PodcastFirstPageItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("count")
    private int count;
    @SerializedName("is_collection")
    private boolean collection;
    /**
     * Null when the JSON has no channels key; getItems returns it as it is.
     */
    @SerializedName("channels")
    private ArrayList<ChannelItem> items;

    private ArrayList<ChannelData> channelData;
    /**
     * Untyped list whose contents are decided by the code that sets it.
     */
    private ArrayList<Object> data;
    private ExtraItemType itemType;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public boolean isCollection() {
        return collection;
    }

    public ArrayList<ChannelItem> getItems() {
        return items;
    }

    public void setChannelData(ArrayList<ChannelData> channelData) {
        this.channelData = channelData;
    }

    public ArrayList<Object> getData() {
        return data;
    }

    public void setData(ArrayList<Object> data) {
        this.data = data;
    }

    public ExtraItemType getItemType() {
        return itemType;
    }

    public void setItemType(ExtraItemType itemType) {
        this.itemType = itemType;
    }
}
