/*
 * Wraps the title of a day item's parent, such as the category name that SubjectModel sets.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

public class DayInformationParent {

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
