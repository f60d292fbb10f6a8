/*
 * Carries one banner's thumbnail and path, read from the JSON keys thumb and path.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

public class BannerItem {

    @SerializedName("thumb")
    private String thumb;
    @SerializedName("path")
    private String path;

    public String getThumb() {
        return thumb;
    }

    public String getPath() {
        return path;
    }
}
