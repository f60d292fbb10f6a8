/*
 * Holds a titled section with a description and its attached files.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Title {

    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String desc;

    /**
     * Not filled from the JSON key directly. SubjectModel.setTitles sets it from attachments.data,
     * and it stays empty when that key is missing.
     */
    private ArrayList<AttachmentItem> files = new ArrayList<>();

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<AttachmentItem> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<AttachmentItem> files) {
        this.files = files;
    }
}
