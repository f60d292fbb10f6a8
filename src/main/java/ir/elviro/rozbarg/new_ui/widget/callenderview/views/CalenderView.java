/*
 * A Jalali calendar widget that builds one year of DayItem objects, groups them into
 * Saturday-first weeks, and shows them in two horizontal RecyclerViews: a month grid with one page
 * per month, and a week strip with one page per week. Every selection runs through
 * setOnItemSelected, whether it comes from a tap, a month tab, the today button or a caller
 * outside the view. That method updates selection flags in the shared DayItem objects, redraws the
 * affected pages, scrolls both lists and the tab strip together, rewrites the header dates, and
 * notifies the CalenderActions host and EventBus. Year changes clear the cached lists and rebuild
 * them behind a slide animation. changeView switches between grid and strip with height, position
 * and alpha animations. setActivity builds the year data and adapters, so selection and view
 * switching depend on it having run.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.widget.callenderview.IFace.CalenderActions;
import ir.elviro.rozbarg.new_ui.widget.callenderview.adapter.CalenderViewAdapter;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.CalenderCallback;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayType;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Passes itself to both adapters as their CalenderCallback, so selection and swipes from the lists
 * arrive at setOnItemSelected, onSwipeUp and onSwipeDown. init builds the view tree on
 * construction and builds it again in changeType.
 */
public class CalenderView extends FrameLayout implements CalenderCallback {
    CalenderViewAdapter monthAdapter;
    CalenderViewAdapter weekAdapter;
    /**
     * All days of showingYear in date order. initFullYear builds it once, and every year change
     * empties it. monthItems and weekItems are derived from it and hold the same DayItem objects,
     * plus padding cells.
     */
    ArrayList<DayItem> dayItems = new ArrayList<>();
    /**
     * One entry per month, each a list of seven-cell weeks (ArrayList<ArrayList<DayItem>>).
     * getMonths caches it until a year change clears it.
     */
    ArrayList<Object> monthItems = new ArrayList<>();
    /**
     * The whole year as one list of seven-cell weeks for the strip. getWeeks() caches it until it
     * is cleared, and findWeek and both scroll listeners index into it.
     */
    ArrayList<Object> weekItems = new ArrayList<>();
    private RecyclerView calenderFull;
    private RecyclerView calenderWeek;
    private com.rey.material.widget.FrameLayout bottomHandel;
    private ImageView bottomHandelImage;
    private ImageView goToToday;
    private ImageView goToDay;
    private HorizontalScrollView scrollView;
    private ArrayList<TextViewEx> monthTextviews;
    private LinearLayoutCompat monthList;
    private TextViewBoldEx dayOfWeek;
    private TextViewEx shamsi;
    private TextViewEx ghamari;
    private TextViewEx ghamari2;
    private TextViewEx miladi;
    private TextViewEx miladi2;
    /**
     * May be todayItem itself, which is a separate object not stored in dayItems, so the code
     * compares days by ID or by the miladi string.
     */
    private DayItem selectedItem;
    /**
     * Built once in initFullYear; its ghamari string is filled in when the matching day of the
     * current year is generated.
     */
    private DayItem todayItem;
    /**
     * Jalali year whose days are loaded in dayItems; the year-change methods update it before the
     * lists are rebuilt.
     */
    private int showingYear;
    private WeekView weekName;
    private DayEventView monasebatView;
    private CalenderActions calenderActions;
    /**
     * Read only in setActivity: any value other than miladi lays both lists out in reverse, so
     * their first page sits at the right.
     */
    private CalenderHelper.CalenderType calenderType = CalenderHelper.CalenderType.shamsi;
    /**
     * init does not reset it, so it survives changeType. changeView flips it before running the
     * animations.
     */
    private CalenderViewType viewType = CalenderViewType.monthView;
    private LinearLayoutCompat nextYear;
    private LinearLayoutCompat prevYear;
    /**
     * Chooses which layout init inflates. In the day layout (true) the month grid stays hidden,
     * and changeView only resizes the header and the week strip.
     */
    boolean dailyType = true;

    public CalenderView(Context context) {
        super(context);
        init();
    }

