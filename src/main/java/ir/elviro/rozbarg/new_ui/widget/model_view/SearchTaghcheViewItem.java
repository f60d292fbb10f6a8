/*
 * Builds one search-result row that shows a group of day-information entries: a thumbnail, a date
 * coloured by calendar type, an occasion text and a collapsible list of child rows, one per entry.
 * initView inflates the row layout and binds its views. setData then fills them from a
 * NewDayInformationItem. The header's image, colour, occasion and date come from the first entry,
 * and the child rows are built from every entry. The header colour and its lighter variant also
 * tint each child's arrow and background, while each child's attachment icons use that entry's own
 * calendar colour.
 */
package ir.elviro.rozbarg.new_ui.widget.model_view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.AttachmentItem;
import ir.elviro.rozbarg.model.DayInformationItem;
import ir.elviro.rozbarg.model.NewDayInformationItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.UiUtils;

public class SearchTaghcheViewItem extends FrameLayout {

    View itemView;
    Context context;
    ParentActivity mActivity;
    protected CardView root;
    protected ImageView img;
    protected TextView dateColor;
    protected LinearLayoutCompat data;
    protected TextViewBoldEx date;
    protected LinearLayoutCompat top;
    protected TextViewBoldEx monasebat;
    protected TextView split2;

    public SearchTaghcheViewItem(Context context) {
        super(context);
        this.context = context;

        initView();
    }

