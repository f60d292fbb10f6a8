/*
 * Callback interface that reports a search-history word being selected or deleted.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.search.IFace;

public interface SearchHistoryItemListener {

    void onItemSelected(String word);

    void onItemDeleted(String word);
}
