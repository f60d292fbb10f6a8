/*
 * Supplies one CalenderDayDetailFragment per day of a year to a pager. Each position maps to a day
 * number in the year. The month and day shown for a position, and in getDateFromPosition, come
 * from CalenderHelper applied to that number.
 */
package ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.adapter;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.CalenderDayDetailFragment;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.taghche.presenter.DayDetailFragmentPresenter;
import ir.elviro.rozbarg.util.CalenderHelper;

import java.util.ArrayList;
import java.util.Collections;

public class CalenderPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Integer> days = new ArrayList<>();
    int year;
    DayDetailFragmentPresenter presenter;
    CalenderHelper.CalenderType calenderType;

    public CalenderPagerAdapter(@NonNull FragmentManager fm, int size, int year) {
        super(fm);
        new JalaliCalendar();
        this.year = year;
        presenter = new DayDetailFragmentPresenter();

        if (fm.getFragments() != null) {
            fm.getFragments().clear();
        }

        // Day numbers 1 to size are built first. Because the type is always shamsi, the list is
        // always reversed, so position 0 holds size and the last position holds 1.
        for (int i = 0; i < size; i++) {
            days.add(i + 1);
        }

        calenderType = CalenderHelper.CalenderType.shamsi;
        if (calenderType != CalenderHelper.CalenderType.miladi) {
            Collections.reverse(days);
        }
    }

    public int getYear() {
        return year;
    }

    public ArrayList<Integer> getItems() {
        if (days == null) {
            days = new ArrayList<>();
        }
        return days;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // All day fragments share one DayDetailFragmentPresenter. Day, month and position are
        // passed as strings in the arguments bundle.
        Fragment fragment = new CalenderDayDetailFragment(presenter);
        Bundle bundle = new Bundle();
        bundle.putString("day", "" + CalenderHelper.getDayOfDayInYear(calenderType, days.get(position)));
        bundle.putString("month", "" + CalenderHelper.getMonthOfDayInYear(calenderType, days.get(position)));
        bundle.putString("pos", position + "");
        fragment.setArguments(bundle);
        return fragment;
    }

    public String getDateFromPosition(int pos) {
        // Returns "year/month/day" built from the adapter's year and the day number at that
        // position, which is the format the fragment passes to the calendar view.
        return year + "/" + CalenderHelper.getMonthOfDayInYear(calenderType, days.get(pos)) + "/" + CalenderHelper.getDayOfDayInYear(calenderType, days.get(pos));
    }

    public void reBind(ArrayList<Integer> items) {
        days.clear();
        days.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return days != null ? days.size() : 0;
    }

    /**
     * Returning POSITION_NONE makes the pager drop and recreate every page on
     * notifyDataSetChanged, so reBind refreshes all visible days.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
