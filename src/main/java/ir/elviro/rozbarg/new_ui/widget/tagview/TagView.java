/*
 * A view group that lays out tag chips left to right and starts a new row when the next chip would
 * pass the inner width. addTags rebuilds the children from a list. onMeasure and onLayout apply
 * the same wrap rule, one to find the size and the other to place the chips, so the two loops must
 * stay in step.
 */
package ir.elviro.rozbarg.new_ui.widget.tagview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ir.elviro.rozbarg.new_ui.widget.view.TextViewEx;

// Tags laid out in rows that wrap to the view width.
public class TagView extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(Tag tag, int position);
    }

    private OnTagClickListener onTagClickListener;
    /**
     * Used both between chips in a row and between rows.
     */
    private final int gap;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = Utils.dipToPx(context, 6);
    }

    /**
     * Replaces all existing chips. The color is used for both the text and the 1dp border.
     */
    public void addTags(ArrayList<Tag> tags, int color) {
        removeAllViews();
        int padH = Utils.dipToPx(getContext(), 10);
        int padV = Utils.dipToPx(getContext(), 4);
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = tags.get(i);
            // A final copy of i for the lambda, so each chip reports its own index.
            int position = i;
            TextViewEx tv = new TextViewEx(getContext());
            tv.setText(tag.text);
            tv.setTextColor(color);
            tv.setPadding(padH, padV, padH, padV);
            GradientDrawable back = new GradientDrawable();
            back.setCornerRadius(Utils.dipToPx(getContext(), 16));
            back.setStroke(Utils.dipToPx(getContext(), 1), color);
            tv.setBackground(back);
            tv.setOnClickListener(v -> {
                if (onTagClickListener != null) {
                    onTagClickListener.onTagClick(tag, position);
                }
            });
            addView(tv);
        }
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, all chips go on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > 0 check places a chip wider than the row on a row of its own instead of
            // leaving an empty row first.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            // x includes a trailing gap, which usedWidth takes back off. With maxWidth 100, a gap
            // of 6 and three chips 40 wide: x is 46, then 92, then the third chip wraps because 92
            // + 40 > 100. usedWidth ends at 86.
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, x - gap);
        }
        // resolveSize lets EXACTLY and AT_MOST specs cap the content size.
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the final width, which can differ from the width measured in onMeasure.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
