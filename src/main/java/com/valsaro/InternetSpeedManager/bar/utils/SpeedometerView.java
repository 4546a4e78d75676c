/*
 * Compound view that inflates the speed overlay layout into a fixed 65×20dp box and shows a speed
 * value with a K or M unit label. setSpeedValue picks the number format from the value's size and
 * switches to M at 1000 by dividing by 1024.
 */
package com.valsaro.InternetSpeedManager.bar.utils;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsaro.InternetSpeedManager.R;

public class SpeedometerView extends RelativeLayout {

    /**
     * Reference to the TextView that shows the value
     */
    private TextView mSpeedValueTextView;
    private TextView mSpeedUnitTextView;

    /**
     * Creates a SpeedometerView
     */
    public SpeedometerView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Creates a SpeedometerView
     */
    public SpeedometerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates the overlay layout and adds it as a child view
     */
    private void init(Context context) {
        float density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the root view
        View rootView = inflater.inflate(R.layout.custom_speed_overlay_layout, null);
        LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(density * 65), (int)(density * 20));
        addView(rootView, layoutParams);

        // Get the sub-view
        mSpeedValueTextView = rootView.findViewById(R.id.overlay_speed_value_text_view);
        mSpeedUnitTextView = rootView.findViewById(R.id.speed_unit_text_view);


    }

    /**
     * Formats a K value. Under 10 it shows two decimals (3.456 → "3.46" K), under 100 one decimal,
     * and under 1000 a truncated integer (512.9 → "512" K). From 1000 up it divides by 1024 with
     * one decimal (1536 → "1.5" M). String.format uses the default locale, so the decimal
     * separator can be a comma.
     */
    public void setSpeedValue(float value) {
        String valueString;

        if (value < 10f) {
            valueString = String.format("%.2f", value);
            mSpeedUnitTextView.setText("K");
        } else if (value < 100f) {
            valueString = String.format("%.1f", value);
            mSpeedUnitTextView.setText("K");
        } else if (value < 1000f) {
            valueString = (int) value + "";
            mSpeedUnitTextView.setText("K");
        } else {
            valueString = String.format("%.1f", value / 1024f);
            mSpeedUnitTextView.setText("M");
        }

        mSpeedValueTextView.setText(valueString);
    }

}
