/*
 * Shows one page per day of a Jalali year in a pager and keeps it in step with a calendar view
 * that the hosting HomeActivityTiles owns and lends to this fragment. setCalenderView moves that
 * calendar view into this fragment's frame and registers the fragment as its listener. Days picked
 * in the calendar, or posted as DayItem events, move the pager, and page changes call
 * daySelectedFromOutside on the calendar. The pager is rebuilt when the calendar reports another
 * year. App bar movement briefly disables swiping.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.ParentFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.IFace.TaghcheFragmentIFace;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.adapter.CalenderPagerAdapter;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.presenter.TaghcheFragmentPresenter;
import ir.elviro.rozbarg.new_ui.widget.SwipeDisabledViewPager;
import ir.elviro.rozbarg.new_ui.widget.callenderview.IFace.CalenderActions;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.CalenderView;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.PrefManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * The fragment is its own Runnable, and run only re-enables pager swiping, so the handler can
 * cancel and reschedule that one task by passing this.
 */
public class TaghcheFragment extends ParentFragment implements TaghcheFragmentIFace, CalenderActions, Runnable {

    private TaghcheFragmentPresenter presenter;
    private SwipeDisabledViewPager pager;
    private CalenderPagerAdapter adapter;
    private AppBarLayout appBarLayout;
    private FrameLayout frameLayout;
    private CalenderView calenderView;
    /**
     * One handler is kept for the fragment's lifetime so that removeCallbacks(this) can cancel a
     * swipe re-enable that is still pending.
     */
    private Handler handler;

