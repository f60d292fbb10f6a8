/*
 * Binds inbox messages to rows of row_message_box. Each row shows a title, a date and an HTML
 * description with clickable web links, coloured and iconed by read state, and collapsed or
 * expanded. Read and expanded flags live on the MessageBoxItem objects, so they survive recycling
 * and rebinding. A row tap marks an unread message read through the presenter and locally, flips
 * its expansion and redraws that row.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.adapter;

import android.content.res.ColorStateList;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.model.MessageBoxItem;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.presenter.MessageBoxActivityPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageBoxItemListAdapter extends RecyclerView.Adapter<MessageBoxItemListAdapter.ViewHolder> {

    /**
     * Holds each row's views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        protected LinearLayoutCompat root;
        protected AppCompatImageView icon;
        protected AppCompatImageView arrow;
        protected TextViewEx desc;
        protected TextViewEx date;
        protected TextViewBoldEx title;

        public ViewHolder(View view) {
            super(view);
            this.root = view.findViewById(R.id.root);
            this.icon = view.findViewById(R.id.icon);
            this.arrow = view.findViewById(R.id.arrow);
            this.desc = view.findViewById(R.id.desc);
            this.date = view.findViewById(R.id.date);
            this.title = view.findViewById(R.id.title);
        }
    }

    /**
     * Copy of the caller's list. Later adds or removes there are not seen, but the item objects
     * are shared.
     */
    private ArrayList<MessageBoxItem> mItems = new ArrayList<>();
    private MessageBoxActivityPresenter presenter;
    private ParentActivity mActivity;

    public MessageBoxItemListAdapter(ParentActivity activity, MessageBoxActivityPresenter presenter, List<MessageBoxItem> messages) {
        mActivity = activity;
        this.presenter = presenter;
        // A null list leaves the adapter empty, so getItemCount returns 0.
        if (messages != null) {
            mItems.addAll(messages);
        }else {
            mItems =new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        MessageBoxItem message = mItems.get(position);
        viewHolder.title.setText(message.getTitle());
        viewHolder.date.setText(message.getDate());

        // Without a link movement method, links in the description would not respond to taps.
        viewHolder.desc.setMovementMethod(LinkMovementMethod.getInstance());
        // The description passes through UiUtils.textSpan and is then parsed as HTML with no image
        // getter or tag handler. The SPANNABLE buffer lets Linkify add spans afterwards.
        viewHolder.desc.setText(Html.fromHtml(UiUtils.textSpan(message.getDesc()),null,null), TextView.BufferType.SPANNABLE);
        // Turns bare web addresses in the text into links as well as those from HTML anchors.
        Linkify.addLinks(viewHolder.desc, Linkify.WEB_URLS);
        // Both branches set the title colour, icon tint, background tint and drawable, so a
        // recycled row never keeps the previous message's look. Read rows use home_text_color_main
        // and unread rows use colorAccent.
        if (message.isRead()){
            viewHolder.title.setTextColor(mActivity.getResources().getColor(R.color.home_text_color_main));
            viewHolder.icon.setImageTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.home_text_color_main)));
            viewHolder.icon.setBackgroundTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.home_text_color_main)));
            viewHolder.icon.setImageResource(R.drawable.ic_message_read);

        }else{
            viewHolder.title.setTextColor(mActivity.getResources().getColor(R.color.colorAccent));
            viewHolder.icon.setImageTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.colorAccent)));
            viewHolder.icon.setBackgroundTintList(ColorStateList.valueOf(mActivity.getResources().getColor(R.color.colorAccent)));
            viewHolder.icon.setImageResource(R.drawable.ic_message_unread);

        }

        // A collapsed row shows one description line with the arrow at 0 degrees. An expanded row
        // shows every line with the arrow turned 180 degrees.
        if (!message.isExpanded()){
            viewHolder.desc.setMaxLines(1);
            viewHolder.arrow.setRotation(0);
        }else{
            viewHolder.desc.setMaxLines(Integer.MAX_VALUE);
            viewHolder.arrow.setRotation(180);
        }

        // Taps on the description would be taken by the TextView and not reach the row, so they
        // are passed on to make them toggle too.
        viewHolder.desc.setOnClickListener(v->viewHolder.root.performClick());
        // Example: tapping an unread, collapsed message sends readMessage once and sets read to
        // true. Expanded then flips to true, and notifyItemChanged rebinds the row with the read
        // colours, the full text and the arrow at 180. A second tap sends nothing and collapses
        // the row. The position is the index captured at bind time.
        viewHolder.root.setOnClickListener(v->{
            if (!message.isRead()) {
                presenter.readMessage(message.getID());
                message.setRead(true);
            }
            message.setExpanded(!message.isExpanded());
            notifyItemChanged(position);
        });



    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_message_box, viewGroup, false);
        return new ViewHolder(view);
    }
}
