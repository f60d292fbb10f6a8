/*
 * Asks SafirMoreChannelActivityModel for the channels of one category. Each delivered result goes
 * to SafirMoreChannelActivity.receiveChannelsItem, observed with the activity's lifecycle owner.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.SafirMoreChannelActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.model.SafirMoreChannelActivityModel;

public class SafirMoreChannelActivityPresenter {

    private SafirMoreChannelActivityModel model;
    private SafirMoreChannelActivity activity;

    public SafirMoreChannelActivityPresenter(SafirMoreChannelActivity a) {
        activity = a;
        model = new SafirMoreChannelActivityModel(activity);
    }

    public void getAllChannels(String categoryID, boolean isCollection) {
        // Both arguments go to the model unchanged.
        model.getAllChannelsFromID(categoryID, isCollection).observe(activity.getLifecycleOwner(), r -> activity.receiveChannelsItem(r));
    }
}
