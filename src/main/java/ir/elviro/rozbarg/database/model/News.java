/*
 * Room entity for one news entry; the SerializedName annotations bind the JSON keys title, text,
 * isNew and image to the fields for Gson. The new flag is kept as an int, 1 for new and 0
 * otherwise, with both boolean and raw int accessors over it.
 */
package ir.elviro.rozbarg.database.model;

import com.google.gson.annotations.SerializedName;

@androidx.room.Entity
public class News {
    /**
     * Primary key; the no-arg constructor leaves it null, so it has to be set before the entity is
     * inserted.
     */
    @androidx.room.PrimaryKey @androidx.annotation.NonNull private String _ID;
    @SerializedName("title")
    private String Title;
    @SerializedName("text")
    private String Text = "";
    @SerializedName("isNew")
    private int isNew;
    @SerializedName("image")
    private String Image = "";

    /**
     * The boolean flag is stored as 1 or 0.
     */
    public News(String _ID, String title, String text, String image, boolean isNew) {
        this._ID = _ID;
        Title = title;
        Text = text;
        Image = image;
        this.isNew = isNew ? 1 : 0;
    }

    public News() {
    }

    public String getID() {
        return _ID;
    }

    public void setID(String _ID) {
        this._ID = _ID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    /**
     * Only exactly 1 counts as new; a raw value of 2 set through setIsNew reads as false.
     */
    public boolean isNew() {
        return isNew == 1;
    }

    public int getIsNew() {
        return isNew;
    }

    /**
     * Stores the int as given, with no clamping to 0 or 1.
     */
    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew ? 1 : 0;
    }
}
