/*
 * Connects SafirFragment to SafirFragmentModel. Each model result is observed with the fragment's
 * lifecycle owner and passed to the fragment's receive method.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.SafirFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.model.SafirFragmentModel;

public class SafirFragmentPresenter {

    private SafirFragmentModel model;
    private SafirFragment fragment;

    public SafirFragmentPresenter(SafirFragment f) {
        fragment = f;
        model = new SafirFragmentModel(fragment);
    }

    public void getHomeItems() {
        model.getHomeBanner().observe(fragment.getLifecycleOwner(), r -> fragment.receiveHomeBanners(r));
        // Both this call and getPodcastCollection report to receiveChannelsList, so the fragment
        // gets channel lists from either source through one method.
        model.getAllChannelsFromID(0).observe(fragment.getLifecycleOwner(), r -> fragment.receiveChannelsList(r));
    }

    public void getItemCount() {
        model.getItemCount().observe(fragment.getLifecycleOwner(), r -> fragment.receiveItemCounts(r));
    }

    public void getPodcastCollection() {
        model.getPodcastCollection().observe(fragment.getLifecycleOwner(), r -> fragment.receiveChannelsList(r));
    }
}
