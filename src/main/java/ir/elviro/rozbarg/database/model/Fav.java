package ir.elviro.rozbarg.database.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A favourites folder (parentID "0", data = title) or an item in a folder (parentID = folder's getID(), data = item JSON).
 */
@Entity
public class Fav {
    @PrimaryKey(autoGenerate = true)
    private int _ID;
    // server id, "" until synced; read through the field so getID()'s fallback is never stored
    @NonNull
    @SerializedName("id")
    public String ID = "";
    @SerializedName("client_parent")
    private String parentID = "";
    @SerializedName("subject_id")
    private String resID = "";
    @SerializedName("data")
    private String data = "";
    @SerializedName("data_type")
    private int type;
    private int status = 1;
    private Date lastUpdate;
    private int color;

    public static Fav folderCreate(String title, int color, ExtraItemType type) {
        Fav fav = new Fav();
        fav.setData(title);
        fav.setColor(color);
        fav.setType(type.value);
        fav.setParentID("0");
        fav.setLastUpdate(new Date());
        return fav;
    }

    public int get_ID() {
        return _ID;
    }

    public void set_ID(int _ID) {
        this._ID = _ID;
    }

    /** Server id, or the local row id while the row is not synced yet. */
    public String getID() {
        return ID.length() > 0 ? ID : String.valueOf(_ID);
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getParentID() {
        return parentID;
    }

    public void setParentID(String parentID) {
        this.parentID = parentID;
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

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
