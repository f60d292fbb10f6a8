package ir.elviro.rozbarg.util;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid that always fills its rows from right to left. */
public class RtlGridLayoutManager extends GridLayoutManager {
    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    protected boolean isLayoutRTL() {
        return true;
    }
}
