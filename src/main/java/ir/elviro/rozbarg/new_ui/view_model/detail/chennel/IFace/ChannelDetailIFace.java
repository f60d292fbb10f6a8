/*
 * Contract for receiving a loaded channel parent item from a loader.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel.IFace;

import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelParentItem;

public interface ChannelDetailIFace {
    void onDataReceived(ChannelParentItem parentItem);
}
