/*
 * Drives the more-channels screen. The activity calls getAllChannels with a category ID and page
 * number, the model fetches and parses that page, and the resulting list is returned to the
 * activity's receiveCategoryItem.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.KoshkMoreChannelActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.KoshkMoreChannelActivityModel;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.ParvandehItem;

import java.util.ArrayList;

public class KoshkMoreChannelActivityPresenter {

    private KoshkMoreChannelActivityModel channelActivityModel;
    private KoshkMoreChannelActivity channelActivity;

    public KoshkMoreChannelActivityPresenter(KoshkMoreChannelActivity channelActivity) {
        this.channelActivity = channelActivity;
        // The activity serves as the model's WebServiceIFace, supplying the context and lifecycle
        // owner for the request.
        channelActivityModel = new KoshkMoreChannelActivityModel(channelActivity);
    }

    public void getAllChannels(String categoryID, int page) {
        // If an earlier page is still loading, the model starts no request for this one.
        channelActivityModel.getAllChannelsFromID(categoryID, page).observe(channelActivity.getLifecycleOwner(), this::receiveCategoryItem);
    }

    private void receiveCategoryItem(ArrayList<ParvandehItem> parvandehItems) {
        channelActivity.receiveCategoryItem(parvandehItems);
    }
}
