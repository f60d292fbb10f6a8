/*
 * Shows match items in a RecyclerView, inflating row_match for every row and filling title, date
 * and view count through UiUtils.NumberToFarsi plus a rounded-corner thumbnail. The adapter reads
 * from mItems, which rebind empties and refills in place before signalling a full data change.
 * Tapping a row starts MatchDetailActivity with the item's id in the "id" extra.
 */
package ir.elviro.rozbarg.new_ui.view_model.match.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.match.MatchDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.match.model.MatchItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class MatchListAdapter extends RecyclerView.Adapter<MatchListAdapter.ViewHolder> {


    private List<MatchItem> mItems = new ArrayList<>();
    private ParentActivity mActivity;

    /**
     * A non-null list is kept by reference, so the caller's list is the one later cleared and
     * refilled by rebind.
     */
    public MatchListAdapter(ParentActivity activity, List<MatchItem> items) {
        this.mActivity = activity;
        if (items != null)
            this.mItems = items;
        else
            this.mItems = new ArrayList<>();
    }

    public void rebind(ArrayList<MatchItem> items) {
        if (mItems == null) mItems = new ArrayList<>();
        // A null argument is treated as empty, so the adapter ends up showing no rows.
        if (items == null) {
            items = new ArrayList<>();
        }
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MatchItem item = mItems.get(position);
        holder.title.setText(UiUtils.NumberToFarsi(item.getTitle()));
        holder.date.setText(UiUtils.NumberToFarsi(item.getDate()));
        holder.viewCount.setText(UiUtils.NumberToFarsi(item.getViewCount()));
        UiUtils.loadImageRoundCorners(mActivity, holder.thumb, item.getImage());
        // The listener captures the item bound at this moment; when a recycled holder is bound
        // again the listener is replaced, so a tap always opens the row's current item.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(mActivity, MatchDetailActivity.class);
            intent.putExtra("id", item.getId());
            mActivity.startActivity(intent);

        });
    }


    @Override
    public int getItemCount() {
        return this.mItems.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextViewEx title, date, viewCount;
        protected AppCompatImageView thumb;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            viewCount = itemView.findViewById(R.id.view_count);
            thumb = itemView.findViewById(R.id.thumb);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 2, 5, 8 and so on report type 1 and all others type 0, but onCreateViewHolder
        // ignores viewType and inflates the same layout for both.
        return (position % 3 == 2) ? 1 : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_match, viewGroup, false);
        return new ViewHolder(view);
    }
}
