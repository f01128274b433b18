/*
 * Carries separate widths and heights for phone and tablet layouts of a product cell. The
 * constructors fill the four values from none, one, two or four numbers, and copy the phone values
 * to the tablet where fewer are given. setWidth sets both widths and derives both heights from
 * Config.PRODUCT_ASPECT_RATIO_HEIGHT through setHeight.
 */
package com.telnedex.flyco.model.syvalin;

import com.telnedex.flyco.application.Config;

public class ProductViewHolderSize {
    private int phoneWidth;
    private int phoneHeight;
    private int tabletWidth;
    private int tabletHeight;


    /**
     * Leaves all four sizes at 0 until a setter is called.
     */
    public ProductViewHolderSize() {
    }

    /**
     * A single value makes a square cell of that size on both phone and tablet.
     */
    public ProductViewHolderSize(int width) {
        this.phoneWidth = width;
        this.phoneHeight = width;
        this.tabletWidth = width;
        this.tabletHeight = width;
    }

    public ProductViewHolderSize(int phoneWidth, int phoneHeight, int tabletWidth, int tabletHeight) {
        this.phoneWidth = phoneWidth;
        this.phoneHeight = phoneHeight;
        this.tabletWidth = tabletWidth;
        this.tabletHeight = tabletHeight;
    }

    /**
     * The tablet gets the same size as the phone.
     */
    public ProductViewHolderSize(int phoneWidth, int phoneHeight) {
        this.phoneWidth = phoneWidth;
        this.phoneHeight = phoneHeight;
        this.tabletWidth = phoneWidth;
        this.tabletHeight = phoneHeight;
    }

    public int getPhoneWidth() {
        return phoneWidth;
    }

    public void setPhoneWidth(int phoneWidth) {
        this.phoneWidth = phoneWidth;
    }

    public int getPhoneHeight() {
        return phoneHeight;
    }

    public void setPhoneHeight(int phoneHeight) {
        this.phoneHeight = phoneHeight;
    }

    public int getTabletWidth() {
        return tabletWidth;
    }

    public void setTabletWidth(int tabletWidth) {
        this.tabletWidth = tabletWidth;
    }

    public int getTabletHeight() {
        return tabletHeight;
    }

    public void setTabletHeight(int tabletHeight) {
        this.tabletHeight = tabletHeight;
    }

    public void setWidth(int width) {
        this.phoneWidth = width;
        this.tabletWidth = width;
        // Height is the width times the ratio, with the fraction dropped by the int cast. For
        // example, if the ratio were 1.33, width 300 would give 399.0 and then 399.
        this.setHeight((int) (width * Config.PRODUCT_ASPECT_RATIO_HEIGHT));
    }

    /**
     * Overwrites both heights, so any separate tablet height set earlier is lost.
     */
    public void setHeight(int height) {
        this.phoneHeight = height;
        this.tabletHeight = height;
    }
}
