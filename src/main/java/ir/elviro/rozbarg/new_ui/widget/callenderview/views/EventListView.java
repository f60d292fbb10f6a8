/*
 * Shows the year's events as a vertical list grouped by day, with a horizontal bar of twelve month
 * tabs kept in step with the list. setData groups the raw events into sorted day items and hands
 * them to EventListAdapter with sticky headers. It then highlights the current Jalali month and
 * scrolls the list to it. Tapping a tab scrolls the list, and scrolling the list moves the
 * highlight; lastTime makes the scroll listener ignore events for 500ms after each change, so the
 * two don't fight. A search toggle grows the top area and filters the adapter as the user types.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.IFace.EventClickListener;
import ir.elviro.rozbarg.new_ui.widget.callenderview.adapter.EventListAdapter;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayEventItem;
import ir.elviro.rozbarg.new_ui.widget.view.EditTextEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Collections;

public class EventListView extends FrameLayout {

    LinearLayout calenderMonth;
    RecyclerView list;
    LottieAnimationView progress;
    LinearLayout root;
    LinearLayout top;

    EditTextEx searchBox;
    TextViewEx cancel;
    ImageView search;
    ImageView bottomSearch;
    ImageView back;
    LinearLayout searchLayout;
    HorizontalScrollView scroll;

    LinearLayoutManager manager;

    /**
     * Tabs are stored in view order, the reverse of the month array, so the tab for 1-based month
     * m sits at index 12 - m.
     */
    ArrayList<TextViewEx> monthTextviews = new ArrayList<>();
    ArrayList<DayEventItem> eventList;

    EventListAdapter adapter;
    /**
     * Holds the time of the last programmatic highlight; the scroll listener ignores events within
     * 500ms of it.
     */
    long lastTime = 0;

    /**
     * Holds the view index of the highlighted tab; 11 is the tab for the first month in the array.
     * It is updated only 250ms after changeMonthColor starts.
     */
    int lastSelected = 11;
    Context context;

    public EventListView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public EventListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public EventListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {

        inflate(getContext(), R.layout.cv_calender_event_dialog,this);

        back = findViewById(R.id.back_icon);
        searchLayout = findViewById(R.id.search_layout);
        search = findViewById(R.id.search);
        bottomSearch = findViewById(R.id.bottom_search);
        searchBox = findViewById(R.id.search_box);
        scroll = findViewById(R.id.scroll);
        cancel = findViewById(R.id.cancel);
        calenderMonth = findViewById(R.id.calender_month);
        root = findViewById(R.id.back);
        progress = findViewById(R.id.progress);
        top = findViewById(R.id.top);
        list = findViewById(R.id.event_list);
        manager = new LinearLayoutManager(context);
        list.setLayoutManager(manager);

        String[] months = getContext().getResources().getStringArray(R.array.shamsi_month);

        // months are added last to first, so view index is 11 - month index
        monthTextviews = new ArrayList<>();
        for (int i = months.length -1; i >= 0; i--) {

            final int f = i;
            TextViewEx month = new TextViewEx(getContext());
            // Each tab is a fixed 100dp wide, which is the step the bar scroll offsets multiply
            // by.
            month.setLayoutParams(new LinearLayout.LayoutParams(UiUtils.dpToPx(getContext(), 100), (int)context.getResources().getDimension(R.dimen.calender_month_back_height)));
            month.setGravity(Gravity.CENTER);
            month.setTypeface(UiUtils.getBoldTypeface(context));
            month.setTextColor(getResources().getColor(R.color.home_text_color_main));
            month.setText(months[i]);
            month.setBackgroundResource(R.drawable.bg_event_list_month_item);

            month.setTextSize(14);

            month.setOnClickListener(view->{
                // f is the 0-based month index, so the tab is already selected when 11 - f equals
                // lastSelected.
                if (f == 11 - lastSelected)
                    return;
                // findMonthPosition takes a 1-based month, hence f + 1. A month with no events
                // gives -1, and the tap is ignored.
                int position = findMonthPosition(f + 1);
                if (position >= 0){
                    changeMonthColor(11 - f);

                    manager.scrollToPositionWithOffset(position, 0);
                }
            });

            monthTextviews.add(month);

            calenderMonth.addView(month);
        }

        // Runs 500ms later and scrolls the bar to lastSelected × 100dp, for example 1100dp for tab
        // 11. It applies the highlight itself only when setData has not run yet. lastTime is
        // stamped so the next list scroll events are ignored.
        new Handler().postDelayed(()->{
            scroll.smoothScrollTo(lastSelected * UiUtils.dpToPx(getContext(), 100), 0);
            if (eventList == null)
                changeMonthColor(lastSelected);
            lastTime = System.currentTimeMillis();
        },500);

        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Uses the first fully visible day. A value of -1 means no item is fully visible.
                int firstPosition = manager.findFirstCompletelyVisibleItemPosition();

                if (firstPosition < 0 || System.currentTimeMillis() - lastTime <= 500)
                    return;
                DayEventItem item = eventList.get(firstPosition);
                // Example: a day in month 4 maps to tab 12 - 4 = 8.
                int position = 12 - item.getMonth();

                if (position != lastSelected){
                    changeMonthColor(position);

                    lastTime = System.currentTimeMillis();
                }
            }
        });

    }

    /**
     * All tabs are disabled during the 250ms transition, so taps cannot start overlapping
     * animations. On API 21 and up, the new tab animates to white text on a primary tint and rises
     * 10dp. Below API 21 only the delayed bookkeeping runs. lastSelected changes only in the
     * delayed block, so calls made within those 250ms still compare against the old tab.
     */
    private void changeMonthColor(int position){

        TextViewEx month = monthTextviews.get(position);

        for (int i = 0; i < monthTextviews.size(); i++)
            monthTextviews.get(i).setEnabled(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ValueAnimator colorAnimation = ValueAnimator.ofArgb(context.getResources().getColor(R.color.home_text_color_main), context.getResources().getColor(R.color.white));
            colorAnimation.setDuration(250);

            colorAnimation.addUpdateListener(animation -> month.setTextColor((Integer) animation.getAnimatedValue()));

            colorAnimation.start();

            ValueAnimator backAnim = ValueAnimator.ofArgb(context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.colorPrimary));
            backAnim.setDuration(250);

            backAnim.addUpdateListener(animation -> month.setBackgroundTintList(ColorStateList.valueOf((int) animation.getAnimatedValue())));

            backAnim.start();

            ValueAnimator scrollUp = ValueAnimator.ofFloat(month.getY(), month.getY() - UiUtils.dpToPx(context, 10));
            scrollUp.setDuration(250);

            scrollUp.addUpdateListener(animation -> month.setY((float) animation.getAnimatedValue()));

            scrollUp.start();

            // The previous tab is reversed and lowered only when it differs from the new one.
            if (lastSelected >= 0 && lastSelected != position) {
                TextViewEx lastMonth = monthTextviews.get(lastSelected);

                ValueAnimator colorAnimation2 = ValueAnimator.ofArgb(context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.home_text_color_main));
                colorAnimation2.setDuration(250);

                colorAnimation2.addUpdateListener(animation -> lastMonth.setTextColor((Integer) animation.getAnimatedValue()));

                colorAnimation2.start();

                ValueAnimator backAnim2 = ValueAnimator.ofArgb(context.getResources().getColor(R.color.colorPrimary), context.getResources().getColor(R.color.white));
                backAnim2.setDuration(250);

                backAnim2.addUpdateListener(animation -> lastMonth.setBackgroundTintList(ColorStateList.valueOf((int) animation.getAnimatedValue())));

                backAnim2.start();

                ValueAnimator scrollDown = ValueAnimator.ofFloat(lastMonth.getY(), lastMonth.getY() + UiUtils.dpToPx(context, 10));
                scrollDown.setDuration(250);

                scrollDown.addUpdateListener(animation -> lastMonth.setY((float) animation.getAnimatedValue()));

                scrollDown.start();
            }
        }

        // Example: position 8 scrolls the bar to 800dp, so the tab stays in view.
        new Handler().postDelayed(()->{
            for (int i = 0; i < monthTextviews.size(); i++)
                monthTextviews.get(i).setEnabled(true);

            lastSelected = position;
            scroll.smoothScrollTo(position * UiUtils.dpToPx(getContext(), 100), 0);
        }, 250);
    }

    /**
     * Each call attaches the listeners and the sticky header decoration. Example: in month 3, tab
     * 9 is highlighted and the list jumps to the first day of month 3. If month 3 has no events,
     * the list stays where it is.
     */
    public void setData(ArrayList<CalenderEventsItem> list, EventClickListener eventCallback){

        progress.setVisibility(GONE);
        eventList = convertToDayEvent(list);
        adapter = new EventListAdapter(context, eventList, eventCallback);
        this.list.setAdapter(adapter);
        StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        this.list.addItemDecoration(headersDecor);

        JalaliCalendar now = new JalaliCalendar();
        changeMonthColor(12 - now.getMonth());

        for (int i = 0; i < eventList.size(); i++) {
            if (eventList.get(i).getMonth() == now.getMonth()) {
                manager.scrollToPositionWithOffset(i, 0);
                break;
            }
        }

        search.setOnClickListener(view->{

            // Tag "1" marks search as open. The layout must give searchLayout a tag, because
            // getTag().toString() is called on it. Closing clears the query, which refilters the
            // adapter through the watcher, and resets the highlight to tab 11.
            if ("1".equals(searchLayout.getTag().toString())){
                searchLayout.setTag("2");
                animateTop(false);
                searchBox.setText("");

                if (lastSelected != 11)
                    changeMonthColor(11);
            }
            else {
                searchLayout.setTag("1");
                animateTop(true);
            }

        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Level 1 shows the clear icon while there is text. Every change to the text
                // refilters the adapter.
                bottomSearch.setImageLevel(s.toString().length() > 0 ? 1: 0);
                adapter.search(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bottomSearch.setOnClickListener(view->{
            searchBox.setText("");
        });

        // Runs the same closing steps as the search toggle, without checking the tag.
        cancel.setOnClickListener(view->{
            searchLayout.setTag("2");
            animateTop(false);
            searchBox.setText("");

            if (lastSelected != 11)
                changeMonthColor(11);
        });
    }

    private void animateTop(boolean show){

        // Grows or shrinks top by one calender_month_height from its current measured height, so
        // opens and closes must alternate to return to the starting height. The search icon fades
        // out while search is open and fades back in on close.
        ValueAnimator heightAnim = ValueAnimator.ofFloat(top.getMeasuredHeight(), top.getMeasuredHeight() + context.getResources().getDimension(R.dimen.calender_month_height) * (show?1:-1));
        heightAnim.addUpdateListener(animation -> {

            ViewGroup.LayoutParams lp = top.getLayoutParams();

            lp.height = ((Float)animation.getAnimatedValue()).intValue();

            top.setLayoutParams(lp);
        });

        heightAnim.setDuration(500);

        heightAnim.start();

        ValueAnimator fade = ValueAnimator.ofFloat(show? 1: 0, show? 0: 1);
        fade.addUpdateListener(animation -> {
            search.setAlpha((float) animation.getAnimatedValue());
        });

        fade.setDuration(500);

        fade.start();
    }

    /**
     * Merges events that share a (month, day) pair into one DayEventItem, found by a linear
     * findInDays scan. A day is a holiday if any of its events has a holiday value above 0. The
     * result is sorted by month, then by day, so findMonthPosition lands on the first day of a
     * month. Example: events on 3/5, 1/2 and 3/5 give two items, 1/2 and then 3/5 holding two
     * events.
     */
    private ArrayList<DayEventItem> convertToDayEvent(ArrayList<CalenderEventsItem> events){

        ArrayList<DayEventItem> result = new ArrayList<>();
        // The day of week is read from this calendar after its day and month are set, so it uses
        // the year the no-argument constructor gave it.
        JalaliCalendar calender = new JalaliCalendar();
        calender.setDay(1);
        calender.setMonth(1);

        for (int i = 0; i < events.size(); i++) {
            int position = findInDays(result, events.get(i));
            if (position < 0){
                DayEventItem item = new DayEventItem();

                item.setMonth(events.get(i).getMonth());
                item.setDayNumber(events.get(i).getDay());
                calender.setDay(item.getDay());
                calender.setMonth(item.getMonth());

                item.setHoliday(events.get(i).getHoliday() > 0);
                item.setDayOfWeek(calender.getDayOfWeek());
                item.getEventItems().add(events.get(i));

                result.add(item);
            }
            else {
                result.get(position).getEventItems().add(events.get(i));

                if (!result.get(position).isHoliday())
                    result.get(position).setHoliday(events.get(i).getHoliday() > 0);
            }
        }

        Collections.sort(result, (o1, o2) -> {
            if (o1.getMonth() == o2.getMonth())
                return o1.getDay() - o2.getDay();
            else
                return o1.getMonth() - o2.getMonth();
        });

        return result;
    }

    private int findInDays(ArrayList<DayEventItem> days, CalenderEventsItem event){

        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).getDay() == event.getDay() && days.get(i).getMonth() == event.getMonth())
                return i;
        }
        return -1;
    }

    /**
     * Sizes the inner root layout, not this view itself.
     */
    public void setSize(int width, int height){
        LayoutParams lp = new LayoutParams(width, height);
        root.setLayoutParams(lp);
    }

    /**
     * Returns the index of the first day in a 1-based month, or -1 before setData has run or when
     * that month has no events.
     */
    private int findMonthPosition(int month){

        if (eventList == null)
            return -1;
        for (int i = 0; i < eventList.size(); i++) {
            if (eventList.get(i).getMonth() == month)
                return i;
        }
        return -1;
    }

    /**
     * Returns the back icon; this class sets no listener on it.
     */
    public ImageView getBack() {
        return back;
    }
}
