/*
 * Binds a list of notes to row_note rows and forwards taps to a NoteItemActionIFace: the option
 * icon asks for deletion, and a tap on the row itself asks to open the note read-only. The
 * constructor keeps the given list reference rather than making a copy, so deleteItem removes from
 * that same list. Screen width is read once, at construction.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.note.adapter;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Note;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.note.IFace.NoteItemActionIFace;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class NotesListAdapter extends RecyclerView.Adapter<NotesListAdapter.NoteItemView> {

    private ParentActivity mActivity;
    private List<Note> items;
    private NoteItemActionIFace itemActionIFace;

    /**
     * Width in pixels of the default display; it stays 0 if reading the metrics throws.
     */
    int width;

    public NotesListAdapter(ParentActivity activity , List<Note> items , NoteItemActionIFace itemActionIFace) {
        this.mActivity = activity;
        this.items = items;
        this.itemActionIFace = itemActionIFace;
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
        }catch (Exception e){

        }

    }

    /**
     * Removes the first note whose ID equals the given note's ID and notifies only that position,
     * so just one row animates out. If no ID matches, nothing changes.
     */
    public void deleteItem(Note item){
        for (int i = 0; i < items.size(); i++) {
            if(items.get(i).getID().equals(item.getID())){
                items.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    public List<Note> getItems() {
        // Callers get an empty list instead of null; otherwise the adapter's own list is returned.
        if (items == null) {
            return new ArrayList<>();
        }
        return items;
    }

    @Override
    public int getItemViewType(int position) {

        // Every row uses the same layout, so every position shares view type 0.
        return 0;
    }

    @Override
    public NoteItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.row_note, parent, false);
        return new NoteItemView(v);

    }

    @Override
    public void onBindViewHolder( NoteItemView holder, int position) {

        if (holder == null) {
            return;
        }


        // The header, texts and listeners are all set again on every bind because rows are
        // recycled between notes.
        Note note = items.get(position);

        if(note.getType() == ExtraItemType.Taghche.value){
            holder.title.setText(mActivity.getString(R.string.note_for_taghche));
        }else if(note.getType() == ExtraItemType.Safir.value){
            holder.title.setText(mActivity.getString(R.string.note_for_safir));
        }else{
            holder.title.setText(mActivity.getString(R.string.note_for_koshk));
        }
        holder.noteTitle.setText(note.getTitle());
        holder.noteText.setText(note.getNote());

        holder.options.setOnClickListener( v -> {
            itemActionIFace.deleteItem(note);
        });

        holder.itemView.setOnClickListener(v -> {

            itemActionIFace.goToEditPage(note , false);

        });

        // The attached view is filled by the same UiUtils call the detail page uses.
        UiUtils.setCustomViewFromNotes(mActivity , holder.cView , note);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class NoteItemView extends RecyclerView.ViewHolder {

        TextViewEx title, noteTitle, noteText , seeMore;
        FrameLayout cView;
        ImageView options;


        NoteItemView(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            seeMore = view.findViewById(R.id.more);
            noteTitle = view.findViewById(R.id.note_title);
            noteText = view.findViewById(R.id.desc);
            cView = view.findViewById(R.id.custom_view);
            options = view.findViewById(R.id.option);


        }
    }

}
