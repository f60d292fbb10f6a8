/*
 * Callbacks a favourites row uses to open or delete a Fav.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace;

import ir.elviro.rozbarg.database.model.Fav;

public interface FavItemActionIFace {

    public void openItem(Fav fav);

    public void deleteItem(Fav fav);

}
