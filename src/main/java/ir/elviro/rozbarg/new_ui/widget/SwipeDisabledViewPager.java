/*
 * A ViewPager whose paging can be turned off at runtime through setSwipeEnable. While it is off,
 * touch events never reach the pager's own handling, so it neither takes touches from its children
 * nor drags pages.
 */
package ir.elviro.rozbarg.new_ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SwipeDisabledViewPager extends ViewPager {
    private boolean swipeEnable = true;

    public SwipeDisabledViewPager(Context context) {
        super(context);
    }

    public SwipeDisabledViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit skips the parent call entirely while disabled, so the pager keeps no
        // half-tracked drag from those events.
        return swipeEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnable && super.onTouchEvent(ev);
    }
}
