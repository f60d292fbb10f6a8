/*
 * Models a subject and converts it into the forms other code needs: a DayInformationItem for a
 * given date, or a JSON string through toDataString. Titles come from a JSON array, and each
 * entry's attachments are parsed in a second pass. Tags are kept as ordered groups, and the first
 * two groups supply the hoze and group of the converted day. getAtachments hands back the
 * attachment list passed through AttachmentUtil.sort.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.elviro.rozbarg.util.AttachmentUtil;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SubjectModel extends ItemBaseModel {

    private String id;
    private String title;
    private String desc;
    private String monasebat;
    private String viewCount;
    private String webLink;
    private String tumb;
    private String jsonData;
    /**
     * Defaults to shamsi and is copied into each day that convertSubjectToDay builds.
     */
    private CalenderHelper.CalenderType calenderType = CalenderHelper.CalenderType.shamsi;
    private CategoryItem categoryItem;
    private ArrayList<AttachmentItem> atachments;
    /**
     * Each entry is a group of tags, and position matters: convertSubjectToDay reads group 0 for
     * hoze and group 1 for group.
     */
    private ArrayList<ListItem<TagItem>> tags;
    private ArrayList<ResourcesItem> resources;
    private ArrayList<SocialItem> socials;
    private ArrayList<Title> titles;
    private UserItem user;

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

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getMonasebat() {
        return monasebat;
    }

    public void setMonasebat(String monasebat) {
        this.monasebat = monasebat;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Turns a null link into an empty string and keeps it, so later reads, including the one in
     * convertSubjectToDay, see empty instead of null.
     */
    public String getWebLink() {
        if (webLink == null)
            webLink = "";
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public void setTumb(String tumb) {
        this.tumb = tumb;
    }

    public String getJsonData() {
        return jsonData;
    }

    public void setJsonData(String jsonData) {
        this.jsonData = jsonData;
    }

    public CalenderHelper.CalenderType getCalenderType() {
        return calenderType;
    }

    public void setCalenderType(CalenderHelper.CalenderType calenderType) {
        this.calenderType = calenderType;
    }

    public CategoryItem getCategoryItem() {
        return categoryItem;
    }

    public void setCategoryItem(CategoryItem categoryItem) {
        this.categoryItem = categoryItem;
    }

    /**
     * Returns the result of AttachmentUtil.sort on the stored list rather than the field itself.
     */
    public ArrayList<AttachmentItem> getAtachments() {
        return AttachmentUtil.sort(atachments);
    }

    public void setAtachments(ArrayList<AttachmentItem> atachments) {
        this.atachments = atachments;
    }

    /**
     * Creates the list on the first add; getTags still returns null if no tag was ever added.
     */
    public void addTag(ListItem<TagItem> item) {
        if (tags == null)
            tags = new ArrayList<>();
        tags.add(item);
    }

    public ArrayList<ListItem<TagItem>> getTags() {
        return tags;
    }

    public ArrayList<ResourcesItem> getResources() {
        return resources;
    }

    public void setResources(ArrayList<ResourcesItem> resources) {
        this.resources = resources;
    }

    public ArrayList<SocialItem> getSocials() {
        return socials;
    }

    public void setSocials(ArrayList<SocialItem> socials) {
        this.socials = socials;
    }

    public ArrayList<Title> getTitles() {
        return titles;
    }

    /**
     * Parses the array twice. The first pass builds Title objects and ignores each entry's nested
     * attachments object, since no Title field maps to it. The second pass walks the array by the
     * same index and sets each title's files from attachments.data. An entry without those keys
     * logs the JSONException and keeps that title's default empty file list. Example: with two
     * entries where only the second has attachments.data, titles[0] has no files and titles[1]
     * gets the parsed list.
     */
    public void setTitles(JSONArray titlesArray) {
        this.titles = new Gson().fromJson(titlesArray.toString(), new TypeToken<List<Title>>() {
        }.getType());
        Type attachmentListType = new TypeToken<List<AttachmentItem>>() {
        }.getType();
        for (int i = 0; i < titlesArray.length(); i++) {
            try {
                titles.get(i).setFiles(new Gson().fromJson(titlesArray.getJSONObject(i).getJSONObject("attachments").getJSONArray("data").toString(), attachmentListType));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setUser(UserItem user) {
        this.user = user;
    }

    /**
     * Copies fields into a new DayInformationItem stamped with the given date. The parent title is
     * the category name, or empty when no category is set. Hoze is the first tag of group 0 and
     * group is the first tag of group 1, each set only when that group exists and is non-empty.
     * Example: tags [[a],[]] sets only hoze, to a.
     */
    public DayInformationItem convertSubjectToDay(String date) {
        DayInformationItem day = new DayInformationItem();
        day.setId(id);
        day.setTitle(title);
        day.setDescription(desc);
        day.setMonasebat(monasebat);
        day.setThumb(tumb);
        day.setWebLink(getWebLink());
        day.setViewCount(viewCount);
        day.setCalenderType(calenderType);
        day.setDayDate(date);
        DayInformationParent parent = new DayInformationParent();
        parent.setTitle(categoryItem == null ? "" : categoryItem.getName());
        day.setParent(parent);
        if (tags != null && tags.size() > 0 && tags.get(0).getItems().size() > 0)
            day.setHoze(tags.get(0).getItems().get(0));
        if (tags != null && tags.size() > 1 && tags.get(1).getItems().size() > 0)
            day.setGroup(tags.get(1).getItems().get(0));
        return day;
    }

    /**
     * Gives ItemBaseModel the subject id.
     */
    @Override
    public String getID() {
        return getId();
    }

    /**
     * Serializes the whole object, lists included, with the shared Gson instance from GsonBuilder.
     */
    @Override
    public String toDataString() {
        return GsonBuilder.getInstance().toJson(this);
    }
}
