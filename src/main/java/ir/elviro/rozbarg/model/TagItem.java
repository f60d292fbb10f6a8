/*
 * Holds one tag's name, read from the JSON key title.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

public class TagItem {

    @SerializedName("title")
    private String name;

    public String getName() {
        return name;
    }
}
