/*
 * Callback contract for handing an implementer a whole list of channel items in one call.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.IFace;

import ir.elviro.rozbarg.model.ChannelItem;

import java.util.ArrayList;

public interface SafirMoreChannelActivityIFace {

    void receiveChannelsItem(ArrayList<ChannelItem> channelItems);
}
