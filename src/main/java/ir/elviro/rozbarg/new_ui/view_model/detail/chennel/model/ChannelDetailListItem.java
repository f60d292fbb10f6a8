/*
 * Wraps a single item of any type with a ChannelItemType and a name, so one list can hold rows of
 * different types.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model;

public class ChannelDetailListItem<T> {

    private ChannelItemType type;
    private String name;
    private T item;

    public ChannelItemType getType() {
        return type;
    }

    public void setType(ChannelItemType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }
}
