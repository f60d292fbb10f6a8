/*
 * Lists days that have events, grouped under sticky month headers. The full list stays in items,
 * while showingItem holds the rows actually displayed. search rebuilds showingItem and stores
 * searchText, which binding then uses to highlight the match. Each row shows the day number, the
 * weekday name and the event names one per line. The day number turns red for holidays or Fridays,
 * and holiday events turn red. The header id is the month number, so neighbouring rows of the same
 * month share one header.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import ir.huri.jcal.JalaliCalendar;
import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.new_ui.widget.callenderview.IFace.EventClickListener;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayEventItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewBoldEx;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.RoundedBackgroundSpan;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.EventItemView> implements StickyRecyclerHeadersAdapter {

    ArrayList<DayEventItem> items = new ArrayList<>();
    ArrayList<DayEventItem> showingItem = new ArrayList<>();
    private EventClickListener clickListener;
    private Context context;
    private String searchText = "";
    /**
     * One calendar object reused by every bind; only its month and day are overwritten each time.
     */
    JalaliCalendar jalaliCalendar = new JalaliCalendar();


    public EventListAdapter(Context context, ArrayList<DayEventItem> items, EventClickListener eventClickListener) {
        this.context = context;
        this.items.addAll(items);
        this.showingItem.addAll(items);
        this.clickListener = eventClickListener;
    }

    /**
     * Keeps a day if any of its event names contains text. The match is case-sensitive and the
     * original order is kept. The break stops a day being added once per matching event. An empty
     * text matches every name, so every day with at least one event comes back.
     */
    public void search(String text) {
        searchText = text;
        showingItem.clear();
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).getEventItems().size(); j++) {
                if (items.get(i).getEventItems().get(j).getName().contains(text)) {
                    showingItem.add(items.get(i));
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public EventItemView onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_calender_event, parent, false);
        return new EventItemView(view);
    }


    @Override
    public void onBindViewHolder(final EventItemView holder, final int position) {

        DayEventItem item = showingItem.get(position);
        // Month and day are set so the Friday test below reads the weekday from this calendar.
        jalaliCalendar.setMonth(item.getMonth());
        jalaliCalendar.setDay(item.getDay());
        holder.day.setText(UiUtils.NumberToFarsi(item.getDay() + ""));
        // getDayOfWeek gives Saturday as 0, which is used directly as the index into shamsi_week.
        holder.dayOfWeek.setText(UiUtils.NumberToFarsi(context.getResources().getStringArray(R.array.shamsi_week)[item.getDayOfWeek()]));
        if (item.isHoliday() || jalaliCalendar.getDayOfWeek() == Calendar.FRIDAY) {
            holder.day.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.day.setTextColor(context.getResources().getColor(R.color.calender_top_text_blue));
        }

        // Joins the event names with a newline between them and none after the last.
        StringBuilder stringBuilder = new StringBuilder();
        for (int j = 0; j < item.getEventItems().size(); j++) {
            stringBuilder.append(UiUtils.NumberToFarsi(item.getEventItems().get(j).getName()));
            if (j != item.getEventItems().size() - 1)
                stringBuilder.append("\n");
        }
        SpannableString spannableString = new SpannableString(stringBuilder);
        // count is the start offset of each name in the joined text; the +1 skips the newline. For
        // names "ab" and "cde", the first span covers 0–2, count becomes 3, and the second covers
        // 3–6.
        int count = 0;
        for (int j = 0; j < item.getEventItems().size(); j++) {
            String text = item.getEventItems().get(j).getName();
            if (item.getEventItems().get(j).getHoliday() == 1) {
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red)), count, count + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            count += text.length() + 1;
        }

        // Only the first occurrence in the joined text gets the rounded highlight, with a radius
        // of 13 scaled pixels.
        if (searchText.length() > 0) {
            int start = stringBuilder.toString().indexOf(searchText);

            float radius = 13 * context.getResources().getDisplayMetrics().scaledDensity;
            spannableString.setSpan(new RoundedBackgroundSpan(context.getResources().getColor(R.color.search_span), context.getResources().getColor(R.color.home_text_color_main), radius),
                    start, start + searchText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.eventList.setText(spannableString);
        } else {
            holder.eventList.setText(spannableString);
        }

        // The click listener captures this row's DayEventItem, so the callback receives the day as
        // it was when bound.
        holder.itemView.setOnClickListener(view -> {
            if (clickListener != null)
                clickListener.OnItemClickListener(item);
        });

    }

    @Override
    public int getItemCount() {
        return showingItem.size();
    }

    public class EventItemView extends RecyclerView.ViewHolder {
        protected TextViewBoldEx day;
        protected TextViewEx dayOfWeek;
        protected TextViewEx eventList;
        protected ImageView arrow;

        public EventItemView(View v) {
            super(v);
            day = v.findViewById(R.id.day);
            dayOfWeek = v.findViewById(R.id.day_of_week);
            eventList = v.findViewById(R.id.event_list);
            arrow = v.findViewById(R.id.arrow);
        }

    }

    /**
     * The sticky header library gives one header to each run of adjacent rows with equal ids.
     */
    @Override
    public long getHeaderId(int position) {
        return showingItem.get(position).getMonth();
    }

    /**
     * Months are numbered from 1 while the shamsi_month array starts at 0, so month 1 reads
     * element 0.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((TextViewBoldEx)viewHolder.itemView.findViewById(R.id.text)).setText( context.getResources().getStringArray(R.array.shamsi_month)[showingItem.get(position).getMonth()-1]);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_calender_event_header, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }
}
