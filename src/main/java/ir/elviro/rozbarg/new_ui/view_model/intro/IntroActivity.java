/*
 * Shows a three-page right-to-left intro carousel with a progress bar and dots, then opens the
 * login screen. onCreate styles the window and fills the pager with a reversed image list. It
 * starts on the last index, so moving forward means the index goes down. The page listener sets
 * the progress and the next button's look from the selected index. The next button steps down to
 * index 0, where it, like the skip button, starts LoginActivity and finishes this activity.
 */
package ir.elviro.rozbarg.new_ui.view_model.intro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.view_model.login.LoginActivity;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;

public class IntroActivity extends AppCompatActivity {
    ViewPager pager;
    ProgressBar bar;
    AppCompatImageView next;
    WormDotsIndicator dotsIndicator;
    /**
     * A reused buffer that getScreenHeight fills again on every call.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Locks the screen in its current orientation; this constant exists only from API 18,
        // hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

        }


        // Status bar colouring needs API 21; translucency is cleared so the bar draws its own
        // background in the given colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.action_bar_color));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_intro);
        pager = findViewById(R.id.pager);
        bar = findViewById(R.id.bar);
        next = findViewById(R.id.next);
        dotsIndicator = findViewById(R.id.dots_indicator);
        pager.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        // Pages run right-to-left, so the list is reversed and paging starts at the last item
        ArrayList<Integer> images = new ArrayList<>();
        images.add(R.drawable.bg_intro_1);
        images.add(R.drawable.bg_intro_2);
        images.add(R.drawable.bg_intro_3);
        Collections.reverse(images);

        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(this, images);
        pager.setAdapter(customPagerAdapter);
        dotsIndicator.setViewPager(pager);

        // The pager takes 70% of the screen height with a 5% top margin; for example, a 2000 px
        // screen gives a 1400 px pager placed 100 px down.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getScreenHeight() * 0.7));
        params.topMargin = (int) (getScreenHeight() * 0.05);
        pager.setLayoutParams(params);

        // Keeps every page alive, so none is destroyed and inflated again while swiping.
        pager.setOffscreenPageLimit(images.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Progress counts from the right end: with 3 pages, index 2 gives 1 and index 0
                // gives 3, matching the bar max set below. The animated overload needs API 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    bar.setProgress(customPagerAdapter.getCount() - position, true);
                else
                    bar.setProgress(customPagerAdapter.getCount() - position);
                // Index 0 is the final page, so the button becomes an unrotated check icon with 10
                // dp padding.
                if (position == 0) {
                    int dp10 = UiUtils.dpToPx(IntroActivity.this, 10);
                    next.setPadding(dp10, dp10, dp10, dp10);
                    next.setRotation(0);
                    next.setImageResource(R.drawable.ic_check);
                } else {
                    // Every other page shows the back arrow turned 180 degrees with 15 dp padding.
                    int dp15 = UiUtils.dpToPx(IntroActivity.this, 15);
                    if (next.getRotation() != 180) {
                        next.setRotation(180);
                    }
                    next.setPadding(dp15, dp15, dp15, dp15);
                    next.setImageResource(R.drawable.ic_back_blue);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The max equals the page count, so the final page fills the bar.
        bar.setMax(customPagerAdapter.getCount());
        // Starts on the last index, which holds the first image after the reversal.
        pager.setCurrentItem(customPagerAdapter.getCount() - 1);

        // The dots are refreshed 100 ms later and only then made visible.
        pager.postDelayed(() -> {
            dotsIndicator.refreshDots();
            dotsIndicator.setVisibility(View.VISIBLE);
        }, 100);
        next.setOnClickListener(view -> {
            // Moves one page toward index 0. On index 0 the login screen opens, and this activity
            // finishes so Back does not return to it.
            if (pager.getCurrentItem() != 0) {
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }


        });

        // Skip goes straight to login from any page.
        findViewById(R.id.skip).setOnClickListener(view -> {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        });
    }

    /**
     * Returns the default display's height in pixels, written into the shared metrics field.
     */
    public int getScreenHeight() {
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }


    /**
     * Inflates one image page per drawable id. Page views are added on instantiate and removed on
     * destroy, and each view serves as its own key object.
     */
    public class CustomPagerAdapter extends PagerAdapter {
        ArrayList<Integer> images = new ArrayList<>();
        private Context mContext;

        public CustomPagerAdapter(Context context, ArrayList<Integer> images) {
            mContext = context;
            // Copies the ids into its own list, so later changes to the caller's list do not
            // change the pages.
            this.images.addAll(images);

        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.row_intro, collection, false);
            AppCompatImageView img = layout.findViewById(R.id.img);
            img.setImageResource(images.get(position));
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the page view itself as the key.
            return view == object;
        }


    }
}
