/*
 * Receives a loaded list of notes and a list of page counts, each through its own callback.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.note.IFace;

import ir.elviro.rozbarg.database.model.Note;

import java.util.List;

public interface NotesIFace {

    void dataReceive(List<Note> items);

    void pageCountReceive(List<Integer> counts);
}
