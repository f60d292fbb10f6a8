/*
 * RecyclerView adapter that pages a calendar in one of two modes fixed at construction. In week
 * mode each item is a list of DayItem drawn by one WeekView. In month mode each item is a list of
 * weeks spread over up to six WeekView rows. The adapter works on its own copy of the items. In
 * month mode it also records which holder was last bound at each position, so callers can reach
 * the live month page through getItemView. Day taps reach the shared CalenderCallback, which is
 * handed to every WeekView on bind.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.CalenderCallback;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.CalenderView;
import ir.elviro.rozbarg.new_ui.widget.callenderview.views.WeekView;

import java.util.ArrayList;

public class CalenderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    RecyclerView recyclerView;
    ArrayList<Object> days = new ArrayList<>();
    /**
     * One slot per position, each null until that position is bound; it is only filled in month
     * mode, and changeItems does not resize it.
     */
    ArrayList<MonthItemView> monthItemViews = new ArrayList<>();
    Context activity;
    CalenderCallback selectedListener;
    CalenderView.CalenderViewType calenderViewType;

    public CalenderViewAdapter(Context activity, ArrayList<Object> days, RecyclerView recyclerview, CalenderView.CalenderViewType calenderViewType, CalenderCallback callback) {
        this.recyclerView = recyclerview;
        this.activity = activity;
        this.selectedListener = callback;
        // Copies the caller's list so later changes to that list do not alter what the adapter
        // shows.
        this.days = new ArrayList<>();
        this.days.addAll(days);
        this.calenderViewType = calenderViewType;
        if (calenderViewType == CalenderView.CalenderViewType.monthView) {
            for (int i = 0; i < days.size(); i++) {
                monthItemViews.add(null);
            }
        }
    }

    /**
     * Replaces the contents in place without calling any notify method, so the RecyclerView
     * redraws only when notified elsewhere.
     */
    public void changeItems(ArrayList<Object> days) {
        this.days.clear();
        this.days.addAll(days);
    }

    /**
     * Returns the holder recorded for a position, or null if that position was never bound. For 12
     * months, getItemView(-1) falls back to slot 0 and getItemView(12) returns null.
     */
    public MonthItemView getItemView(int index) {
        if (index >= monthItemViews.size() || index < 0) {
            if (index < 0)
                return monthItemViews.get(0);
            else
                return null;
        }
        return monthItemViews.get(index);
    }

    @Override
    public int getItemCount() {
        return days.size();

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The casts hold because onCreateViewHolder picks the holder class from the same
        // calenderViewType field.
        if (calenderViewType == CalenderView.CalenderViewType.weekView) {
            ((WeekItemView) holder).week.setItemFromRight((ArrayList<DayItem>) days.get(position), selectedListener);
        } else {

            MonthItemView itemView = ((MonthItemView) holder);
            // Slots are never cleared, so a recycled holder can stay recorded under an earlier
            // position as well as its new one.
            monthItemViews.set(position, itemView);
            ArrayList<ArrayList<DayItem>> dayItems = (ArrayList<ArrayList<DayItem>>) days.get(position);
            // Fills rows in order and hides the rest. For a 5-week month, rows 0–4 are shown and
            // row 5 is GONE; weeks past the sixth have no row.
            for (int i = 0; i < itemView.weekViews.size(); i++) {
                if (i < dayItems.size()) {
                    itemView.weekViews.get(i).setVisibility(View.VISIBLE);
                    itemView.weekViews.get(i).setItemFromRight(dayItems.get(i), selectedListener);
                } else {
                    itemView.weekViews.get(i).setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (calenderViewType == CalenderView.CalenderViewType.weekView) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_calender_adapter_week_view, parent, false);
            return new WeekItemView(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cv_calender_adapter_month_view, parent, false);
            return new MonthItemView(view);
        }
    }

    public class WeekItemView extends RecyclerView.ViewHolder {

        public WeekItemView(View v) {
            super(v);
            week = v.findViewById(R.id.week);
        }

        public WeekView week;
    }

    /**
     * Holds the six week rows in order week1..week6 and turns on nested scrolling for the page's
     * root_scroll view.
     */
    public class MonthItemView extends RecyclerView.ViewHolder {
        public ArrayList<WeekView> weekViews;

        public MonthItemView(View v) {
            super(v);

            weekViews = new ArrayList<>();
            weekViews.add(v.findViewById(R.id.week1));
            weekViews.add(v.findViewById(R.id.week2));
            weekViews.add(v.findViewById(R.id.week3));
            weekViews.add(v.findViewById(R.id.week4));
            weekViews.add(v.findViewById(R.id.week5));
            weekViews.add(v.findViewById(R.id.week6));
            ViewCompat.setNestedScrollingEnabled(v.findViewById(R.id.root_scroll), true);
        }
    }
}
