/*
 * Represents one lesson in a channel: an id, name, duration and web link from JSON, plus a read
 * flag and an attachment set by callers. As an ItemBaseModel it exposes its id through getID and
 * serializes itself with the shared Gson instance.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model;

import com.google.gson.annotations.SerializedName;

import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.util.GsonBuilder;

public class ChannelLessonItem extends ItemBaseModel {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String name;
    /**
     * The duration is kept as the server's string, unparsed.
     */
    @SerializedName("duration")
    private String time;
    @SerializedName("web_link")
    private String webLink;

    private boolean read;
    private AttachmentItem attachment;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public AttachmentItem getAttachment() {
        return attachment;
    }

    public void setAttachment(AttachmentItem attachment) {
        this.attachment = attachment;
    }

    @Override
    public String getID() {
        return getId();
    }

    /**
     * The read flag and the attachment are included in the output, because they are ordinary
     * fields.
     */
    @Override
    public String toDataString() {
        return GsonBuilder.getInstance().toJson(this);
    }
}
