package ir.elviro.rozbarg.new_ui.widget.residemenu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

// Side menu shown as an overlay over the activity content; tapping outside the menu closes it.
public class ResideMenu extends FrameLayout {
    private final FrameLayout panel;
    private float scaleValue = 1f;

    public ResideMenu(Context context) {
        super(context);
        setBackgroundColor(0x66000000);
        setVisibility(GONE);
        setOnClickListener(v -> closeMenu());
        panel = new FrameLayout(context);
        panel.setClickable(true);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void attachToActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBackground(int resId) {
        panel.setBackgroundResource(resId);
    }

    // Fraction of the screen width taken by the menu.
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    // The menu has no swipe gestures, so there is nothing to disable.
    public void setSwipeDirectionDisable(int direction) {
    }

    public void setRightMenu(View menu) {
        panel.removeAllViews();
        panel.addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void openMenu(int direction) {
        panel.getLayoutParams().width = (int) (getResources().getDisplayMetrics().widthPixels * scaleValue);
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void closeMenu() {
        setVisibility(GONE);
    }

    public boolean isOpened() {
        return getVisibility() == VISIBLE;
    }
}
