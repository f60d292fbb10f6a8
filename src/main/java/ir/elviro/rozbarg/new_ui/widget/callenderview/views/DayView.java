/*
 * A calendar day cell that inflates its layout, shows a day number in Farsi digits colored by its
 * day type, and picks a background for selected or today states. Touches go through a gesture
 * detector that reports vertical swipes to a callback. The string overload shows grey text without
 * changing the background.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ir.elviro.rozbarg.R;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.CalenderCallback;
import ir.elviro.rozbarg.new_ui.widget.callenderview.model.DayItem;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;
import ir.elviro.rozbarg.util.UiUtils;

public class DayView extends FrameLayout {

    TextViewEx day;

    public DayView(@NonNull Context context) {
        super(context);
        init();
    }

    public DayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DayView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.cv_calender_day_view, this);

        day = findViewById(R.id.day);

    }

    public void setCallBack(CalenderCallback callBack){

        // A new detector is built on each call, and setting the touch listener replaces the
        // previous one, so only the latest callback receives swipes.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new MyGestureListener(callBack));

        setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
    }

    public void setDay(DayItem day){

        this.day.setText(UiUtils.NumberToFarsi(String.valueOf(day.getDay())));
        this.day.setTextColor(day.getDayType().getColor());

        // Resetting to transparent first clears any highlight left from an earlier setDay call on
        // this view.
        this.day.setBackgroundResource(R.drawable.transparent);
        if (day.isSelected())
            this.day.setBackgroundResource(R.drawable.bg_calender_selected);

        // Checked after the selected case, so a day that is both selected and today shows the
        // today background.
        if (day.isToday())
            this.day.setBackgroundResource(R.drawable.bg_calender_today);
    }

    /**
     * Shows the given text in a fixed grey and leaves the background as it was.
     */
    public void setDay(String d) {
        day.setText(UiUtils.NumberToFarsi(d));
        day.setTextColor(Color.parseColor("#bbbbbb"));
    }

    class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        CalenderCallback calenderCallback;

        public MyGestureListener(CalenderCallback calenderCallback) {
            this.calenderCallback = calenderCallback;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float deltaX, float deltaY) {
            // Android passes the distance since the previous scroll event as previous minus
            // current, so moving the finger up gives a positive deltaY. The 60 threshold applies
            // to each event, not to the total: 75 fires onSwipeUp, while 40 falls through and
            // returns false.
            if (deltaY > 60.0f) {
                calenderCallback.onSwipeUp();
                return true;
            }
            if (deltaY < -60.0f) {
                calenderCallback.onSwipeDown();
                return true;
            }
            return false;
        }
    }
}
