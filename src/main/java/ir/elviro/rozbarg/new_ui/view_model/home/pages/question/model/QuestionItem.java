/*
 * Holds one question entry that Gson fills from JSON through the SerializedName keys; image and
 * recommended carry no key, so they are only set in code. Views read the text fields through the
 * getters and get the color as a parsed int from getColor.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class QuestionItem {

    @SerializedName("title")
    private String name;

    /**
     * No JSON key maps here, so it stays 0 until setImage is called.
     */
    private int image;

    /**
     * The JSON key "summery" fills this short text, while the key "description" goes to
     * descriptionLong below.
     */
    @SerializedName("summery")
    private String description;

    @SerializedName("description")
    private String descriptionLong;

    @SerializedName("number")
    private String number;

    @SerializedName("color")
    private String color;

    private boolean recommended;

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Parses the stored string on every call: null or empty gives opaque black, and "#FF0000"
     * gives 0xFFFF0000. A malformed string makes Color.parseColor throw IllegalArgumentException.
     */
    public int getColor() {
        if (color == null || color.equals("")) {
            return Color.parseColor("#000000");
        } else
            return Color.parseColor(color);
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * Gson can build instances through this no-argument constructor; fields start as null, 0 or
     * false until set.
     */
    public QuestionItem() {
    }

    public String getDescriptionLong() {
        return descriptionLong;
    }

    public void setDescriptionLong(String descriptionLong) {
        this.descriptionLong = descriptionLong;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
