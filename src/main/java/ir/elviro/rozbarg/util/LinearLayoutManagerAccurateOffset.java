/*
 * Computes the vertical scroll offset in pixels as the height of every row above the first visible
 * one, plus the part of that row scrolled off. Row heights are recorded on each call for all
 * children on screen and kept between calls.
 */
package ir.elviro.rozbarg.util;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** A vertical list whose scroll offset is the real pixel offset, from the heights of the rows it has laid out. */
public class LinearLayoutManagerAccurateOffset extends LinearLayoutManager {
    /**
     * Adapter position mapped to decorated height, held across calls.
     */
    private final SparseIntArray heights = new SparseIntArray();

    public LinearLayoutManagerAccurateOffset(Context context) {
        super(context);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            heights.put(getPosition(child), getDecoratedMeasuredHeight(child));
        }
        View first = getChildAt(0);
        int firstPosition = getPosition(first);
        // How far the first visible row has moved above the top padding.
        int offset = getPaddingTop() - getDecoratedTop(first);
        for (int i = 0; i < firstPosition; i++) {
            // Rows never laid out count as 0. If rows 0 and 1 are 100 each and row 2's top sits at
            // -30 with no padding, the offset is 230.
            offset += heights.get(i);
        }
        return offset;
    }
}