    public CalenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CalenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout and wires the child views. It runs on construction and again after
     * changeType removes all children. Year data and adapters are not built here; setActivity
     * builds them.
     */
    private void init() {
        inflate(getContext(), dailyType ? R.layout.cv_calender_view_type_day : R.layout.cv_calender_view_type_week, this);
        monasebatView = findViewById(R.id.monasebat);
        nextYear = findViewById(R.id.next_year);
        prevYear = findViewById(R.id.perv_year);
        calenderFull = findViewById(R.id.calender_full);
        calenderWeek = findViewById(R.id.calender_week);
        bottomHandel = findViewById(R.id.bottom_handel);
        bottomHandelImage = findViewById(R.id.arrow_image);
        // In week view the arrow is set to 0 degrees, which changeView treats as a week-view
        // position (an even multiple of 180).
        if (viewType == CalenderViewType.weekView)
            bottomHandelImage.setRotation(0);
        goToToday = findViewById(R.id.go_today);
        goToDay = findViewById(R.id.go_to_day);
        scrollView = findViewById(R.id.scroll_view);
        monthList = findViewById(R.id.month_list);
        dayOfWeek = findViewById(R.id.day_of_week);
        shamsi = findViewById(R.id.shamsi_text);
        ghamari = findViewById(R.id.ghamari_text);
        ghamari2 = findViewById(R.id.ghamari_text2);
        miladi = findViewById(R.id.miladi_text);
        miladi2 = findViewById(R.id.miladi_text2);
        weekName = findViewById(R.id.week_name);
        weekName.setItemFromRight(getContext().getResources().getStringArray(R.array.shamsi_week));

        bottomHandel.setOnClickListener(v -> changeView());

        // Tabs are added in reverse order, so position 0 of monthTextviews and monthList holds the
        // last month name. With twelve names, month index m sits at position 11 - m, which
        // changeTopColor and the year-change methods rely on.
        String month_array[] = getContext().getResources().getStringArray(R.array.shamsi_month);
        monthTextviews = new ArrayList<>();
        for (int i = month_array.length - 1; i >= 0; i--) {
            TextViewEx textViewEx = new TextViewEx(getContext());
            textViewEx.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dpToPx(getContext(), 100), ViewGroup.LayoutParams.MATCH_PARENT));
            textViewEx.setGravity(Gravity.CENTER);
            textViewEx.setTextColor(getResources().getColor(R.color.calender_top_text_disable));
            textViewEx.setText(month_array[i]);
            textViewEx.setTextSize(14);
            int finalI = i;
            // Highlights month finalI (0-based), scrolls the grid to that page, and scrolls the
            // strip to the week holding day 1 of month finalI + 1. findWeek searches only the
            // loaded year, and selectedItem must already be set.
            textViewEx.setOnClickListener(v -> {
                changeTopColor(finalI);
                scrollToPosition(finalI, findWeek(selectedItem.getYear(), finalI + 1, 1));
            });
            monthTextviews.add(textViewEx);
            monthList.addView(textViewEx);
        }

        // When today is in another year, goToItem rebuilds the lists only 500 ms later, so the
        // header is set directly from todayItem. Otherwise a normal selection runs.
        goToToday.setOnClickListener(v -> {
            if (todayItem.getYear() != showingYear) {
                nextYearEnable(false);
                prevYearEnable(false);
                goToItem(todayItem);
                selectedItem = todayItem;
                setTopViewText();
            } else {
                setOnItemSelected(todayItem);
            }
        });
        // The go-to dialog starts at the selected day, or at today when nothing is selected yet.
        goToDay.setOnClickListener(view -> {
            if (calenderActions != null) {
                if (selectedItem != null)
                    calenderActions.showGoToDialog(selectedItem.getYear(), selectedItem.getMonth(), selectedItem.getDay());
                else
                    calenderActions.showGoToDialog(todayItem.getYear(), todayItem.getMonth(), todayItem.getDay());
            }
        });

        // Starts at the current Jalali year; setActivity later builds this year through
        // initFullYear.
        showingYear = new JalaliCalendar().getYear();
        nextYear.setOnClickListener(v -> goToNextYear());
        prevYear.setOnClickListener(v -> goToPrevYear());

        monasebatView.setPosition(dailyType);
        if (dailyType)
            calenderFull.setVisibility(GONE);
    }

    /**
     * Rebuilds the view tree for the other layout and replays setActivity on the new
     * RecyclerViews. calenderActions is cleared first because setActivity only swaps the reference
     * when one is already set. dayItems is kept, so initFullYear returns early and the cached
     * month and week lists feed the new adapters. setActivity selects today, so the listener then
     * receives today's item.
     */
    public void changeType(boolean dailyType) {
        this.dailyType = dailyType;
        removeAllViews();
        init();
        if (calenderActions != null) {
            CalenderActions actions = calenderActions;
            calenderActions = null;
            setActivity(actions);
            actions.onDaySelectedListener(selectedItem);
        }
    }

    public com.rey.material.widget.FrameLayout getBottomHandel() {
        return bottomHandel;
    }

    /**
     * On the first call it builds the year, layout managers, snap helpers and adapters, selects
     * today, and attaches the scroll listener for the current view. Later calls only replace the
     * host reference. The host must answer getFullYearCalender and getCurrentActivity, which the
     * build uses.
     */
    public void setActivity(CalenderActions activity) {
        if (calenderActions != null) {
            calenderActions = activity;
            return;
        }
        calenderActions = activity;
        initFullYear();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity.getCurrentActivity(), LinearLayoutManager.HORIZONTAL, calenderType != CalenderHelper.CalenderType.miladi);
        calenderFull.setLayoutManager(mLayoutManager);
        // attachToRecyclerView throws IllegalStateException when the RecyclerView already has a
        // fling listener. The exception is swallowed, so a repeat attach leaves the first helper
        // in place.
        try {
            SnapHelper snapHelper = new LinearSnapHelper();
            snapHelper.attachToRecyclerView(calenderFull);
        } catch (Exception e) {
        }
        calenderFull.setHasFixedSize(false);

        calenderWeek.setLayoutManager(new LinearLayoutManager(activity.getCurrentActivity(), LinearLayoutManager.HORIZONTAL, calenderType != CalenderHelper.CalenderType.miladi));
        try {
            new LinearSnapHelper().attachToRecyclerView(calenderWeek);
        } catch (Exception e) {
        }
        calenderWeek.setHasFixedSize(true);
        changeAdapter();
        setOnItemSelected(todayItem);
        // After 500 ms the tab strip scrolls to today's month using changeTopColor's offset. Month
        // index 0 or 1 gives (12 - m) tabs of 100 dp and any other index gives (10 - m), so month
        // index 5 scrolls to 500 dp.
        new Handler().postDelayed(() -> {
            int month = todayItem.getMonth() - 1;
            scrollView.smoothScrollTo((((month < 2) ? 12 : 10) - month) * UiUtils.dpToPx(getContext(), 100), 0);
        }, 500);

        // Only one scroll listener is active at a time. changeView removes both, and the animation
        // controllers re-add the one for the new view.
        if (viewType == CalenderViewType.weekView)
            calenderWeek.addOnScrollListener(weekListener);
        else
            calenderFull.addOnScrollListener(monthListener);
    }

    /**
     * Builds dayItems for showingYear by walking a JalaliCalendar from 1/1 with getTomorrow until
     * the year changes. It returns at once when dayItems is not empty, so callers clear it before
     * switching years. Holiday and ghamari values come from the host's JSON: one object per month,
     * each with a "calendar" array holding one entry per day. The JSON is read only while building
     * the current Jalali year; other years get empty ghamari strings and only Fridays as holidays.
     */
    private void initFullYear() {
        if (dayItems.size() > 0)
            return;

        JalaliCalendar today = new JalaliCalendar();
        // todayItem is built only once and is not added to dayItems. Its miladi string is the key
        // that marks the generated day as today.
        if (todayItem == null) {
            todayItem = new DayItem.Builder()
                    .setToday(true)
                    .setSelected(true)
                    .setDayType(DayType.Today)
                    .setYear(today.getYear())
                    .setMonth(today.getMonth())
                    .setDayNumber(today.getDay())
                    .setDayOfWeek(today.getDayOfWeek())
                    .setGhamari("")
                    .setMiladi(today.toGregorian().get(Calendar.YEAR) + "/" + today.toGregorian().get(Calendar.MONTH) + "/" + today.toGregorian().get(Calendar.DAY_OF_MONTH))
                    .Build();
        }

        JalaliCalendar day = new JalaliCalendar();

        JSONArray calender = calenderActions.getFullYearCalender();
        // The loop runs exactly once, for showingYear.
        for (int y = showingYear; y < showingYear + 1; y++) {
            day.setYear(y);
            day.setMonth(1);
            day.setDay(1);
            while (day.getYear() == y) {
                String ghamari = "";
                boolean holiday = false;
                try {
                    // Any failure while reading the JSON, such as a short array, a missing key or
                    // a null array, is swallowed. The day then keeps an empty ghamari string and
                    // no holiday flag.
                    if (calender.length() >= day.getMonth() && today.getYear() == day.getYear()) {
                        ghamari = calender.getJSONObject(day.getMonth() - 1).getJSONArray("calendar").getJSONObject(day.getDay() - 1).getJSONObject("qamari").getString("date");
                        holiday = calender.getJSONObject(day.getMonth() - 1).getJSONArray("calendar").getJSONObject(day.getDay() - 1).getBoolean("holiday");
                    }
                } catch (Exception e) {
                }
                // Friday is always a holiday, whatever the JSON says.
                if (day.getDayOfWeek() == Calendar.FRIDAY)
                    holiday = true;

                DayItem dayItem = new DayItem.Builder()
                        .setDayNumber(day.getDay())
                        .setMonth(day.getMonth())
                        .setYear(day.getYear())
                        .setDayOfWeek(day.getDayOfWeek())
                        .setSelected(false)
                        .setToday(false)
                        .setDayType(holiday ? DayType.HolyDay : DayType.Normal)
                        .setMiladi(day.toGregorian().get(Calendar.YEAR) + "/" + day.toGregorian().get(Calendar.MONTH) + "/" + day.toGregorian().get(Calendar.DAY_OF_MONTH))
                        .setGhamari(ghamari)
                        .Build();
                // Days are matched by the "year/month/day" Gregorian string, whose month comes
                // from Calendar.MONTH and is therefore 0-based; the 5th of March gives year/2/5. A
                // previously selected day is flagged again, so the selection is kept when its date
                // lies in the rebuilt year.
                if (dayItem.getMiladi().equalsIgnoreCase(todayItem.getMiladi())) {
                    dayItem.setToday(true);
                    dayItem.setDayType(DayType.Today);
                    todayItem.setGhamari(ghamari);
                } else if (selectedItem != null && dayItem.getMiladi().equalsIgnoreCase(selectedItem.getMiladi())) {
                    dayItem.setSelected(true);
                }
                day = day.getTomorrow();
                dayItems.add(dayItem);
            }
        }
    }

    /**
     * Jumps to dayItem's year. It clears the cached lists and slides both lists off to the left
     * over 500 ms. At 500 ms it rebuilds the year and adapters, and after a 1000 ms start delay it
     * slides the lists back in from the right. Only year, month and day are read from dayItem, so
     * a bare DayItem works, as in daySelectedFromOutside. Both year arrows fade out.
     */
    private void goToItem(DayItem dayItem) {
        showingYear = dayItem.getYear();
        dayItems.clear();
        monthItems.clear();
        weekItems.clear();
        int delay = 500;
        // Width and X are captured before animating, so the return animators end at the original
        // position.
        float oldWidth = calenderFull.getMeasuredWidth();
        float oldX = calenderFull.getX();
        ValueAnimator animator = ValueAnimator.ofFloat(oldX, (-1 * oldWidth));
        animator.addUpdateListener(valueAnimator -> {
            calenderFull.setX((Float) valueAnimator.getAnimatedValue());
            calenderWeek.setX((Float) valueAnimator.getAnimatedValue());
        });
        animator.setDuration(delay);
        animator.start();
        prevYearEnable(false);
        nextYearEnable(false);
        new Handler().postDelayed(() -> {
            initFullYear();
            changeAdapter();
            // With twelve months, monthItems.size() - month equals 11 - (month - 1), the tab for
            // that month; month 3 clicks tab 9. The click also scrolls both lists to that month.
            monthTextviews.get(monthItems.size() - dayItem.getMonth()).performClick();
            if (viewType == CalenderViewType.weekView) {
                // In week view the strip scrolls again 300 ms later to the exact week of the day.
                new Handler().postDelayed(() -> scrollToPosition(findWeek(dayItem.getYear(), dayItem.getMonth(), dayItem.getDay()), true), 300);
            }
        }, delay);
        ValueAnimator animator2 = ValueAnimator.ofFloat(oldWidth, oldX);
        animator2.addUpdateListener(valueAnimator -> {
            calenderFull.setX((Float) valueAnimator.getAnimatedValue());
            calenderWeek.setX((Float) valueAnimator.getAnimatedValue());
        });
        animator2.setDuration(delay);
        animator2.setStartDelay(1000);
        animator2.start();
    }

    /**
     * Same slide sequence as goToItem, for showingYear - 1: out to the left and back in from the
     * right. After the rebuild it clicks tab 0, which holds the last month, and in week view it
     * scrolls the strip to the year's last week 500 ms later. The next-year arrow is shown and the
     * previous-year arrow hidden.
     */
    private void goToPrevYear() {
        showingYear -= 1;
        dayItems.clear();
        monthItems.clear();
        weekItems.clear();
        int delay = 500;
        float oldWidth = calenderFull.getMeasuredWidth();
        float oldX = calenderFull.getX();
        ValueAnimator animator = ValueAnimator.ofFloat(oldX, (-1 * oldWidth));
        animator.addUpdateListener(valueAnimator -> {
            calenderFull.setX((Float) valueAnimator.getAnimatedValue());
            calenderWeek.setX((Float) valueAnimator.getAnimatedValue());
        });
        animator.setDuration(delay);
        animator.start();
        prevYearEnable(false);
        new Handler().postDelayed(() -> {
            nextYearEnable(true);
            initFullYear();
            changeAdapter();
            monthTextviews.get(0).performClick();
            new Handler().postDelayed(() -> {
                if (viewType == CalenderViewType.weekView)
                    calenderWeek.scrollToPosition(weekItems.size() - 1);
            }, 500);
        }, delay);
        ValueAnimator animator2 = ValueAnimator.ofFloat(oldWidth, oldX);
        animator2.addUpdateListener(valueAnimator -> {
            calenderFull.setX((Float) valueAnimator.getAnimatedValue());
            calenderWeek.setX((Float) valueAnimator.getAnimatedValue());
        });
        animator2.setDuration(delay);
        animator2.setStartDelay(1000);
        animator2.start();
    }

    /**
     * Mirror of goToPrevYear: the lists slide out to the right and back in from the left. It then
     * clicks the last tab, which holds the first month, and shows the previous-year arrow.
     */
    private void goToNextYear() {
        showingYear += 1;
        dayItems.clear();
        monthItems.clear();
        weekItems.clear();
        int delay = 500;
        float oldWidth = calenderFull.getMeasuredWidth();
        float oldX = calenderFull.getX();
        ValueAnimator animator = ValueAnimator.ofFloat(oldX, (oldWidth));
        animator.addUpdateListener(valueAnimator -> {
            calenderFull.setX((Float) valueAnimator.getAnimatedValue());
            calenderWeek.setX((Float) valueAnimator.getAnimatedValue());
        });
        animator.setDuration(delay);
        animator.start();
        nextYearEnable(false);
        new Handler().postDelayed(() -> {
            prevYearEnable(true);
            initFullYear();
            changeAdapter();
            monthTextviews.get(monthTextviews.size() - 1).performClick();
        }, delay);
        ValueAnimator animator2 = ValueAnimator.ofFloat((-1 * oldWidth), oldX);
        animator2.addUpdateListener(valueAnimator -> {
            calenderFull.setX((Float) valueAnimator.getAnimatedValue());
            calenderWeek.setX((Float) valueAnimator.getAnimatedValue());
        });
        animator2.setDuration(delay);
        animator2.setStartDelay(1000);
        animator2.start();
    }

    /**
     * Fades the next-year arrow in or out over 500 ms. A fade-in is skipped when alpha is already
     * above 0, and a fade-out when alpha is 0, so an arrow that is mid-fade counts as shown.
     */
    private void nextYearEnable(boolean enable) {
        if (enable && nextYear.getAlpha() > 0)
            return;
        else if (!enable && nextYear.getAlpha() == 0)
            return;
        ValueAnimator animator = ValueAnimator.ofFloat(enable ? 0 : 1, enable ? 1 : 0);
        animator.addUpdateListener(valueAnimator -> nextYear.setAlpha((Float) valueAnimator.getAnimatedValue()));
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Same rule as nextYearEnable, applied to the previous-year arrow.
     */
    private void prevYearEnable(boolean enable) {
        if (enable && prevYear.getAlpha() > 0)
            return;
        else if (!enable && prevYear.getAlpha() == 0)
            return;
        ValueAnimator animator = ValueAnimator.ofFloat(enable ? 0 : 1, enable ? 1 : 0);
        animator.addUpdateListener(valueAnimator -> prevYear.setAlpha((Float) valueAnimator.getAnimatedValue()));
        animator.setDuration(500);
        animator.start();
    }

    /**
     * Toggles through the bottom handle's click listener (changeView) only when the strip's
     * visibility disagrees with the request, so repeated calls do nothing.
     */
    public void showWeekView(boolean show) {
        if (show == false && calenderWeek.getVisibility() == View.VISIBLE)
            bottomHandel.performClick();
        else if (show == true && calenderWeek.getVisibility() != View.VISIBLE)
            bottomHandel.performClick();
    }

    public void showDayEvents(boolean show) {
        monasebatView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates fresh adapters from getMonths and getWeeks, which return the cached lists when they
     * are filled. In the full layout, viewType decides whether the grid or the strip is visible.
     * In the day layout the grid stays invisible and the strip shows only in monthView.
     */
    private void changeAdapter() {
        monthAdapter = new CalenderViewAdapter(calenderActions.getCurrentActivity(), getMonths(), calenderFull, CalenderViewType.monthView, this);
        weekAdapter = new CalenderViewAdapter(calenderActions.getCurrentActivity(), getWeeks(), calenderWeek, CalenderViewType.weekView, this);
        calenderFull.setAdapter(monthAdapter);
        calenderWeek.setAdapter(weekAdapter);
        if (!dailyType) {
            if (viewType == CalenderViewType.weekView) {
                calenderFull.setVisibility(INVISIBLE);
                calenderWeek.setVisibility(VISIBLE);
            } else {
                calenderFull.setVisibility(VISIBLE);
                calenderWeek.setVisibility(INVISIBLE);
            }
        } else {
            calenderFull.setVisibility(INVISIBLE);
            if (viewType == CalenderViewType.monthView)
                calenderWeek.setVisibility(VISIBLE);
            else
                calenderWeek.setVisibility(INVISIBLE);
        }
    }

    /**
     * Writes the selected day's dates into the header, picking month names from string arrays by
     * index. Shamsi month m uses index m - 1, and the ghamari "y/m/d" string uses its month minus
     * 1. The miladi month is already 0-based, so it is used as is.
     */
    private void setTopViewText() {
        shamsi.setText(UiUtils.NumberToFarsi(selectedItem.getDay() + " " + getContext().getResources().getStringArray(R.array.shamsi_month)[selectedItem.getMonth() - 1] + " " + selectedItem.getYear()));
        // An empty ghamari string, as on days outside the current year or missing from the JSON,
        // clears both ghamari labels.
        if (selectedItem.getGhamari().length() > 0) {
            ghamari.setText(UiUtils.NumberToFarsi(selectedItem.getGhamari().split("/")[2] + " " + getContext().getResources().getStringArray(R.array.ghamari_month)[Integer.valueOf(selectedItem.getGhamari().split("/")[1]) - 1] + " " + selectedItem.getGhamari().split("/")[0]));
        } else {
            ghamari.setText("");
        }
        ghamari2.setText(ghamari.getText());
        miladi.setText(UiUtils.NumberToEn(selectedItem.getMiladi().split("/")[2] + " " + getContext().getResources().getStringArray(R.array.miladi_month)[Integer.valueOf(selectedItem.getMiladi().split("/")[1])] + " " + selectedItem.getMiladi().split("/")[0]));
        miladi2.setText(miladi.getText());

        // Saturday maps to index 0 and every other Calendar day constant is used directly: Sunday
        // (1) is index 1 and Friday (6) is index 6, so the array is read as Saturday-first.
        dayOfWeek.setText(getContext().getResources().getStringArray(R.array.shamsi_week_full)[(selectedItem.getDayOfWeek() != Calendar.SATURDAY) ? selectedItem.getDayOfWeek() : 0]);
    }

    /**
     * Splits dayItems, which are in date order, into consecutive runs for months 1 to 12 and turns
     * each run into weeks with getWeeks(days). The result is cached in monthItems; an empty
     * dayItems gives an empty list.
     */
    private ArrayList<Object> getMonths() {
        if (monthItems.size() > 0)
            return monthItems;
        ArrayList<Object> months = new ArrayList<>();

        int dayIndex = 0;
        for (int m = 1; m < 13; m++) {
            if (dayIndex >= dayItems.size())
                break;
            ArrayList<DayItem> month = new ArrayList<>();
            while (dayIndex < dayItems.size() && dayItems.get(dayIndex).getMonth() == m) {
                month.add(dayItems.get(dayIndex));
                dayIndex += 1;
            }
            months.add(getWeeks(month));
        }
        monthItems = months;
        return months;
    }

    /**
     * Cuts days into Saturday-first weeks and pads each one to seven cells with DayType.None
     * items. A week closes when the next day is a Saturday and the week already has days. A short
     * week that starts on Saturday is padded at the end, and any other short week is padded at the
     * front. A run starting on Tuesday gives four days, Tue to Fri, plus three padding cells in
     * front, so Tuesday lands in the fourth column.
     */
    private ArrayList<Object> getWeeks(ArrayList<DayItem> days) {
        ArrayList<Object> weeks = new ArrayList<>();

        int dayIndex = 0;
        // Each pass consumes at least one day, so days.size() passes are always enough; the
        // dayIndex check ends the loop early.
        for (int i = 0; i < days.size(); i++) {
            if (dayIndex >= days.size())
                break;
            ArrayList<DayItem> thisWeek = new ArrayList<>();
            while (dayIndex < days.size() && (days.get(dayIndex).getDayOfWeek() != Calendar.SATURDAY || (days.get(dayIndex).getDayOfWeek() == Calendar.SATURDAY && thisWeek.size() == 0))) {
                thisWeek.add(days.get(dayIndex));
                dayIndex += 1;
            }
            if (thisWeek.isEmpty())
                continue;
            if (thisWeek.size() < 7)
                while (thisWeek.size() < 7)
                    thisWeek.add((thisWeek.get(0).getDayOfWeek() == Calendar.SATURDAY) ? thisWeek.size() : 0, new DayItem.Builder().setMonth(1).setDayType(DayType.None).Build());
            weeks.add(thisWeek);
        }
        return weeks;
    }

    /**
     * Whole-year week list for the strip, cached in weekItems. Because dayItems is in order, only
     * the year's first week can start with padding and only its last week can end with it.
     */
    private ArrayList<Object> getWeeks() {
        if (weekItems.size() > 0)
            return weekItems;
        return weekItems = getWeeks(dayItems);
    }

    /**
     * Flips viewType, rotates the handle arrow, detaches both scroll listeners and runs the
     * animation for the current layout. calenderActions is dereferenced first, so setActivity must
     * have run.
     */
    public void changeView() {
        if (calenderActions.getCurrentActivity() == null)
            return;

        if (viewType == CalenderViewType.weekView)
            viewType = CalenderViewType.monthView;
        else
            viewType = CalenderViewType.weekView;

        // The arrow always turns forward to a multiple of 180: week view ends on an even multiple
        // and month view on an odd one. From 0, week view gives 0 + 160 = 160, rounded up to 180;
        // 180 is odd, so 180 more is added and the arrow ends at 360. Month view next gives 360 +
        // 160 = 520, rounded to 540, which is odd and kept.
        float viewRot = bottomHandelImage.getRotation() + 160f;
        if ((viewRot % 180) > 20) {
            int n = ((int) viewRot) / 180;
            viewRot = 180 * (n + 1);
        }
        if (viewType == CalenderViewType.weekView) {
            if (viewRot / 180f % 2 != 0f)
                viewRot = 180f * ((viewRot / 180f) + 1);
        } else {
            if (viewRot / 180f % 2 != 1f)
                viewRot = 180f * ((viewRot / 180f) + 1);
        }
        ValueAnimator animator = ValueAnimator.ofFloat((int) bottomHandelImage.getRotation(), viewRot);
        animator.setDuration(750);
        animator.addUpdateListener(valueAnimator -> bottomHandelImage.setRotation((Float) valueAnimator.getAnimatedValue()));
        animator.start();


        // Listeners are removed so that scrolls during the animation do not run their resizing and
        // year-arrow logic; the controllers attach the one for the new view.
        calenderWeek.removeOnScrollListener(weekListener);
        calenderFull.removeOnScrollListener(monthListener);
        if (dailyType)
            dailyViewAnimationController();
        else
            fullViewAnimationController();
    }

    /**
     * In the full layout, finds the week row that animateMonthCalender collapses to or expands
     * from, then attaches the listener for the new view. Any exception during the lookup leaves
     * row at 0.
     */
    private void fullViewAnimationController() {
        int row = 0;
        if (viewType == CalenderViewType.weekView) {
            // Entering week view: if the selected day is in the month page on screen, the strip
            // jumps to its week and row becomes the month row that holds the selected flag.
            // Otherwise row comes from the strip's current week.
            int topItem = ((LinearLayoutManager) calenderFull.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            try {
                if (selectedItem.getMonth() == topItem + 1) {
                    calenderWeek.scrollToPosition(findWeek(selectedItem.getYear(), selectedItem.getMonth(), selectedItem.getDay()));
                    for (int i = 0; i < ((ArrayList) monthItems.get(topItem)).size(); i++)
                        for (int x = 0; x < ((ArrayList) ((ArrayList) monthItems.get(topItem)).get(i)).size(); x++)
                            if (((DayItem) ((ArrayList) ((ArrayList) monthItems.get(topItem)).get(i)).get(x)).isSelected())
                                row = i;
                } else {
                    int currentWeekInYear = ((LinearLayoutManager) calenderWeek.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    DayItem weekFirstDay = ((ArrayList<DayItem>) weekItems.get(currentWeekInYear)).get(0);
                    calenderFull.scrollToPosition(weekFirstDay.getMonth() - 1);
                    // Rows are matched on the miladi of their first cell. A padding first cell
                    // only occurs in the year's first week, which is the first row anyway, so row
                    // stays 0.
                    if (weekFirstDay.getDayType() != DayType.None) {
                        for (int i = 0; i < ((ArrayList) monthItems.get(weekFirstDay.getMonth() - 1)).size(); i++)
                            if (((DayItem) ((ArrayList) ((ArrayList) monthItems.get(weekFirstDay.getMonth() - 1)).get(i)).get(0)).getMiladi().equalsIgnoreCase(weekFirstDay.getMiladi()))
                                row = i;
                    }
                }
            } catch (Exception e) {
            }
            // The second argument is false here, which shrinks the grid to one row.
            animateMonthCalender(row, this.viewType != CalenderViewType.weekView);
            calenderWeek.addOnScrollListener(weekListener);
        } else {
            try {
                int currentWeekInYear = ((LinearLayoutManager) calenderWeek.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                DayItem weekFirstDay = ((ArrayList<DayItem>) weekItems.get(currentWeekInYear)).get(0);
                calenderFull.scrollToPosition(weekFirstDay.getMonth() - 1);
                if (weekFirstDay.getDayType() != DayType.None)
                    for (int i = 0; i < ((ArrayList) monthItems.get(weekFirstDay.getMonth() - 1)).size(); i++)
                        if (((DayItem) ((ArrayList) ((ArrayList) monthItems.get(weekFirstDay.getMonth() - 1)).get(i)).get(0)).getMiladi().equalsIgnoreCase(weekFirstDay.getMiladi()))
                            row = i;
            } catch (Exception e) {
            }
            // The second argument is true here, which expands the grid to the full month.
            animateMonthCalender(row, this.viewType != CalenderViewType.weekView);
            calenderFull.addOnScrollListener(monthListener);
        }
    }

    /**
     * The grid is always hidden in the day layout. Only the header and strip heights change: they
     * grow when viewType is monthView and shrink when it is weekView.
     */
    private void dailyViewAnimationController() {
        calenderFull.setVisibility(GONE);
        if (viewType == CalenderViewType.weekView)
            animateWeekCalender(false);
        else
            animateWeekCalender(true);
    }

    /**
     * When toWeek is true, the grid grows from one row to all rows of the visible month and fades
     * in. The week strip slides down to row theWeek and fades away once the grid reaches full
     * height. When toWeek is false, the grid shrinks and fades out while the strip slides up to
     * the top. Row height is read from the month page's views, so that page must be completely
     * visible and measured.
     */
    private void animateMonthCalender(int theWeek, final boolean toWeek) {
        int thisYearMonth = ((LinearLayoutManager) calenderFull.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        CalenderViewAdapter.MonthItemView theView = monthAdapter.getItemView(thisYearMonth);
        // The loop direction depends on toWeek, but the count is the same either way. Five rows
        // with theWeek 2 give otherWeekRows 4 and a 1000 ms height animation.
        int i = toWeek ? 0 : theView.weekViews.size() - 1;
        int otherWeekRows = 0;
        // counts every week row except the target one
        while ((toWeek) ? (i < theView.weekViews.size()) : (i >= 0)) {
            if (i != theWeek) {
                otherWeekRows += 1;
            }
            i += (toWeek) ? 1 : -1;
        }
        int dur = 250;

        calenderWeek.setVisibility(View.VISIBLE);
        int finalHeight = theView.weekViews.get(theWeek).getMeasuredHeight();
        // The strip's offset is row index times row height, capped at five rows; row 2 with 120 px
        // rows gives 240 px.
        int firstVal = (toWeek) ? 0 : Math.min(theWeek, 5) * finalHeight;
        int secondVal = (toWeek) ? (Math.min(theWeek, 5) * finalHeight) : 0;

        calenderWeek.setY(firstVal);
        ValueAnimator animator = ValueAnimator.ofInt(firstVal, secondVal);
        // The slide lasts (theWeek + 1) × 250 ms. When the grid shrinks, it starts after max(0, 4
        // - theWeek) × 250 ms, so row 1 waits 750 ms and then moves for 500 ms.
        animator.setDuration((theWeek + 1) * dur);
        animator.addUpdateListener(valueAnimator -> calenderWeek.setY((Integer) valueAnimator.getAnimatedValue()));
        animator.setStartDelay(toWeek ? 0 : Math.max(0, (4 - theWeek)) * dur);
        animator.start();

        AlphaAnimation transp = new AlphaAnimation(1, 0);
        transp.setDuration(dur);
        transp.setFillAfter(false);
        transp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                calenderWeek.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Grid height runs between one row and rows × row height, such as 120 px and 600 px for a
        // five-row month, with new layout params on every frame.
        int firstVal2 = (!toWeek) ? ((ArrayList) monthItems.get(thisYearMonth)).size() * finalHeight : finalHeight;
        int secondVal2 = (toWeek) ? ((ArrayList) monthItems.get(thisYearMonth)).size() * finalHeight : finalHeight;
        ValueAnimator animator2 = ValueAnimator.ofInt(firstVal2, secondVal2);
        animator2.setDuration(250 * otherWeekRows);
        animator2.addUpdateListener(valueAnimator -> {
            calenderFull.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (Integer) valueAnimator.getAnimatedValue()));
            if (toWeek) {
                // ValueAnimator reports the exact end value on its last frame, so the strip's
                // fade-out starts once the grid is at full height.
                if (((Integer) valueAnimator.getAnimatedValue() == secondVal2)) {
                    calenderWeek.startAnimation(transp);
                }
            }
        });
        animator2.start();

        // The grid fades in over the whole height animation when expanding, and fades out in half
        // that time when shrinking. fillAfter keeps the final alpha.
        AlphaAnimation alpha = new AlphaAnimation((toWeek) ? 0 : 1, (toWeek) ? 1 : 0);
        alpha.setDuration(((250 * otherWeekRows) / (toWeek ? 1 : 2)));
        alpha.setFillAfter(true);
        calenderFull.startAnimation(alpha);
    }

    /**
     * Day-layout transition, with every part running over 350 ms. It cross-fades the month tabs,
     * the buttons and the ghamari and miladi labels against ghamari2 and miladi2. It also resizes
     * weekFrame between 10 px and 92 dp, and topView between 65 dp and 85 dp. toWeek true grows
     * both and shows the first set of labels; false shrinks them and shows the second.
     */
    private void animateWeekCalender(final boolean toWeek) {
        View weekFrame = findViewById(R.id.week_frame);
        View topView = findViewById(R.id.top_view);
        ValueAnimator alphaAnim = ValueAnimator.ofFloat((!toWeek) ? 1.0f : 0, !toWeek ? 0 : 1);
        alphaAnim.setDuration(350);
        alphaAnim.addUpdateListener(valueAnimator -> {
            monthList.setAlpha((float) valueAnimator.getAnimatedValue());
            goToDay.setAlpha((float) valueAnimator.getAnimatedValue());
            goToToday.setAlpha((float) valueAnimator.getAnimatedValue());

            miladi.setAlpha((float) valueAnimator.getAnimatedValue());
            ghamari.setAlpha((float) valueAnimator.getAnimatedValue());
            miladi2.setAlpha(1-(float) valueAnimator.getAnimatedValue());
            ghamari2.setAlpha(1-(float) valueAnimator.getAnimatedValue());
        });
        alphaAnim.start();
        ValueAnimator animator = ValueAnimator.ofInt(toWeek ? 10 : UiUtils.dpToPx(getContext(), 92), toWeek ? UiUtils.dpToPx(getContext(), 92) : 10);
        animator.setDuration(350);
        animator.addUpdateListener(valueAnimator -> weekFrame.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (Integer) valueAnimator.getAnimatedValue())));
        animator.start();
        ValueAnimator animator2 = ValueAnimator.ofInt(toWeek ? UiUtils.dpToPx(getContext(), 65) : UiUtils.dpToPx(getContext(), 85), toWeek ? UiUtils.dpToPx(getContext(), 85) : UiUtils.dpToPx(getContext(), 65));
        animator2.setDuration(350);
        animator2.addUpdateListener(valueAnimator -> topView.setLayoutParams(new LinearLayoutCompat.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (Integer) valueAnimator.getAnimatedValue())));
        animator2.start();
        // At 280 ms (0.8 × 350) the current selection is applied again to re-scroll and redraw.
        // The item is unchanged, so no listener or EventBus post fires.
        new Handler().postDelayed(() -> setOnItemSelected(selectedItem), (int) (350 * 0.8));
        if (toWeek)
            calenderWeek.addOnScrollListener(weekListener);
    }

    /**
     * Ignores padding cells. Selection flags are cleared and set by miladi match across the whole
     * week list and across the old and new month pages; both structures share DayItem objects, so
     * their flags agree. The touched pages are then redrawn, both lists and the tab strip scroll
     * to the day, and the header is rewritten. On a real change the host and EventBus are told,
     * and the events view shows its spinner until setEvents is called with showLoading false.
     */
    @Override
    public void setOnItemSelected(DayItem day) {
        if (day.getDayType() == DayType.None)
            return;
        // A change is judged by ID, so selecting the same item again refreshes the display without
        // notifying anyone.
        boolean selectionChanged = selectedItem == null || day.getID() != selectedItem.getID();
        ArrayList<Integer> monthsList = new ArrayList<>();
        if (selectedItem != null) {
            monthsList.add(selectedItem.getMonth() - 1);
        }
        monthsList.add(day.getMonth() - 1);
        selectedItem = day;
        ArrayList<Integer> weekChange = new ArrayList<>();
        int to = 0;
        // weekChange collects the week that held the old selection and the week holding the new
        // day. to ends as the new day's week, or 0 when no week matches.
        for (int w = 0; w < weekItems.size(); w++) {
            for (int x = 0; x < ((ArrayList) weekItems.get(w)).size(); x++) {
                DayItem i = (DayItem) ((ArrayList) weekItems.get(w)).get(x);
                if (i.getDayType() == DayType.None)
                    continue;
                if (i.isSelected())
                    weekChange.add(w);
                i.setSelected(false);
                if (i.getMiladi().equalsIgnoreCase(day.getMiladi())) {
                    weekChange.add(w);
                    i.setSelected(true);
                    to = w;
                }
            }
        }
        for (int g = 0; g < monthsList.size(); g++) {
            ArrayList<ArrayList<DayItem>> monthWeeks = (ArrayList<ArrayList<DayItem>>) monthItems.get(monthsList.get(g));
            for (int q = 0; q < monthWeeks.size(); q++) {
                for (int t = 0; t < monthWeeks.get(q).size(); t++) {
                    DayItem i = monthWeeks.get(q).get(t);
                    if (i.getDayType() == DayType.None)
                        continue;
                    i.setSelected(false);
                    if (i.getMiladi().equalsIgnoreCase(day.getMiladi()))
                        i.setSelected(true);
                }
            }
        }
        while (weekChange.size() > 0)
            weekAdapter.notifyItemChanged(weekChange.remove(0));
        while (monthsList.size() > 0)
            monthAdapter.notifyItemChanged(monthsList.remove(0));

        // The week pages on either side of the new one are redrawn as well.
        weekAdapter.notifyItemChanged(to - 1);
        weekAdapter.notifyItemChanged(to + 1);


        // The grid scrolls to the day's month and the strip to its week.
        scrollToPosition(selectedItem.getMonth() - 1, to);

        setTopViewText();
        changeTopColor(selectedItem.getMonth() - 1);
        if (selectionChanged) {
            if (calenderActions != null)
                calenderActions.onDaySelectedListener(selectedItem);
            EventBus.getDefault().post(selectedItem);
            monasebatView.showProgress(true);
        }
    }

    @Override
    public void goToDate(int year, int month, int day) {

    }

    /**
     * A swipe only toggles when it points to the other view: up collapses the grid to the week
     * view, and down expands it again.
     */
    @Override
    public void onSwipeUp() {
        if (viewType == CalenderViewType.monthView) {
            changeView();
        }
    }

    @Override
    public void onSwipeDown() {
        if (viewType == CalenderViewType.weekView) {
            changeView();
        }
    }

    /**
     * Scrolls both lists: month is a 0-based grid page index and week is a strip page index.
     */
    private void scrollToPosition(int month, int week) {
        calenderWeek.scrollToPosition(week);
        calenderFull.scrollToPosition(month);
    }

    /**
     * Scrolls only one list. The int is a week index when isWeek is true and a month index
     * otherwise.
     */
    private void scrollToPosition(int month, final boolean isWeek) {
        if (isWeek) {
            calenderWeek.scrollToPosition(month);
        } else {
            calenderFull.scrollToPosition(month);
        }
    }

    /**
     * Greys every tab and turns the tab for month (0-11) white at position 11 - month. It also
     * scrolls the strip: months 0 and 1 go to (12 - month) × 100 dp and the others to (10 - month)
     * × 100 dp, so month 4 goes to 600 dp and month 1 to 1100 dp.
     */
    private void changeTopColor(final int month) {///month 0-11
        for (int i = 0; i < monthTextviews.size(); i++)
            monthTextviews.get(i).setTextColor(getResources().getColor(R.color.calender_top_text_disable));
        monthTextviews.get(11 - month).setTextColor(Color.WHITE);
        scrollView.smoothScrollTo((((month < 2) ? 12 : 10) - month) * UiUtils.dpToPx(getContext(), 100), 0);
    }

    /**
     * Linear search of the strip for a real day with the given year, month and day. It returns the
     * last matching week index, or 0 when nothing matches, including dates outside the loaded
     * year.
     */
    private int findWeek(int year, int month, int day) {
        int where = 0;
        for (int w = 0; w < weekItems.size(); w++) {
            for (int x = 0; x < ((ArrayList) weekItems.get(w)).size(); x++) {
                DayItem i = (DayItem) ((ArrayList) weekItems.get(w)).get(x);
                if (i.getDayType() == DayType.None)
                    continue;
                if (i.getYear() == year && i.getMonth() == month && i.getDay() == day)
                    where = w;
            }
        }
        return where;
    }

    /**
     * While the strip scrolls, the first fully visible week sets the state: the month of its first
     * real day is highlighted, and the grid scrolls to that month. The previous-year arrow appears
     * on the first week and the next-year arrow on the last; both fade out in between.
     */
    RecyclerView.OnScrollListener weekListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The layout manager returns -1 when no page is completely visible, as between snaps,
            // and nothing is updated then.
            int centeredItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (centeredItem < 0)
                return;
            for (int i = 0; i < ((ArrayList) weekItems.get(centeredItem)).size(); i++) {
                if (((DayItem) ((ArrayList) weekItems.get(centeredItem)).get(i)).getDayType() == DayType.None)
                    continue;
                changeTopColor(((DayItem) ((ArrayList) weekItems.get(centeredItem)).get(i)).getMonth() - 1);
                scrollToPosition(((DayItem) ((ArrayList) weekItems.get(centeredItem)).get(i)).getMonth() - 1, false);
                calenderFull.scrollToPosition(((DayItem) ((ArrayList) weekItems.get(centeredItem)).get(i)).getMonth() - 1);
                changeTopColor(((DayItem) ((ArrayList) weekItems.get(centeredItem)).get(i)).getMonth() - 1);
                break;
            }
            if (centeredItem == 0)
                prevYearEnable(true);
            else if (centeredItem == weekItems.size() - 1)
                nextYearEnable(true);
            else {
                prevYearEnable(false);
                nextYearEnable(false);
            }
        }
    };

    /**
     * While the grid scrolls, highlights the visible month and moves the strip to the week holding
     * that month's 1st. It animates the grid height over 250 ms to the month's row count × row
     * height, so a six-row month with 100 px rows grows to 600 px. The year arrows follow the same
     * first/last rule, counted in months.
     */
    RecyclerView.OnScrollListener monthListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int centeredItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            if (centeredItem < 0)
                return;
            changeTopColor(centeredItem);
            scrollToPosition(findWeek(showingYear, centeredItem + 1, 1), true);
            CalenderViewAdapter.MonthItemView v = monthAdapter.getItemView(centeredItem);
            int weeks = ((ArrayList) monthItems.get(centeredItem)).size();

            int finalHeight = v.weekViews.get(0).getMeasuredHeight();
            ValueAnimator animator = ValueAnimator.ofInt(calenderFull.getMeasuredHeight(), weeks * finalHeight);
            animator.setDuration(250);
            animator.addUpdateListener(valueAnimator -> calenderFull.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (Integer) valueAnimator.getAnimatedValue())));
            animator.start();

            if (centeredItem == 0)
                prevYearEnable(true);
            else if (centeredItem == monthItems.size() - 1)
                nextYearEnable(true);
            else {
                prevYearEnable(false);
                nextYearEnable(false);
            }
        }
    };

    /**
     * Shows or hides the events spinner and, when not loading, hands the events to the events
     * view. An empty list gets one placeholder item with the no-event text and CalenderType.none,
     * added to the caller's list in place. The host activity must be a HomeActivityTiles, or the
     * cast throws ClassCastException.
     */
    public void setEvents(ArrayList<CalenderEventsItem> calenderEvents, boolean showLoading) {
        monasebatView.showProgress(showLoading);
        if (calenderEvents.size() == 0) {
            CalenderEventsItem noevent = new CalenderEventsItem();
            noevent.setName(getContext().getResources().getString(R.string.calender_day_no_monasebat));
            noevent.setCalenderType(CalenderHelper.CalenderType.none);
            calenderEvents.add(noevent);
        }
        if (!showLoading)
            monasebatView.setEvents(calenderEvents, (HomeActivityTiles) calenderActions.getCurrentActivity());
    }

    /**
     * Selects a Jalali date that comes from outside the view. For another year the host is told
     * through onYearChange and goToItem rebuilds the lists at 500 ms, so the search waits 700 ms
     * instead of 200 ms. The search takes the first strip cell with the same day and month,
     * without comparing the year, and selects it. Nothing happens when no cell matches.
     */
    public void daySelectedFromOutside(int y, int m, int d) {
        int delay = 200;
        if (y != showingYear) {
            if (calenderActions != null)
                calenderActions.onYearChange(y);
            DayItem i = new DayItem();
            i.setYear(y);
            i.setMonth(m);
            i.setDayNumber(d);
            goToItem(i);
            delay = 700;
        }
        new Handler().postDelayed(() -> {
            for (int w = 0; w < weekItems.size(); w++)
                for (int x = 0; x < ((ArrayList) weekItems.get(w)).size(); x++) {
                    DayItem i = (DayItem) ((ArrayList) weekItems.get(w)).get(x);
                    if (i.getDay() == d && i.getMonth() == m) {
                        i.setSelected(true);
                        setOnItemSelected(i);
                        return;
                    }
                }
        }, delay);
    }

    /**
     * Parses "year/month/day" on "/"; a missing part throws ArrayIndexOutOfBoundsException and a
     * non-number throws NumberFormatException.
     */
    public void daySelectedFromOutside(String date) {
        daySelectedFromOutside(Integer.valueOf(date.split("/")[0]), Integer.valueOf(date.split("/")[1]), Integer.valueOf(date.split("/")[2]));
    }

    public DayItem getSelectedItem() {
        return selectedItem;
    }

    /**
     * Which list is shown: the month grid or the one-row week strip.
     */
    public enum CalenderViewType {
        monthView,
        weekView
    }
}
