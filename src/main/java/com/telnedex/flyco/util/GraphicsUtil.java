package com.telnedex.flyco.util;

import android.graphics.Path;

/**
 * Builds a rounded-rectangle path with horizontal corner radius rx and vertical corner radius ry. Negative radii
 * are treated as zero and radii are limited to half of the rectangle's width and height.
 */
public class GraphicsUtil {

    public static Path drawRoundedRect(final float left, final float top, final float right, final float bottom,
                                       final float rx, final float ry) {
        final Path path = new Path();
        // Despite the names, this holds the horizontal radius and the next variable holds the
        // vertical radius. Both are used for all four corners.
        float DEFAULT_CORNER_SIZE = rx;
        float TOP_RIGHT_CORNER_SIZE = ry;

        if (DEFAULT_CORNER_SIZE < 0) {
            DEFAULT_CORNER_SIZE = 0;
        }
        if (TOP_RIGHT_CORNER_SIZE < 0) {
            TOP_RIGHT_CORNER_SIZE = 0;
        }
        float rectWidth = right - left;
        float rectHeight = bottom - top;
        // Limiting each radius to half the size keeps the gaps below from going negative. Example:
        // width 40 with rx 30 gives rx 20 and a horizontal gap of 0.
        if ((DEFAULT_CORNER_SIZE > (rectWidth / 2))) {
            DEFAULT_CORNER_SIZE = rectWidth / 2;
        }
        if ((TOP_RIGHT_CORNER_SIZE > (rectHeight / 2))) {
            TOP_RIGHT_CORNER_SIZE = rectHeight / 2;
        }

        float HORIZONTAL_GAP = rectWidth - 2 * DEFAULT_CORNER_SIZE;
        float VERTICAL_GAP = rectHeight - 2 * TOP_RIGHT_CORNER_SIZE;

        // start point on the right edge, below the top-right corner
        path.moveTo(right, TOP_RIGHT_CORNER_SIZE + top);
        // top-right corner
        path.rQuadTo(0, -TOP_RIGHT_CORNER_SIZE, -DEFAULT_CORNER_SIZE, -TOP_RIGHT_CORNER_SIZE);
        // top-left corner
        path.rLineTo(-HORIZONTAL_GAP, 0);
        path.rQuadTo(-DEFAULT_CORNER_SIZE, 0, -DEFAULT_CORNER_SIZE, TOP_RIGHT_CORNER_SIZE);
        // bottom-left corner
        path.rLineTo(0, VERTICAL_GAP);
        path.rQuadTo(0, TOP_RIGHT_CORNER_SIZE, DEFAULT_CORNER_SIZE, TOP_RIGHT_CORNER_SIZE);
        // bottom-right corner
        path.rLineTo(HORIZONTAL_GAP, 0);
        path.rQuadTo(DEFAULT_CORNER_SIZE, 0, DEFAULT_CORNER_SIZE, -TOP_RIGHT_CORNER_SIZE);
        // right edge back to the start point
        path.rLineTo(0, -VERTICAL_GAP);
        // The last line already returns to the start point. close() marks the contour closed, so a
        // stroke joins there instead of leaving open ends.
        path.close();

        return path;
    }
}
