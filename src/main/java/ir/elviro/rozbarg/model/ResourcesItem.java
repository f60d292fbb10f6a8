/*
 * Gson-mapped resource with a title and a link.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

import ir.elviro.rozbarg.util.UiUtils;

public class ResourcesItem {
    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;

    /**
     * Converts the stored title through UiUtils.NumberToFarsi on each read, while the field keeps
     * the raw text.
     */
    public String getTitle() {
        return UiUtils.NumberToFarsi(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null gives "" without storing it.
     */
    public String getLink() {
        return link == null ? "" : link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
