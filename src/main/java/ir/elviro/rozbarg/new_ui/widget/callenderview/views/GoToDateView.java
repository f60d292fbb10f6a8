/*
 * Shows a three-wheel year, month and day picker for a Shamsi, Ghamari or Miladi calendar and
 * reports the chosen date through GoToDateCallBack. init() inflates the layout and builds a
 * five-year list for each calendar around the current year. It then wires the three-way switch and
 * the two buttons, and calls changeWheelView. That method swaps the year and month adapters and
 * rebuilds the day list for the chosen type, and the month wheel's listener rebuilds the day list
 * again whenever the month moves. On confirm, the year label under the year wheel is parsed back
 * to an int, and month and day are sent 1-based with the current calenderType.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.views;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.yanzhenjie.wheel.adapters.AbstractWheelTextAdapter;
import com.yanzhenjie.years.YearsView;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.switchview.SwitchThreeText;
import ir.elviro.rozbarg.new_ui.widget.view.ButtonEx;
import ir.elviro.rozbarg.util.CalenderHelper;
import ir.elviro.rozbarg.util.CalenderHelper.CalenderType;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class GoToDateView extends FrameLayout {
    /**
     * Year labels per calendar, five each, filled once in init(). When that calendar is active,
     * entry i of the list is row i of the year wheel.
     */
    private ArrayList <String> shamsiYear;
    private ArrayList <String> miladiYear;
    private ArrayList <String> ghamariYear;
    Context context;
    private YearsView monthView;
    private YearsView dayView;
    /**
     * Receives cancel and confirm events; while it is null, button presses do nothing.
     */
    GoToDateCallBack callback;

    public interface GoToDateCallBack {
        void onCancel();

        void onDateSelected(int year, int month, int day, CalenderType type);
    }

    /**
     * Calendar whose lists currently feed the wheels; set by changeWheelView and read by the
     * confirm handler to choose which year list to parse.
     */
    private CalenderType calenderType;
    private YearsView yearView;
    private ButtonEx confirm;
    private ButtonEx cancel;
    SwitchThreeText types;

    /**
     * Only constructor that creates the year lists. The other two chain here, so the lists exist
     * before init() fills them.
     */
    public GoToDateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shamsiYear = new ArrayList<>();
        miladiYear = new ArrayList<>();
        ghamariYear = new ArrayList<>();
        this.context = context;
        init();
    }

    public GoToDateView(@NonNull Context context) {
        this(context, null);
        this.context=context;
    }

    public GoToDateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    private void init() {
        inflate(getContext(), R.layout.cv_calender_go_to_date, this);
        JalaliCalendar jalali = new JalaliCalendar();
        // For current year Y the list holds Y-2 through Y+2, so index 2 is Y, which
        // changeWheelView later selects through size()/2.
        for (int i = jalali.getYear() - 2; i < jalali.getYear() + 3; i++) {
            shamsiYear.add(UiUtils.NumberToFarsi("" + i));
        }
        // Gregorian years come from converting the same Jalali date, so this window is centred on
        // today's Gregorian year.
        for (int i = jalali.toGregorian().get(Calendar.YEAR) - 2; i <
                jalali.toGregorian().get(Calendar.YEAR) + 3; i++) {
            miladiYear.add(i + "");
        }
        // this lunar year by the tabular calendar: 1 Muharram of year 1 fell 492148 days before 1970-01-01
        int ghamari = (int) ((30 * (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS + 492148) + 10646) / 10631);
        // Same five-year window, centred on the lunar year computed above.
        for (int i = ghamari - 2; i < ghamari + 3; i++) {
            ghamariYear.add(UiUtils.NumberToFarsi(i + ""));
        }
        confirm = findViewById(R.id.confirm);
        cancel = findViewById(R.id.cancel);
        types = findViewById(R.id.calender_type);
        calenderType = CalenderType.shamsi;
        // Labels are ordered Miladi, Ghamri, Shamsi, so the listener maps index 2 to shamsi, 1 to
        // ghamari and any other index to miladi.
        types.setTexts(new String[]{context.getString(R.string.miladi), context.getString(R.string.ghamri),
                context.getString(R.string.shamsi)});
        types.setOnCheckedChangeListener((view, index) -> {
            changeWheelView(index == 2 ? CalenderType.shamsi :
                    index == 1 ? CalenderType.ghamari : CalenderType.miladi);
        });
        dayView = findViewById(R.id.day_selector);
        monthView = findViewById(R.id.month_selector);
        yearView = findViewById(R.id.year_selector);
        // Shadow colors shared by all three wheels: the background color followed by 0, which is a
        // fully transparent ARGB value.
        final int[] colors = {
                getResources().getColor(R.color.background_color), 0
        };
        monthView.setShadow(colors);
        monthView.setCenterFilter(ContextCompat.getDrawable(context, R.drawable.transparent));
        dayView.setShadow(colors);
        dayView.setCenterFilter(ContextCompat.getDrawable(context, R.drawable.transparent));
        yearView.setShadow(colors);
        yearView.setCenterFilter(ContextCompat.getDrawable(context, R.drawable.transparent));
        // Builds the initial Shamsi wheels; it must run after the three wheel views are looked up
        // above.
        changeWheelView(calenderType);

        cancel.setOnClickListener(v -> {
            if (callback != null) callback.onCancel();
        });
        confirm.setOnClickListener(v -> {
            if (callback != null) {
                // The year is read back from the visible label: NumberToEn produces what
                // Integer.valueOf parses, so every list entry must survive that round trip.
                int y = 0;
                switch (calenderType) {
                    case shamsi:
                        y = Integer.valueOf(UiUtils.NumberToEn(shamsiYear.get(yearView.getYearIndex())));
                        break;
                    case ghamari:
                        y = Integer.valueOf(UiUtils.NumberToEn(ghamariYear.get(yearView.getYearIndex())));
                        break;
                    case miladi:
                        y = Integer.valueOf(UiUtils.NumberToEn(miladiYear.get(yearView.getYearIndex())));
                        break;
                }
                // Wheel indices are 0-based, so row 0 is reported as month 1 or day 1.
                callback.onDateSelected(y, monthView.getYearIndex() + 1,
                        dayView.getYearIndex() + 1, calenderType);
            }
        });
    }

    /**
     * Takes a Shamsi year and a 1-based month and day. The year is looked up in the Shamsi labels
     * only, so a year outside its five entries gives index -1, which is passed on unchanged.
     */
    public void setCurrent(int year, int month, int day) {
        yearView.setYearIndex(shamsiYear.indexOf(UiUtils.NumberToFarsi(year + "")));
        monthView.setYearIndex(month - 1);
        dayView.setYearIndex(day - 1);
    }

    /**
     * Switching calendars resets all three wheels: the year to the middle entry, the month to the
     * first, and the day to the first of that month.
     */
    private void changeWheelView(final CalenderType calenderType) {
        this.calenderType = calenderType;
        ArrayList <String> years;
        String[] months;
        switch (calenderType) {
            case shamsi:
                years = shamsiYear;
                months = context.getResources().getStringArray(R.array.shamsi_month);
                break;
            case ghamari:
                years = ghamariYear;
                months = context.getResources().getStringArray(R.array.ghamari_month);
                break;
            case miladi:
                years = miladiYear;
                months = context.getResources().getStringArray(R.array.miladi_month);
                break;
            default:
                years = shamsiYear;
                months = context.getResources().getStringArray(R.array.shamsi_month);
                break;
        }
        // Prefixes each month with its two-digit number: i=0 gives "(01) name" and i=9 gives "(10)
        // name". For non-Miladi calendars the whole label goes through NumberToFarsi.
        for (int i = 0; i < months.length; i++) {
            if (calenderType != CalenderType.miladi) {
                months[i] = UiUtils.NumberToFarsi("(" + (i >= 9 ? "" : "0") + (i + 1) + ") " + months[i]);
            } else {
                months[i] = "(" + (i >= 9 ? "" : "0") + (i + 1) + ") " + months[i];
            }
        }
        yearView.setYearAdapter(new Adapter(context, years));
        // With five years, size()/2 is 2, which is the current year.
        yearView.setYearIndex(years.size() / 2);
        monthView.setYearAdapter(new Adapter(context, Arrays.asList(months)));
        monthView.setYearIndex(new JalaliCalendar().getMonth());
        // On each month change, asks CalenderHelper for the day count of this calendar and month
        // index, rebuilds the day labels and resets the day to the first row.
        monthView.setValueChangedListener((view, keyIndex, keyValue) -> {
            // The day wheel stays hidden while its adapter is swapped and is shown 700 ms later by
            // a Handler bound to the calling thread's looper.
            dayView.setVisibility(INVISIBLE);
            int countOfDay = new CalenderHelper().getCountOfDayInMonth(calenderType, keyIndex);
            List<String> daysOfMonth = new ArrayList<>();
            for (int i = 1; i <= countOfDay; i++) {
                if (calenderType != CalenderType.miladi) {
                    daysOfMonth.add(UiUtils.NumberToFarsi(context,
                            (i >= 10 ? "" : "0") + i + ""));
                } else {
                    daysOfMonth.add((i >= 10 ? "" : "0") + i + "");
                }
            }
            dayView.setYearAdapter(new Adapter(context, daysOfMonth));
            dayView.setYearIndex(0);
            dayView.showYear();
            new Handler().postDelayed(() -> dayView.setVisibility(VISIBLE), 700);
        });
        // The month is forced to the first row, so the day list below is built for month index 0
        // to match it.
        monthView.setYearIndex(0);
        monthView.showYear();
        dayView.setVisibility(INVISIBLE);
        // Same day-list build as the listener, done directly for month index 0, with a 500 ms
        // reveal delay instead of 700.
        int countOfDay = new CalenderHelper().getCountOfDayInMonth(calenderType, 0);
        List<String> daysOfMonth = new ArrayList<>();
        for (int i = 1; i <= countOfDay; i++) {
            if (calenderType != CalenderType.miladi) {
                daysOfMonth.add(UiUtils.NumberToFarsi(context,
                        ((i < 10 ? "0" : "") + i + "")));
            } else {
                daysOfMonth.add(((i < 10 ? "0" : "") + i + ""));
            }
        }
        dayView.setYearAdapter(new Adapter(context, daysOfMonth));
        dayView.setYearIndex(0);
        dayView.showYear();
        new Handler().postDelayed(() -> dayView.setVisibility(VISIBLE), 500);
    }

    /**
     * Wheel adapter that shows each string of a list as one row, using the cv_text_view layout and
     * its text view.
     */
    public class Adapter extends AbstractWheelTextAdapter {

        private List<String> mItemList;

        protected Adapter(Context context, List <String> mItemList) {
            super(context, R.layout.cv_text_view, R.id.text);
            this.mItemList = mItemList;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mItemList.get(index);
        }

        @Override
        public int getItemsCount() {
            // A null list counts as empty.
            return mItemList == null ? 0 : mItemList.size();
        }
    }

    public void setCallback(GoToDateCallBack callback) {
        this.callback = callback;
    }
}
