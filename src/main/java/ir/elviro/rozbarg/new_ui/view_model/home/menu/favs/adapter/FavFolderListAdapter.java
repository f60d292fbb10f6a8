/*
 * Shows favourite folders in a RecyclerView, one row per FavFolderItem. Each row shows the
 * folder's name, a line saying how many favourites it holds and of which kind, and an icon picked
 * by the folder's colour. Clicks and long clicks on a row, and its menu button (through a bottom
 * sheet), pass the row's item to a SelectedListener. The owner calls deleteItem to drop a row once
 * that folder has been removed elsewhere.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.model.FavFolderItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FavFolderListAdapter extends RecyclerView.Adapter<FavFolderListAdapter.FavView> {

    private Context context;
    /**
     * The adapter's own list. The constructor copies the given items into it, so removals here
     * leave the caller's list unchanged.
     */
    List<FavFolderItem> items = new ArrayList<>();
    SelectedListener selectedListener;

    public FavFolderListAdapter(Context context, List<FavFolderItem> items, SelectedListener selectedListener) {
        this.context = context;
        this.items.addAll(items);
        this.selectedListener = selectedListener;
    }


    @NonNull
    @Override
    public FavView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fav_folder_list, parent, false);
        return new FavView(view);
    }

    /**
     * Removes the first row whose folder's data string equals the given Fav's data, then animates
     * its removal. Rows are matched by that string, not by ID, so nothing happens if no row
     * matches.
     */
    public void deleteItem(Fav item){
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFolder().getData().equals(item.getData())){
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull FavView holder, @SuppressLint("RecyclerView") int position) {
        FavFolderItem favItem = items.get(position);
        Fav fav = favItem.getFolder();
        // The word for the kind of favourite in the description. Taghche, Safir and Koshk each get
        // their own string, and any other type value falls through to the live string.
        String title;
        if (fav.getType() == ExtraItemType.Taghche.value)
            title = context.getString(R.string.fish_);
        else if (fav.getType() == ExtraItemType.Safir.value)
            title = context.getString(R.string.podcast);
        else if (fav.getType() == ExtraItemType.Koshk.value)
            title = context.getString(R.string.parvandeh);
        else
            title = context.getString(R.string.live);

        holder.title.setText(UiUtils.NumberToFarsi(fav.getData()));
        holder.title.setTextColor(fav.getColor());
        // The whole sentence, count included, goes through NumberToFarsi, so a count of 12 is
        // shown in Farsi digits along with the text.
        holder.desc.setText(UiUtils.NumberToFarsi(context.getString(R.string.include) + " " + favItem.getFavCount() + " "
                + title));
        // The icon is chosen by comparing the folder's stored colour integer with the seven folder
        // colour resources. If none matches, setImageResource is not called and the ImageView
        // keeps the image it already had, which for a recycled holder is the previous row's.
        if (fav.getColor() == context.getResources().getColor(R.color.folder_color1)) {
            holder.icon.setImageResource(R.drawable.ic_folder_1);
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color2)) {
            holder.icon.setImageResource(R.drawable.ic_folder_2);
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color3)) {
            holder.icon.setImageResource(R.drawable.ic_folder_3);
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color4)) {
            holder.icon.setImageResource(R.drawable.ic_folder_4);
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color5)) {
            holder.icon.setImageResource(R.drawable.ic_folder_5);
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color6)) {
            holder.icon.setImageResource(R.drawable.ic_folder_6);
        } else if (fav.getColor() == context.getResources().getColor(R.color.folder_color7)) {
            holder.icon.setImageResource(R.drawable.ic_folder_7);
        }

        holder.itemView.setOnClickListener(view -> {
            selectedListener.onItemClickListener(favItem);
        });
        // Returning true consumes the long press, so the click listener above does not also fire
        // for it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                selectedListener.onItemDeleteListener(favItem);
                return true;
            }
        });
        holder.menu.setOnClickListener(view -> {
            DialogHelper.showFavFolderOptionsBottomSheet(context, selectedListener, favItem);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds one row's views, looked up once when the row is inflated.
     */
    public class FavView extends RecyclerView.ViewHolder {
        protected TextViewEx title, desc;
        protected ImageView icon, menu;

        public FavView(View view) {
            super(view);
            this.icon = view.findViewById(R.id.folder_icon);
            this.menu = view.findViewById(R.id.menu);
            this.title = view.findViewById(R.id.folder_name);
            this.desc = view.findViewById(R.id.folder_desc);
        }
    }

}
