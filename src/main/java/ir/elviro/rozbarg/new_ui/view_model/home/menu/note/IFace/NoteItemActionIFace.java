/*
 * Callbacks that a note entry uses to ask its owner to open a note for editing, delete it, or
 * reload the data.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.note.IFace;

import ir.elviro.rozbarg.database.model.Note;

public interface NoteItemActionIFace {

    void goToEditPage(Note note , boolean showEditMode);

    void deleteItem(Note note);

    void reloadData();

}
