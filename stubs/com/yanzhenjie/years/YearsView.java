// Local stand-in for the yanzhenjie Years library (not served by any registry).
package com.yanzhenjie.years;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.yanzhenjie.wheel.adapters.WheelViewAdapter;

/**
 * A wheel: a vertical list of the adapter's items that snaps the item nearest the centre into the centre row;
 * that item is the selected index. Shows 5 rows when its height is wrap_content.
 */
public class YearsView extends FrameLayout {
    public interface OnValueChangedListener {
        void onChanged(YearsView view, int index, int oldIndex);
    }

    private static final int VISIBLE_ITEMS = 5;
    private final ScrollView scroll;
    private final LinearLayout items;
    private WheelViewAdapter adapter;
    private OnValueChangedListener listener;
    private int index;
    private Drawable topShadow;
    private Drawable bottomShadow;
    private Drawable centerFilter;

    // after a touch, waits until the scroll (fling included) stops, then snaps
    private final Runnable settle = new Runnable() {
        private int lastY = -1;

        @Override
        public void run() {
            int y = scroll.getScrollY();
            if (y != lastY) {
                lastY = y;
                postDelayed(this, 50);
            } else {
                lastY = -1;
                snap();
            }
        }
    };

    public YearsView(Context context) {
        this(context, null);
    }

    public YearsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        scroll = new ScrollView(context);
        scroll.setVerticalScrollBarEnabled(false);
        scroll.setOverScrollMode(OVER_SCROLL_NEVER);
        scroll.addView(items, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scroll.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                removeCallbacks(settle);
                postDelayed(settle, 50);
            }
            return false;
        });
    }

    public void setYearAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        items.removeAllViews();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            items.addView(adapter.getItem(i, null, items));
        }
        index = 0;
        requestLayout();
    }

    /** Scrolls the wheel to the selected item. */
    public void showYear() {
        post(this::sync);
    }

    public int getYearIndex() {
        return index;
    }

    /** Selects the item without calling the listener. */
    public void setYearIndex(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        this.index = Math.max(0, Math.min(index, count - 1));
        post(this::sync);
    }

    /** Called when the user scrolls another item into the centre. */
    public void setValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }

    /** Colours of the fade over the rows above and below the centre, from the edge inwards. */
    public void setShadow(int[] colors) {
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    /** Drawn over the centre (selected) row. */
    public void setCenterFilter(Drawable drawable) {
        centerFilter = drawable;
        invalidate();
    }

    private int itemHeight() {
        return items.getChildCount() == 0 ? 0 : items.getChildAt(0).getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && items.getChildCount() > 0) {
            View first = items.getChildAt(0);
            first.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(first.getMeasuredHeight() * VISIBLE_ITEMS, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        post(this::sync);
    }

    // pads the list so the first and last items can reach the centre row, then scrolls to the selected item
    private void sync() {
        int itemHeight = itemHeight();
        if (itemHeight == 0) {
            return;
        }
        int pad = (getHeight() - itemHeight) / 2;
        if (items.getPaddingTop() != pad) {
            items.setPadding(0, pad, 0, pad);
            return;
        }
        scroll.scrollTo(0, index * itemHeight);
    }

    private void snap() {
        int itemHeight = itemHeight();
        if (itemHeight == 0) {
            return;
        }
        int i = Math.max(0, Math.min(Math.round((float) scroll.getScrollY() / itemHeight), items.getChildCount() - 1));
        scroll.smoothScrollTo(0, i * itemHeight);
        if (i != index) {
            int old = index;
            index = i;
            if (listener != null) {
                listener.onChanged(this, i, old);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int itemHeight = itemHeight();
        if (itemHeight == 0) {
            return;
        }
        int top = (getHeight() - itemHeight) / 2;
        if (topShadow != null) {
            topShadow.setBounds(0, 0, getWidth(), top);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, top + itemHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
        if (centerFilter != null) {
            centerFilter.setBounds(0, top, getWidth(), top + itemHeight);
            centerFilter.draw(canvas);
        }
    }
}
