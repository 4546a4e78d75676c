/* Replacement for MPAndroidChart, which no registry here serves: the members the charts screens call, drawing what they are given. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

/**
 * Draws its data scaled to the largest value, with the legend below. It has no zoom, so the zoom
 * settings change nothing.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<?>>> extends View {
    private T data;
    private final Legend legend = new Legend();
    private float phaseY = 1f;
    private float yMax;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float textSize;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics());
    }

    /**
     * May be called from any thread: the chart redraws on its own.
     */
    public void setData(T data) {
        this.data = data;
        postInvalidate();
    }

    public T getData() {
        return data;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * A description has no text here, so there is nothing to draw for it.
     */
    public void setDescription(Description description) {
    }

    public void setTouchEnabled(boolean enabled) {
        setClickable(enabled);
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * Grows the values from 0 to their height over the given time.
     */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /**
     * Height in pixels of a value within the plot area.
     */
    protected float scaleY(float value, float plotHeight) {
        return yMax <= 0f ? 0f : value / yMax * plotHeight * phaseY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        float plotHeight = getHeight() - 2 * textSize;
        yMax = data.getYMax();
        drawData(canvas, plotHeight);
        paint.setTextSize(textSize);
        float x = 0f;
        for (DataSet<?> set : data.getDataSets()) {
            paint.setColor(set.getColor());
            canvas.drawRect(x, getHeight() - textSize, x + textSize / 2, getHeight(), paint);
            x += textSize;
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, getHeight(), paint);
            x += paint.measureText(set.getLabel()) + textSize;
        }
    }

    protected abstract void drawData(Canvas canvas, float plotHeight);
}
