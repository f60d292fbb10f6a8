/*
 * Callback contract for favourites data: a list of Fav items, the folder items of one type, and a
 * map from item type to a list of counts.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavFolderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface FavsIFace {
    void favDataReceive(List<Fav> favs);

    void folderInTypeReceive(List<FavFolderItem> folders);

    void pageCountReceive(HashMap<ExtraItemType, ArrayList<Integer>> data);

}
