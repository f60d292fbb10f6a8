/*
 * Holder for a live category's title, which Gson reads from the "title" key.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model;

import com.google.gson.annotations.SerializedName;

public class LiveCategory {

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
