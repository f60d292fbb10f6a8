/*
 * Shows a list of user comments in a RecyclerView, one row per comment with avatar, text, author,
 * date and a numeric rating. The constructor copies the given comments into the adapter's own
 * list. onCreateViewHolder inflates the row layout, and CommentView caches its child views.
 * onBindViewHolder then fills those views for each position and tints the rating badge by score.
 */
package ir.elviro.rozbarg.new_ui.widget.comments.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.CommentItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class CommentItemAdapter extends RecyclerView.Adapter<CommentItemAdapter.CommentView> {
    /**
     * Filled only by the constructor, so later changes to the caller's list do not reach the
     * adapter, and no method here updates it.
     */
    private ArrayList<CommentItem> items = new ArrayList<>();
    private Context context;

    public CommentItemAdapter(Context context, ArrayList<CommentItem> items) {
        this.context = context;
        this.items.addAll(items);
    }

    @NonNull
    @Override
    public CommentView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_item, parent, false);
        return new CommentView(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentView holder, int position) {
        CommentItem commentItem = items.get(position);
        UiUtils.loadImageCircle(context, holder.icon, commentItem.getImg());
        // The rate string must hold an integer; an empty or non-numeric value makes parseInt throw
        // NumberFormatException while the row binds.
        int rate = Integer.parseInt(commentItem.getRate());
        holder.comment.setText(commentItem.getComment());
        holder.star.setText(UiUtils.NumberToFarsi(rate));
        holder.name.setText(commentItem.getUserName());
        holder.date.setText(commentItem.getDate());
        // View.setBackgroundTintList needs API 21, so older devices keep the layout's own badge
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A score above 3 gets the high color, 2–3 gets mid, and 1 or less gets low; for
            // example, a rate of 3 falls to the mid branch.
            if (rate > 3)
                holder.starLinear.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.rate_high)));
            else if (rate > 1)
                holder.starLinear.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.rate_mid)));
            else
                holder.starLinear.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(R.color.rate_low)));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up each child view once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    public class CommentView extends RecyclerView.ViewHolder {
        protected ImageView icon;
        protected TextViewEx comment, star, name, date;
        protected LinearLayout starLinear;

        public CommentView(View v) {
            super(v);
            icon = v.findViewById(R.id.img);
            name = v.findViewById(R.id.name);
            date = v.findViewById(R.id.date);
            comment = v.findViewById(R.id.comment);
            star = v.findViewById(R.id.star);
            starLinear = v.findViewById(R.id.star_linear);
        }
    }
}
