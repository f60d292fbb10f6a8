/*
 * Holds a user's id, name, image and follow state. The JSON key isFollow fills followed, which has
 * a getter but no setter, so only parsing sets it.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

public class UserItem {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("image")
    private String image;
    @SerializedName("isFollow")
    private boolean followed;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isFollowed() {
        return followed;
    }
}
