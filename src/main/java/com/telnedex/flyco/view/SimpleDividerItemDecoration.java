/*
 * A RecyclerView decoration that reserves DIVIDER_HEIGHT pixels below each item and paints a light
 * gray line into that gap between consecutive attached children.
 */
package com.telnedex.flyco.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
    private static final int DIVIDER_COLOR = Color.LTGRAY;
    private static final int DIVIDER_HEIGHT = 2;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The offset is applied to every item, including the last, so a 2 px blank gap stays under
        // the final row even though no line is drawn there.
        outRect.bottom = DIVIDER_HEIGHT;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Lines span the content width inside the horizontal padding: a width of 400 with 16 px
        // padding on each side gives a line from 16 to 384.
        final int dividerLeft = parent.getPaddingLeft();
        final int dividerRight = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // no divider after the last child
        for (int i = 0; i < childCount - 1; ++i) {
            final View child = parent.getChildAt(i);

            // The line starts at the child's layout bottom, which falls inside the 2 px offset
            // reserved above.
            final int dividerTop = child.getBottom();
            final int dividerBottom = dividerTop + DIVIDER_HEIGHT;
            // Drawing in onDrawOver puts the line above the children's own content.
            Drawable dividerDrawable = new ColorDrawable(DIVIDER_COLOR);
            dividerDrawable.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            dividerDrawable.draw(canvas);
        }
    }
}
