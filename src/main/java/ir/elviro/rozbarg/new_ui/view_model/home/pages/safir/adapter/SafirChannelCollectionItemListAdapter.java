/*
 * Binds channel items to rows of a RecyclerView, one row_channel_collection row per item. Each row
 * shows the title, admin name and image, view count, file count with an episode label, an HTML
 * description and a cover image. Tapping a row opens ChannelDetailActivity for that item with the
 * collection flag set. Unless the adapter was built with expanded set to true, every bound row is
 * given a fixed width of 375dp. rebind swaps the contents in place and redraws every row.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.adapter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.ChannelItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class SafirChannelCollectionItemListAdapter extends RecyclerView.Adapter<SafirChannelCollectionItemListAdapter.ViewHolder>  {

    /**
     * Both constructors keep the caller's list by reference rather than copying it, so rebind's
     * clear and addAll also change that caller's list.
     */
    private ArrayList<ChannelItem>  mItems = new ArrayList<>();
    private ParentActivity mActivity;
    private RecyclerView mRecyclerView;
    /**
     * When false, onBindViewHolder forces each row's width to 375dp; when true, the width from the
     * row layout is left alone.
     */
    private boolean expanded = false;

    /**
     * Leaves expanded false, so rows get the fixed 375dp width; a null list becomes an empty one.
     */
    public SafirChannelCollectionItemListAdapter(ParentActivity activity, ArrayList<ChannelItem> items) {
        mActivity = activity;
        if (items != null) {
            mItems = items;
        } else {
            mItems = new ArrayList<>();
        }
    }

    public SafirChannelCollectionItemListAdapter(ParentActivity activity, ArrayList<ChannelItem> items, boolean expanded ) {
        mActivity = activity;
        if (items != null) {
            mItems = items;
        } else {
            mItems = new ArrayList<>();
        }
        this.expanded = expanded ;
    }

    /**
     * A null src is treated as empty, so passing null clears the list; notifyDataSetChanged then
     * rebinds every visible row.
     */
    public void rebind(ArrayList<ChannelItem> src) {

        if (mItems == null) mItems = new ArrayList<>();
        if (src == null) src = new ArrayList<>();
        mItems.clear();
        mItems.addAll(src);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView ;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final ChannelItem item = mItems.get(position);

        holder.title.setText(UiUtils.NumberToFarsi(item.getTitle()));
        holder.admin.setText(UiUtils.NumberToFarsi(item.getAdmin()));
        // The numeric count is joined with an empty string to make it text, e.g. 1500 becomes
        // "1500".
        holder.viewCount.setText(UiUtils.NumberToFarsi(item.getViewCount()+""));
        // The count is followed by a space and the R.string.episod label, e.g. 12 gives "12 " plus
        // that label.
        holder.fileCount.setText(UiUtils.NumberToFarsi(item.getFileCount()+" "+mActivity.getString(R.string.episod)));
        // The description is parsed as HTML with no image getter and no tag handler, and stored as
        // spannable text.
        holder.desc.setText(Html.fromHtml(item.getDesc(), null, null), TextView.BufferType.SPANNABLE);

        // Only a 7-character string such as "#1A2B3C" is parsed; null or any other length falls
        // back to the layout's original colors, which also undoes a custom color left on a
        // recycled holder.
        if (item.getColor() != null  && item.getColor().length() == 7) {
            holder.title.setTextColor(Color.parseColor(item.getColor()));
        } else {
            holder.title.setTextColor(holder.titleColors);
        }

        UiUtils.loadImageRoundCorners(mActivity, holder.img, item.getImg());
        UiUtils.loadImageCircle(mActivity, holder.adminImg, item.getAdminImage());

        // The listener captures this bound item and replaces the one set on a previous bind of the
        // same recycled view.
        holder.root.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, ChannelDetailActivity.class);
            intent.putExtra("id", item.getId());
            intent.putExtra("collection", true);
            mActivity.startActivity(intent);
        });

        if (!expanded ) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.root.getLayoutParams();
            // The row's existing layout params are changed in place to 375dp, converted to pixels
            // for this activity.
            params.width = UiUtils.dpToPx(mActivity,375);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_channel_collection, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each row's views once per inflated row so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View root;
        protected TextViewEx title;
        protected TextViewEx admin;
        protected TextViewEx desc;
        protected TextViewEx viewCount;
        protected TextViewEx fileCount;
        protected AppCompatImageView img;
        protected AppCompatImageView adminImg;
        protected ColorStateList titleColors;

        public ViewHolder( View itemView) {
            super(itemView);
            root = itemView;
            title = itemView.findViewById(R.id.title);
            // Read right after lookup and before any bind sets a color, so it keeps the layout's
            // default title colors for the fallback in onBindViewHolder.
            titleColors = title.getTextColors();
            admin = itemView.findViewById(R.id.admin);
            desc = itemView.findViewById(R.id.desc);
            viewCount = itemView.findViewById(R.id.view_count);
            fileCount = itemView.findViewById(R.id.file_count);
            img = itemView.findViewById(R.id.img);
            adminImg = itemView.findViewById(R.id.admin_img);
        }
    }
}
