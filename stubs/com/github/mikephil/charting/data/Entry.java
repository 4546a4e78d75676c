/* Replacement for MPAndroidChart, which no registry here serves: the members the charts screens call, drawing what they are given. */
package com.github.mikephil.charting.data;

/**
 * A value at an x index.
 */
public class Entry {
    private final float val;
    private final float xIndex;

    public Entry(float val, float xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public float getXIndex() {
        return xIndex;
    }
}
