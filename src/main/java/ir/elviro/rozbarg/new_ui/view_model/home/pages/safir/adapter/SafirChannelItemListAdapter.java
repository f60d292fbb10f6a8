/*
 * Shows channel items in a RecyclerView, one row_channel_extend_disable row per item. The
 * constructors accept an untyped list and keep only the ChannelItem elements, copying them into a
 * list the adapter owns. Binding fills in the title, teacher text and image, counts, HTML summary
 * and cover. Taps on the row or its top view open ChannelDetailActivity for the item. Taps on the
 * back view or the click view flip the item's extended flag, scroll that row to the start and
 * rebind it. The back view handler relies on the adapter being attached to a RecyclerView whose
 * layout manager is a LinearLayoutManager.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.ChannelItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class SafirChannelItemListAdapter extends RecyclerView.Adapter<SafirChannelItemListAdapter.ViewHolder>  {

    private ArrayList<ChannelItem>  mItems = new ArrayList<>();
    private Activity mActivity;
    private RecyclerView mRecyclerView;
    private boolean fixed = true;
    /**
     * Elements that are not ChannelItem are dropped, so [ChannelItem, String, ChannelItem] yields
     * two rows; a null list gives no rows.
     */
    public SafirChannelItemListAdapter(Activity activity, ArrayList items) {

        mActivity = activity;
        if (items != null) {
            mItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if( items.get(i) instanceof ChannelItem )
                mItems.add((ChannelItem) items.get(i));
            }
        } else {
            mItems = new ArrayList<>();
        }
    }

    /**
     * Filters the list the same way as the two-argument constructor and also stores fixed.
     */
    public SafirChannelItemListAdapter(Activity activity, ArrayList items, boolean fixed) {

        mActivity = activity;
        if (items != null) {
            mItems = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if( items.get(i) instanceof ChannelItem  )
                mItems.add((ChannelItem) items.get(i));
            }
        } else {
            mItems = new ArrayList<>();
        }
        this.fixed = fixed ;
    }

    /**
     * A null src counts as empty; mItems is replaced with a new list, so the caller's src is never
     * shared with the adapter.
     */
    public void rebind(ArrayList<ChannelItem> src) {

        if (mItems == null) mItems = new ArrayList<>();
        if (src == null) src = new ArrayList<>();
        mItems.clear();
        mItems = new ArrayList<>();
        for (int i = 0; i < src.size(); i++) {
            // instanceof is false for null, so null entries in src are skipped instead of becoming
            // rows.
            if( src.get(i) instanceof ChannelItem )
                mItems.add(src.get(i));
        }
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
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final ChannelItem item = mItems.get(position);

        holder.title.setText(UiUtils.NumberToFarsi(item.getTitle()));

        // The admin text is reset and any Glide load on the admin image is cleared first, because
        // a recycled holder may still show the previous item's teacher.
        holder.admin.setText("");
        Glide.with(mActivity).clear(holder.adminImage);
        // getTeachers() is used without a null check, so each item must supply a list; with no
        // teachers the admin text stays empty and the image stays cleared.
        if (item.getTeachers().size() > 0) {
            if (item.getTeachers().size() > 1) {
                // With two or more teachers the row shows the R.string.sum_teacher text and loads
                // no teacher image.
                holder.admin.setText(mActivity.getString(R.string.sum_teacher));

            } else {
                // With exactly one teacher, that teacher's name and circular image are shown.
                holder.admin.setText(item.getTeachers().get(0).getName());
                UiUtils.loadImageCircle(mActivity,holder.adminImage,item.getTeachers().get(0).getImage());
            }
        }

        holder.viewCount.setText(UiUtils.NumberToFarsi(item.getViewCount()+""));
        holder.fileCount.setText(UiUtils.NumberToFarsi(item.getFileCount()+" "+mActivity.getString(R.string.episod)));
        // This row uses the item's summary, not its description, parsed as HTML and stored as
        // spannable text.
        holder.desc.setText(Html.fromHtml(item.getSummary(), null, null), TextView.BufferType.SPANNABLE);

        // Only a 7-character color such as "#1A2B3C" is applied; anything else restores the
        // layout's default title colors.
        if(item.getColor() != null  && item.getColor().length() == 7) {
            holder.title.setTextColor(Color.parseColor(item.getColor()));
        } else {
            holder.title.setTextColor(holder.titleColors);
        }

        UiUtils.loadImageRoundCorners(mActivity,holder.img,item.getImg());

        // Unlike the collection adapter, no collection extra is sent, only the item id.
        holder.root.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, ChannelDetailActivity.class);
            intent.putExtra("id",item.getId());
            mActivity.startActivity(intent);
        });

        // Forwards to the root's click so the top view also opens the detail screen.
        holder.topView.setOnClickListener(v -> {
            holder.root.performClick();
        });

        // The cast requires a LinearLayoutManager, and mRecyclerView is set only in
        // onAttachedToRecyclerView, so this runs only after the adapter is attached. Offset 0 puts
        // the row at the start of the list. The handler uses the position captured at bind time.
        // notifyItemChanged then rebinds just this row after the extended flag is flipped.
        holder.backView.setOnClickListener(v -> {

            ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position,0);;
            item.setExtended(!item.isExtended());
            notifyItemChanged(position);
        });

        // Forwards to the back view so a tap here toggles the row the same way.
        holder.clickView.setOnClickListener(v -> {
            holder.backView.performClick();
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // All rows use this one layout; there is a single view type.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_channel_extend_disable, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected View root;
        protected TextViewEx title;
        protected TextViewEx admin;
        protected TextViewEx desc;
        protected TextViewEx viewCount;
        protected TextViewEx fileCount;
        protected FrameLayout topView;
        protected LinearLayoutCompat backView;
        protected FrameLayout foregroundArrowView;
        protected FrameLayout clickView;
        protected AppCompatImageView adminImage;
        protected AppCompatImageView img;
        protected AppCompatImageView arrow;
        protected ColorStateList titleColors;

        /**
         * Views are looked up once per inflated row, and the title's default colors are captured
         * before any bind can change them.
         */
        public ViewHolder( View itemView) {
            super(itemView);
            root = itemView;
            title = itemView.findViewById(R.id.title);
            titleColors = title.getTextColors();
            admin = itemView.findViewById(R.id.admin);
            desc = itemView.findViewById(R.id.desc);
            viewCount = itemView.findViewById(R.id.view_count);
            fileCount = itemView.findViewById(R.id.file_count);
            topView = itemView.findViewById(R.id.top_view);
            backView = itemView.findViewById(R.id.back_view);
            foregroundArrowView = itemView.findViewById(R.id.foreground_arrow);
            clickView = itemView.findViewById(R.id.click_view);
            adminImage = itemView.findViewById(R.id.admin_img);
            img = itemView.findViewById(R.id.img);
            arrow = itemView.findViewById(R.id.arrow);
        }
    }
}