    public SearchTaghcheViewItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;

    }

    public SearchTaghcheViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initView();
    }

    /**
     * Inflates row_search_taghche into this FrameLayout itself, so the following findViewById
     * calls search its new children. It must run before setData, whose view fields stay null until
     * it does.
     */
    public void initView() {
        inflate(context, R.layout.row_search_taghche, this);

        itemView = this;

        root = findViewById(R.id.root);
        img = itemView.findViewById(R.id.img);
        dateColor = itemView.findViewById(R.id.date_color);
        data = itemView.findViewById(R.id.data);
        split2 = itemView.findViewById(R.id.split_2);
        top = itemView.findViewById(R.id.top);
        monasebat = itemView.findViewById(R.id.monasebat);
        date = itemView.findViewById(R.id.date);


    }

    /**
     * Precondition: mItem.getItems() must be non-empty, because the header reads get(0)
     * throughout. An empty list throws IndexOutOfBoundsException.
     */
    public void setData(ParentActivity mActivity, NewDayInformationItem mItem) {
        this.mActivity = mActivity;
        // Both colours stay 0, which is fully transparent, if the first entry's calendar type
        // matches none of the three cases below.
        int color = 0;
        int color_alpha = 0;

        switch (mItem.getItems().get(0).getCalenderType()) {
            case shamsi:
                color = mActivity.getResources().getColor(R.color.shamsi);
                color_alpha = mActivity.getResources().getColor(R.color.shamsi_lite);
                break;
            case miladi:
                color = mActivity.getResources().getColor(R.color.miladi);
                color_alpha = mActivity.getResources().getColor(R.color.miladi_lite);
                break;
            case ghamari:
                color = mActivity.getResources().getColor(R.color.ghamari);
                color_alpha = mActivity.getResources().getColor(R.color.ghamari_lite);
                break;
        }

        UiUtils.loadImageRoundCorners(mActivity, img, mItem.getItems().get(0).getThumb());

        date.setTextColor(color);

        // setBackgroundTintList needs API 21, so on older devices the swatch keeps the tint from
        // its layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            dateColor.setBackgroundTintList(ColorStateList.valueOf(color));

        // The occasion text is only replaced when it is non-empty; otherwise monasebat keeps
        // whatever text it already had.
        if (mItem.getItems().get(0).getMonasebat() != null && mItem.getItems().get(0).getMonasebat().length() > 0) {
            monasebat.setText(UiUtils.NumberToFarsi(mItem.getItems().get(0).getMonasebat()));

        }
        // Every view count must be numeric; a malformed one throws here.
        for (int i = 0; i < mItem.getItems().size(); i++) {
            Integer.parseInt(mItem.getItems().get(i).getViewCount());
        }

        UiUtils.NumberToFarsi(mItem.getItems().size());

        mActivity.getString(R.string.fish_);


        // The date is split on "/" as year/month/day, and the month is 1-based, hence the -1. For
        // example, "1402/07/15" gives month index 6, and the text becomes "15 <seventh month name>
        // 1402" before digit conversion. A non-numeric month or fewer than three parts throws.
        if (mItem.getItems().get(0).getCalenderType()!=null) {
            String date = mItem.getItems().get(0).getDayDate();
            if (date != null && date.length() > 0) {
                String month = "";
                switch (mItem.getItems().get(0).getCalenderType()) {
                    case shamsi:
                        month = mActivity.getResources().getStringArray(R.array.shamsi_month)[Integer.valueOf(date.split("/")[1]) - 1];
                        break;
                    case miladi:
                        month = mActivity.getResources().getStringArray(R.array.miladi_month)[Integer.valueOf(date.split("/")[1]) - 1];
                        break;
                    case ghamari:
                        month = mActivity.getResources().getStringArray(R.array.ghamari_month)[Integer.valueOf(date.split("/")[1]) - 1];
                        break;
                }

                this.date.setText(UiUtils.NumberToFarsi(date.split("/")[2] + " " + month + " " + date.split("/")[0]));

            } else {
                // An empty date blanks the text; a null calendar type leaves the previous text
                // untouched.
                this.date.setText("");
            }
        }

        // Clears earlier children so that binding the same view again does not stack duplicate
        // rows.
        data.removeAllViews();
        for (int i = 0; i < mItem.getItems().size(); i++) {
            final DayInformationItem item = mItem.getItems().get(i);
            View child = View.inflate(mActivity, R.layout.day_information_extend_detail, null);

            TextViewEx title = child.findViewById(R.id.title);
            TextViewEx parent = child.findViewById(R.id.parent);
            TextViewEx viewCount = child.findViewById(R.id.view_count);


            // The shamsi colour is the fallback for any type other than miladi or ghamari,
            // including null.
            int itemColor = mActivity.getResources().getColor(R.color.shamsi);
            if (item.getCalenderType() == CalenderHelper.CalenderType.miladi) {
                itemColor = mActivity.getResources().getColor(R.color.miladi);
            } else if (item.getCalenderType() == CalenderHelper.CalenderType.ghamari) {
                itemColor = mActivity.getResources().getColor(R.color.ghamari);
            }

            ImageView text = child.findViewById(R.id.text);
            ImageView unknown = child.findViewById(R.id.unknown);
            ImageView sound = child.findViewById(R.id.sound);
            ImageView pdf = child.findViewById(R.id.pdf);
            ImageView image = child.findViewById(R.id.image);
            ImageView video = child.findViewById(R.id.video);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                text.setImageTintList(ColorStateList.valueOf(itemColor));
                sound.setImageTintList(ColorStateList.valueOf(itemColor));
                image.setImageTintList(ColorStateList.valueOf(itemColor));
                video.setImageTintList(ColorStateList.valueOf(itemColor));
                pdf.setImageTintList(ColorStateList.valueOf(itemColor));
                unknown.setImageTintList(ColorStateList.valueOf(itemColor));
            }

            // The icons start visible and are hidden for attachment types the entry lacks.
            // getFileTypes() must not be null.
            if (!item.getFileTypes().contains(AttachmentItem.AttachmentType.audio)) sound.setVisibility(GONE);
            if (!item.getFileTypes().contains(AttachmentItem.AttachmentType.video)) video.setVisibility(GONE);
            if (!item.getFileTypes().contains(AttachmentItem.AttachmentType.image)) image.setVisibility(GONE);
            if (!item.getFileTypes().contains(AttachmentItem.AttachmentType.pdf)) pdf.setVisibility(GONE);
            if (!item.getFileTypes().contains(AttachmentItem.AttachmentType.file)) unknown.setVisibility(GONE);

            title.setText(UiUtils.NumberToFarsi(item.getTitle()));
            viewCount.setText(UiUtils.NumberToFarsi(mActivity, item.getViewCount()));
            // getParent() must not be null, or this line throws.
            parent.setText(UiUtils.NumberToFarsi(item.getParent().getTitle()));


            // These use the header colours (color, color_alpha) rather than itemColor, so every
            // child shares the first entry's palette.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ImageView arrow = child.findViewById(R.id.arrow);
                arrow.setImageTintList(ColorStateList.valueOf(color));

                View root = child.findViewById(R.id.root);
                root.setBackgroundTintList(ColorStateList.valueOf(color_alpha));
            }

            // Gives each child's root a 10dp bottom margin so the stacked rows are spaced apart.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = UiUtils.dpToPx(mActivity, 10);
            child.findViewById(R.id.root).setLayoutParams(params);


            // The click lambda needs an effectively final copy, because itemColor is reassigned
            // above.
            final int finalColor = itemColor;
            child.setOnClickListener(v -> {


                ActivityStarter.goToFishDetail(mActivity, item.getId(), finalColor);
            });

            data.addView(child);
        }

        // The child rows are built even when the group is collapsed; only visibility follows
        // isExtended, together with the split2 divider.
        data.setVisibility(mItem.isExtended() ? VISIBLE : GONE);
        split2.setVisibility(mItem.isExtended() ? VISIBLE : GONE);


    }

}
