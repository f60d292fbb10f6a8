/*
 * Home tab laid out as tiles, with banners and a calendar that the host activity lends to it.
 * onViewCreated builds a presenter bound to this fragment, sizes and wires the views, then asks
 * the presenter for item counts, banners and live status; the presenter answers through the
 * receive methods, which fill the tiles and the banner column. On each resume the host's
 * CalenderView is moved into this fragment's frame and set to call back here. Day selections
 * arrive directly or as DayItem events on the main thread, and each one asks the presenter for
 * that day's events.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.widget.NestedScrollView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.BannerParentItem;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.new_ui.ParentActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.model.HomeListItem;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.home.presenter.HomeFragmentPresenter;
import ir.elviro.rozbarg.new_ui.widget.banner_view.BannerViewItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.CalenderView;
import ir.elviro.rozbarg.new_ui.widget.homemainitem.HomeMainItem;
import ir.elviro.rozbarg.new_ui.widget.homemainitem.HomeMainServiceItem;
import ir.elviro.rozbarg.util.PrefManager;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class HomeFragmentTilesView extends HomeFragment {
    private HomeFragmentPresenter presenter;

    private NestedScrollView scrollView;

    private LinearLayoutCompat bannerLinear;
    private AppCompatImageView topImg;
    private FrameLayout calenderFrame;
    /**
     * Not created here: it is taken from HomeActivityTiles in onResume, so it stays null until the
     * first resume that gets past the checks there.
     */
    private CalenderView calenderView;
    private HomeMainItem taghche;
    private HomeMainItem safir;
    private HomeMainItem koshk;
    private HomeMainItem naghare;
    private HomeMainServiceItem pajoohaan;
    private HomeMainServiceItem daere;
    private HomeMainServiceItem farhang;
    private HomeMainServiceItem empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_home_tiles_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        presenter = new HomeFragmentPresenter(this);

        initView(view);

        presenter.getItemCount();
        presenter.getBanners();
        presenter.hasEnableLive();
    }

    private void initView(View view) {
        scrollView = view.findViewById(R.id.scroll_view);
        bannerLinear = view.findViewById(R.id.banner_linear);
        topImg = view.findViewById(R.id.top_img);
        calenderFrame = view.findViewById(R.id.calender_frame);
        taghche = view.findViewById(R.id.taghche);
        safir = view.findViewById(R.id.safir);
        koshk = view.findViewById(R.id.koshk);
        naghare = view.findViewById(R.id.naghare);

        int width = getScreenWidth() / 5;
        int height = getScreenWidth() / 5;

        ImageView matchImg = view.findViewById(R.id.match);
        int matchWidth = getScreenWidth() - (UiUtils.dpToPx(getContext(), 13) * 2);
        // Keeps a 656:200 aspect ratio across a width inset 13dp on each side; for example, a 1080
        // px screen at density 3 gives 1080 - 78 = 1002 wide and 1002 * 200 / 656 = 305 high.
        int matchHeight = matchWidth * 200 / 656;
        LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(matchWidth, matchHeight);
        matchParams.topMargin = UiUtils.dpToPx(getContext(), 25);
        matchImg.setLayoutParams(matchParams);

        pajoohaan = view.findViewById(R.id.home_services_1);
        daere = view.findViewById(R.id.home_services_2);
        farhang = view.findViewById(R.id.home_services_3);
        empty = view.findViewById(R.id.home_services_4);

        // Square tiles each a fifth of the screen width, for example 216 px on a 1080 px screen.
        int dim = (int) (getScreenWidth() * 0.2);
        pajoohaan.setSize(dim, dim);
        farhang.setSize(dim, dim);
        daere.setSize(dim, dim);
        empty.setSize(dim, dim);

        // Each of the four tiles opens a bottom page, indexes 1 to 4; the instanceof check skips
        // the cast when another activity hosts the fragment.
        taghche.setOnClickListener((View view1) -> {
            if (getActivity() instanceof HomeActivityTiles)
                ((HomeActivityTiles) getActivity()).goToBottomPage(1);
        });
        safir.setOnClickListener((View view1) -> {
            if (getActivity() instanceof HomeActivityTiles)
                ((HomeActivityTiles) getActivity()).goToBottomPage(2);
        });
        koshk.setOnClickListener((View view1) -> {
            if (getActivity() instanceof HomeActivityTiles)
                ((HomeActivityTiles) getActivity()).goToBottomPage(3);
        });
        naghare.setOnClickListener((View view1) -> {
            if (getActivity() instanceof HomeActivityTiles)
                ((HomeActivityTiles) getActivity()).goToBottomPage(4);
        });
        ((HomeActivityTiles) getActivity()).setActionBarAlpha(0f);

        // Fades the action bar in while the top image scrolls away
        NestedScrollView.OnScrollChangeListener dragListener = new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Alpha stays 0 while scrollY is at most a quarter of the top image height minus
                // 44dp, and is 1 from three quarters of that height. For example, a 400 px image
                // at density 1 gives immuneMax 200 and fullAlphaScroll 300. At scrollY 200, play =
                // 300 - 200 - 44 = 56, so the alpha is 1 - 56/300, about 0.81.
                int immuneMax = topImg.getMeasuredHeight() / 2;
                int fullAlphaScroll = immuneMax * 3 / 2;
                if (scrollY > immuneMax / 2 - UiUtils.dpToPx(getContext(), 44) && scrollY < fullAlphaScroll) {
                    int play = fullAlphaScroll - scrollY + (-UiUtils.dpToPx(getContext(), 44));
                    float percentage = (float) play / fullAlphaScroll;
                    float per = 1 - percentage;
                    ((HomeActivityTiles) getActivity()).setActionBarAlpha(per);
                } else if (scrollY >= immuneMax * 3 / 2) {
                    ((HomeActivityTiles) getActivity()).setActionBarAlpha(1f);
                } else {
                    ((HomeActivityTiles) getActivity()).setActionBarAlpha(0f);
                }
            }

        };
        scrollView.setOnScrollChangeListener(dragListener);
    }


    @Override
    public void receiveHomeBanners(ArrayList<BannerParentItem> bannerParentItems) {
        // Clearing first makes a repeated delivery replace the banner column rather than append to
        // it.
        bannerLinear.removeAllViews();
        for (BannerParentItem parentItem : bannerParentItems) {
            BannerViewItem bannerViewItem = new BannerViewItem(getContext());
            bannerViewItem.setData((ParentActivity) getActivity(), parentItem);
            bannerLinear.addView(bannerViewItem);
        }
    }

    @Override
    public void receiveHomePageInfo(ArrayList<HomeListItem> eventItems) {

    }

    @Override
    public void receiveItemCounts(HashMap<String, Integer> resp) {
        // String.valueOf on a missing key yields the text "null". Any exception, such as getString
        // failing once the fragment is detached, is swallowed and leaves the remaining tiles
        // unchanged.
        try {
            taghche.setDetail(UiUtils.NumberToFarsi(String.valueOf(resp.get("fish")) + " " + getString(R.string.fish_)));
            safir.setDetail(UiUtils.NumberToFarsi(String.valueOf(resp.get("podcast")) + " " + getString(R.string.file)));
            naghare.setDetail(UiUtils.NumberToFarsi(String.valueOf(resp.get("live")) + " " + getString(R.string.program)));
            koshk.setDetail(UiUtils.NumberToFarsi(String.valueOf(resp.get("palaces")) + " " + getString(R.string.parvandeh)));
        } catch (Exception e) {
        }
    }

    @Override
    public void receiveDayEventsInfo(ArrayList<CalenderEventsItem> eventItems) {
        // Relies on onResume having already set calenderView.
        calenderView.setEvents(eventItems, false);
    }

    @Override
    public void hasEnableLive(boolean enable) {

    }

    @Override
    public void onDaySelectedListener(DayItem selectedDay) {
        // The request goes out first, then the shown list is cleared with the flag set to true
        // until the presenter answers through receiveDayEventsInfo.
        presenter.getDayEventsInfo(selectedDay);
        calenderView.setEvents(new ArrayList<>(), true);
    }

    @Override
    public void onYearChange(int year) {

    }


    @Override
    public JSONArray getFullYearCalender() {
        // Whatever the stored string is, a parse failure gives an empty array, so callers always
        // get a non-null JSONArray.
        String yearCalenderJSON = PrefManager.getInstance(getCurrentActivity()).getFullYearCalender();
        try {
            return new JSONArray(yearCalenderJSON);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public void showGoToDialog(int year, int month, int day) {
        if (getActivity() instanceof HomeActivityTiles) {
            ((HomeActivityTiles) getActivity()).showGoToDialog(year, month, day);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // A null frame means onViewCreated has not run yet, so there are no views to update.
        if (calenderFrame != null) {
            // The shared calendar is only taken while the host's current fragment is a tiles home
            // page, so this does not pull it away from another visible page.
            if (!(((HomeActivityTiles) getActivity()).curFragment instanceof HomeFragmentTilesView))
                return;

            // Returning to the top also resets the action bar fade, since the scroll listener sees
            // scrollY 0.
            scrollView.scrollTo(0, 0);
            if (getActivity() instanceof HomeActivityTiles) {
                setCalenderView(((HomeActivityTiles) getActivity()).getCalenderView());
            }

            // Whether day events show is read from preferences on every resume, so a changed
            // setting applies without recreating the fragment.
            calenderView.showDayEvents(PrefManager.getInstance(getCurrentActivity()).getCalenderEventEnable());

            // Waits 500 ms before the calendar takes its expanded or collapsed state, chosen by
            // getCalenderTypeMain, and then reveals its handle.
            new Handler().postDelayed(() -> {
                if (PrefManager.getInstance(getCurrentActivity()).getCalenderTypeMain()) {
                    calenderView.onSwipeDown();
                } else {
                    calenderView.onSwipeUp();
                }
                calenderView.getBottomHandel().setVisibility(View.VISIBLE);
            }, 500);
        }
    }

    public CalenderView getCalenderView() {
        return calenderView;
    }

    public void setCalenderView(CalenderView calenderView) {
        // A View can have only one parent and addView throws otherwise, so the old parent is
        // emptied first; the cast assumes that parent is a FrameLayout, and every one of its
        // children is removed, not just the calendar.
        if (calenderView.getParent() != null) {
            ((FrameLayout) calenderView.getParent()).removeAllViews();
        }
        this.calenderView = calenderView;
        // Makes the calendar's callbacks, such as day selection and the go-to dialog, reach this
        // fragment.
        this.calenderView.setActivity(this);
        calenderFrame.removeAllViews();
        calenderFrame.addView(calenderView);
    }

    public FrameLayout getCalenderFrame() {
        return calenderFrame;
    }

    /**
     * EventBus delivers this on the main thread, so the calendar and presenter calls inside need
     * no hand-off; null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DayItem event) {
        if (event == null)
            return;
        onDaySelectedListener(event);
    }
}
