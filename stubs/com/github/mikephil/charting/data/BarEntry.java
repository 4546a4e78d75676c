/* Replacement for MPAndroidChart, which no registry here serves: the members the charts screens call, drawing what they are given. */
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, float xIndex) {
        super(val, xIndex);
    }
}
