/*
 * Snaps the child nearest to the chosen edge so it lines up with that edge, on whichever axis the
 * layout manager scrolls. findSnapView and calculateDistanceToFinalSnap both use distance, which
 * measures from the view's decorated edge to the padded edge of the list.
 */
package ir.elviro.rozbarg.util;

import android.view.Gravity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/** Snaps the row nearest to the start (or end) edge of the list to that edge instead of the centre. */
public class GravitySnapHelper extends LinearSnapHelper {
    private final int gravity;

    public GravitySnapHelper(int gravity) {
        this.gravity = gravity;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        // Only the scrolling axis gets the distance; the other stays 0.
        int distance = distance(layoutManager, targetView);
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distance;
        } else {
            out[1] = distance;
        }
        return out;
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        // Chooses the child with the smallest absolute distance and returns null when there are no
        // children.
        View snapView = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            int d = Math.abs(distance(layoutManager, child));
            if (d < best) {
                best = d;
                snapView = child;
            }
        }
        return snapView;
    }

    private int distance(RecyclerView.LayoutManager layoutManager, View view) {
        boolean horizontal = layoutManager.canScrollHorizontally();
        OrientationHelper helper = horizontal ? OrientationHelper.createHorizontalHelper(layoutManager)
                : OrientationHelper.createVerticalHelper(layoutManager);
        // END and BOTTOM measure end edges. Any other gravity, such as START or TOP, measures
        // start edges.
        boolean end = gravity == Gravity.END || gravity == Gravity.BOTTOM;
        // START is the right edge in a right-to-left horizontal list
        if (horizontal && layoutManager.getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL) {
            end = !end;
        }
        // A positive result means the view lies past the edge and the list scrolls forward by it.
        // With top padding 16 and the view's top at 40, it scrolls by 24.
        return end ? helper.getDecoratedEnd(view) - helper.getEndAfterPadding()
                : helper.getDecoratedStart(view) - helper.getStartAfterPadding();
    }
}
