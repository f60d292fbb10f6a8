/*
 * Gson-mapped channel or podcast entry that extends SubjectModel with creator, date, thumbnail,
 * color, timestamp and duration fields. Its text getters turn a missing value into "-" and store
 * it back, so later reads also see "-". It can also carry a linked ChannelItem that is set by
 * hand.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

public class ChannelData extends SubjectModel {

    @SerializedName("admin")
    private String creator;
    @SerializedName("create_date")
    private String create_date;
    @SerializedName("thumb")
    private String img;
    /**
     * Starts true, so the value stays true when the JSON has no isPodcast key and Gson keeps the
     * field initializer.
     */
    @SerializedName("isPodcast")
    private boolean podcast = true;

    @SerializedName("color")
    private String color;

    @SerializedName("timestamp")
    private int timestamp;

    @SerializedName("duration")
    private String duration;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * A null value, the text "null" in any case, or an empty string all become "-". getDuration
     * and getCreate_date follow the same rule.
     */
    public String getCreator() {
        if (creator == null || creator.equalsIgnoreCase("null") || creator.length() == 0)
            creator = "-";
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public boolean isPodcast() {
        return podcast;
    }

    /**
     * Returns the int as text, so 1700 gives "1700" and an unset field gives "0".
     */
    public String getTimestamp() {
        return timestamp + "";
    }

    /**
     * This Integer overload unboxes the argument into the int field.
     */
    public void setTimestamp(Integer timestamp) {
        this.timestamp = timestamp;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public String getDuration() {
        if (duration == null || duration.equalsIgnoreCase("null") || duration.length() == 0)
            duration = "-";
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCreate_date() {
        if (create_date == null || create_date.equalsIgnoreCase("null") || create_date.length() == 0)
            create_date = "-";
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setPodcast(boolean podcast) {
        this.podcast = podcast;
    }

    private ChannelItem channelItem;

    public ChannelItem getChannelItem() {
        return channelItem;
    }

    public void setChannelItem(ChannelItem channelItem) {
        this.channelItem = channelItem;
    }
}
