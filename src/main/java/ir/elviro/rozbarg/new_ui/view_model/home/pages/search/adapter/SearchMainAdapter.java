/*
 * Lists search results grouped by category. Each group row has a header, a collapse arrow, a
 * "more" button and a nested list drawn by SearchItemAdapter. Two lists are kept: allItems holds
 * the full result set and mItems the subset currently shown. filter rebuilds mItems from allItems
 * by category, and rebind refills both lists. The miniView flag, set through changeView, is handed
 * to each nested adapter and to SearchMoreActivity. Each group's expanded state lives in its
 * SearchItemModel, so it survives rebinding and recycling.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.search.adapter;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.database.model.ExtraItemType;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchMoreActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.model.SearchItemModel;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

import java.util.ArrayList;
import java.util.List;

public class SearchMainAdapter extends RecyclerView.Adapter<SearchMainAdapter.ViewHolder> {


    /**
     * The caller's list is kept by reference and is cleared and refilled by filter and rebind;
     * allItems is a separate copy taken in the constructor.
     */
    private List<SearchItemModel> mItems = new ArrayList<>();
    private List<SearchItemModel> allItems = new ArrayList<>();
    private ParentActivity mActivity;
    private boolean miniView = true;
    ExtraItemType itemType;
    private String word;

    public SearchMainAdapter(ParentActivity activity, List<SearchItemModel> items, ExtraItemType itemType, String word) {
        this.mActivity = activity;
        if (items != null) {
            mItems = items;
        } else
            mItems = new ArrayList<>();

        allItems.addAll(mItems);
        this.itemType = itemType;
        this.word = word;
    }

    /**
     * Redraws every group, so each new nested SearchItemAdapter is created with the new mode.
     */
    public void changeView(boolean miniView) {
        this.miniView = miniView;
        notifyDataSetChanged();
    }

    /**
     * Both lists receive the new results, so any earlier filter is dropped until filter is called
     * again; null means no results.
     */
    public void rebind(ArrayList<SearchItemModel> items) {

        if (mItems == null) mItems = new ArrayList<>();

        if (items == null) items = new ArrayList<>();


        allItems.clear();
        allItems.addAll(items);

        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Other restores the full set. Any other type keeps only the groups of that type, in their
     * original order. The subset is rebuilt from allItems each time, so filters never stack.
     */
    public void filter(ExtraItemType typeSelected) {

        itemType = typeSelected;
        if (typeSelected == ExtraItemType.Other) {
            mItems.clear();
            mItems.addAll(allItems);
        } else {
            mItems.clear();
            for (SearchItemModel o : allItems) {
                if (o.getItemType() == typeSelected) {
                    mItems.add(o);
                }
            }
        }

        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder view, final int position) {

        SearchItemModel item = mItems.get(position);

        // Header and button text start from the group count. With a count of 5 the header begins
        // "5 " and the button "+ 4 ". The type then adds its noun and section name, and the button
        // ends with the "other" string.
        String title = item.getCount() + " ";
        String more = "+ " + (item.getCount() - 1) + " ";
        // The Taghche icon is the default; a type outside the four cases keeps it, and its header
        // holds only the count.
        int iconRes = R.drawable.taghche;

        switch (item.getItemType()) {

            case Taghche:
                title += mActivity.getString(R.string.fish_) + " " + mActivity.getString(R.string.in) + " " + mActivity.getString(R.string.fp_f2);
                more += mActivity.getString(R.string.fish_);

                break;
            case Safir:
                title += mActivity.getString(R.string.podcast) + " " + mActivity.getString(R.string.in) + " " + mActivity.getString(R.string.fp_f1);
                more += mActivity.getString(R.string.podcast);
                iconRes = R.drawable.safir;
                break;
            case Koshk:
                title += mActivity.getString(R.string.parvandeh) + " " + mActivity.getString(R.string.in) + " " + mActivity.getString(R.string.fp_f3);
                more += mActivity.getString(R.string.parvandeh);
                iconRes = R.drawable.koshk;
                break;
            case Naghare:
                title += mActivity.getString(R.string.live) + " " + mActivity.getString(R.string.in) + " " + mActivity.getString(R.string.fp_f4);
                more += mActivity.getString(R.string.live);
                iconRes = R.drawable.naghare;
                break;
        }

        more = more + " " + mActivity.getString(R.string.other);


        view.title.setText(title);
        view.more.setText(more);

        // The button shows only when the group is expanded and has two or more entries.
        if (item.getCount() < 2 || !item.isExpanded())
            view.more.setVisibility(View.GONE);
        else
            view.more.setVisibility(View.VISIBLE);

        view.icon.setImageResource(iconRes);
        // The icon image is set, then the icon is hidden regardless of the type.
        view.icon.setVisibility(View.GONE);

        if (item.isExpanded()) {
            view.list.setVisibility(View.VISIBLE);
            view.arrow.setRotation(0);
        } else {
            view.list.setVisibility(View.GONE);
            view.arrow.setRotation(180);
        }

        // Flips the group's own expanded flag, then shows or hides the nested list and the button
        // to match without a full rebind, and turns the arrow.
        view.arrow.setOnClickListener(v -> {

            item.setExpanded(!item.isExpanded());
            if (item.isExpanded()) {
                view.list.setVisibility(View.VISIBLE);
                view.more.setVisibility(item.getCount() < 2 ? View.GONE : View.VISIBLE);
            } else {
                view.list.setVisibility(View.GONE);
                view.more.setVisibility(View.GONE);
            }

            animateArrow(view.arrow, item.isExpanded());


        });

        // A new layout manager and nested adapter are created on every bind with the current
        // miniView; a group with a null item list gets no new adapter.
        view.list.setLayoutManager(new LinearLayoutManager(mActivity));
        if (item.getItems() != null)
            view.list.setAdapter(new SearchItemAdapter(mActivity, item, miniView));

        // Passes the group's more link, the searched word, the display mode and the type's value
        // to SearchMoreActivity.
        view.more.setOnClickListener(v -> {

            Intent intent = new Intent(mActivity, SearchMoreActivity.class);
            intent.putExtra("link", item.getMoreLink());
            intent.putExtra("word", word);
            intent.putExtra("mini_view", miniView);
            intent.putExtra("type", item.getItemType().value);
            mActivity.startActivity(intent);
        });

    }

    /**
     * Turns the arrow to the next multiple of 180 degrees with the right parity: an even multiple
     * (0, 360) when open, an odd one (180, 540) when closed. Opening from 180: 180 + 160 = 340,
     * and 340 % 180 = 160 > 20, so it snaps to (1 + 1) * 180 = 360, which is even and kept.
     * Closing from 360: 520 snaps to 540, which is odd and kept.
     */
    private void animateArrow(AppCompatImageView arrowImage, boolean isOpen) {

        float rotation = arrowImage.getRotation() + 160;

        // snap to the next multiple of 180 degrees
        if (rotation % 180 > 20) {
            rotation = ((int) rotation / 180 + 1) * 180;
        }

        if (isOpen) {
            // If snapping gave the wrong parity, one more half turn of 180 degrees is added.
            if ((rotation / 180) % 2 != 0) {
                rotation = (((rotation / 180f) + 1) * 180);
            }
        } else {
            if ((rotation / 180) % 2 != 1) {
                rotation = (((rotation / 180f) + 1) * 180);
            }
        }

        // The animation starts from the current angle truncated to an int and runs for 750 ms.
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat((int) arrowImage.getRotation(), rotation);
        rotateAnimator.setDuration(750);

        // Each animation frame writes the interpolated angle straight to the view.
        rotateAnimator.addUpdateListener(animation -> {
            float animatedValue = (float) animation.getAnimatedValue();
            arrowImage.setRotation(animatedValue);
        });

        rotateAnimator.start();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search_item, viewGroup, false);


        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextViewEx title;
        protected AppCompatImageView icon;
        protected AppCompatImageView arrow;
        protected RecyclerView list;
        protected ButtonEx more;

        public ViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.name);
            icon = view.findViewById(R.id.icon);
            arrow = view.findViewById(R.id.arrow);
            list = view.findViewById(R.id.list);
            more = view.findViewById(R.id.more);

        }
    }

}
