/*
 * Holds an id and a title that Gson reads, plus a list of ParvandehItem entries.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KoshkFirstPageItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;

    /**
     * Without SerializedName, Gson fills this only from a key named items; otherwise it stays null
     * until setItems.
     */
    private List<ParvandehItem> items;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<ParvandehItem> getItems() {
        return items;
    }

    public void setItems(List<ParvandehItem> items) {
        this.items = items;
    }
}
