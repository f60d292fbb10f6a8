/*
 * Connects HomeFragment to HomeFragmentModel. Each public method asks the model for an observable
 * result, observes it with the fragment's lifecycle owner, and passes every delivered value to the
 * matching receive method on the fragment. The model is built with the same fragment, and this
 * class keeps no state besides these two references.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.home.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.HomeFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.model.HomeFragmentModel;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;

public class HomeFragmentPresenter {

    private HomeFragmentModel model;
    private HomeFragment fragment;

    public HomeFragmentPresenter(HomeFragment f) {
        fragment = f;
        model = new HomeFragmentModel(fragment);
    }

    public void getItemCount() {
        model.getItemCount().observe(fragment.getLifecycleOwner(), r -> fragment.receiveItemCounts(r));
    }

    public void getBanners() {
        model.getHomeBanner().observe(fragment.getLifecycleOwner(), r -> fragment.receiveHomeBanners(r));
    }

    public void hasEnableLive() {
        model.hasEnableLive().observe(fragment.getLifecycleOwner(), r -> fragment.hasEnableLive(r));
    }

    /**
     * The chosen day goes to the model, so the events delivered belong to that DayItem.
     */
    public void getDayEventsInfo(DayItem day) {
        model.getDayEventsInfo(day).observe(fragment.getLifecycleOwner(), r -> fragment.receiveDayEventsInfo(r));
    }

    public void getHomeItems() {
        model.getHomeItems().observe(fragment.getLifecycleOwner(), r -> fragment.receiveHomePageInfo(r));
    }
}
