/*
 * Feeds channel items into a RecyclerView, wrapping each one in a newly built ChannelViewItem
 * placed inside an empty row layout. Items come from a constructor or later from rebind. Rebind
 * replaces the list contents in place and refreshes every row. Binding then reads the item at the
 * row's position.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.ChannelItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.widget.model_view.ChannelViewItem;

import java.util.ArrayList;

public class SafirFullScreenChannelItemListAdapter extends RecyclerView.Adapter<SafirFullScreenChannelItemListAdapter.ViewHolder> {

    private ArrayList<ChannelItem> mItems = new ArrayList<>();
    private ParentActivity mActivity;
    private boolean fixed = true;
    public SafirFullScreenChannelItemListAdapter(ParentActivity activity, ArrayList<ChannelItem> items) {

        mActivity = activity;
        if (items != null) {
            // The caller's list is kept by reference, not copied, so a later rebind clears and
            // refills that same list.
            mItems = items;
        } else {
            mItems = new ArrayList<>();
        }
    }

    public SafirFullScreenChannelItemListAdapter(ParentActivity activity, ArrayList<ChannelItem> items, boolean fixed) {

        mActivity = activity;
        if (items != null) {
            mItems = items;
        } else {
            mItems = new ArrayList<>();
        }

        this.fixed = fixed ;
    }

    public void rebind(ArrayList<ChannelItem> src) {

        if (mItems == null) mItems = new ArrayList<>();
        if (src == null) src = new ArrayList<>();
        // If src is the very list held here, clear empties it before addAll, leaving no items.
        mItems.clear();
        mItems.addAll(src);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ChannelItem item = mItems.get(position);

        // Even positions pass true and odd ones false; for example, position 4 gives true and
        // position 7 gives false.
        ChannelViewItem chv = new ChannelViewItem(mActivity,position%2 == 0);
        chv.setData(mActivity,item);

        // A recycled row still holds the view from its earlier bind, so it is removed before the
        // new one is added.
        holder.root.removeAllViews();
        holder.root.addView(chv);

        chv.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for even and 1 for odd positions, so holders are recycled separately by
        // parity.
        return position%2;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Both view types inflate the same empty row, whose root container is filled at bind time.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_empty, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayoutCompat root;


        public ViewHolder( View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
        }
    }
}
