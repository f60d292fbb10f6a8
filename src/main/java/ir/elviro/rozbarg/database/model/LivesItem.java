/*
 * Models one live event that is built from a server JSON object and written back out as JSON
 * through toDataString. fromJson removes empty subject, sponsor and producer entries before Gson
 * binding, then fills the links list by hand from the nested links.data array. Several getters
 * replace a null string or nested object with an empty default and keep it in the field. The date
 * getters normalize the stored start and end strings in place, and getStatus and getRemainTime
 * parse those Jalali "year/month/day hour:minute" strings into Gregorian calendars and compare
 * them with the current time.
 */
package ir.elviro.rozbarg.database.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.LiveCategory;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.LiveProducer;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.LiveSponsor;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.LiveSubject;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.LiveType;
import ir.elviro.rozbarg.util.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivesItem extends ItemBaseModel {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private LiveType type;

    @SerializedName("category")
    private LiveCategory category;

    @SerializedName("description")
    private String description = "";

    @SerializedName("image")
    private String Image = "";

    @SerializedName("thumb")
    private String thumb = "";

    @SerializedName("archive")
    private String archive = "";

    @SerializedName("producer")
    private LiveProducer producer;

    @SerializedName("sponsor")
    private LiveSponsor sponsor;

    @SerializedName("subject")
    private LiveSubject subject;

    @SerializedName("web_link")
    private String webLink;

    @SerializedName("register_link")
    private String registerLink;

    @SerializedName("start_date")
    private String startDate = "";

    @SerializedName("stop_date")
    private String endDate = "";

    @SerializedName("view_count")
    private int viewCount;

    /**
     * Has no serialized name; fromJson fills it from the "links" key, and getLinksItems creates it
     * on first access.
     */
    private ArrayList<LiveLinksItem> linksItems;

    public static LivesItem fromJson(JSONObject jsonObject) {
        try {
            // Works on a copy so the key removals below leave the caller's object unchanged; the
            // links are still read from the original.
            JSONObject object = new JSONObject(jsonObject.toString());
            // get throws when the key is absent, so input without subject, sponsor or producer
            // makes the method return null. An empty-string value is removed instead, because Gson
            // cannot bind a string to these object fields. The field then stays null and its
            // getter supplies an empty object.
            if (object.get("subject").toString().length() < 1)
                object.remove("subject");
            if (object.get("sponsor").toString().length() < 1)
                object.remove("sponsor");
            if (object.get("producer").toString().length() < 1)
                object.remove("producer");
            Gson gson = new Gson();
            LivesItem livesItem = gson.fromJson(object.toString(), LivesItem.class);

            // Each link entry needs type.title, type.thumb and link. If any is missing, an
            // exception is thrown and the whole item is dropped as null, not just that link.
            if (jsonObject.has("links")) {
                if (jsonObject.getJSONObject("links").has("data")) {
                    JSONArray links = jsonObject.getJSONObject("links").getJSONArray("data");
                    for (int i = 0; i < links.length(); i++) {
                        LiveLinksItem linksItem = new LiveLinksItem();
                        linksItem.setTitle(links.getJSONObject(i).getJSONObject("type").getString("title"));
                        linksItem.setIcon(links.getJSONObject(i).getJSONObject("type").getString("thumb"));
                        linksItem.setLink(links.getJSONObject(i).getString("link"));
                        // getLinksItems creates the list if Gson left it null, so adding here
                        // cannot fail on a null list.
                        livesItem.getLinksItems().add(linksItem);
                    }
                }

            }
            return livesItem;
        } catch (Exception e) {
            // Any JSON or binding failure yields null, so callers must check the result.
            return null;
        }
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        if (this.title == null)
            this.title = "";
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

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * Writes the normalized value back into the field. One pass of replaceAll turns each double
     * space into a single space. A value with three colon-separated parts has its last three
     * characters cut. For example, "1402/05/10 18:30:00" becomes "1402/05/10 18:30". Later calls
     * find only two parts and leave the value unchanged.
     */
    public String getStartDate() {
        startDate = startDate.replaceAll("  ", " ");
        if (startDate.split(":").length > 2) {
            startDate = startDate.substring(0, startDate.length() - 3);
        }
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * An empty end date is replaced with the raw start date, so an event with no end ends at its
     * start time. It is then normalized the same way as the start.
     */
    public String getEndDate() {
        if (endDate.trim().isEmpty())
            endDate = startDate;

        endDate = endDate.replaceAll("  ", " ");
        if (endDate.split(":").length > 2) {
            endDate = endDate.substring(0, endDate.length() - 3);
        }
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public ArrayList<LiveLinksItem> getLinksItems() {
        if (linksItems == null) {
            linksItems = new ArrayList<>();
        }
        return linksItems;
    }

    public void setLinksItems(ArrayList<LiveLinksItem> linksItems) {
        this.linksItems = linksItems;
    }

    public String getArchive() {
        if (archive == null)
            archive = "";
        return archive;
    }

    public void setArchive(String archive) {
        this.archive = archive;
    }

    public LiveType getType() {
        return type;
    }

    public void setType(LiveType type) {
        this.type = type;
    }

    public LiveProducer getProducer() {
        if (producer == null)
            producer = new LiveProducer();

        return producer;
    }

    public void setProducer(LiveProducer producer) {
        this.producer = producer;
    }

    public LiveCategory getCategory() {
        if (category == null)
            category = new LiveCategory();
        return category;
    }

    public void setCategory(LiveCategory category) {
        this.category = category;
    }

    public LiveSponsor getSponsor() {
        if (sponsor == null)
            sponsor = new LiveSponsor();
        return sponsor;
    }

    public void setSponsor(LiveSponsor sponsor) {
        this.sponsor = sponsor;
    }

    public LiveSubject getSubject() {
        if (subject == null)
            subject = new LiveSubject();
        return subject;
    }

    public void setSubject(LiveSubject subject) {
        this.subject = subject;
    }

    /**
     * Keeps the part before the first space, e.g. "1402/05/10" from "1402/05/10 18:30".
     */
    public String getStartDateString() {
        return getStartDate().split(" ")[0];
    }

    /**
     * Splits the normalized start string on "/" to get year, month and day, and on the first space
     * to get "hour:minute". It converts this to a Gregorian calendar with seconds zeroed, then
     * does the same for the end. An empty or malformed date throws from parseInt or array
     * indexing, and nothing here catches it. Now after the end gives Ended. Now strictly between
     * start and end gives Playing. Anything else, including now before the start or exactly at the
     * end, gives Queue.
     */
    public LiveStatus getStatus() {
        JalaliCalendar jalaliCalendarStart = new JalaliCalendar();

        jalaliCalendarStart.setYear(Integer.parseInt(getStartDate().split("/")[0]));
        jalaliCalendarStart.setMonth(Integer.parseInt(getStartDate().split("/")[1]));
        jalaliCalendarStart.setDay(Integer.parseInt(getStartDate().split("/")[2].split(" ")[0]));
        String time = getStartDate().split(" ")[1];
        GregorianCalendar gregorianCalendar = jalaliCalendarStart.toGregorian();

        gregorianCalendar.set(Calendar.HOUR, Integer.parseInt(time.split(":")[0]));
        gregorianCalendar.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
        gregorianCalendar.set(Calendar.SECOND, 0);

        JalaliCalendar jalaliCalendarEnd = new JalaliCalendar();

        jalaliCalendarEnd.setYear(Integer.parseInt(getEndDate().split("/")[0]));
        jalaliCalendarEnd.setMonth(Integer.parseInt(getEndDate().split("/")[1]));
        jalaliCalendarEnd.setDay(Integer.parseInt(getEndDate().split("/")[2].split(" ")[0]));
        String endTime = getEndDate().split(" ")[1];
        GregorianCalendar gregorianCalendarEnd = jalaliCalendarEnd.toGregorian();

        gregorianCalendarEnd.set(Calendar.HOUR, Integer.parseInt(endTime.split(":")[0]));
        gregorianCalendarEnd.set(Calendar.MINUTE, Integer.parseInt(endTime.split(":")[1]));
        gregorianCalendarEnd.set(Calendar.SECOND, 0);

        GregorianCalendar gregorianCalendarNow = new GregorianCalendar();

        if (gregorianCalendarNow.after(gregorianCalendarEnd)) {
            return LiveStatus.Ended;
        } else if (gregorianCalendarNow.before(gregorianCalendarEnd) && gregorianCalendarNow.after(gregorianCalendar)) {
            return LiveStatus.Playing;
        } else {
            return LiveStatus.Queue;
        }
    }

    /**
     * Parses only the start date, the same way getStatus does. Returns the milliseconds from now
     * until the start, which is negative once the start has passed. For example, a start one hour
     * ahead gives about 3600000.
     */
    public long getRemainTime() {
        JalaliCalendar jalaliCalendarStart = new JalaliCalendar();

        jalaliCalendarStart.setYear(Integer.parseInt(getStartDate().split("/")[0]));
        jalaliCalendarStart.setMonth(Integer.parseInt(getStartDate().split("/")[1]));
        jalaliCalendarStart.setDay(Integer.parseInt(getStartDate().split("/")[2].split(" ")[0]));
        String time = getStartDate().split(" ")[1];
        GregorianCalendar gregorianCalendar = jalaliCalendarStart.toGregorian();

        gregorianCalendar.set(Calendar.HOUR, Integer.parseInt(time.split(":")[0]));
        gregorianCalendar.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
        gregorianCalendar.set(Calendar.SECOND, 0);

        GregorianCalendar gregorianCalendarNow = new GregorianCalendar();

        return gregorianCalendar.getTimeInMillis() - gregorianCalendarNow.getTimeInMillis();
    }

    /**
     * Links the base model's identifier to the server id, which may be null if the JSON had none.
     */
    @Override
    public String getID() {
        return getId();
    }

    /**
     * Serializes the current field values, so values that getters have already defaulted or
     * normalized are written in that form.
     */
    @Override
    public String toDataString() {
        return GsonBuilder.getInstance().toJson(this);
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * A null link from the server becomes an empty string and is stored, so callers can test with
     * isEmpty.
     */
    public String getWebLink() {
        if (webLink == null)
            webLink = "";
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public String getRegisterLink() {
        if (registerLink == null)
            registerLink = "";
        return registerLink;
    }

    public void setRegisterLink(String registerLink) {
        this.registerLink = registerLink;
    }

    /**
     * The three results of getStatus, decided only by comparing the current time with the parsed
     * start and end.
     */
    public enum LiveStatus {
        Ended,
        Playing,
        Queue
    }
}
