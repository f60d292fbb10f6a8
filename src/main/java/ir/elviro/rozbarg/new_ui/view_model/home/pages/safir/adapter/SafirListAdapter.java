/*
 * Lays out a vertical page of PodcastFirstPageItem entries as either a banner row or a section
 * row. Items of type ExtraItemType.Banner get view type 0: an empty row whose container receives a
 * newly built BannerViewItem. All other items get view type 1: a titled row with a more button and
 * a nested horizontal RecyclerView. For a section row, the nested adapter is
 * SafirChannelCollectionItemListAdapter when the section is a collection with items; otherwise it
 * is SafirChannelItemListAdapter. getItemViewType and onCreateViewHolder must agree on the values
 * 0 and 1.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.model.PodcastFirstPageItem;
import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.SafirMoreChannelActivity;
import ir.elviro.rozbarg.new_ui.widget.banner_view.BannerViewItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class SafirListAdapter extends RecyclerView.Adapter<SafirListAdapter.ViewHolder> {

    /**
     * The constructor keeps the caller's list by reference, so rebind's clear and addAll change
     * that list as well.
     */
    private List<PodcastFirstPageItem> mItems = new ArrayList<>();
    private HomeActivityTiles mActivity;
    NewMediaPlayerService playerService;

    public SafirListAdapter(HomeActivityTiles activity, List<PodcastFirstPageItem> items, NewMediaPlayerService playerService) {

        this.playerService = playerService;
        mActivity = activity;
        if (items != null) {
            mItems =  items;
        } else {
            mItems = new ArrayList<>();
        }
    }

    /**
     * A null src clears every row; otherwise its contents are copied into mItems and every row is
     * rebound.
     */
    public void rebind(ArrayList<PodcastFirstPageItem> src) {

        if (mItems == null) mItems = new ArrayList<>();
        if (src == null) src = new ArrayList<>();
        mItems.clear();
        mItems.addAll(src);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final PodcastFirstPageItem item = mItems.get(position);

        if(getItemViewType(position) == 1) {
            // The count is appended in parentheses, e.g. title "Talks" with count 8 gives "Talks
            // (8)".
            holder.title.setText(UiUtils.NumberToFarsi(item.getTitle()+" ("+item.getCount()+")"));

            // Opens the full list for this section, passing its id, title and collection flag.
            holder.more.setOnClickListener(view -> {

                Intent intent = new Intent(mActivity, SafirMoreChannelActivity.class);
                intent.putExtra("id",item.getId());
                intent.putExtra("title",item.getTitle());
                intent.putExtra("collection",item.isCollection());
                mActivity.startActivity(intent);
            });

            // Hidden when the section has no id; visibility is set in both branches because
            // holders are recycled between sections.
            if (item.getId() == null)
                holder.more.setVisibility(View.GONE);
            else
                holder.more.setVisibility(View.VISIBLE);


            // A new manager is created on each bind with reverseLayout true, so the horizontal
            // strip lays out items starting from the right end.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, true);
            holder.list.setLayoutManager(layoutManager);
            holder.list.setHasFixedSize(false);

            if (item.getItems() != null && item.getItems().size() > 0) {

                // Collection sections with at least one item use the collection row adapter, which
                // keeps item.getItems() by reference.
                if (item.isCollection()) {
                    SafirChannelCollectionItemListAdapter channelItemListAdapter = new SafirChannelCollectionItemListAdapter(mActivity, item.getItems());
                    holder.list.setAdapter(channelItemListAdapter);
                }
                else {
                    SafirChannelItemListAdapter channelItemListAdapter = new SafirChannelItemListAdapter(mActivity, item.getItems());
                    holder.list.setAdapter(channelItemListAdapter);
                }
            }
            else {
                // For a null or empty item list, the channel adapter turns null into an empty
                // list, so the strip shows no rows.
                SafirChannelItemListAdapter channelItemListAdapter = new SafirChannelItemListAdapter(mActivity, item.getItems());
                holder.list.setAdapter(channelItemListAdapter);
            }
        }
        else {

            // The banner data is the first element of getData() cast to BannerParentItem, so
            // banner items need non-empty data with that element first.
            BannerViewItem banner = new BannerViewItem(mActivity);
            banner.setData(mActivity,(BannerParentItem) item.getData().get(0));

            // The cast holds because onCreateViewHolder creates a BannerViewHolder for every view
            // type other than 1, and banners always get type 0.
            BannerViewHolder bannerHolder = (BannerViewHolder) holder;
            // Old content is removed before the new banner is added so a recycled banner row does
            // not stack banners.
            bannerHolder.backView.removeAllViews();
            bannerHolder.backView.addView(banner);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Only ExtraItemType.Banner maps to 0; every other type maps to 1.
        if(mItems.get(position).getItemType() == ExtraItemType.Banner)
            return 0;
        else
            return 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_safir_item, parent, false);
            return new ViewHolder(view);
        }
        else {
            // BannerViewHolder extends ViewHolder so it fits the return type; its inherited title,
            // more and list fields are not used on the banner path.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_empty, parent, false);
            return new BannerViewHolder(view);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextViewEx title;
        protected TextViewEx more;
        protected RecyclerView list;

        public ViewHolder( View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            more = itemView.findViewById(R.id.more);
            list = itemView.findViewById(R.id.list);
        }
    }


    public class BannerViewHolder extends ViewHolder {

        protected View root;
        protected LinearLayoutCompat backView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            // The banner container is the view with id R.id.root inside row_empty, not the row
            // view itself.
            backView = itemView.findViewById(R.id.root);
        }
    }
}
