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
        // Both radii are used for all four corners.
        float horizontalRadius = rx;
        float verticalRadius = ry;

        if (horizontalRadius < 0) {
            horizontalRadius = 0;
        }
        if (verticalRadius < 0) {
            verticalRadius = 0;
        }
        float rectWidth = right - left;
        float rectHeight = bottom - top;
        // Limiting each radius to half the size keeps the gaps below from going negative. Example:
        // width 40 with rx 30 gives rx 20 and a horizontal gap of 0.
        if ((horizontalRadius > (rectWidth / 2))) {
            horizontalRadius = rectWidth / 2;
        }
        if ((verticalRadius > (rectHeight / 2))) {
            verticalRadius = rectHeight / 2;
        }

        float horizontalGap = rectWidth - 2 * horizontalRadius;
        float verticalGap = rectHeight - 2 * verticalRadius;

        // start point on the right edge, below the top-right corner
        path.moveTo(right, verticalRadius + top);
        // top-right corner
        path.rQuadTo(0, -verticalRadius, -horizontalRadius, -verticalRadius);
        // top-left corner
        path.rLineTo(-horizontalGap, 0);
        path.rQuadTo(-horizontalRadius, 0, -horizontalRadius, verticalRadius);
        // bottom-left corner
        path.rLineTo(0, verticalGap);
        path.rQuadTo(0, verticalRadius, horizontalRadius, verticalRadius);
        // bottom-right corner
        path.rLineTo(horizontalGap, 0);
        path.rQuadTo(horizontalRadius, 0, horizontalRadius, -verticalRadius);
        // right edge back to the start point
        path.rLineTo(0, -verticalGap);
        // The last line already returns to the start point. close() marks the contour closed, so a
        // stroke joins there instead of leaving open ends.
        path.close();

        return path;
    }
}
