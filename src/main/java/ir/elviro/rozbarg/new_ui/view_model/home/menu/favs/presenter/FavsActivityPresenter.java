/*
 * Connects the favourites screen to its model. Each method asks the model for a LiveData and
 * observes it with the activity as lifecycle owner. Every value it emits goes to the matching
 * activity callback, so results reach the screen only while it is started.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.presenter;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.FavsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavsActivityModel;

public class FavsActivityPresenter {

    private FavsActivity favsActivity;
    private FavsActivityModel favsActivityModel;
    public FavsActivityPresenter(FavsActivity favsActivity) {
        this.favsActivity = favsActivity;
        // The model is built with the activity itself, so the activity must fit the model's
        // constructor parameter.
        favsActivityModel = new FavsActivityModel(favsActivity);

    }

    public void getCounts() {
        favsActivityModel.getCounts().observe(favsActivity, pageCountMap -> {
            favsActivity.pageCountReceive(pageCountMap);
        });

    }

    public void getFavsFromFolder(ExtraItemType extraItemType, String folderId) {
        favsActivityModel.getFavsFromFolder(extraItemType, folderId).observe(favsActivity, favItemList -> {
            favsActivity.favDataReceive(favItemList);
        });
    }

    public void getFavsFolderFromType(ExtraItemType extraItemType) {
        favsActivityModel.getFavsFolderFromType(extraItemType).observe(favsActivity, favFolderItemList -> {
            favsActivity.folderInTypeReceive(favFolderItemList);
        });
    }
}
