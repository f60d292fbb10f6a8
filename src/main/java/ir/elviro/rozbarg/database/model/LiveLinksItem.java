/*
 * Holds one title, link and icon entry. Gson fills the fields from the JSON keys title, link and
 * icon, and the setters let code build entries by hand.
 */
package ir.elviro.rozbarg.database.model;

import com.google.gson.annotations.SerializedName;

public class LiveLinksItem {

    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("icon")
    private String icon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
