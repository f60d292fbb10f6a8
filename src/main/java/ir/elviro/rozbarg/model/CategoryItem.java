/*
 * Holds a category id, title and count; the JSON keys title and count fill name and number.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

public class CategoryItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String name;
    @SerializedName("count")
    private int number;

    public CategoryItem(String id, String name, int number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    /**
     * Returns the id field that was read from the JSON key id.
     */
    public String getID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }
}
