/* Replacement for MPAndroidChart, which no registry here serves: the members the charts screens call, drawing what they are given. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * One line per data set through its entries, x by index over the x labels.
 */
public class LineChart extends Chart<LineData> {
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, float plotHeight) {
        // The x labels only set the spacing here: the width is split by one less than their count,
        // so 5 labels on 400 px put points 100 px apart, and, unlike MPAndroidChart, no axis
        // labels or grid lines are drawn.
        float step = getWidth() / (float) Math.max(1, getData().getXVals().size() - 1);
        for (LineDataSet set : getData().getDataSets()) {
            List<Entry> entries = set.getEntries();
            Path path = new Path();
            float intensity = set.getCubicIntensity();
            for (int i = 0; i < entries.size(); i++) {
                float x = entries.get(i).getXIndex() * step;
                float y = plotHeight - scaleY(entries.get(i).getVal(), plotHeight);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    float prevX = entries.get(i - 1).getXIndex() * step;
                    float prevY = plotHeight - scaleY(entries.get(i - 1).getVal(), plotHeight);
                    float dx = (x - prevX) * intensity;
                    path.cubicTo(prevX + dx, prevY, x - dx, y, x, y);
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            if (set.isDrawFilledEnabled() && !entries.isEmpty()) {
                path.lineTo(entries.get(entries.size() - 1).getXIndex() * step, plotHeight);
                path.lineTo(entries.get(0).getXIndex() * step, plotHeight);
                path.close();
                paint.setAlpha(85);
                canvas.drawPath(path, paint);
                paint.setAlpha(255);
            }
            if (set.isDrawCirclesEnabled()) {
                for (Entry entry : entries) {
                    canvas.drawCircle(entry.getXIndex() * step, plotHeight - scaleY(entry.getVal(), plotHeight),
                            set.getCircleSize(), paint);
                }
            }
        }
    }
}
