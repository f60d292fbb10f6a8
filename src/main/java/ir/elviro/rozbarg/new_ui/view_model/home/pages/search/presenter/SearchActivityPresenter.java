/*
 * Links the search screen to its model. The search method passes the phrase to the model, observes
 * what comes back under the activity's lifecycle owner, and hands each emitted list of result
 * groups to searchComplete.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.search.presenter;

import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.model.SearchActivityModel;

public class SearchActivityPresenter {
    private SearchActivity searchActivity;
    private SearchActivityModel searchActivityModel;

    public SearchActivityPresenter(SearchActivity searchActivity){
        this.searchActivity = searchActivity;
        // The model is built from the same activity that owns this presenter.
        searchActivityModel = new SearchActivityModel(searchActivity);
    }

    public void search(String phrase)
    {
        searchActivityModel.search(phrase).observe(searchActivity.getLifecycleOwner(), searchItemModels -> {
            searchActivity.searchComplete(searchItemModels);
        });
    }
}
