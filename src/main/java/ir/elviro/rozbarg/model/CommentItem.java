/*
 * Holds one user comment as read from JSON. Every field, including rate and date, stays the raw
 * string the server sent, and the class has no setters.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

public class CommentItem {

    @SerializedName("user_image")
    private String img;
    @SerializedName("rate")
    private String rate;
    @SerializedName("comment")
    private String comment;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("date")
    private String date;

    public String getImg() {
        return img;
    }

    public String getRate() {
        return rate;
    }

    public String getComment() {
        return comment;
    }

    public String getUserName() {
        return userName;
    }

    public String getDate() {
        return date;
    }
}
