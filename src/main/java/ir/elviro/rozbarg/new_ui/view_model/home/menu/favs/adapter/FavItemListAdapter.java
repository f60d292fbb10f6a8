/*
 * Shows Fav entries in a RecyclerView, holding its own list that is filled once from the list
 * given to the constructor, so later adds or removals in the caller's list do not change the rows.
 * Binding passes each row's root frame, the activity, the Fav and the action callback to
 * UiUtils.setCustomViewFromFavs. deleteItem is the only way an entry leaves the list after
 * construction.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rey.material.widget.FrameLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.Fav;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.favs.IFace.FavItemActionIFace;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FavItemListAdapter extends RecyclerView.Adapter<FavItemListAdapter.FavView> {

    private ParentActivity context;
    List<Fav> items = new ArrayList<>();
    FavItemActionIFace itemActionIFace;

    public FavItemListAdapter(ParentActivity context, List<Fav> items, FavItemActionIFace itemActionIFace) {
        this.context = context;
        this.items.addAll(items);
        this.itemActionIFace = itemActionIFace;
    }

    /**
     * Matches on getID() equality, not on object identity, so a different Fav instance with the
     * same ID still removes the row. Only the first match is removed, and only its position is
     * notified. Example: with IDs [a, b, c], deleting b removes index 1 and notifies position 1.
     * An ID that is not in the list changes nothing.
     */
    public void deleteItem(Fav item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getID().equals(item.getID())) {
                items.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }


    @NonNull
    @Override
    public FavView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fav_item_list, parent, false);
        return new FavView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FavView holder, @SuppressLint("RecyclerView") int position) {
        Fav fav = items.get(position);
        UiUtils.setCustomViewFromFavs(context, holder.frameLayout, fav, itemActionIFace);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class FavView extends RecyclerView.ViewHolder {
        protected FrameLayout frameLayout;

        public FavView(View view) {
            super(view);
            // The holder keeps the root frame so that binding does not look it up again for each
            // row.
            this.frameLayout = view.findViewById(R.id.root);
        }
    }

}
