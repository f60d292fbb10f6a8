/*
 * Groups banners under an id, title and description. The banner list and widget type are not
 * mapped by Gson; they are set afterwards from a JSON array and a type id.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.ArrayList;

import org.json.JSONArray;

public class BannerParentItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;

    /**
     * Starts empty so getBannerItems returns a list before any JSON is applied.
     */
    private ArrayList<BannerItem> bannerItems = new ArrayList<>();
    private BannerWidgetType bannerWidgetType = BannerWidgetType.None;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<BannerItem> getBannerItems() {
        return bannerItems;
    }

    /**
     * Replaces the whole list by parsing the array's JSON text into BannerItem objects; an empty
     * array gives an empty list, and a null argument throws.
     */
    public void setBannerItemsFromJson(JSONArray items) {
        bannerItems = GsonBuilder.getInstance().fromJson(items.toString(), new TypeToken<ArrayList<BannerItem>>() {
        }.getType());
    }

    public BannerWidgetType getBannerWidgetType() {
        return bannerWidgetType;
    }

    /**
     * Stores the enum looked up from the id by BannerWidgetType.getWidgetBannerType; until this is
     * called the type stays None.
     */
    public void setBannerWidgetType(String id) {
        bannerWidgetType = BannerWidgetType.getWidgetBannerType(id);
    }
}
