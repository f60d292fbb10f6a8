/*
 * Holds one item as the server sends it; Gson maps the JSON keys onto the fields. fromJson turns
 * an org.json JSONObject into this class by passing its text through the app's shared Gson
 * instance.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model;

import com.google.gson.annotations.SerializedName;

import ir.elviro.rozbarg.model.Title;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONObject;

public class ParvandehItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    /**
     * The "thumb" key is stored here as img and read back through getImg.
     */
    @SerializedName("thumb")
    private String img;
    @SerializedName("view_count")
    private int viewCount;
    @SerializedName("titles_count")
    private int titleCount;
    @SerializedName("first_title")
    private Title firstTitle;
    /**
     * The key is spelled "atachment_types" to match the JSON. The field starts as an empty list
     * rather than null.
     */
    @SerializedName("atachment_types")
    private ArrayList<String> attachmentTypes = new ArrayList<>();

    public static ParvandehItem fromJson(JSONObject jsonObject) {
        // The object is turned into a string first, because Gson reads JSON text, not a
        // JSONObject.
        return GsonBuilder.getInstance().fromJson(jsonObject.toString(), ParvandehItem.class);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public int getViewCount() {
        return viewCount;
    }

    public int getTitleCount() {
        return titleCount;
    }

    public Title getFirstTitle() {
        return firstTitle;
    }

    public ArrayList<String> getAttachmentTypes() {
        return attachmentTypes;
    }
}
