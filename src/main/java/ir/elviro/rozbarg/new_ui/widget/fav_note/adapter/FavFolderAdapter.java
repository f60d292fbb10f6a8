/*
 * Lists fav folders and files the given item into whichever folder the user taps. Rows are bound
 * the same way as the existing-folder list: name, text color and an icon picked by the folder's
 * color. A tap builds a new Fav that holds the model as JSON and names the tapped folder as its
 * parent. It then inserts that Fav through the database DAO on a background thread and reports
 * success to the listener on the UI thread. That last step needs the context to be an Activity.
 */
package ir.elviro.rozbarg.new_ui.widget.fav_note.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.db.Database;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.model.ItemBaseModel;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FavFolderAdapter extends RecyclerView.Adapter<FavFolderAdapter.FavView> {

    OperationListener operationListener;

    /**
     * The adapter owns this list: the constructor copies entries into it, so later changes to the
     * caller's list are not seen.
     */
    ArrayList<Fav> items = new ArrayList<>();
    ExtraItemType itemType;

    /**
     * This is the item saved into the tapped folder; its JSON form becomes the new Fav's data and
     * its ID becomes the resID.
     */
    ItemBaseModel model;
    private Context context;

    public FavFolderAdapter(Context context, ArrayList<Fav> items,
                            ItemBaseModel model, OperationListener operationListener, ExtraItemType itemType) {
        this.context = context;
        this.itemType = itemType;
        this.model = model;
        this.operationListener = operationListener;
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public FavView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fav_folder, parent, false);
        return new FavView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavView holder, int position) {
        Fav item = items.get(position) ;
        holder.title.setText(UiUtils.NumberToFarsi(item.getData()));
        holder.title.setTextColor(item.getColor());
        // Same color-to-icon match as the other folder list: for example, folder_color5 gives
        // ic_folder_5, and an unmatched color sets no icon in this bind.
        if (item.getColor() == context.getResources().getColor(R.color.folder_color1)) {
            holder.icon.setImageResource(R.drawable.ic_folder_1);
        } else if (item.getColor() == context.getResources().getColor(R.color.folder_color2)) {
            holder.icon.setImageResource(R.drawable.ic_folder_2);
        } else if (item.getColor() == context.getResources().getColor(R.color.folder_color3)) {
            holder.icon.setImageResource(R.drawable.ic_folder_3);
        } else if (item.getColor() == context.getResources().getColor(R.color.folder_color4)) {
            holder.icon.setImageResource(R.drawable.ic_folder_4);
        } else if (item.getColor() == context.getResources().getColor(R.color.folder_color5)) {
            holder.icon.setImageResource(R.drawable.ic_folder_5);
        }  else if (item.getColor() == context.getResources().getColor(R.color.folder_color6)) {
            holder.icon.setImageResource(R.drawable.ic_folder_6);
        }  else if (item.getColor() == context.getResources().getColor(R.color.folder_color7)) {
            holder.icon.setImageResource(R.drawable.ic_folder_7);
        }

        // Each bind sets a fresh click listener that captures this row's folder, so a recycled row
        // saves into the folder it currently shows.
        holder.itemView.setOnClickListener(view -> {
            Fav favItem = new Fav();
            favItem.setData(new Gson().toJson(model));
            favItem.setResID(model.getID());
            favItem.setStatus(1);
            favItem.setLastUpdate(Calendar.getInstance().getTime());
            // The tapped folder's ID becomes the parent and its type is copied, which places the
            // new entry under that folder.
            favItem.setParentID(item.getID());
            favItem.setType(item.getType());
            // Each tap creates a new single-thread executor so the insert runs off the main
            // thread. Calling shutdown right after submit still lets the queued insert run, and
            // then the thread ends.
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.submit(() -> {
                Database.getInstance(context).DaoAccess().insertFav(favItem);
                // The listener is called only after insertFav returns. It is posted to the UI
                // thread by casting context to Activity, so any other kind of context throws
                // ClassCastException at this point.
                if (operationListener != null)
                ((Activity) context).runOnUiThread(() -> operationListener.onOperationComplete(true));
            });
            executor.shutdown();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FavView extends RecyclerView.ViewHolder {

        protected ImageView icon;
        protected TextViewEx title;
        protected TextViewEx desc;
        public FavView(View v) {
            super(v);
            icon = v.findViewById(R.id.folder_icon);
            title = v.findViewById(R.id.folder_name);
            desc = v.findViewById(R.id.folder_desc);
        }

    }

}
