/*
 * Gson-mapped record for a day's calendar information: title, description, link, views, parent,
 * thumbnail and an optional calendar event. The id, title and description getters return "" for
 * null without storing it. getDayDate builds a date string from the current Jalali year and the
 * event's month and day, then caches it.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.util.CalenderHelper;

import java.util.ArrayList;

public class DayInformationItem {

    /**
     * Set through setCalenderType rather than carrying a SerializedName key like the JSON fields.
     */
    private CalenderHelper.CalenderType calenderType;

    @SerializedName("monasebat")
    private String monasebat;

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("web_link")
    private String webLink;

    @SerializedName("description")
    private String description;

    @SerializedName("view_count")
    private String viewCount;

    @SerializedName("parent")
    private DayInformationParent parent;

    private TagItem Hoze;

    private TagItem group;

    @SerializedName("thumb")
    private String thumb;

    private String dayDate;

    @SerializedName("event")
    private CalenderEventsItem calenderEventsItem;

    /**
     * Starts empty and has no setter, so callers add types through the list that getFileTypes
     * returns.
     */
    private ArrayList<AttachmentItem.AttachmentType> fileTypes = new ArrayList<>();

    /**
     * Null becomes "" only in the returned value; the field stays null.
     */
    public String getId() {
        if (id != null)
            return id;
        else
            return "";
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        if (title != null)
            return title;
        else
            return "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        if (description != null)
            return description;
        else
            return "";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public DayInformationParent getParent() {
        return parent;
    }

    public void setParent(DayInformationParent parent) {
        this.parent = parent;
    }

    public void setCalenderType(CalenderHelper.CalenderType calenderType) {
        this.calenderType = calenderType;
    }

    public TagItem getHoze() {
        return Hoze;
    }

    public void setHoze(TagItem hoze) {
        Hoze = hoze;
    }

    public TagItem getGroup() {
        return group;
    }

    public void setGroup(TagItem group) {
        this.group = group;
    }

    public String getMonasebat() {
        return monasebat;
    }

    public void setMonasebat(String monasebat) {
        this.monasebat = monasebat;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public CalenderHelper.CalenderType getCalenderType() {
        return calenderType;
    }

    /**
     * Computed once when dayDate is null or empty, then cached, so a later change to the event has
     * no effect unless setDayDate resets it. The year comes from a new JalaliCalendar, and the
     * month and day come from the event. With event month 7 and day 15, the result is that year
     * followed by /7/15; without an event, it is that year followed by /01/01.
     */
    public String getDayDate() {
        if (dayDate == null || dayDate.length() < 1) {
            JalaliCalendar jalaliCalendar = new JalaliCalendar();
            if (calenderEventsItem != null)
                dayDate = jalaliCalendar.getYear() + "/" + calenderEventsItem.getMonth() + "/" + calenderEventsItem.getDay();
            else
                dayDate = jalaliCalendar.getYear() + "/01/01";
        }
        return dayDate;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    /**
     * Setting null or an empty string makes the next getDayDate call rebuild the value.
     */
    public void setDayDate(String dayDate) {
        this.dayDate = dayDate;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public ArrayList<AttachmentItem.AttachmentType> getFileTypes() {
        return fileTypes;
    }

    public CalenderEventsItem getCalenderEventsItem() {
        return calenderEventsItem;
    }

    public void setCalenderEventsItem(CalenderEventsItem calenderEventsItem) {
        this.calenderEventsItem = calenderEventsItem;
    }
}
