/*
 * Feeds the home screen's vertical list from a list of HomeListItem, choosing each row's layout
 * and binding from the item's ExtraItemType. Banner rows get a BannerViewItem placed into an empty
 * container. Taghche rows get only a click listener. Every other row shows a two-colored title, a
 * "more" link and a nested horizontal list whose adapter depends on the section. Both the "more"
 * link and Taghche rows call goToBottomPage on the hosting activity with a page number. rebind
 * swaps the contents in place and redraws every row.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.home.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.new_ui.player.media.NewMediaPlayerService;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.model.HomeListItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.adapter.KoshkParvandehItemListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.naghare.adapter.LivesListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.adapter.QuestionAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.safir.adapter.SafirChannelItemListAdapter;
import ir.elviro.rozbarg.new_ui.widget.banner_view.BannerViewItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter<HomeListAdapter.ViewHolder> {

    private List<HomeListItem> mItems = new ArrayList<>();
    private HomeActivityTiles mActivity;
    NewMediaPlayerService playerService;

    /**
     * The caller's list is stored by reference, so later clear and addAll calls in rebind change
     * that same list object; a null list becomes a new empty one.
     */
    public HomeListAdapter(HomeActivityTiles mActivity, List<HomeListItem> data, NewMediaPlayerService playerService) {
        this.playerService = playerService;
        this.mActivity = mActivity;
        if (data != null) {
            this.mItems = data;
        } else {
            this.mItems = new ArrayList<>();
        }
    }

    /**
     * A null argument is treated as an empty list, which clears the screen. The data set is
     * replaced as a whole, so every row is rebound.
     */
    public void rebind(ArrayList<HomeListItem> items) {
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        HomeListItem item = mItems.get(position);
        // View type 1 covers every item type except Banner and Taghche, as mapped in
        // getItemViewType.
        if (getItemViewType(position) == 1) {
            Spannable title = new SpannableString(UiUtils.NumberToFarsi(item.getTitle() + " " + item.getSubtitle()));
            // Only the space and subtitle are colored: the span runs from the raw title's length
            // to the end. For example, with title "Safir" and subtitle "(12 files)", characters 5
            // to 16 get the accent color.
            title.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.colorAccent)), item.getTitle().length(), title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ListViewHolder listHolder = (ListViewHolder) holder;
            listHolder.title.setText(title);
            listHolder.more.setOnClickListener(v -> {
                switch (item.getItemType()) {
                    case Taghche:
                        mActivity.goToBottomPage(1);
                        break;
                    case Naghare:
                        mActivity.goToBottomPage(4);
                        break;
                    case Safir:
                        mActivity.goToBottomPage(2);
                        break;
                    case Koshk:
                        mActivity.goToBottomPage(3);
                        break;
                }
            });
            // With reverseLayout set on a horizontal manager, the first item sits at the right end
            // and the list scrolls leftwards.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, true);
            listHolder.list.setLayoutManager(layoutManager);
            listHolder.list.setHasFixedSize(false);
            // Visibility is reset here because a recycled holder may have been hidden by the
            // default branch below.
            listHolder.list.setVisibility(View.VISIBLE);
            if (item.getData() != null && item.getData().size() > 0) {
                switch (item.getItemType()) {
                    case Safir:
                        listHolder.list.setAdapter(new SafirChannelItemListAdapter(mActivity, item.getData()));
                        break;
                    case Naghare:
                        listHolder.list.setAdapter(
                            new LivesListAdapter(mActivity, item.getData(),
                                (int) (mActivity.getScreenWidth() * .8))
                        );
                        break;
                    case Taghche:
                        listHolder.list.setAdapter(new QuestionAdapter(mActivity, item.getData(), true));
                        break;
                    case Koshk:
                        listHolder.list.setAdapter(new KoshkParvandehItemListAdapter(mActivity, item.getData()));
                        break;
                    default:
                        listHolder.list.setVisibility(View.GONE);
                        break;
                }
            }

        } else if (getItemViewType(position) == 2) {
            // Taghche rows use the empty layout and act only as a shortcut to bottom page 1.
            holder.itemView.setOnClickListener(v -> mActivity.goToBottomPage(1));
        } else if (getItemViewType(position) == 0) {
            BannerViewItem banner = new BannerViewItem(mActivity);
            // This expects the item's data to hold a BannerParentItem at index 0, as getHomeItems
            // builds for banner rows.
            banner.setData(mActivity, (BannerParentItem) item.getData().get(0));
            BannerViewHolder card = (BannerViewHolder) holder;
            // Old children are removed first so that a recycled container does not stack banners
            // from earlier bindings.
            card.backView.removeAllViews();
            card.backView.addView(banner);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Banner maps to 0, Taghche to 2 and all other types to 1; onCreateViewHolder inflates the
        // empty layout for both 0 and 2.
        if (mItems.get(position).getItemType() == ExtraItemType.Banner) {
            return 0;
        } else if (mItems.get(position).getItemType() == ExtraItemType.Taghche) {
            return 2;
        }
        return 1;
    }

    @Override
    public HomeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_safir_item, parent, false);
            return new ListViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_empty, parent, false);
            return new BannerViewHolder(view);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ListViewHolder extends ViewHolder {
        protected TextViewBoldEx title;
        protected TextViewBoldEx more;
        protected RecyclerView list;

        public ListViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            more = itemView.findViewById(R.id.more);
            list = itemView.findViewById(R.id.list);
        }


    }

    public class BannerViewHolder extends ViewHolder {
        protected View root;
        /**
         * This is the inner view with id root, into which banners are added; the root field holds
         * the whole row view.
         */
        protected LinearLayoutCompat backView;

        public BannerViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            backView = itemView.findViewById(R.id.root);
        }

    }


}
