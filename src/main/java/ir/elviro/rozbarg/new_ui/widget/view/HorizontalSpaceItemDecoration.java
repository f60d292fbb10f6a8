/*
 * RecyclerView decoration that gives every item the same fixed left and right inset, whatever its
 * position, so neighbouring items are separated by the sum of the two.
 */
package ir.elviro.rozbarg.new_ui.widget.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int verticalSpaceLeft, verticalSpaceRight;

    public HorizontalSpaceItemDecoration(int verticalSpaceLeft, int verticalSpaceRight) {
        this.verticalSpaceLeft = verticalSpaceLeft;
        this.verticalSpaceRight = verticalSpaceRight;
    }

    /**
     * Offsets are in pixels and top and bottom are not set here; for example, 8 and 8 leave a
     * 16-pixel gap between items.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.right = verticalSpaceRight;
        outRect.left = verticalSpaceLeft;

    }
}
