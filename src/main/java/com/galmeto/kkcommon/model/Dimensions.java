/*
 * Holds a width and a height as ints, set and read back unchanged. Both start at 0 and neither is
 * checked for sign.
 */
package com.galmeto.kkcommon.model;

public final class Dimensions {

    public Dimensions() {
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getWidth() {
        return width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getHeight() {
        return height;
    }

    private int width;
    private int height;

}
