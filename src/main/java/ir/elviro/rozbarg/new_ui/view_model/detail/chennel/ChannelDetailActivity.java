/*
 * Shows a channel's detail screen. onCreate reads the "id" and "collection" extras and asks
 * ChannelDetailPresenter for the data, which comes back through onDataReceived. That callback
 * fills the header counts and builds a right-to-left teacher pager, rebuilding the episode list
 * adapter on each page change. An AppBarLayout listener drives handleTopView, which fades and
 * moves header views as the toolbar collapses, and two EventBus handlers slide in the media player
 * and mark finished items.
 */
package ir.elviro.rozbarg.new_ui.view_model.detail.chennel;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.player.media.PlayerShown;
import ir.elviro.rozbarg.new_ui.player.media.SingleItemComplete;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.IFace.ChannelDetailIFace;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.adapter.ChannelDetailListAdapter;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.model.ChannelParentItem;
import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.presenter.ChannelDetailPresenter;
import ir.elviro.rozbarg.new_ui.widget.view.HorizontalSpaceItemDecoration;
import ir.elviro.rozbarg.new_ui.widget.view.RecyclerViewWithEmptyView;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.DialogHelper;
import ir.elviro.rozbarg.util.UiUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelDetailActivity extends ParentActivity implements ChannelDetailIFace {
    ChannelDetailPresenter presenter;
    String id = "";
    boolean collection = false;
    RecyclerViewWithEmptyView list;
    ChannelParentItem parentItem;
    /**
     * Holds the list adapter for the selected child item and is replaced on each page change; it
     * is null until onDataReceived sets one.
     */
    ChannelDetailListAdapter adaptre;
    TextViewEx channelName;
    LinearLayoutCompat channelNameLinear;
    AppCompatImageView topImage;
    TextViewEx viewCount;
    TextViewEx teacherCount;
    TextViewEx podcastCount;
    TextViewEx timeCount;
    TextViewEx quizCount;
    LinearLayoutCompat toolbarBottomInfo;
    LinearLayoutCompat followChannelLinear;
    TextViewEx followChannel;
    AppCompatImageView back;

    ViewPager2 teacherList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_channel_detail);

        UiUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white));
        presenter = new ChannelDetailPresenter(this);
        id = getIntent().getStringExtra("id");
        collection = getIntent().getBooleanExtra("collection", false);
        initView();
        presenter.getChannelDetail(id, collection);
        setUniversalMediaPlayer();
    }

    private void initView() {
        back = findViewById(R.id.back);
        topImage = findViewById(R.id.expanded_image);
        viewCount = findViewById(R.id.view_count);
        teacherCount = findViewById(R.id.teacher_count);
        podcastCount = findViewById(R.id.podcast_count);
        timeCount = findViewById(R.id.time_count);
        quizCount = findViewById(R.id.quiz_count);
        teacherList = findViewById(R.id.teacher_pager);
        teacherList.setClipToPadding(false);
        teacherList.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        teacherList.addItemDecoration(new HorizontalSpaceItemDecoration(UiUtils.dpToPx(this, 40),
                UiUtils.dpToPx(this, 15)));
        ViewPager2.PageTransformer transformer = (page, position) -> {

            // Each page shifts by -(20dp + 40dp) times its position: with dpToPx(20) = 60 and
            // dpToPx(40) = 120, a page at position 1 moves 180 px left.
            page.setTranslationX(-(UiUtils.dpToPx(this, 20) + UiUtils.dpToPx(this, 40)) * position);

        };
        teacherList.setPageTransformer(transformer);
        // Keeps up to 20 pages on each side attached, so translated neighbours are already laid
        // out.
        teacherList.setOffscreenPageLimit(20);
        followChannelLinear = findViewById(R.id.follow_channel_linear);
        followChannel = findViewById(R.id.follow_channel);

        channelName = findViewById(R.id.channel_name);
        channelNameLinear = findViewById(R.id.channel_name_linear);
        toolbarBottomInfo = findViewById(R.id.toolbar_bottom_info);

        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this), false);


        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (v, verticalOffset) -> {
            // verticalOffset is 0 when fully expanded and grows negative while collapsing, so its
            // absolute value is the pixels scrolled.
            handleTopView(Math.abs(verticalOffset));
        });
        back.setOnClickListener(v -> {
            onBackPressed();
        });

        findViewById(R.id.follow_channel_linear).setOnClickListener(v -> {
            // parentItem is set only in onDataReceived; the sheet opens only for a non-empty
            // description.
            if (parentItem.getDescription() != null && !parentItem.getDescription().isEmpty()) {
                DialogHelper.showChannelDescBottomSheet(this, parentItem.getDescription());
            }
        });
    }

    private void handleTopView(int verticalOffset) {
        int collapsingToolbarHeight = (int) getResources().getDimension(R.dimen.safir_collapsingtoolbar_height);
        int actionbarHeight = (int) getResources().getDimension(R.dimen.safir_actionbar_height);
        int negativeTopMargin = (int) getResources().getDimension(R.dimen.safir_negative_top_margin);
        // Header views fade with f = offset / total, and the info row and follow button with 2f,
        // so they vanish at half the distance: with total 200 and offset 50, image alpha is 0.75
        // and info alpha 0.5.
        int totalAnimateHeight = collapsingToolbarHeight - actionbarHeight + negativeTopMargin;

        //hide top image if scroll
        topImage.setAlpha(1 - ((float) verticalOffset / (float) totalAnimateHeight));
        findViewById(R.id.bg_back).setAlpha(1 - ((float) verticalOffset / (float) totalAnimateHeight));
        findViewById(R.id.shadow_img).setAlpha(1 - ((float) verticalOffset / (float) totalAnimateHeight));

        toolbarBottomInfo.setAlpha(1 - (((float) verticalOffset * (float) 2) / (float) totalAnimateHeight));
        followChannelLinear.setAlpha(1 - (((float) verticalOffset * (float) 2) / (float) totalAnimateHeight));
        //go rtl direction
        float offset = UiUtils.dpToPx(this, 150);

        // The x term mixes pixels with plain numbers: with dpToPx(150) = 450, dpToPx(20) = 60 and
        // 2f = 0.5, x = 450 + (1 - 30) - 10 = 411, moving from 441 at rest to 381 at 2f = 1.
        float x = offset + (1 - UiUtils.dpToPx(this, 20) * (((float) verticalOffset * (float) 2) / (float) totalAnimateHeight)) - 10;

        channelNameLinear.setX(x);
        //move the channel name up while collapsing
        float y = totalAnimateHeight - getResources().getDimension(R.dimen.safir_channel_name_height) + UiUtils.dpToPx(this, 8) + (1 - (((float) verticalOffset * (float) 2) / (float) totalAnimateHeight) * (totalAnimateHeight * -1 / 6));

        // In y, totalAnimateHeight * -1 / 6 is integer division, -33 for total 200, so at 2f = 0.5
        // the last term is 1 + 16.5 = 17.5, added to total minus name height plus 8dp.
        channelNameLinear.setY(y);
    }

    @Override
    public void setUniversalMediaPlayer() {
        setEveryWhereMediaPlayer(findViewById(R.id.every_where_media_player));

    }

    @Override
    public void onDataReceived(ChannelParentItem parentItem) {
        findViewById(R.id.progress_page).setVisibility(View.GONE);
        this.parentItem = parentItem;
        channelName.setText(parentItem.getTitle());
        // String.format uses the default locale, so the %d digits follow the device language.
        viewCount.setText(String.format("%d %s", parentItem.getViewCount(), getString(R.string.view)));
        podcastCount.setText(String.format("%d %s", parentItem.getPodcastCount(), getString(R.string.episod)));
        quizCount.setText(String.format("%d %s", parentItem.getQuizCount(), getString(R.string.quiz)));
        timeCount.setText(parentItem.getTimeCount() + " " + getString(R.string.min));
        // The teacher count is shown as 1 whatever the number of child items.
        teacherCount.setText(String.format("1 %s", getString(R.string.teacher)));


        if (this.parentItem.getDescription().isEmpty()) {
            // INVISIBLE rather than GONE keeps the follow area's space in the layout.
            followChannelLinear.setVisibility(View.INVISIBLE);
        } else {
            followChannelLinear.setVisibility(View.VISIBLE);
        }
        //setImage
        UiUtils.loadImageSimple(this, topImage, parentItem.getThumb());

        ViewPagerFragmentAdapter pagerFragmentAdapter = new ViewPagerFragmentAdapter(this, this.parentItem.getChildItems());
        teacherList.setAdapter(pagerFragmentAdapter);

        // The pager starts on the last child item; the list for that item is built explicitly at
        // the end of this method.
        teacherList.setCurrentItem(this.parentItem.getChildItems().size() - 1);

        teacherList.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Each selected page gets a new adapter for its child item, sharing the activity's
                // player.
                adaptre = new ChannelDetailListAdapter(ChannelDetailActivity.this, ChannelDetailActivity.this.parentItem, ChannelDetailActivity.this.parentItem.getChildItems().get(position), ChannelDetailActivity.this.getPlayer());
                list.setAdapter(adaptre);
            }
        });


        // The size check is needed because get(size - 1) on an empty child list would throw.
        if (this.parentItem.getChildItems().size() > 0) {
            adaptre = new ChannelDetailListAdapter(this, this.parentItem, this.parentItem.getChildItems().get(this.parentItem.getChildItems().size() - 1), getPlayer());
            list.setAdapter(adaptre);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerShown event) {
        float endY = UiUtils.dpToPx(this, 30);
        float startY = getScreenHeight();
        // Moves the media player's Y from the screen height up by 30dp + 74dp over 300 ms, then
        // redraws every row of the current list.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(startY, startY - (endY + (UiUtils.dpToPx(this, 74))));

        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> {
            getEveryWhereMediaPlayer().setY((float) animation.getAnimatedValue());

        });
        valueAnimator.start();
        adaptre.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SingleItemComplete event) {
        try {
            // Marks the completed item as read; any exception, such as when no adapter exists yet,
            // is ignored.
            adaptre.setItemRead(event);
        } catch (Exception e) {
        }
    }

}
