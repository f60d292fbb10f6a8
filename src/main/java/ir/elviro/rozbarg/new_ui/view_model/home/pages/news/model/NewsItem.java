/*
 * Holds one news entry read by Gson from JSON. Two getters turn raw numbers into richer values.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model;

import com.google.gson.annotations.SerializedName;

public class NewsItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("date")
    private String date;
    @SerializedName("view_count")
    private int viewCount;
    @SerializedName("type")
    private int type;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("image")
    private String image;
    @SerializedName("isNew")
    private int isNew;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public int getViewCount() {
        return viewCount;
    }

    public NewsType getType() {
        // The stored number is converted through NewsType.fromType on every call.
        return NewsType.fromType(type);
    }

    public String getThumb() {
        return thumb;
    }

    public String getImage() {
        return image;
    }

    public boolean isNew() {
        // Only the value 1 counts as new. 0, a missing key or any other number gives false.
        return isNew == 1;
    }
}
