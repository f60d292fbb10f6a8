/*
 * Shows a list of social entries in a RecyclerView. Each row loads the item's thumbnail, shows its
 * type as the title and opens its link through UiUtils when tapped. The adapter keeps its own
 * list, filled from the constructor argument. The add, rebind and Clear methods change that list
 * and send the matching notify call so the rows stay in step with it.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.fish.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.SocialItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SocialListAdapter extends RecyclerView.Adapter<SocialListAdapter.SocialView> {
    private ArrayList<SocialItem> mItems = new ArrayList<>();
    private ParentActivity mActivity;

    public SocialListAdapter(ParentActivity activity, List<SocialItem> items) {
        mActivity = activity;
        mItems.addAll(items);


    }

    /**
     * The position is clamped into 0..size before inserting, so ArrayList.add never gets an
     * out-of-range index. For example, position 7 on a 3-item list inserts at 3, the end, and -2
     * inserts at 0.
     */
    public void add(int position, SocialItem item) {
        if (position > mItems.size())
            position = mItems.size();
        else if (position < 0)
            position = 0;
        mItems.add(position, item);
        notifyItemInserted(position);
    }

    /**
     * A null argument is treated as an empty list. Items are copied into mItems, so the caller's
     * list object is not kept, and all rows are redrawn at once.
     */
    public void rebind(ArrayList<SocialItem> items) {
        if (items == null)
            items = new ArrayList<>();
        if (mItems == null)
            mItems = new ArrayList<>();
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Items are removed from the front one at a time, with a removal notified at index 0 for each.
     * A 3-item list therefore sends three removals, all at position 0.
     */
    public void Clear() {
        while (mItems.size() > 0) {
            mItems.remove(0);
            notifyItemRemoved(0);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(SocialView holder, final int position) {
        SocialItem item = mItems.get(position);
        UiUtils.loadImageSq(mActivity, holder.img,item.getThumb());
        holder.title.setText(item.getType());
        // The listener captures the item bound at this moment. A recycled holder gets a fresh
        // listener on each bind, so a tap opens the link of the row currently shown.
        holder.root.setOnClickListener(v -> {
            UiUtils.openURL(mActivity,item.getLink());
        });
    }

    @Override
    public SocialView onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_social_item, viewGroup, false);
        return new SocialView(view);
    }

    public class SocialView extends RecyclerView.ViewHolder {
        AppCompatImageView img;
        TextViewEx title;
        View root;

        public SocialView(View v) {
            super(v);
            root=v;
            img = v.findViewById(R.id.img);
            title = v.findViewById(R.id.title);
        }
    }
}
