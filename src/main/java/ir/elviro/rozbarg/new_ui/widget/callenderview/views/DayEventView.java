/*
 * Shows one day's occasions in a card whose height animates to fit them. setEvents adds a row for
 * each event with a non-empty name and colours each row's marker by its calendar type.
 * showProgress swaps the rows for a spinner and shrinks the card back to 80dp. Every height change
 * goes through setAnimation, which replaces root's layout params on each frame.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.model.CalenderEventsItem;
import ir.elviro.rozbarg.new_ui.view_model.home.HomeActivityTiles;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

import java.util.ArrayList;

public class DayEventView extends FrameLayout {

    private FrameLayout root;
    private LinearLayout monasebatList;
    private TextViewEx monthName;
    private ProgressBar progressBar;
    public DayEventView(@NonNull Context context) {
        super(context);
        init();
    }

    public DayEventView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayEventView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cv_calender_monasebat_view,this);

        root = findViewById(R.id.root);
        monasebatList = findViewById(R.id.monasebat_list);
        monthName = findViewById(R.id.month_name);
        progressBar = findViewById(R.id.progress);

    }

    /**
     * True selects the stroke background and false selects the shadow card; this flag changes
     * nothing else.
     */
    public void setPosition(boolean rightOfScreen){

        if (rightOfScreen)
            root.setBackgroundResource(R.drawable.bg_calender_view_monasebat_stroke);
        else
            root.setBackgroundResource(R.drawable.card_shadow);
    }

    /**
     * Rows are cleared and rebuilt on every call. When activity is null, a tap on the month title
     * does nothing.
     */
    public void setEvents(ArrayList<CalenderEventsItem> events, HomeActivityTiles activity){

        int mainH = UiUtils.dpToPx(getContext(), 80);
        int subH = UiUtils.dpToPx(getContext(), 80);
        int itemH = UiUtils.dpToPx(getContext(), 30);

        // Only named events count toward the height, matching the rows added below. Example: three
        // named events give 80dp + 30dp × 2 = 140dp, while zero or one give 80dp.
        int shown = 0;
        for (CalenderEventsItem event : events)
            if (event.getName().length() > 0)
                shown++;
        // The animation always starts at 80dp, not at the card's current height.
        setAnimation(mainH, subH + itemH * (shown<=1?0:shown-1));

        monasebatList.removeAllViews();

        for (int i = 0; i < events.size(); i++) {

            // Every event is inflated, but a row whose name is empty is dropped at the add step
            // below.
            View view = inflate(getContext(), R.layout.cv_calender_monasebat_view_item, null);

            ((TextViewEx)view.findViewById(R.id.name)).setText(UiUtils.NumberToFarsi(events.get(i).getName()));

            TextView back = view.findViewById(R.id.back);
            switch (events.get(i).getCalenderType()) {
                case shamsi:
                    back.setBackgroundColor(getContext().getResources().getColor(R.color.shamsi));
                    break;
                case ghamari:
                    back.setBackgroundColor(getContext().getResources().getColor(R.color.ghamari));
                    break;
                case miladi:
                    back.setBackgroundColor(getContext().getResources().getColor(R.color.miladi));
                    break;
                case none:
                    back.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                    break;
            }

            if (events.get(i).getName().length() > 0)
                monasebatList.addView(view);
        }

        monthName.setOnClickListener(view->{
            if (activity != null)
                activity.showEventListDialog();
        });
    }

    /**
     * A show request while the spinner is already visible returns early, so the shrink is not
     * restarted. Hiding does not animate; the height stays until the next setEvents.
     */
    public void showProgress(boolean show){
        if (show && progressBar.getVisibility() == View.VISIBLE)
            return;
        if (show)
            setAnimation(getMeasuredHeight(), UiUtils.dpToPx(getContext(), 80));
        progressBar.setVisibility(show? View.VISIBLE: View.GONE);
        monasebatList.setVisibility(show? View.GONE: View.VISIBLE);
    }

    /**
     * A zero at either end skips the animation, which covers getMeasuredHeight returning 0 before
     * layout. Each frame of the 500ms run sets root to full width and the interpolated height.
     */
    private void setAnimation(int mainH, int subH){
        if (mainH == 0 || subH == 0)
            return;

        ValueAnimator ani = ValueAnimator.ofInt(mainH, subH);
        ani.setDuration(500);

        ani.addUpdateListener(animation -> {
            root.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) animation.getAnimatedValue()));
        });

        ani.start();
    }
}
