/*
 * One inbox message that Gson reads from JSON: id, title, date and description have only getters,
 * while the read flag can also be changed locally.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.model;

import com.google.gson.annotations.SerializedName;

public class MessageBoxItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("date")
    private String date;
    @SerializedName("description")
    private String desc;
    @SerializedName("is_read")
    private boolean read;

    /**
     * Without SerializedName, Gson fills this only from a key named expanded; when that key is
     * absent it starts false.
     */
    private boolean expanded;

    public String getID() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
