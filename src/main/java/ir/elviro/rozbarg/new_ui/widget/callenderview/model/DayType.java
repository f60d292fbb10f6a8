/*
 * Day categories, each paired with an ARGB colour int parsed once when the enum loads, for drawing
 * day items.
 */
package ir.elviro.rozbarg.new_ui.widget.callenderview.model;

import android.graphics.Color;

public enum DayType {
    Normal(Color.parseColor("#505156")), HolyDay(Color.parseColor("#e1626d")), Today(Color.WHITE), None(Color.TRANSPARENT);
    int color;

    DayType(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }
}
