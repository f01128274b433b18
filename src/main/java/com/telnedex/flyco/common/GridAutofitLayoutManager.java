/*
 * The span count starts at 1 and is recomputed in onLayoutChildren, just before each layout pass,
 * only when the width has changed.
 */
package com.telnedex.flyco.common;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical grid that fits as many columns of the given width as the RecyclerView's width allows
 * (at least one), recomputed whenever the width changes.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {

    private final int columnWidth;
    private int lastWidth = -1;

    /**
     * @param columnWidth width of one column in pixels
     */
    public GridAutofitLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        // A width of 0 before the first measure is skipped, and lastWidth keeps the span count
        // from being set again on passes with an unchanged width.
        if (columnWidth > 0 && width > 0 && width != lastWidth) {
            int totalSpace = width - getPaddingRight() - getPaddingLeft();
            // For example, width 1080 with 16 px padding on each side and columnWidth 300 gives
            // 1048/300 = 3 columns; a space of 250 gives max(1, 0) = 1.
            setSpanCount(Math.max(1, totalSpace / columnWidth));
            lastWidth = width;
        }
        super.onLayoutChildren(recycler, state);
    }
}
