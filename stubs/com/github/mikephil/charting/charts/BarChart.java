/* Replacement for MPAndroidChart, which no registry here serves: the members the charts screens call, drawing what they are given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * One bar per entry in its set's colour, in the slot of its x index. Values are written on the
 * bars while there are no more than the visible value count.
 */
public class BarChart extends Chart<BarData> {
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawValueAboveBar(boolean drawValueAboveBar) {
        this.drawValueAboveBar = drawValueAboveBar;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
        postInvalidate();
    }

    @Override
    protected void drawData(Canvas canvas, float plotHeight) {
        float slot = getWidth() / (float) Math.max(1, getData().getXVals().size());
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        for (BarDataSet set : getData().getDataSets()) {
            boolean drawValues = set.getEntries().size() <= maxVisibleValueCount;
            for (BarEntry entry : set.getEntries()) {
                float left = entry.getXIndex() * slot;
                float top = textSize + plotHeight - scaleY(entry.getVal(), plotHeight);
                paint.setColor(set.getColor());
                canvas.drawRect(left + slot * 0.1f, top, left + slot * 0.9f, textSize + plotHeight, paint);
                if (drawValues) {
                    paint.setColor(getLegend().getTextColor());
                    canvas.drawText(String.valueOf(entry.getVal()), left + slot / 2,
                            drawValueAboveBar ? top - 2 : top + textSize, paint);
                }
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
