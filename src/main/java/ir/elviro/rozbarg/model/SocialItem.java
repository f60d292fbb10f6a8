/*
 * Holds one social link entry that Gson reads from the JSON keys thumb, type and link; there are
 * only getters and no setters.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

public class SocialItem {

    @SerializedName("thumb")
    private String thumb;
    @SerializedName("type")
    private String type;
    @SerializedName("link")
    private String link;

    public String getThumb() {
        return thumb;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }
}
