/*
 * Builds a list-style home screen that inflates its own layout on top of the HomeActivityTiles
 * setup and binds the inherited view fields to it. An app bar offset listener fades the action bar
 * in as the collapsing bar scrolls away and gives the count view the opposite alpha, so one
 * appears as the other fades. Fragment replacement can run behind a transition animation on the
 * frame, swapping only when the target fragment differs from the current one.
 */
package ir.elviro.rozbarg.new_ui.view_model.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.rey.material.widget.FrameLayout;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.search.SearchActivity;
import ir.elviro.rozbarg.new_ui.widget.bottomnavigation.CustomBottomNavigation;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.AnimationUtils;
import ir.elviro.rozbarg.util.UiUtils;

public class HomeActivityList extends HomeActivityTiles {

    AppCompatImageView topImg, userImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate, and initView then assigns countView, countText,
        // actionBar, frame and bottomNavigation from this layout, so later code in this class
        // works on these views.
        setContentView(R.layout.activity_main_list);
        initView();
    }

    private void initView() {

        topImg = findViewById(R.id.top_img);
        userImg = findViewById(R.id.user_img);
        countView = findViewById(R.id.count_view);
        countText = findViewById(R.id.count_text);
        actionBar = findViewById(R.id.action_bar);
        frame = findViewById(R.id.frame);
        bottomNavigation = findViewById(R.id.bottom_navigation);
        bottomNavigation.setVisibility(View.GONE);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.BaseOnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                int offset = Math.abs(verticalOffset);

                // Fade the action bar in as the app bar collapses
                if (offset > (UiUtils.dpToPx(getContext(), 128) / 2 - UiUtils.dpToPx(getContext(), 44))) {
                    // At 1 px per dp the fade starts once the offset passes 20 px (64 - 44) and
                    // barRange is 192. Offset 20 gives 1 - 128/192 ≈ 0.33 and offset 100 gives 1 -
                    // 48/192 = 0.75. From 128 px on, alpha is forced to 1, and below the threshold
                    // it stays 0.
                    int barRange = UiUtils.dpToPx(getContext(), 128) * 3 / 2;
                    float alpha = barRange - offset - UiUtils.dpToPx(getContext(), 44);
                    alpha /= barRange;
                    setActionBarAlpha(1 - alpha);
                    if (offset >= UiUtils.dpToPx(getContext(), 128)) {
                        setActionBarAlpha(1);
                    }
                } else {
                    setActionBarAlpha(0);
                }

                // The count view takes the complement of whatever alpha actionBar reports after
                // the update.
                countView.setAlpha(1 - actionBar.getAlpha());
            }
        });

        initSlideMenu();
        setUniversalMediaPlayer();

        findViewById(R.id.search).setOnClickListener(view -> startActivity(new Intent(getContext(), SearchActivity.class)));
        // The news view may be absent from this layout, so its listener is attached only when
        // findViewById finds it.
        if (findViewById(R.id.news) != null)
            findViewById(R.id.news).setOnClickListener(view -> startActivity(new Intent(getContext(), NewsActivity.class)));

    }


    private void evaluateUserImage(int scrollPosition) {
        evaluateUserImageSize(scrollPosition);
        evaluateUserImagePosition(scrollPosition);
    }

    private void evaluateUserImageSize(int scrollPosition) {
        // sizeFactor is the unscrolled fraction of topImg's height, floored at 0.5. With a 400 px
        // topImg, scroll 100 gives 0.75 and scroll 300 gives 0.25, which is raised to 0.5, so the
        // image never drops below half of its 112 by 220 dp base size.
        float sizeFactor = (topImg.getMeasuredHeight() - scrollPosition) / (float) topImg.getMeasuredHeight();
        if (sizeFactor < 0.5f)
            sizeFactor = 0.5f;
        float imgWidth = UiUtils.dpToPx(getContext(), 112);
        float imgHeight = UiUtils.dpToPx(getContext(), 220);
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) userImg.getLayoutParams();
        lp.width = (int) (imgWidth * sizeFactor);
        lp.height = (int) (imgHeight * sizeFactor);
        userImg.setLayoutParams(lp);
    }

    private void evaluateUserImagePosition(int scrollPosition) {
        float startY = topImg.getMeasuredHeight() - findViewById(R.id.anim_toolbar).getMeasuredHeight();
        int imgStartX_Destination = UiUtils.dpToPx(getContext(), 20);
        float xAxis_Destination = getScreenWidth() - UiUtils.dpToPx(getContext(), 152);
        // rate falls from 1 at scroll 0 to 0 when the scroll reaches startY (topImg height minus
        // the toolbar height) and goes negative beyond that. X moves from 20 dp plus the full
        // travel down toward 20 dp, and Y moves from 20 dp toward 10 dp. The clamps below stop
        // both at those minimums.
        float rate = (startY - scrollPosition) / startY;
        int imgX = (int) (imgStartX_Destination + (xAxis_Destination * rate));
        int imgY = (int) (UiUtils.dpToPx(getContext(), 10) + (UiUtils.dpToPx(getContext(), 10) * rate));
        if (imgX < UiUtils.dpToPx(getContext(), 20))
            imgX = UiUtils.dpToPx(getContext(), 20);
        if (imgY < UiUtils.dpToPx(getContext(), 10))
            imgY = UiUtils.dpToPx(getContext(), 10);
        userImg.setX(imgX);
        userImg.setY(imgY);
    }


    @Override
    public void replaceFragment(Fragment fragment, boolean addBack, boolean anim) {
        if (anim)
            AnimationUtils.setTransitionAnimation(frame, height, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // The swap runs after the transition ends and only if the target fragment's
                    // class name differs from curFragment's, ignoring case, so asking for the
                    // fragment already shown just plays the animation.
                    if (!fragment.getClass().getName().equalsIgnoreCase(curFragment.getClass().getName()))
                        replaceFragment(fragment, addBack);
                }
            });
        else
            replaceFragment(fragment, addBack);
    }


}
