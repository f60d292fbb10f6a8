/*
 * Renders the results of one search category in one of two modes: a compact row of title and
 * subtitle that opens the matching detail screen on tap, or the category's full widget. The
 * category comes from the SearchItemModel's item type, set once in the constructor. The casts in
 * onBindViewHolder, getTitle, getSubTitle and click rely on every item matching it:
 * NewDayInformationItem for Taghche, ChannelItem for Safir, ParvandehItem for Koshk and LivesItem
 * for Naghare. Each row has a single container that is emptied and refilled on every bind. rebind
 * switches the mode for all rows at once.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.search.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.database.model.LivesItem;
import ir.elviro.rozbarg.model.ChannelItem;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.model.NewDayInformationItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.koshk.model.ParvandehItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.model.SearchItemModel;
import ir.elviro.rozbarg.new_ui.widget.model_view.ChannelViewItem;
import ir.elviro.rozbarg.new_ui.widget.model_view.KoshkViewItem;
import ir.elviro.rozbarg.new_ui.widget.model_view.LiveViewItem;
import ir.elviro.rozbarg.new_ui.widget.model_view.SearchTaghcheViewItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.CalenderHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchItemAdapter extends RecyclerView.Adapter<SearchItemAdapter.ViewHolder> {


    private List<Object> mItems = new ArrayList<>();
    private ParentActivity mActivity;
    /**
     * Package-visible flag: true draws the compact title/subtitle row, false the full widget for
     * the category.
     */
    boolean miniView = false;
    private ExtraItemType itemType;

    /**
     * mItems holds the model's own list rather than a copy; itemType is only assigned here, so one
     * adapter always renders one category.
     */
    public SearchItemAdapter(ParentActivity activity, SearchItemModel data, boolean miniView) {
        this.mActivity = activity;
        mItems = data.getItems();
        itemType = data.getItemType();
        this.miniView = miniView;
    }

    /**
     * Only the display mode changes; the items stay the same, and every row is rebound in the new
     * mode.
     */
    public void rebind(boolean miniView) {
        this.miniView = miniView;
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder view, final int position) {


        // In compact mode the row also gets a click handler, which uses the position passed to
        // this bind.
        if (miniView) {
            showMiniView(view.root, getTitle(mItems.get(position)), getSubTitle(mItems.get(position)));

            view.root.setOnClickListener(v -> {


                click(mItems.get(position));

            });


        } else {
            // Each full-mode bind creates a new widget of the category's class and fills it from
            // the item.
            FrameLayout toAttachView = null;
            switch (itemType) {

                case Taghche:

                    SearchTaghcheViewItem item = new SearchTaghcheViewItem(mActivity);
                    item.setData(mActivity, (NewDayInformationItem) mItems.get(position));
                    toAttachView = item;
                    break;

                case Safir:
                    ChannelViewItem channelViewItem = new ChannelViewItem(mActivity);
                    channelViewItem.setData(mActivity, (ChannelItem) mItems.get(position));
                    toAttachView = channelViewItem;
                    break;

                case Koshk:
                    KoshkViewItem koshkViewItem = new KoshkViewItem(mActivity);
                    koshkViewItem.setData(mActivity, (ParvandehItem) mItems.get(position));
                    toAttachView = koshkViewItem;
                    break;

                case Naghare:
                    LiveViewItem liveViewItem = new LiveViewItem(mActivity);
                    liveViewItem.setData(mActivity, (LivesItem) mItems.get(position));
                    toAttachView = liveViewItem;
                    break;
            }

            // Old contents are removed first so a recycled row holds only this item's view; the
            // widget is then stretched to the row width, with a height that wraps its content.
            view.root.removeAllViews();
            view.root.addView(toAttachView);
            toAttachView.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * A null item gives an empty title; for Taghche the title is taken from the first day entry in
     * the item's list.
     */
    private String getTitle(Object o) {
        if (o == null)
            return "";

        switch (itemType) {

            case Taghche:
                NewDayInformationItem taghcheItem = (NewDayInformationItem) o;
                return taghcheItem.getItems().get(0).getTitle();

            case Safir:
                ChannelItem itemChannel = (ChannelItem) o;
                return itemChannel.getTitle();

            case Koshk:
                ParvandehItem itemKoshk = (ParvandehItem) o;
                return itemKoshk.getTitle();

            case Naghare:
                LivesItem item = (LivesItem) o;
                return item.getTitle();
        }

        return "";
    }

    /**
     * Builds the text under the title. A Safir channel with 2 teachers and 10 files gives "2
     * <teacher> | 10 <podcast>" from the string resources, and with no teachers just "10
     * <podcast>". Taghche joins the getDayDate and getMonasebat values of the first day entry with
     * " | ".
     */
    private String getSubTitle(Object o) {

        switch (itemType) {

            case Taghche:
                NewDayInformationItem item = (NewDayInformationItem) o;
                return item.getItems().get(0).getDayDate() + " | " + item.getItems().get(0).getMonasebat();

            case Safir:
                ChannelItem itemChannel = (ChannelItem) o;

                String teachers = itemChannel.getTeachers().size() > 0 ? itemChannel.getTeachers().size() + " " + mActivity.getString(R.string.teacher) + " | " : "";
                return teachers + itemChannel.getFileCount() + " " + mActivity.getString(R.string.podcast);

            case Koshk:
                ParvandehItem itemKoshk = (ParvandehItem) o;
                return itemKoshk.getTitleCount() + " " + mActivity.getString(R.string.kosk_matlab);

            case Naghare:
                LivesItem livesItem = (LivesItem) o;
                return livesItem.getProducer().getTitle();
        }
        return "";
    }

    /**
     * Opens the detail screen for the tapped item; the three non-Taghche cases each start their
     * own activity with the item id under the "id" extra.
     */
    private void click(Object o) {
        switch (itemType) {

            case Taghche:

                // The colour starts as the shamsi colour and is replaced only when the first day
                // entry's calendar type is miladi or ghamari; it is then passed with the day id to
                // ActivityStarter.goToFishDetail.
                int color = mActivity.getResources().getColor(R.color.shamsi);
                NewDayInformationItem taghcheItem = (NewDayInformationItem) o;
                DayInformationItem dayItem = taghcheItem.getItems().get(0);
                if (dayItem.getCalenderType() == CalenderHelper.CalenderType.miladi)
                    color = mActivity.getResources().getColor(R.color.miladi);
                else if (dayItem.getCalenderType() == CalenderHelper.CalenderType.ghamari)
                    color = mActivity.getResources().getColor(R.color.ghamari);

                ActivityStarter.goToFishDetail(mActivity, dayItem.getId(), color);

                break;

            case Safir: {
                Intent intent = new Intent(mActivity, ChannelDetailActivity.class);
                ChannelItem itemChannel = (ChannelItem) o;
                intent.putExtra("id", itemChannel.getId());
                mActivity.startActivity(intent);
                break;
            }
            case Koshk: {
                Intent intent = new Intent(mActivity, KoshkDetailActivity.class);
                ParvandehItem itemKoshk = (ParvandehItem) o;
                intent.putExtra("id", itemKoshk.getId());
                mActivity.startActivity(intent);
                break;
            }
            case Naghare: {
                Intent intent = new Intent(mActivity, NaghareDetailActivity.class);
                LivesItem livesItem = (LivesItem) o;
                intent.putExtra("id", livesItem.getId());
                mActivity.startActivity(intent);
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every row shares the row_search_root layout; its root container is filled later in
        // onBindViewHolder.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search_root, viewGroup, false);


        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected LinearLayoutCompat root;


        public ViewHolder(View view) {
            super(view);

            root = view.findViewById(R.id.root);

        }
    }


    /**
     * Inflates a fresh compact row into the given container and replaces whatever the container
     * held, so repeated binds never stack rows.
     */
    public void showMiniView(ViewGroup view, String title, String desc) {
        View v = LayoutInflater.from(view.getContext()).inflate(R.layout.row_search_mini_item, view, false);

        TextViewEx txtTitle = v.findViewById(R.id.title);
        TextViewEx txtDesc = v.findViewById(R.id.desc);

        txtTitle.setText(title);
        txtDesc.setText(desc);

        view.removeAllViews();
        view.addView(v);
    }

}
