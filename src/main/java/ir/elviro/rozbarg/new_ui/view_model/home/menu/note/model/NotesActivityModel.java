/*
 * Reads notes through the database DAO and returns each query's first result in a new LiveData,
 * either the notes of one type or a count per type. Each method observes its query once, detaches,
 * then posts that snapshot, so later database changes don't reach the caller.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.note.model;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Note;

import java.util.ArrayList;
import java.util.List;

public class NotesActivityModel {
    Context context;

    public NotesActivityModel(Context context) {
        this.context = context;
    }

    public LiveData<List<Note>> getNotes(ExtraItemType type) {
        MutableLiveData<List<Note>> data = new MutableLiveData<>();
        final LiveData<List<Note>> notes = Database.getInstance(context).DaoAccess().getAllNoteFromType(type.value);
        // The context is cast to LifecycleOwner, so it must be one, such as an activity, or a
        // ClassCastException is thrown.
        notes.observe((LifecycleOwner) context, new Observer<List<Note>>() {
            @Override
            public void onChanged(List<Note> typeNotes) {
                // Removing the observer on first delivery makes this a one-shot read.
                notes.removeObserver(this);
                data.postValue(typeNotes);
            }
        });
        return data;
    }

    public LiveData<List<Integer>> getPageCounts() {
        MutableLiveData<List<Integer>> data = new MutableLiveData<>();
        final LiveData<List<Note>> notes = Database.getInstance(context).DaoAccess().getAllNotes();

        // observeForever needs no lifecycle owner; the observer stays registered until the first
        // result removes it.
        notes.observeForever(new Observer<List<Note>>() {
            @Override
            public void onChanged(List<Note> allNotes) {
                notes.removeObserver(this);

                // Slots are fixed: 0 Taghche, 1 Safir, 2 Koshk. Types Taghche, Koshk, Koshk give
                // [1, 0, 2]; other types aren't counted.
                final ArrayList<Integer> counts = new ArrayList<>();
                counts.add(0);
                counts.add(0);
                counts.add(0);

                for (Note note : allNotes) {
                    if (note.getType() == ExtraItemType.Taghche.value) {
                        counts.set(0, counts.get(0) + 1);
                    } else if (note.getType() == ExtraItemType.Safir.value) {
                        counts.set(1, counts.get(1) + 1);
                    } else if (note.getType() == ExtraItemType.Koshk.value) {
                        counts.set(2, counts.get(2) + 1);
                    }
                }
                data.postValue(counts);
            }
        });
        return data;
    }

}
