/*
 * Holds one channel's header data, which Gson reads from JSON through the SerializedName keys. It
 * also holds a list of child items that is bound to none of those keys and is filled afterwards
 * through addChildItem.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ChannelParentItem {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("web_link")
    private String webLink;
    @SerializedName("view_count")
    private int viewCount;
    @SerializedName("podcast_count")
    private int podcastCount;
    @SerializedName("quiz_count")
    private int quizCount;
    @SerializedName("time_count")
    private int timeCount;

    /**
     * Starts as an empty list, so an object built through the no-arg constructor never returns
     * null from getChildItems. The getter hands out this same list, so changes a caller makes to
     * it show up here.
     */
    private ArrayList<ChannelChildItem> childItems = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumb() {
        return thumb;
    }

    public String getWebLink() {
        return webLink;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getPodcastCount() {
        return podcastCount;
    }

    public int getQuizCount() {
        return quizCount;
    }

    public int getTimeCount() {
        return timeCount;
    }

    public ArrayList<ChannelChildItem> getChildItems() {
        return childItems;
    }

    public void addChildItem(ChannelChildItem item) {
        childItems.add(item);
    }
}
