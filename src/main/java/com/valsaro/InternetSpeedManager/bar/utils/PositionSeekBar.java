/*
 * Custom horizontal slider drawn on a canvas. It draws a track, a fixed-width thumb placed by
 * mProgress (0 to 100) and a thin white strip at each thumb edge. Touch events map the x position
 * back to a clamped progress and report every change to the listener. On release, the value is
 * saved through Tools under EXTRA_OVERLAY_POSITION_VALUE and the listener is told the drag ended.
 * All sizes are dp values converted to pixels once in initParams, which both constructors call.
 */
package com.valsaro.InternetSpeedManager.bar.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class PositionSeekBar extends View implements View.OnTouchListener {

    /**
     * Reference to position listener
     */
    private OnPositionSeekBarProgressChangeListener mListener;

    /**
     * Current position, 0 to 100
     */
    private int mProgress = 50;

    /**
     * Pixels per dp
     */
    private float mDipUnit;
    /**
     * Pixel sizes from initParams: 15dp side padding, 50dp thumb, 2dp white edge strips and 5dp
     * inner padding around the thumb's travel.
     */
    private float mPaddingLeftRightPx;
    private float mPositionViewLength;
    private float mPositionViewWhiteLength;
    private float mPositionViewLeftRightPadding;

    /**
     * Preference key under which the released progress is saved.
     */
    public static final String EXTRA_OVERLAY_POSITION_VALUE = "extra.overlay.position.value";


    public PositionSeekBar(Context context) {
        super(context);
        initParams();
    }

    public PositionSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initParams();
    }

    public void setOnPositionSeekBarProgressChangeListener(
            OnPositionSeekBarProgressChangeListener listener) {
        mListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * The value is not clamped here; onDraw scales by progress/100, so callers should pass 0 to
     * 100 to keep the thumb on the track.
     */
    public void setProgress(int position) {
        mProgress = position;
        invalidate();
    }

    private void initParams() {
        mDipUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        mPaddingLeftRightPx = mDipUnit * 15;
        mPositionViewLength = mDipUnit * 50;
        mPositionViewWhiteLength = mDipUnit * 2;
        mPositionViewLeftRightPadding = mDipUnit * 5;

        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#417cfe"));
        // The track fills the full height between the two side paddings.
        canvas.drawRect(mPaddingLeftRightPx, 0, getWidth() - mPaddingLeftRightPx, getHeight(), paint);

        paint.setColor(Color.parseColor("#febf34"));
        // Travel length times progress/100. At 1dp = 1px and width 330, travel is 330 − 30 − 50 −
        // 10 = 240, so progress 50 puts the thumb's left edge at 15 + 5 + 120 = 140 and its right
        // edge at 190.
        float descLenght = (getWidth() - mPaddingLeftRightPx * 2 - mPositionViewLength - mPositionViewLeftRightPadding * 2) * mProgress / 100;
        canvas.drawRect(mPaddingLeftRightPx + mPositionViewLeftRightPadding + descLenght, 0, mPaddingLeftRightPx + mPositionViewLeftRightPadding + descLenght + mPositionViewLength, getHeight(), paint);

        paint.setColor(Color.WHITE);
        // White strips are drawn over the thumb's left and right 2dp edges.
        canvas.drawRect(mPaddingLeftRightPx + mPositionViewLeftRightPadding + descLenght, 0, mPaddingLeftRightPx + mPositionViewLeftRightPadding + descLenght + mPositionViewWhiteLength, getHeight(), paint);
        canvas.drawRect(mPaddingLeftRightPx + mPositionViewLeftRightPadding + descLenght + mPositionViewLength - mPositionViewWhiteLength, 0, mPaddingLeftRightPx + mPositionViewLeftRightPadding + descLenght + mPositionViewLength, getHeight(), paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Inverse of onDraw, measured from the thumb's centre: with the sizes above, a touch at x
        // = 160 gives (160 − 15 − 25) × 100 / 240 = 50. The result is clamped to 0–100 before
        // anyone reads it.
        mProgress = (int) (((event.getX() - mPaddingLeftRightPx - mPositionViewLength / 2) * 100) / (getWidth() - mPaddingLeftRightPx * 2 - mPositionViewLeftRightPadding * 2 - mPositionViewLength));
        invalidate();

        if(mProgress < 0 ){
            mProgress = 0;
        }

        if(mProgress > 100){
            mProgress = 100;
        }


        // On release, the value is saved and onOverlayProgressReleased fires before the final
        // onOverlayProgressChanged below.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Tools.writeIntPreferences(getContext(), EXTRA_OVERLAY_POSITION_VALUE, mProgress);

            // 回调的监听
            if (mListener != null) {
                mListener.onOverlayProgressReleased();
            }
        }

        if (mListener != null) {
            mListener.onOverlayProgressChanged(mProgress);
        }

        // Returning true consumes the whole gesture, so move and up events keep arriving here.
        return true;
    }


    /**
     * Position change listener
     */
    public interface OnPositionSeekBarProgressChangeListener {
        void onOverlayProgressChanged(int progress);

        void onOverlayProgressReleased();
    }
}
