/*
 * Asks NaghareFragmentModel for one page of live items. Each result the model delivers goes to
 * NaghareFragment.receiveLiveItems, observed with the fragment's lifecycle owner.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.NaghareFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.model.NaghareFragmentModel;

public class NaghareFragmentPresenter {

    private NaghareFragmentModel model;
    private NaghareFragment fragment;

    public NaghareFragmentPresenter(NaghareFragment f) {
        fragment = f;
        model = new NaghareFragmentModel(fragment);
    }

    /**
     * future and page go unchanged to the model's getLives.
     */
    public void getAllLiveItem(boolean future, int page) {
        model.getLives(future, page).observe(fragment.getLifecycleOwner(), r -> fragment.receiveLiveItems(r));
    }
}
