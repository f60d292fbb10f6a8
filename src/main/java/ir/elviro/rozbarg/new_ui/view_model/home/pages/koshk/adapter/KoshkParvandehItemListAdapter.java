/*
 * Feeds a RecyclerView with ParvandehItem entries. Each entry is shown by a freshly built
 * KoshkViewItem placed into an empty container row.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.ParvandehItem;
import ir.elviro.rozbarg.new_ui.widget.model_view.KoshkViewItem;

import java.util.ArrayList;

public class KoshkParvandehItemListAdapter extends RecyclerView.Adapter<KoshkParvandehItemListAdapter.ViewHolder> {

    private ArrayList<Object> mItems;
    private ParentActivity mActivity;

    public KoshkParvandehItemListAdapter(ParentActivity activity, ArrayList<Object> items) {
        mActivity = activity;
        // A non-null list is kept by reference, so the caller can append to it and then notify
        // this adapter. A null list becomes an empty one.
        mItems = items != null ? items : new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A new view is built on every bind. Each element must be a ParvandehItem, or the cast
        // fails.
        KoshkViewItem item = new KoshkViewItem(mActivity);
        item.setData(mActivity, (ParvandehItem) mItems.get(position));
        // A recycled holder still contains the view from its last bind, so that view is removed
        // before the new one is added.
        holder.root.removeAllViews();
        holder.root.addView(item);
        // Set after addView so the item fills the row's width and takes its own height.
        item.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_empty, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayoutCompat root;

        public ViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
        }
    }
}