    public TaghcheFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_taghche, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new TaghcheFragmentPresenter(this);
        initView(view);
    }

    private void initView(View view) {

        // The handler is created only once, so a second call to initView reuses it and a pending
        // run stays cancellable.
        if (handler == null) handler = new Handler();

        frameLayout = view.findViewById(R.id.calender);
        appBarLayout = view.findViewById(R.id.appBarLayout);
        pager = view.findViewById(R.id.content);

        // At this point the pager has no adapter yet, so setCalenderView only moves the calendar
        // view into the frame and skips its pager sync.
        if (getActivity() instanceof HomeActivityTiles) {
            setCalenderView(((HomeActivityTiles) getActivity()).getCalenderView());
        }

        // Set Pager Adapter
        JalaliCalendar calendar = new JalaliCalendar();
        // With a calendar view, the page count comes from the year of its selected day and the
        // pager opens on that day. Without one, the year comes from a fresh JalaliCalendar and the
        // pager opens on the last page.
        if (calenderView != null) {
            calendar.setMonth(12);
            calendar.setYear(calenderView.getSelectedItem().getYear());
            // The count is 336 plus the length of month 12 in the chosen year, so it is one larger
            // in years where that month is longer.
            int count = 336 + calendar.getMonthLength();

            adapter = new CalenderPagerAdapter(getChildFragmentManager(), count, calendar.getYear());
            pager.setAdapter(adapter);
            // The adapter stores day numbers in reverse, so position p holds count minus p. With
            // 365 pages, a day number of 1 gives index 364, the page that holds 1.
            int index = adapter.getCount() - (CalenderHelper.getDayFromItem(calenderView.getSelectedItem()));
            pager.setCurrentItem(index);

        } else {
            calendar.setMonth(12);
            int count = 336 + calendar.getMonthLength();

            adapter = new CalenderPagerAdapter(getChildFragmentManager(), count, calendar.getYear());
            pager.setAdapter(adapter);
            pager.setCurrentItem(adapter.getCount() - 1);
        }

        // Disable paging while the app bar moves, re-enable it shortly after
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout>) (appBarLayout, verticalOffset) -> {
            // This acts as a debounce: each offset change cancels the pending re-enable and
            // schedules a new one, so swiping comes back 500 ms after the app bar's last movement.
            handler.removeCallbacks(this);
            pager.setSwipeEnable(false);
            handler.postDelayed(this, 500);
        });
        // Swiping starts enabled. The offset listener only turns it off while the app bar moves.
        pager.setSwipeEnable(true);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pushes the page's "year/month/day" string into the calendar so its selection
                // follows swipes. Skipped when no calendar view is attached.
                if (calenderView != null)
                    calenderView.daySelectedFromOutside(adapter.getDateFromPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (frameLayout != null) {
            // The lifted state is read now, before the delay, and 200 ms later the app bar is
            // expanded only if it was not lifted.
            boolean lifted = appBarLayout.isLifted();
            new Handler().postDelayed(() -> {
                appBarLayout.setExpanded(!lifted);
                // The shared calendar view is taken back only when the activity reports this
                // fragment as current, so another page does not lose it.
                if (getActivity() instanceof HomeActivityTiles && ((HomeActivityTiles) getActivity()).checkCurrentFragment(this)) {
                    setCalenderView(((HomeActivityTiles) getActivity()).getCalenderView());
                }
            }, 200);
        }
    }

    @Override
    public void onDaySelectedListener(DayItem item) {
        int index = adapter.getCount() - (CalenderHelper.getDayFromItem(item));
        if (pager.getCurrentItem() != index) {
            pager.setCurrentItem(index, true);
        }
    }

    @Override
    public JSONArray getFullYearCalender() {
        // A stored string that cannot be parsed, or is missing, gives an empty JSONArray instead
        // of an exception.
        String fullYearCalender = PrefManager.getInstance(getCurrentActivity()).getFullYearCalender();
        try {
            return new JSONArray(fullYearCalender);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    @Override
    public Activity getCurrentActivity() {
        return getActivity();
    }

    @Override
    public void onYearChange(int year) {
        // Rebuilding happens only when the year differs from the current adapter's year. The new
        // pager starts on its last page, which holds day number 1.
        if (year != adapter.getYear()) {
            JalaliCalendar calendar = new JalaliCalendar();
            calendar.setYear(year);
            calendar.setMonth(12);
            calendar.setYear(calenderView.getSelectedItem().getYear());
            int count = 336 + calendar.getMonthLength();

            adapter = new CalenderPagerAdapter(getChildFragmentManager(), count, year);
            pager.setAdapter(adapter);
            pager.setCurrentItem(adapter.getCount() - 1);
        }
    }

    @Override
    public void showGoToDialog(int year, int month, int day) {
        if (getActivity() instanceof HomeActivityTiles) {
            ((HomeActivityTiles) getActivity()).showGoToDialog(year, month, day);
        }
    }

    public CalenderView getCalenderView() {
        return calenderView;
    }

    /**
     * The calendar view must already sit inside a FrameLayout. It is detached from there before
     * being added to this fragment's frame, because a view can have only one parent.
     */
    public void setCalenderView(CalenderView calenderView) {
        ((FrameLayout) calenderView.getParent()).removeAllViews();

        this.calenderView = calenderView;
        calenderView.setActivity(this);
        calenderView.showDayEvents(false);

        frameLayout.removeAllViews();
        frameLayout.addView(calenderView);

        // The pager is synced to the calendar's selected day only once an adapter exists. During
        // initView this call comes before the adapter is set.
        if (pager != null && pager.getAdapter() != null) {
            int index = adapter.getCount() - (CalenderHelper.getDayFromItem(calenderView.getSelectedItem()));
            pager.setCurrentItem(index);
        }

        // After 500 ms the calendar view gets onSwipeDown and its bottom handle is hidden. The
        // lambda reads the field, so it acts on whichever calendar view is attached at that
        // moment.
        new Handler().postDelayed(() -> {
            this.calenderView.onSwipeDown();
            this.calenderView.getBottomHandel().setVisibility(View.GONE);
        }, 500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DayItem event) {
        // EventBus delivers DayItem events on the main thread. A null event is ignored, and any
        // other event is handled as if the day had been picked in the calendar.
        if (event == null) return;
        onDaySelectedListener(event);
    }

    @Override
    public void run() {
        pager.setSwipeEnable(true);
    }
}
