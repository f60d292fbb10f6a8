/*
 * Shows question rows in a RecyclerView, each inflated from one row layout and filled from a
 * QuestionItem's name, text color, description, image and recommended flag. Items come in through
 * a constructor, which either filters a mixed list or uses a typed list directly, and later
 * through add, rebind or Clear; these differ in which change notifications they send. A tap on the
 * whole row passes the item to the optional ClickListener, and a tap on the card opens a question
 * bottom sheet. In grid mode every card is resized on bind.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.question.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.iface.ClickListener;
import ir.elviro.rozbarg.iface.OperationListener;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.question.model.QuestionItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class QuestionAdapter extends RecyclerView.Adapter<QuestionAdapter.ViewHolder> {

    private ParentActivity mActivity;
    private ArrayList<QuestionItem> mItems = new ArrayList<> ();
    private ClickListener clickListener;
    boolean gridView = false;

    /**
     * Copies only the QuestionItem entries into a new list and drops any other object, so
     * [QuestionItem, String, QuestionItem] gives two rows. A null list gives an empty adapter, and
     * with no click listener set, row taps do nothing.
     */
    public QuestionAdapter(ParentActivity mActivity, ArrayList<Object> mItems) {
        this.mActivity = mActivity;
        if (mItems != null) {
            this.mItems = new ArrayList<>();
            for (Object o : mItems) {
                if (o instanceof QuestionItem)
                    this.mItems.add((QuestionItem) o);
            }
        } else {
            this.mItems = new ArrayList<>();
        }
    }


    /**
     * Keeps the caller's list object itself, so later edits the caller makes to it show up here
     * once a notify call is made.
     */
    public QuestionAdapter(ParentActivity mActivity, ArrayList<QuestionItem> mItems, ClickListener clickListener) {
        this.mActivity = mActivity;
        if (mItems != null) {
            this.mItems = mItems;
        } else {
            this.mItems = new ArrayList<>();
        }
        this.clickListener = clickListener;
    }

    /**
     * Uses the same filtering as the first constructor and adds the grid flag; clickListener stays
     * null.
     */
    public QuestionAdapter(ParentActivity mActivity, ArrayList<Object> mItems, boolean gridView) {
        this.mActivity = mActivity;
        if (mItems != null) {
            this.mItems = new ArrayList<>();
            for (Object o : mItems) {
                if (o instanceof QuestionItem)
                    this.mItems.add((QuestionItem) o);
            }
        } else {
            this.mItems = new ArrayList<>();
        }
        this.gridView = gridView;
    }


    /**
     * A position past the end appends instead of throwing, so position 7 on a 3-item list adds at
     * index 3. Neither add method notifies the RecyclerView, so callers must do that themselves.
     */
    public void add(int position, QuestionItem item) {
        if (mItems == null)
            mItems = new ArrayList<> ();
        if (position > mItems.size()) {
            mItems.add(item);
        } else {
            mItems.add(position, item);
        }
    }

    public void add(ArrayList<QuestionItem> items) {
        if (mItems == null)
            mItems = new ArrayList<> ();
        mItems.addAll(items);
    }

    /**
     * Removes from the front one item at a time and reports each removal at index 0, so every row
     * is animated away. An empty list does nothing.
     */
    public void Clear() {
        while (mItems.size() > 0) {
            mItems.remove(0);
            notifyItemRemoved(0);
        }
    }

    /**
     * Refills the list in place and redraws everything; a null argument leaves the adapter empty.
     */
    public void rebind(ArrayList<QuestionItem> items) {
        if (mItems == null)
            mItems = new ArrayList<> ();
        if(items == null)
            items = new ArrayList<>();
        mItems.clear();
        mItems.addAll(items);

        notifyDataSetChanged();

    }


    @Override
    public QuestionAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.row_question,
                        viewGroup,
                        false);
        return new QuestionAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final QuestionItem item = mItems.get(position);

        holder.text.setText(item.getName());
        holder.text.setTextColor(item.getColor());
        holder.desc.setText(item.getDescription());
        holder.icon.setImageResource(item.getImage());
        // GONE rather than INVISIBLE, so a row that is not recommended does not keep the badge's
        // space.
        holder.recommended.setVisibility(item.isRecommended()? View.VISIBLE: View.GONE);


        holder.parentView.setOnClickListener(view -> {
            if (clickListener != null)
                clickListener.onClickListener(item);
        });

        // Layout params are replaced only in grid mode. On a 1080 px wide screen the card becomes
        // 756 px wide, with 10 dp margins on every side.
        if (gridView) {
            int p = UiUtils.dpToPx(mActivity, 10);
            // In grid mode each card takes 70% of the screen width
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (mActivity.getScreenWidth() * (0.7)), FrameLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(p, p, p, p);
            holder.root.setLayoutParams(params);
        }

        // The listener passed to the bottom sheet ignores the result, so closing the sheet changes
        // nothing here.
        holder.root.setOnClickListener(view -> showDetailDialog(item));
    }

    private void showDetailDialog(QuestionItem item) {
        DialogHelper.showQuestionBottomSheet(mActivity, item, new OperationListener() {
            @Override
            public void onOperationComplete(Object result) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View parentView;
        protected CardView root;
        protected ImageView icon;
        protected TextViewEx text;
        protected TextViewEx desc;
        protected LinearLayoutCompat recommended;

        public ViewHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            root = itemView.findViewById(R.id.root);
            icon = itemView.findViewById(R.id.icon);
            text = itemView.findViewById(R.id.text);
            desc = itemView.findViewById(R.id.desc);
            recommended = itemView.findViewById(R.id.recommended_view);
        }

    }
}
