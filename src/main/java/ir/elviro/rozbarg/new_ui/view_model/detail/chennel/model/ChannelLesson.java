/*
 * Holds a lesson title read from the JSON key title.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model;

import com.google.gson.annotations.SerializedName;

public class ChannelLesson {

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }
}
