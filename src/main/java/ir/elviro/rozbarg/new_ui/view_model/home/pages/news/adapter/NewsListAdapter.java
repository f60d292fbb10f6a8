package ir.elviro.rozbarg.new_ui.view_model.home.pages.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model.NewsItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.model.NewsType;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Each item's NewsType selects both its row layout and which image field is loaded, so these
 * methods must agree on the type check.
 */
public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.ViewHolder> {

    @NonNull
    private List<NewsItem> mItems = new ArrayList<>();
    @Nullable
    private ParentActivity mActivity;

    public NewsListAdapter(@Nullable ParentActivity activity, @Nullable List<NewsItem> items) {
        mActivity = activity;
        if (items != null)
            mItems = items;
        else
            mItems = new ArrayList<>();
    }

    /**
     * Replaces the contents in place rather than swapping the reference, then redraws every row. A
     * null argument empties the list.
     */
    public void rebind(@Nullable ArrayList<NewsItem> items) {
        if (mItems == null)
            mItems = new ArrayList<>();
        if (items == null)
            items = new ArrayList<>();
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Appends after the current rows and only announces the new range. For example, 10 existing
     * plus 5 new notifies an insert at 10, count 5. A null argument inserts nothing.
     */
    public void addToEnd(@Nullable List<NewsItem> items) {
        if (mItems == null)
            mItems = new ArrayList<>();
        if (items == null)
            items = new ArrayList<>();
        mItems.addAll(items);
        notifyItemRangeInserted(mItems.size() - items.size(), items.size());
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final NewsItem item = mItems.get(position);
        holder.title.setText(UiUtils.NumberToFarsi(item.getTitle()));
        holder.date.setText(UiUtils.NumberToFarsi(item.getDate()));
        holder.viewCount.setText(String.format("%d", item.getViewCount()));
        // Small-image rows use the thumbnail URL; every other type uses the full image, matching
        // the layout chosen in onCreateViewHolder.
        if (item.getType() == NewsType.smallImage)
            UiUtils.loadImageSq(mActivity, holder.thumb, item.getThumb());
        else
            UiUtils.loadImageSimple(mActivity, holder.thumb, item.getImage());
        // Visibility is set in both branches because recycled holders keep the previous row's
        // state.
        if (item.isNew())
            holder.newText.setVisibility(View.VISIBLE);
        else
            holder.newText.setVisibility(View.GONE);
        // Opens the screen reached by the "notification/<id>" route for this item.
        holder.itemView.setOnClickListener(view -> ActivityStarter.startActivity(mActivity, "notification/" + item.getId()));
    }

    @Override
    public int getItemViewType(int position) {
        // The type's integer value is the view type, so onCreateViewHolder can map it back to a
        // layout.
        return mItems.get(position).getType().getValue();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view;
        // Any value other than smallImage falls back to the big-image row.
        if (type == NewsType.smallImage.getValue())
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_news_small_img, viewGroup, false);
        else
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_news_big_img, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Both row layouts must define all five ids, because each is looked up unconditionally.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected TextViewEx title;
        protected TextViewEx date;
        protected TextViewEx viewCount;
        protected TextViewEx newText;
        protected AppCompatImageView thumb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            date = itemView.findViewById(R.id.date);
            viewCount = itemView.findViewById(R.id.view_count);
            newText = itemView.findViewById(R.id.new_text);
            thumb = itemView.findViewById(R.id.thumb);
        }
    }
}
