/*
 * Callback contract for handing a list of podcast first-page items to an implementer.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.IFace;

import ir.elviro.rozbarg.model.PodcastFirstPageItem;

import java.util.List;

public interface SafirFragmentIFace {

    void receiveChannelsList(List<PodcastFirstPageItem> result);
}
