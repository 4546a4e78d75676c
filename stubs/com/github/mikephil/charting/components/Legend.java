/* Replacement for MPAndroidChart, which no registry here serves: the members the charts screens call, drawing what they are given. */
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * The row of data set labels under the chart.
 */
public class Legend {
    private int textColor = Color.BLACK;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
