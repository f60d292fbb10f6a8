/*
 * Holds an exam's name, read from the JSON key title.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model;

import com.google.gson.annotations.SerializedName;

public class ChannelExamItem {

    @SerializedName("title")
    private String name;

    public String getName() {
        return name;
    }
}
