/*
 * Feeds a RecyclerView with live items, each shown by a new LiveViewItem placed into an empty
 * container row. Items can be given up front through either constructor and appended later with
 * addToEnd. width sets how wide every item view is.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.widget.model_view.LiveViewItem;

import java.util.ArrayList;
import java.util.List;

public class LivesListAdapter extends RecyclerView.Adapter<LivesListAdapter.ViewHolder> {

    private List<LivesItem> mItems = new ArrayList<>();
    private ParentActivity mActivity;
    /**
     * Width of each item view; MATCH_PARENT unless the three-argument constructor sets it.
     */
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;

    public LivesListAdapter(ParentActivity activity, List<LivesItem> items) {
        mActivity = activity;
        // A non-null list is kept by reference, so addToEnd also grows the caller's list. A null
        // list leaves the empty list in place.
        if (items != null)
            mItems = items;
    }

    public LivesListAdapter(ParentActivity activity, ArrayList<Object> items, int width) {
        mActivity = activity;
        this.width = width;
        // Only LivesItem elements are copied into this adapter's own list; anything else in the
        // mixed list is skipped.
        for (Object o : items)
            if (o instanceof LivesItem)
                mItems.add((LivesItem) o);
    }

    public void addToEnd(List<LivesItem> items) {
        mItems.addAll(items);
        // With 4 items before and 3 added, the size becomes 7 and the range starts at 4 with
        // length 3.
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        LiveViewItem item = new LiveViewItem(mActivity);
        item.setData(mActivity, mItems.get(position));
        // A recycled holder still holds its previous view, so it is cleared first.
        holder.root.removeAllViews();
        holder.root.addView(item);
        item.setLayoutParams(new LinearLayoutCompat.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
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
