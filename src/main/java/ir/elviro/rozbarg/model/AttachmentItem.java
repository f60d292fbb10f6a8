/*
 * Describes one attached file read from JSON and classifies it by its type string into an
 * AttachmentType. Each kind carries a sort index that orders kinds independently of their
 * declaration order.
 */
package ir.elviro.rozbarg.model;

import com.google.gson.annotations.SerializedName;

import ir.elviro.rozbarg.util.UiUtils;

public class AttachmentItem {

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("link")
    private String link;
    @SerializedName("type")
    private String type;

    /**
     * Not read from JSON; it starts empty and is set by callers.
     */
    private String payload = "";

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public String getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    /**
     * Tests the type string in a fixed order and returns the first match, so a string accepted by
     * several UiUtils checks gets the earliest kind. A null type is treated as empty, and anything
     * unmatched becomes file.
     */
    public AttachmentType getFileType() {
        String t = type == null ? "" : type;
        if (UiUtils.isAudio(t))
            return AttachmentType.audio;
        if (UiUtils.isVideo(t))
            return AttachmentType.video;
        if (UiUtils.isImage(t))
            return AttachmentType.image;
        if (UiUtils.isPDF(t))
            return AttachmentType.pdf;
        return AttachmentType.file;
    }

    /**
     * The sort index differs from declaration order: pdf (2) sorts before image (3).
     */
    public enum AttachmentType {
        audio(0),
        video(1),
        image(3),
        pdf(2),
        file(4);

        private final int sortIndex;

        AttachmentType(int sortIndex) {
            this.sortIndex = sortIndex;
        }

        public int getSortIndex() {
            return sortIndex;
        }
    }
}
