/*
 * A side-menu row: an icon, a title that takes the remaining width, and a red rounded badge at the
 * end. The badge stays hidden until setBadgeCount gets a positive count. Sizes are given in dp and
 * converted with Utils.dipToPx.
 */
package ir.elviro.rozbarg.new_ui.widget.residemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.elviro.rozbarg.new_ui.widget.tagview.Utils;
import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

public class ResideMenuItem extends LinearLayout {
    private final ImageView icon;
    private final TextViewEx title;
    private final TextViewEx tvBadge;

    public ResideMenuItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 16dp pads the row's sides and both sides of the title.
        int pad = Utils.dipToPx(context, 16);
        setPadding(pad, 0, pad, 0);
        icon = new ImageView(context);
        int size = Utils.dipToPx(context, 36);
        addView(icon, new LayoutParams(size, size));
        title = new TextViewEx(context);
        title.setPadding(pad, 0, pad, 0);
        // Weight 1 with zero width lets the title fill the row and pushes the badge to the end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tvBadge = new TextViewEx(context);
        tvBadge.setTextColor(Color.WHITE);
        tvBadge.setGravity(Gravity.CENTER);
        // The 22dp minimum width with an 11dp corner radius rounds the ends fully for short
        // counts.
        tvBadge.setMinWidth(Utils.dipToPx(context, 22));
        GradientDrawable badgeBack = new GradientDrawable();
        badgeBack.setCornerRadius(Utils.dipToPx(context, 11));
        badgeBack.setColor(Color.RED);
        tvBadge.setBackground(badgeBack);
        tvBadge.setVisibility(GONE);
        addView(tvBadge);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setIconPadding(int padding) {
        icon.setPadding(padding, padding, padding, padding);
    }

    public void setBadgeCount(int count) {
        tvBadge.setText(String.valueOf(count));
        // The text is set even for zero or negative counts, but the badge is shown only when the
        // count is above 0.
        tvBadge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public TextViewEx getTvBadge() {
        return tvBadge;
    }
}
