/*
 * Wraps an AttachmentItem as a copy made at construction.
 */
package ir.elviro.rozbarg.new_ui.player.media;

import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.util.GsonBuilder;

public class SingleItemComplete {
    public AttachmentItem item;

    public SingleItemComplete(AttachmentItem item) {
        // The JSON round trip builds the stored object from the serialized fields instead of
        // keeping the caller's reference.
        this.item = GsonBuilder.getInstance().fromJson(GsonBuilder.getInstance().toJson(item), AttachmentItem.class);
    }
}
