/*
 * Callbacks for clicking, deleting or editing a favourites folder entry, each given that
 * FavFolderItem.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter;

import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavFolderItem;

public interface SelectedListener {

    void onItemClickListener(FavFolderItem item);

    void onItemDeleteListener(FavFolderItem item);

    void onItemEditListener(FavFolderItem item);

}
