/*
 * Plain holder, not a Gson model. Only spaceEnd can be changed after construction; the other three
 * keep their 0 default for the object's whole life.
 */
package com.telnedex.flyco.model.syvalin;

/**
 * The spaces, in pixels, that a product item decoration leaves around an item. All start at 0.
 */
public class DecorationSpaceModel {
    private int spaceTop;
    private int spaceBottom;
    private int spaceStart;
    private int spaceEnd;

    public int getSpaceTop() {
        return spaceTop;
    }

    public int getSpaceBottom() {
        return spaceBottom;
    }

    public int getSpaceStart() {
        return spaceStart;
    }

    public int getSpaceEnd() {
        return spaceEnd;
    }

    public void setSpaceEnd(int spaceEnd) {
        this.spaceEnd = spaceEnd;
    }
}
