/*
 * Holder for a live sponsor's title and thumbnail, which Gson reads from the "title" and "thumb"
 * keys.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model;

import com.google.gson.annotations.SerializedName;

public class LiveSponsor {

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
