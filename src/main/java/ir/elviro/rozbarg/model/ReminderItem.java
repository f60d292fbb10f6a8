/*
 * Gson-mapped reminder with an id, an ExtraItemType, open and alarm times as longs, and a data
 * string. It also builds string keys from the type and id.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

import ir.elviro.rozbarg.database.model.ExtraItemType;

public class ReminderItem {
    @SerializedName("id")
    private String id;
    @SerializedName("type")
    private ExtraItemType type;
    @SerializedName("open")
    private long open;
    @SerializedName("alarm")
    private long alarm;
    @SerializedName("data")
    private String data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ExtraItemType getType() {
        return type;
    }

    public void setType(ExtraItemType type) {
        this.type = type;
    }

    public long getOpen() {
        return open;
    }

    public void setOpen(long open) {
        this.open = open;
    }

    public long getAlarm() {
        return alarm;
    }

    public void setAlarm(long alarm) {
        this.alarm = alarm;
    }

    /**
     * Joins the type's value and the id with "#", so type value v and id "42" give "v#42". The
     * type must be set before this is called.
     */
    public String getHashID() {
        return type.value + "#" + id;
    }

    /**
     * Puts "a" in front for the alarm key and "o" otherwise, so one item's two keys differ, as in
     * "av#42" and "ov#42".
     */
    public String getHashID(boolean alarm) {
        return (alarm ? "a" : "o") + type.value + "#" + id;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
