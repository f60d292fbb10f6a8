/*
 * Shows a RecyclerView of grouped day entries. Each NewDayInformationItem holds a list of
 * DayInformationItem, and the first of these sets the row's colors, image, occasion text and date.
 * The row header shows the summed view counts and the number of entries. Below it, one child view
 * is inflated for each entry, with attachment-type icons and a click that opens the entry. Tapping
 * a row flips its extended flag and rebinds it, which shows or hides the child list.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.iface.ClickListener;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.model.NewDayInformationItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class DayInformationAdapter extends RecyclerView.Adapter<DayInformationAdapter.ViewHolder> {


    /**
     * The list passed in is used as the adapter's backing list, not copied. A null list becomes an
     * empty one.
     */
    private ArrayList<NewDayInformationItem> mItems = new ArrayList<>();
    private Activity mActivity;
    /**
     * Null when the two-argument constructor is used. Entry clicks then open the detail screen
     * directly instead of calling a listener.
     */
    private ClickListener clickListener;

    public DayInformationAdapter(Activity mActivity, ArrayList<NewDayInformationItem> mItems) {
        this.mActivity = mActivity;
        if (mItems != null)
            this.mItems = mItems;
        else
            this.mItems = new ArrayList<>();
    }

    public DayInformationAdapter(Activity mActivity, ArrayList<NewDayInformationItem> mItems, ClickListener clickListener) {
        this.mActivity = mActivity;
        if (mItems != null)
            this.mItems = mItems;
        else
            this.mItems = new ArrayList<>();
        this.clickListener = clickListener;
    }

    /**
     * A position past the end appends instead of throwing. Neither add method notifies the
     * adapter, so callers must do that themselves.
     */
    public void add(int position, NewDayInformationItem item) {
        if (mItems == null)
            mItems = new ArrayList<>();
        if (position > mItems.size())
            mItems.add(item);
        else
            mItems.add(position, item);
    }

    public void add(ArrayList<NewDayInformationItem> items) {
        if (mItems == null)
            mItems = new ArrayList<>();
        mItems.addAll(items);
    }

    /**
     * Removes items from the front one by one and reports each removal at index 0, so the
     * RecyclerView sees a sequence of single removals instead of a full reset.
     */
    public void Clear() {
        while (mItems.size() > 0) {
            mItems.remove(0);
            notifyItemRemoved(0);
        }
    }

    public void rebind(ArrayList<NewDayInformationItem> items) {
        if (mItems == null)
            mItems = new ArrayList<>();
        // A null list clears the adapter. Otherwise the contents are replaced and the whole list
        // is redrawn.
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
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_taghche_day_info_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Each row needs at least one entry in item.getItems(), because the header fields below
        // all read index 0.
        NewDayInformationItem item = mItems.get(position);

        int color = 0;
        int colorLite = 0;
        // The first entry's calendar type picks the strong color, used for text and tints, and the
        // lite color, used for child backgrounds.
        switch (item.getItems().get(0).getCalenderType()) {

            case shamsi:
                color = mActivity.getResources().getColor(R.color.shamsi);
                colorLite = mActivity.getResources().getColor(R.color.shamsi_lite);
                break;
            case miladi:
                color = mActivity.getResources().getColor(R.color.miladi);
                colorLite = mActivity.getResources().getColor(R.color.miladi_lite);
                break;
            case ghamari:
                color = mActivity.getResources().getColor(R.color.ghamari);
                colorLite = mActivity.getResources().getColor(R.color.ghamari_lite);
                break;
        }

        UiUtils.loadImageRoundCorners(mActivity, holder.img, item.getItems().get(0).getThumb());
        holder.date.setTextColor(color);
        holder.postCount.setTextColor(color);

        // Tint lists are set only on API 21 and above, so older devices keep the layout's default
        // colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.dateColor.setBackgroundTintList(ColorStateList.valueOf(color));
            holder.arrow.setImageTintList(ColorStateList.valueOf(color));
        }

        // The occasion text is passed through UiUtils.NumberToFarsi when present. A null or empty
        // value blanks the view so a recycled row shows nothing old.
        if (item.getItems().get(0).getMonasebat() != null && item.getItems().get(0).getMonasebat().length() > 0) {
            holder.monasebat.setText(UiUtils.NumberToFarsi(item.getItems().get(0).getMonasebat()));
        } else
            holder.monasebat.setText("");

        // View counts are parsed from strings and summed over all entries, so "12" and "3" show as
        // 15. A non-numeric count throws NumberFormatException.
        int viewCount = 0;
        for (int i = 0; i < item.getItems().size(); i++) {
            viewCount += Integer.parseInt(item.getItems().get(i).getViewCount());
        }
        holder.viewCount.setText(UiUtils.NumberToFarsi(viewCount));

        // The post count is the number of entries followed by the fish_ string.
        String count = UiUtils.NumberToFarsi(item.getItems().size()) + " " + mActivity.getString(R.string.fish_);
        holder.postCount.setText(count);

        // The date is shown only when the first entry has a calendar type. With a null type the
        // date view keeps whatever text it had before.
        if (item.getItems().get(0).getCalenderType() != null) {
            String dateString = item.getItems().get(0).getDayDate();
            String month = "";
            if (dateString != null && dateString.length() > 0) {
                switch (item.getItems().get(0).getCalenderType()) {
                    case shamsi:
                        // The date string is split on "/", and its middle part picks a month name
                        // from the array for that calendar type. A middle part of 7 selects index
                        // 6.
                        month = mActivity.getResources().getStringArray(R.array.shamsi_month)[(Integer.valueOf(dateString.split("/")[1]) - 1)];
                        break;
                    case miladi:
                        month = mActivity.getResources().getStringArray(R.array.miladi_month)[(Integer.valueOf(dateString.split("/")[1]) - 1)];
                        break;
                    case ghamari:
                        month = mActivity.getResources().getStringArray(R.array.ghamari_month)[(Integer.valueOf(dateString.split("/")[1]) - 1)];
                        break;
                }
                // The date is reordered from "first/second/third" to "third monthName first"
                // before digits are converted.
                dateString = dateString.split("/")[2] + " " + month + " " + dateString.split("/")[0];
                holder.date.setText(UiUtils.NumberToFarsi(dateString));
            } else
                holder.date.setText("");
        }

        // Children from the holder's previous binding are removed first, otherwise a recycled row
        // would keep and add to old entries.
        holder.data.removeAllViews();

        for (int i = 0; i < item.getItems().size(); i++) {
            DayInformationItem itemDetail = item.getItems().get(i);

            View view = View.inflate(mActivity, R.layout.day_information_extend_detail, null);
            TextViewEx title = view.findViewById(R.id.title);
            TextViewEx parent = view.findViewById(R.id.parent);
            TextViewEx view_count = view.findViewById(R.id.view_count);

            // Each entry's icon color follows its own calendar type and falls back to the shamsi
            // color, which can differ from the group color set from the first entry.
            int fileTypeColor = mActivity.getResources().getColor(R.color.shamsi);
            if (itemDetail.getCalenderType() == CalenderHelper.CalenderType.miladi) {
                fileTypeColor = mActivity.getResources().getColor(R.color.miladi);
            } else if (itemDetail.getCalenderType() == CalenderHelper.CalenderType.ghamari) {
                fileTypeColor = mActivity.getResources().getColor(R.color.ghamari);
            }

            ImageView text = view.findViewById(R.id.text);
            ImageView unknown = view.findViewById(R.id.unknown);
            ImageView audio = view.findViewById(R.id.sound);
            ImageView pdf = view.findViewById(R.id.pdf);
            ImageView image = view.findViewById(R.id.image);
            ImageView video = view.findViewById(R.id.video);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                text.setImageTintList(ColorStateList.valueOf(fileTypeColor));
                audio.setImageTintList(ColorStateList.valueOf(fileTypeColor));
                image.setImageTintList(ColorStateList.valueOf(fileTypeColor));
                video.setImageTintList(ColorStateList.valueOf(fileTypeColor));
                pdf.setImageTintList(ColorStateList.valueOf(fileTypeColor));
                unknown.setImageTintList(ColorStateList.valueOf(fileTypeColor));
            }

            // All six icons start visible, and each one whose attachment type the entry lacks is
            // hidden. The text icon is never hidden here.
            if (!itemDetail.getFileTypes().contains(AttachmentItem.AttachmentType.audio))
                audio.setVisibility(View.GONE);
            if (!itemDetail.getFileTypes().contains(AttachmentItem.AttachmentType.video))
                video.setVisibility(View.GONE);
            if (!itemDetail.getFileTypes().contains(AttachmentItem.AttachmentType.image))
                image.setVisibility(View.GONE);
            if (!itemDetail.getFileTypes().contains(AttachmentItem.AttachmentType.pdf))
                pdf.setVisibility(View.GONE);
            if (!itemDetail.getFileTypes().contains(AttachmentItem.AttachmentType.file))
                unknown.setVisibility(View.GONE);

            title.setText(UiUtils.NumberToFarsi(itemDetail.getTitle()));
            view_count.setText(UiUtils.NumberToFarsi(mActivity, itemDetail.getViewCount()));
            parent.setText(UiUtils.NumberToFarsi(itemDetail.getParent().getTitle()));

            // Each child's arrow uses the group's strong color and its root uses the lite color,
            // so children match their row header rather than their own type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((ImageView) view.findViewById(R.id.arrow)).setImageTintList(ColorStateList.valueOf(color));
                view.findViewById(R.id.root).setBackgroundTintList(ColorStateList.valueOf(colorLite));
            }

            // The root gets new FrameLayout params with full width, wrapped height and a 10 dp
            // bottom margin to space the stacked children.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            params.bottomMargin = UiUtils.dpToPx(mActivity, 10);
            view.findViewById(R.id.root).setLayoutParams(params);

            // The color is copied into an effectively final local because the click lambda cannot
            // capture fileTypeColor, which is reassigned above.
            int finalFileTypeColor = fileTypeColor;
            // With a listener set, the entry is handed to it. Otherwise ActivityStarter opens the
            // entry's detail with its icon color.
            view.setOnClickListener(v -> {
                if (clickListener == null)
                    ActivityStarter.goToFishDetail(mActivity, itemDetail.getId(), finalFileTypeColor);
                else
                    clickListener.onClickListener(itemDetail);
            });

            holder.data.addView(view);

        }

        // The extended flag controls the child list, the second divider, and the arrow rotation,
        // with 180 degrees meaning open.
        holder.data.setVisibility(item.isExtended() ? View.VISIBLE : View.GONE);
        holder.split2.setVisibility(item.isExtended() ? View.VISIBLE : View.GONE);
        holder.arrow.setRotation(item.isExtended() ? 180 : 0);
        // Tapping anywhere on the row flips the flag and rebinds the row, which rebuilds its
        // children and applies the new visibility. The position is the one captured at bind time.
        holder.parentView.setOnClickListener(v -> {
            item.setExtended(!item.isExtended());
            notifyItemChanged(position);
        });
    }

    /**
     * Holds the views of one row. The views are looked up once when the holder is created, and the
     * adapter fills them on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        protected CardView root;
        protected TextViewBoldEx monasebat;
        protected TextViewBoldEx date;
        protected TextViewEx viewCount;
        protected TextView dateColor;
        protected ImageView arrow;
        protected ImageView img;
        protected LinearLayout data;
        protected TextView split2;
        protected LinearLayout top;

        protected TextViewBoldEx postCount;

        /**
         * The inflated row view itself, which onBindViewHolder uses as the tap target for
         * expanding and collapsing.
         */
        private View parentView;

        public ViewHolder(View v) {
            super(v);
            parentView = v;
            root = v.findViewById(R.id.root);

            img = v.findViewById(R.id.img);
            arrow = v.findViewById(R.id.img_arrow);
            dateColor = v.findViewById(R.id.date_color);
            data = v.findViewById(R.id.data);
            split2 = v.findViewById(R.id.split_2);
            top = v.findViewById(R.id.top);
            monasebat = v.findViewById(R.id.monasebat);
            date = v.findViewById(R.id.date);
            viewCount = v.findViewById(R.id.view_count);
            postCount = v.findViewById(R.id.post_count);
        }
    }
}
