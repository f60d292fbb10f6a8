/*
 * Holds a notification's title, description and path read from JSON; only the path can be changed
 * after parsing.
 */
package ir.elviro.rozbarg.new_ui.service.notif;

import com.google.gson.annotations.SerializedName;

public class NotificationItem {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String desc;
    @SerializedName("path")
    private String path;

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
