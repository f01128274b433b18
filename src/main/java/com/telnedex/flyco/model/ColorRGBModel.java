/*
 * Gson fills the three int parts from the keys r, g and b, and getColor packs them into one colour
 * int; a missing key leaves its part at 0.
 */
package com.telnedex.flyco.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model of a tag colour sent as its red, green and blue parts.
 */
public class ColorRGBModel implements Serializable {

    @SerializedName("r")
    private int red;

    @SerializedName("g")
    private int green;

    @SerializedName("b")
    private int blue;

    /**
     * The opaque colour int of the three parts.
     */
    public int getColor() {
        // Example: r 255, g 0, b 0 gives 0xFFFF0000.
        return Color.rgb(red, green, blue);
    }
}
