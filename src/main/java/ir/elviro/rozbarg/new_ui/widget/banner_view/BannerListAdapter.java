/*
 * Turns one banner group into the pages of a horizontal list, one page per banner item. Each bound
 * page holds a new BannerViewItem fed a one-item copy of the group, so that view draws a fixed
 * layout instead of opening another slider inside this one.
 */
package ir.elviro.rozbarg.new_ui.widget.banner_view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.BannerItem;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;

import java.util.ArrayList;
import java.util.List;

public class BannerListAdapter extends RecyclerView.Adapter<BannerListAdapter.BannerView> {

    private ParentActivity mActivity;
    private List<BannerItem> listItems;
    BannerParentItem parentItem;

    public BannerListAdapter(ParentActivity mActivity, BannerParentItem parentItem) {
        this.mActivity = mActivity;
        this.parentItem = parentItem;
        this.listItems = parentItem.getBannerItems();
    }

    public List<BannerItem> getListItems() {
        // Returns a new empty list when the group has no items; that empty list is not stored back
        // into listItems.
        return listItems == null ? new ArrayList<>() : listItems;
    }

    @Override
    public BannerListAdapter.BannerView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_empty, parent, false);
        return new BannerView(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(BannerListAdapter.BannerView holder, int position) {
        if (holder == null) return;
        BannerItem item = listItems.get(position);
        BannerParentItem singleItemParent = new BannerParentItem();
        singleItemParent.setTitle(parentItem.getTitle());
        singleItemParent.setId(parentItem.getId());
        // The widget type is copied through its ID, because the setter takes the ID form rather
        // than the enum.
        singleItemParent.setBannerWidgetType(parentItem.getBannerWidgetType().getID());
        singleItemParent.setDescription(parentItem.getDescription());
        // With exactly one item, BannerViewItem.setData skips its slider branch and picks the
        // Thin, Mid, Large or TwoMid layout from the copied widget type.
        singleItemParent.getBannerItems().add(item);
        BannerViewItem bannerViewItem = new BannerViewItem(mActivity);
        bannerViewItem.setData(mActivity, singleItemParent);
        // Holders are recycled, so the banner from an earlier position is removed first; without
        // this, views from past binds would pile up in the same row.
        holder.root.removeAllViews();
        holder.root.addView(bannerViewItem);
        // Each bind resets the row root to full parent width and content height.
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        holder.root.setLayoutParams(params);
    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public class BannerView extends RecyclerView.ViewHolder {
        LinearLayoutCompat root;

        BannerView(View view) {
            super(view);
            root = view.findViewById(R.id.root);
        }
    }
}
