/*
 * Holds a click position (x, y) with a Long time interval and a counter. The constructor starts
 * the counter at zero, and incrementCounter and resetCounter change it.
 */
package com.telnedex.flyco.model;

public class SuspectedClickModel {
    int x;
    int y;
    /**
     * A boxed Long, so it can be null, and getTimeInterval returns it unchanged.
     */
    Long timeInterval;
    int counter;

    public SuspectedClickModel(int x, int y,Long timeInterval) {
        this.x = x;
        this.y = y;
        this.timeInterval = timeInterval;
        counter = 0;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Long getTimeInterval() {
        return timeInterval;
    }

    public int getCounter() {
        return counter;
    }

    public void incrementCounter(){
        counter++;
    }
    public void resetCounter(){
        counter=0;
    }
}
