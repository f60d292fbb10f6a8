/*
 * Holds an entry with its category, attachments, tags, resources, socials, titles and user. It
 * implements ItemBaseModel by returning its id and serializing itself with the shared GsonBuilder
 * instance. Attachments are sorted through AttachmentUtil on each read. Titles can be built
 * straight from a JSONArray, and each Title is then filled with the files found under its
 * attachments data array.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.util.AttachmentUtil;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KoshkItem extends ItemBaseModel {

    private String id;
    private String title;
    private String desc;
    private String titleCount;
    private String viewCount;
    private String webLink;
    private CategoryItem categoryItem;
    private ArrayList<AttachmentItem> atachments;
    private ArrayList<ListItem<TagItem>> tags;
    private ArrayList<ResourcesItem> resources;
    private ArrayList<SocialItem> socials;
    private ArrayList<Title> titles;
    private UserItem user;
    private String tumb;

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

    public CategoryItem getCategoryItem() {
        return categoryItem;
    }

    /**
     * Sorting happens on every call, and the stored list is passed to AttachmentUtil.sort as is.
     */
    public ArrayList<AttachmentItem> getAtachments() {
        return AttachmentUtil.sort(atachments);
    }

    public void setAtachments(ArrayList<AttachmentItem> atachments) {
        this.atachments = atachments;
    }

    public ArrayList<ListItem<TagItem>> getTags() {
        return tags;
    }

    public void setTags(ArrayList<ListItem<TagItem>> tags) {
        this.tags = tags;
    }

    /**
     * Creates the tag list on first use, so adding works before setTags is called.
     */
    public void addTag(ListItem<TagItem> item) {
        if (tags == null)
            tags = new ArrayList<>();
        tags.add(item);
    }

    public ArrayList<ResourcesItem> getResources() {
        return resources;
    }

    public void setResources(ArrayList<ResourcesItem> resources) {
        this.resources = resources;
    }

    public ArrayList<Title> getTitles() {
        return titles;
    }

    public void setTitles(ArrayList<Title> titles) {
        this.titles = titles;
    }

    /**
     * Parses in two passes with a plain Gson instance. First the whole array becomes Title
     * objects; then, for each index i, the array under attachments.data of object i is set as the
     * files of title i, which relies on Gson keeping the array's order and length. An object
     * without attachments or data throws JSONException, which is logged and skipped. So with three
     * titles where the second lacks attachments, only the first and third get files.
     */
    public void setTitles(JSONArray titlesArray) {
        this.titles = new Gson().fromJson(titlesArray.toString(), new TypeToken<List<Title>>() {
        }.getType());
        Type attachmentListType = new TypeToken<List<AttachmentItem>>() {
        }.getType();
        for (int i = 0; i < titlesArray.length(); i++) {
            JSONObject titleObject = null;
            try {
                titleObject = titlesArray.getJSONObject(i);

                titles.get(i).setFiles(new Gson().fromJson(titleObject.getJSONObject("attachments").getJSONArray("data").toString(), attachmentListType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCategoryItem(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTitleCount() {
        return titleCount;
    }

    public void setTitleCount(String titleCount) {
        this.titleCount = titleCount;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public UserItem getUser() {
        return user;
    }

    public void setUser(UserItem user) {
        this.user = user;
    }

    public String getTumb() {
        return tumb;
    }

    public void setTumb(String tumb) {
        this.tumb = tumb;
    }

    public ArrayList<SocialItem> getSocials() {
        return socials;
    }

    public void setSocials(ArrayList<SocialItem> socials) {
        this.socials = socials;
    }

    /**
     * Delegates to getId, so callers of the base class see the same id.
     */
    @Override
    public String getID() {
        return getId();
    }

    @Override
    public String toDataString() {
        return GsonBuilder.getInstance().toJson(this);
    }

    /**
     * A null link becomes an empty string and is stored.
     */
    public String getWebLink() {
        if (webLink == null)
            webLink = "";
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }
}
