package ir.elviro.rozbarg.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A user's note on an item (resID = the item's id, data = item JSON, type = ExtraItemType value).
 */
@Entity
public class Note {
    @PrimaryKey(autoGenerate = true)
    public int _ID;
    // server id, "" until synced; read through the field so getID()'s fallback is never stored
    @NonNull
    @SerializedName("id")
    public String ID = "";
    @SerializedName("subject_id")
    private String resID = "";
    @SerializedName("data")
    private String data = "";
    @SerializedName("title")
    private String title = "";
    @SerializedName("note")
    private String note = "";
    @SerializedName("data_type")
    private int type;
    private int status = 1;
    private Date lastUpdate;

    /** Server id, or the local row id while the row is not synced yet. */
    public String getID() {
        return ID.length() > 0 ? ID : String.valueOf(_ID);
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    // notes are never nested
    public String getParentID() {
        return "";
    }

    public String getResID() {
        return resID;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
