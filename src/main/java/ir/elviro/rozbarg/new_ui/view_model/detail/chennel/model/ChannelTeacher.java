/*
 * Plain holder for a teacher's title and thumbnail, filled by Gson from the "title" and "thumb"
 * JSON keys.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model;

import com.google.gson.annotations.SerializedName;

public class ChannelTeacher {

    @SerializedName("title")
    private String title;
    @SerializedName("thumb")
    private String thumb;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }
}
