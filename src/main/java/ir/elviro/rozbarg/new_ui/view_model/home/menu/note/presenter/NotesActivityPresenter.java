/*
 * Links NotesActivity to NotesActivityModel: each request gets a one-shot LiveData from the model
 * and passes its result to a callback on the activity.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.note.presenter;

import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.NotesActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.model.NotesActivityModel;

public class NotesActivityPresenter {

    private NotesActivity notesActivity;
    private NotesActivityModel notesActivityModel;

    public NotesActivityPresenter(NotesActivity notesActivity) {
        this.notesActivity = notesActivity;
        this.notesActivityModel = new NotesActivityModel(notesActivity);
    }

    public void getPageCounts() {
        // The activity is the lifecycle owner, so delivery stops once it is destroyed; each call
        // builds a new LiveData that delivers once.
        notesActivityModel.getPageCounts().observe(notesActivity, counts -> notesActivity.pageCountReceive(counts));
    }

    public void getNotes(ExtraItemType type) {
        notesActivityModel.getNotes(type).observe(notesActivity, notes -> notesActivity.dataReceive(notes));
    }
}
