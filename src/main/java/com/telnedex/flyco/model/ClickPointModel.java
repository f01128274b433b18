/*
 * Immutable record of a touch: the date and the x and y values are set once in the constructor and
 * read through getters. The Date object is stored as given, so whoever created it can still change
 * it.
 */
package com.telnedex.flyco.model;

import java.util.Date;

/**
 * One touch on an observed view: when it happened and where.
 */
public class ClickPointModel {
    private final Date date;
    private final int x;
    private final int y;

    public ClickPointModel(Date date, int x, int y) {
        this.date = date;
        this.x = x;
        this.y = y;
    }

    public Date getDate() {
        return date;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
