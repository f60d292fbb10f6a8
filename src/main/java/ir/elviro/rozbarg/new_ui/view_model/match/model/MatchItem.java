/*
 * One match entry as Gson reads it, with id, title, date, view count and image kept as read-only
 * strings.
 */
package ir.elviro.rozbarg.new_ui.view_model.match.model;

import com.google.gson.annotations.SerializedName;

public class MatchItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("date")
    private String date;
    /**
     * The view count stays as text, so callers format or parse it themselves.
     */
    @SerializedName("view_count")
    private String viewCount;
    @SerializedName("image")
    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getImage() {
        return image;
    }
}
