/*
 * Shows a list of past search terms as rows, each with a text label and a delete icon, and
 * forwards taps to a SearchHistoryItemListener. The adapter keeps one list of strings. The
 * constructor or rebind fill that list, and getItemCount and onBindViewHolder read it. Each bound
 * row reports its own term through onItemSelected when the row is tapped, or through onItemDeleted
 * when its delete icon is tapped. No term is removed here on delete; the listener decides what
 * happens.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.IFace.SearchHistoryItemListener;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.ViewHolder> {


    private List<String> mItems = new ArrayList<>();
    private ParentActivity mActivity;
    private SearchHistoryItemListener historyItemListener;

    /**
     * A non-null list is kept by reference, so later rebind calls clear and refill the caller's
     * own list; null becomes a fresh empty list.
     */
    public SearchHistoryAdapter(ParentActivity activity, List<String> items, SearchHistoryItemListener historyItemListener) {
        this.mActivity = activity;
        this.historyItemListener = historyItemListener;
        if (items != null) {
            mItems = items;
        } else
            mItems = new ArrayList<>();
    }

    /**
     * Replaces the contents in place rather than swapping the list, then redraws every row; a null
     * argument leaves the list empty.
     */
    public void rebind(ArrayList<String> items) {

        if (mItems == null) mItems = new ArrayList<>();

        if (items == null) items = new ArrayList<>();

        mItems.clear();

        mItems.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder view, final int position) {
        final String item = mItems.get(position);

        view.title.setText(item);
        // The term is captured at bind time, so a tap reports the text shown in that row; with a
        // null listener both taps do nothing.
        view.itemView.setOnClickListener(v -> {
            if (historyItemListener == null)
                return;

            historyItemListener.onItemSelected(item);
        });

        view.delete.setOnClickListener(v -> {
            if (historyItemListener == null)
                return;

            historyItemListener.onItemDeleted(item);
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_search_history, viewGroup, false);


        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected TextViewEx title;
        protected AppCompatImageView delete;


        public ViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.text);
            delete = view.findViewById(R.id.delete);


        }
    }

}
