/*
 * Callback through which a view receives a list of live items.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.IFace;

import ir.elviro.rozbarg.database.model.LivesItem;

import java.util.List;

public interface NaghareFragmentIFace {

    void receiveLiveItems(List<LivesItem> liveItems);
}
