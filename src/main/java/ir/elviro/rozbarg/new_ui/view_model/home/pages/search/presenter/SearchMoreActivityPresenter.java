/*
 * Loads more results for one search group. The getItems method asks the model for data of the
 * given item type at the given link. It observes the result under the activity's lifecycle owner
 * and forwards each emission to the activity's receiveData.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.search.presenter;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchMoreActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.model.SearchMoreActivityModel;

public class SearchMoreActivityPresenter {
    private SearchMoreActivity searchActivity;
    private SearchMoreActivityModel searchActivityModel;

    public SearchMoreActivityPresenter(SearchMoreActivity searchActivity){
        this.searchActivity = searchActivity;
        searchActivityModel = new SearchMoreActivityModel(searchActivity);
    }

    public void getItems(ExtraItemType itemType, String link)
    {
        // The item type and link go to the model unchanged. Each call to getItems registers its
        // own observer.
        searchActivityModel.getData(itemType, link).observe(searchActivity.getLifecycleOwner(), searchItemModels -> {
            searchActivity.receiveData(searchItemModels);
        });
    }
}
