/*
 * Lets the user add, read, edit and delete the note attached to one item. setData stores the item
 * model, type, note and listener, then shows the editable layout when there is no note and the
 * read-only layout when there is one. In the read-only layout the edit button takes the place of
 * save in the same field, and a tap on it switches to the editable layout filled from the note.
 * Saving and deleting both write the Note on a background thread, with the model serialised to
 * JSON and its id as the resource id. Both then report null to the listener, while close reports
 * false.
 */
package ir.elviro.rozbarg.new_ui.widget.fav_note;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.model.SubjectModel;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.EditTextEx;
import ir.elviro.rozbarg.util.DialogHelper;

import java.util.Calendar;
import java.util.concurrent.Executors;

public class AddUpdateNoteView extends FrameLayout implements View.OnClickListener {

    Context context;
    EditTextEx noteEdit, noteTitle;
    ButtonEx save, delete;
    ImageView close;
    ViewGroup view;
    Note note;
    ExtraItemType type;
    OperationListener operationListener;
    ItemBaseModel model;

    public AddUpdateNoteView(@NonNull Context context) {
        this(context, null);
        this.context = context;
    }

    public AddUpdateNoteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0
        );
        this.context = context;
    }

    public AddUpdateNoteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setAttributeFromXml(context, attrs);
        initView();
    }

    /**
     * The no-argument form always builds the editable layout.
     */
    public void initView() {
        initView(true);
    }

    public void initView(boolean add) {
        // inflate with this as root returns this view, so view is the view itself. Clearing it
        // drops the previous layout before the other one is added.
        if (view != null)
            view.removeAllViews();
        if (add) {
            view = (ViewGroup) inflate(context, R.layout.cv_note_add, this);
        } else {
            view = (ViewGroup) inflate(context, R.layout.cv_note_view, this);
        }
        close = view.findViewById(R.id.close);
        noteTitle = view.findViewById(R.id.note_title);
        noteEdit = view.findViewById(R.id.note_text);
        save = view.findViewById(R.id.save);
        // the read-only layout has an edit button in place of save
        if (save == null) {
            save = view.findViewById(R.id.edit);
        }
        delete = view.findViewById(R.id.delete);
        save.setOnClickListener(this);
        close.setOnClickListener(this);
        delete.setOnClickListener(this);
        // When a note is set, either layout is filled with its title and text, so the edit button
        // opens a form that is already filled in.
        if (note != null) {
            noteEdit.setText(note.getNote());
            noteTitle.setText(note.getTitle());
        }
    }

    /**
     * Must be called before save or delete, since model and type are read there.
     */
    public void setData(ItemBaseModel model, ExtraItemType type, Note note, OperationListener operationListener) {
        this.note = note;
        this.type = type;
        this.operationListener = operationListener;
        this.model = model;
        if (this.note == null) {
            initView(true);
        } else {
            initView(false);
        }
    }

    private void setAttributeFromXml(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.HomeMainItem, 0, 0);
        typedArray.recycle();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                if (operationListener != null) {
                    operationListener.onOperationComplete(false);
                }
                break;
            case R.id.edit:
                initView();
                break;
            case R.id.save:
                // A null note means this save inserts a new row; otherwise the existing row is
                // updated.
                boolean add = false;
                if (note == null)
                    add = true;
                String title = noteTitle.getText().toString();
                String text = noteEdit.getText().toString();
                // Both title and text are required; otherwise the tap does nothing.
                if (title.length() > 0 && text.length() > 0) {
                    if (note == null) {
                        note = new Note();
                        note.setType(type.value);
                    }
                    note.setTitle(title);
                    note.setNote(text);
                    note.setLastUpdate(Calendar.getInstance().getTime());
                    boolean finalAdd = add;
                    Executors.newSingleThreadExecutor().submit(() -> {
                        String modelId = model.getID();
                        note.setData(new Gson().toJson(model));
                        note.setResID(modelId);
                        // Saved notes get status 1; the delete path writes 0 to the same field.
                        note.setStatus(1);
                        if (finalAdd) {
                            Database.getInstance(context).DaoAccess().insertNote(note);
                        } else
                            Database.getInstance(context).DaoAccess().updateNote(note);
                        // The listener is called on the main thread through the view's queue, half
                        // a second after the write.
                        save.postDelayed(() -> {
                            operationListener.onOperationComplete(null);
                        }, 500);
                    });
                }
                break;
            case R.id.delete:
                // A non-null object from the confirm sheet means the user confirmed.
                DialogHelper.showDeleteNoteBottomSheet(context, object -> {
                    if (object != null) {
                        // The row is kept: title and text are blanked and status is set to 0, then
                        // the note is updated rather than removed.
                        note.setTitle("");
                        note.setNote("");
                        note.setLastUpdate(Calendar.getInstance().getTime());
                        Executors.newSingleThreadExecutor().submit(() -> {
                            String modelId = model.getID();
                            // For a SubjectModel the resource id is taken from getId() instead of
                            // getID().
                            if (model instanceof SubjectModel) {
                                modelId = ((SubjectModel) model).getId();
                            }
                            note.setData(new Gson().toJson(model));
                            note.setResID(modelId);
                            note.setStatus(0);
                            Database.getInstance(context).DaoAccess().updateNote(note);
                            delete.postDelayed(() -> {
                                operationListener.onOperationComplete(null);
                            }, 500);
                        });
                    }
                });
                break;
        }
    }
}
