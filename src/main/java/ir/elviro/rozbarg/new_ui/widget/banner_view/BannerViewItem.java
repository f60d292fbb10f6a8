/*
 * Draws a banner group either as an auto-scrolling horizontal slider or as a fixed single or
 * side-by-side image layout, added into the root inflated from row_banner_root. setData must be
 * called after construction, because it stores the activity used for sizing, image loading and
 * clicks. With more than one item and a type other than TwoMid, the slider pages come from
 * BannerListAdapter, and each page wraps another BannerViewItem holding one item. Every image is
 * as wide as the screen minus 32dp, with its height scaled against a 328-unit design width, and a
 * tap opens the item's path.
 */
package ir.elviro.rozbarg.new_ui.widget.banner_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.BannerItem;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.model.BannerWidgetType;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.util.ActivityStarter;
import ir.elviro.rozbarg.util.GravitySnapHelper;
import ir.elviro.rozbarg.util.UiUtils;

public class BannerViewItem extends FrameLayout {
    Context context;
    public LinearLayoutCompat root;
    ParentActivity mActivity;

    public BannerViewItem(Context context) {
        this(context, null);
        this.context = context;
    }

    public BannerViewItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    public BannerViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be set before initView, which inflates with it.
        this.context = context;
        initView();
    }

    public void initView() {
        inflate(context, R.layout.row_banner_root, this);
        root = findViewById(R.id.root);
    }

    public void setData(ParentActivity mActivity, BannerParentItem parentItems) {
        this.mActivity = mActivity;
        // For example, three Mid items give a slider, three TwoMid items give one row of three
        // images, and zero items add nothing. Root is never cleared here, so a second call adds to
        // what is already shown.
        if (parentItems.getBannerItems().size() > 1 && parentItems.getBannerWidgetType() != BannerWidgetType.TwoMid)
            showSlider(parentItems);
        else if (parentItems.getBannerItems().size() > 0) {
            switch (parentItems.getBannerWidgetType()) {
                case Thin:
                    createThinView(parentItems);
                    break;
                case Mid:
                    createMidView(parentItems);
                    break;
                case Large:
                    createLargeView(parentItems);
                    break;
                case TwoMid:
                    createTwoMidView(parentItems);
                    break;
            }
        }
    }

    private void createLargeView(BannerParentItem parentItems) {
        View view = inflate(context, R.layout.row_banner_single, null);
        // 140 is the design height against the 328 design width used in setImageLayout.
        setImageLayout(view.findViewById(R.id.image), 140
                , parentItems.getBannerItems().get(0), 0);
        root.addView(view);
    }

    private void createMidView(BannerParentItem parentItems) {
        View view = inflate(context, R.layout.row_banner_single, null);
        setImageLayout(view.findViewById(R.id.image), 80
                , parentItems.getBannerItems().get(0), 0);
        root.addView(view);
    }

    private void createTwoMidView(BannerParentItem parentItems) {
        View view = inflate(context, R.layout.row_banner_twice, null);
        LinearLayoutCompat childRoot = view.findViewById(R.id.root);

        for (BannerItem item : parentItems.getBannerItems()) {
            AppCompatImageView img = new AppCompatImageView(mActivity);
            childRoot.addView(img);
            // The image is added before its params are set, and it gets a 3dp bottom margin
            // instead of the 15dp default.
            setImageLayout(img, 70, item, UiUtils.dpToPx(mActivity, 3));
        }
        root.addView(view);
    }

    private void createThinView(BannerParentItem parentItems) {
        View view = inflate(context, R.layout.row_banner_single, null);
        setImageLayout(view.findViewById(R.id.image), 50
                , parentItems.getBannerItems().get(0), 0);
        root.addView(view);
    }

    private void showSlider(BannerParentItem parentItems) {
        View view = inflate(context, R.layout.row_list, null);
        RecyclerView list = view.findViewById(R.id.list);

        try {
            // If attaching the snap helper throws, the list still works, but without snapping.
            GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
            snapHelper.attachToRecyclerView(list);
        } catch (Exception ignored) {
        }

        // With reverseLayout set to true, items are laid out from the end side, so position 0 sits
        // at the far edge.
        LinearLayoutManager llm = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, true);
        list.setLayoutManager(llm);
        list.setAdapter(new BannerListAdapter(mActivity, parentItems));
        int delay = 4000; //milliseconds
        // Every 4000 ms the list scrolls to the item after the first visible one, then re-posts
        // itself. The modulo wraps back to the start: with 3 items and the first visible at 2,
        // (2+1)%3 = 0.
        list.postDelayed(new Runnable() {
            @Override
            public void run() {
                list.smoothScrollToPosition((llm.findFirstVisibleItemPosition() + 1)
                        % list.getAdapter().getItemCount());
                list.postDelayed(this, delay);
            }
        }, delay);
        root.addView(view);
    }

    private void setImageLayout(AppCompatImageView img, int height, BannerItem bannerItem,
                                int bottomMargin) {
        // Zero means "use the default" of 15dp, so a caller cannot ask for a zero margin.
        if (bottomMargin == 0) {
            bottomMargin = UiUtils.dpToPx(mActivity, 15);
        }
        // Example: a 1080px screen at density 3 gives 16dp = 48px, so width = 1080 - 96 = 984. A
        // Mid height of 80 then becomes 80*984/328 = 240px, using integer division.
        int width = mActivity.getScreenWidth() - (UiUtils.dpToPx(mActivity, 16) * 2);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(width,
                height * width / 328);
        params.bottomMargin = bottomMargin;
        // The left margin equals one of the two margins subtracted from the width, which leaves
        // equal space on both sides.
        params.leftMargin = UiUtils.dpToPx(mActivity, 16);
        img.setLayoutParams(params);
        // FIT_XY stretches the image to fill the computed box exactly, ignoring its aspect ratio.
        img.setScaleType(ImageView.ScaleType.FIT_XY);
        UiUtils.loadImageRoundCorners(mActivity, img, bannerItem.getThumb());
        img.setOnClickListener(view -> ActivityStarter.startActivity(mActivity,
                bannerItem.getPath()));
    }
}
