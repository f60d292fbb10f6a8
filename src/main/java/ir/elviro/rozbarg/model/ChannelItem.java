/*
 * Gson-mapped channel record with owner, text, counts, follow state and parent category. Text
 * getters replace a null or "null" value with a default and store it back. Teachers arrive as a
 * raw producerLessons map. The first time the list is needed, getTeachers converts that map into
 * UserItem objects and caches them in teachers.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Map;

public class ChannelItem {

    @SerializedName("id")
    private String id;
    @SerializedName("creator")
    private String creator;
    @SerializedName("admin")
    private String admin;
    @SerializedName("adminImage")
    private String adminImage;

    @SerializedName("thumb")
    private String img;
    @SerializedName("title")
    private String title;
    @SerializedName("summary")
    private String summary;
    @SerializedName("description")
    private String desc;

    @SerializedName("duration")
    private String duration;

    @SerializedName("create_date")
    private String create_date;

    @SerializedName("isFollow")
    private boolean following = false;

    @SerializedName("color")
    private String color;

    @SerializedName("podcast_count")
    private int fileCount;

    @SerializedName("view_count")
    private int viewCount;

    @SerializedName("parent")
    private CategoryItem parent;

    /**
     * Kept as an untyped map because Gson turns nested JSON objects into LinkedTreeMap and arrays
     * into ArrayList here, and getTeachers walks that structure by hand.
     */
    @SerializedName("producerLessons")
    private LinkedTreeMap teachersObj;

    private boolean extended = false;
    /**
     * Cache filled by getTeachers; an empty list means it has not been built yet.
     */
    private ArrayList<UserItem> teachers=new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * A null title becomes an empty string and is stored.
     */
    public String getTitle() {
        if(title==null)
            title="";
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Null or the text "null" in any case becomes "-". Unlike ChannelData, an empty string is
     * returned as is. getAdmin and getCreate_date follow the same rule.
     */
    public String getDesc() {
        if (desc == null || desc.equalsIgnoreCase("null"))
            desc = "-";
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public CategoryItem getParent() {
        return parent;
    }

    public void setParent(CategoryItem parent) {
        this.parent = parent;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public String getAdmin() {
        if (admin == null || admin.equalsIgnoreCase("null"))
            admin = "-";
        return admin;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public String getCreate_date() {
        if (create_date == null || create_date.equalsIgnoreCase("null"))
            create_date = "-";
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getFileCount() {
        return fileCount;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public boolean isExtended() {
        return extended;
    }

    public void setExtended(boolean extended) {
        this.extended = extended;
    }

    public String getAdminImage() {
        return adminImage;
    }

    public void setAdminImage(String adminImage) {
        this.adminImage = adminImage;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Sets the summary field that getSummary returns.
     */
    public void setSummery(String summery) {
        this.summary = summery;
    }

    /**
     * Builds the list only while it is empty and the raw map has a "data" key. Each data entry
     * that holds a "producer" map yields one UserItem, taking that map's id, title and thumb as
     * its id, name and image; other entries are skipped. For example, three entries of which two
     * have producer give two teachers. If no entry has producer, the list stays empty and each
     * call scans the map again.
     */
    public ArrayList<UserItem> getTeachers() {
        if(teachers.size()==0&&teachersObj!=null&&teachersObj.containsKey("data")){
            try {
                ArrayList<Map> teacherItems = (ArrayList<Map>) teachersObj.get("data");
                for (int i = 0; i < teacherItems.size(); i++) {
                    UserItem item = new UserItem();
                    if(teacherItems.get(i).containsKey("producer")) {
                        item.setId((String) ((LinkedTreeMap) teacherItems.get(i).get("producer")).get("id"));
                        item.setName((String) ((LinkedTreeMap) teacherItems.get(i).get("producer")).get("title"));
                        item.setImage((String) ((LinkedTreeMap) teacherItems.get(i).get("producer")).get("thumb"));
                        teachers.add(item);
                    }
                }
            }catch (Exception e){
                // A cast failure stops the loop but keeps the items added so far. Once the list is
                // non-empty, later calls return it without retrying.
                e.printStackTrace();
            }
        }
        return teachers;
    }

}
