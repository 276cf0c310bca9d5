/*
 * Replaces SeekBar's drawing and touch handling. onDraw paints the full track, then the progress
 * segment from the thumb down to the bottom, as thick lines at the horizontal centre between the
 * insets, and finally the thumb drawable centred at thumbY. Sizes and insets are given in dp
 * through chained setters and stored in pixels. The colour, size and thumb setters redraw at once,
 * but the inset setters don't, so insets take effect at the next draw. onTouchEvent maps a touch y
 * back to a progress value using the same top and bottom bounds as thumbY.
 */
package com.zallalin.aplication.template.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A seek bar that stands upright: the track, the progress and the thumb are drawn along its
 * height, with the maximum at the top, and a touch sets the progress from its height.
 */
public class VerticalSeekBar extends SeekBar {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int trackColor, progressColor;
    private int thumbSize, trackWidth;
    private int insetLeft, insetTop, insetRight, insetBottom;
    private Drawable thumbDrawable;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar setTrackColor(int color) {
        trackColor = color;
        invalidate();
        return this;
    }

    public VerticalSeekBar setProgressColor(int color) {
        progressColor = color;
        invalidate();
        return this;
    }

    /** Thumb size in dp. */
    public VerticalSeekBar setThumbSize(int size) {
        thumbSize = dp(size);
        invalidate();
        return this;
    }

    /** Track width in dp. */
    public VerticalSeekBar setTrackWidth(int width) {
        trackWidth = dp(width);
        invalidate();
        return this;
    }

    public VerticalSeekBar setThumbResource(int resId) {
        // A resource id of 0 clears the thumb, and onDraw then draws none.
        thumbDrawable = resId == 0 ? null : getContext().getDrawable(resId);
        invalidate();
        return this;
    }

    public VerticalSeekBar setInsetLeft(int inset) {
        insetLeft = dp(inset);
        return this;
    }

    public VerticalSeekBar setInsetTop(int inset) {
        insetTop = dp(inset);
        return this;
    }

    public VerticalSeekBar setInsetRight(int inset) {
        insetRight = dp(inset);
        return this;
    }

    public VerticalSeekBar setInsetBottom(int inset) {
        insetBottom = dp(inset);
        return this;
    }

    private int dp(int value) {
        // The conversion truncates: 3 dp at density 1.5 gives 4 px, not 4.5.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /** The y of the thumb's centre for the current progress. */
    private float thumbY() {
        // The thumb's centre stays half a thumb inside the insets so the whole thumb fits.
        // Example: height 200, insets 0, thumb 20, max 100, progress 25 gives top 10, bottom 190
        // and y = 190 - 180 × 0.25 = 145.
        float top = insetTop + thumbSize / 2f;
        float bottom = getHeight() - insetBottom - thumbSize / 2f;
        // A max of 0 puts the thumb at the bottom instead of dividing by zero.
        float fraction = getMax() == 0 ? 0 : (float) getProgress() / getMax();
        return bottom - (bottom - top) * fraction;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float x = insetLeft + (getWidth() - insetLeft - insetRight) / 2f;
        float y = thumbY();
        paint.setStrokeWidth(trackWidth);
        paint.setColor(trackColor);
        // The track spans the full height between the insets, beyond the thumb's travel, and the
        // progress line is drawn over it.
        canvas.drawLine(x, insetTop, x, getHeight() - insetBottom, paint);
        paint.setColor(progressColor);
        canvas.drawLine(x, y, x, getHeight() - insetBottom, paint);
        if (thumbDrawable != null) {
            int half = thumbSize / 2;
            thumbDrawable.setBounds((int) x - half, (int) y - half, (int) x + half, (int) y + half);
            thumbDrawable.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false so the touch is not consumed here.
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float top = insetTop + thumbSize / 2f;
                float bottom = getHeight() - insetBottom - thumbSize / 2f;
                // This is the inverse of thumbY: a touch at the bottom bound gives 0 and one at
                // the top bound gives 1. Touches outside are clamped, and a view too short for the
                // thumb gives 0.
                float fraction = bottom <= top ? 0 : (bottom - event.getY()) / (bottom - top);
                // With the numbers above, a touch at y 100 gives (190 - 100) / 180 = 0.5, which is
                // progress 50.
                setProgress(Math.round(Math.max(0f, Math.min(1f, fraction)) * getMax()));
                invalidate();
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, are consumed without changing the
                // progress.
                return true;
        }
    }
}
