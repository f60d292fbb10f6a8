/*
 * Connects the koshk fragment to its model. Each public method asks the model for LiveData,
 * observes it with the fragment's lifecycle owner so delivery follows that lifecycle, and forwards
 * the delivered list to the matching fragment callback.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.presenter;

import ir.elviro.rozbarg.model.CategoryItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.KoshkFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.KoshkFirstPageItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.KoshkFragmentModel;

import java.util.List;

public class KoshkFragmentPresenter {

    private KoshkFragmentModel model;
    private KoshkFragment fragment;

    public KoshkFragmentPresenter(KoshkFragment f) {
        fragment = f;
        // The same fragment is handed to the model as its constructor argument.
        model = new KoshkFragmentModel(fragment);
    }

    public void getCategories() {
        model.getCategories().observe(fragment.getLifecycleOwner(), this::receiveCategories);
    }

    private void receiveCategories(List<CategoryItem> categoryItems) {
        fragment.receiveCategories(categoryItems);
    }

    public void getPageFromID(String pageID) {
        model.getAllKoshkFromID(pageID).observe(fragment.getLifecycleOwner(), this::receiveKoshkList);
    }

    private void receiveKoshkList(List<KoshkFirstPageItem> pageItemList) {
        fragment.receiveKoshkList(pageItemList);
    }
}
