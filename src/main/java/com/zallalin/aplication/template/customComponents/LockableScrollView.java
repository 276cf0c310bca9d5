/*
 * Decides, for each touch gesture, whether it is a vertical scroll or a horizontal drag, from the
 * first move past 10 pixels on either axis. A horizontal drag sets the attached SeekBar's progress
 * in proportion to the distance moved and does not scroll. A vertical drag scrolls, fades the view
 * in and reports onSeekStarted. After a vertical gesture is released, snapToPage runs 40 ms later
 * unless a fling has begun; it rounds scrollY to the nearest multiple of snapHeight, then fades
 * the view out and reports onSnapFinished. All touches are ignored while flinging or animating.
 * seekBar must be set before touches arrive, and snapHeight must be nonzero before a snap.
 */
package com.zallalin.aplication.template.customComponents;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.SeekBar;

/**
 * Custom scroll view that captures touch down and determines if the user is
 * scrolling up/down or dragging left/right; horizontal drags move the seek bar
 */

public class LockableScrollView extends ScrollView {

    /**
     * Page height in pixels. Snapping divides by it, so it must not be zero.
     */
    public int snapHeight;

    public SeekBar seekBar;
    /**
     * Progress at touch-down; a horizontal drag sets progress relative to it, not to the previous
     * move.
     */
    int startProgress;
    public boolean flinging;
    public boolean animating = false;
    /**
     * True once this gesture's direction has been decided.
     */
    boolean touchMoved;

    private boolean scrollingEnabled = true;


    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LockableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockableScrollView(Context context) {
        super(context);
    }

    float downX;
    float downY;

    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        boolean result = true;

        if (!flinging && !animating) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = ev.getX(0);
                    downY = ev.getY(0);
                    touchMoved = false;
                    // Each gesture starts undecided and scrollable.
                    scrollingEnabled = true;
                    startProgress = seekBar.getProgress();
                    result = super.onTouchEvent(ev);
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                    float dX = ev.getX(0) - downX;

                    //scrolling not yet determined horizontally or vertically
                    if (!touchMoved) {
                        float dY = ev.getY(0) - downY;
                        // Moves within 10 pixels on both axes leave the direction open.
                        if ((Math.abs(dX) > 10) || (Math.abs(dY) > 10)) {
                            touchMoved = true;

                            // A tie between the two distances counts as vertical.
                            if (Math.abs(dX) > Math.abs(dY)) {
                                setScrollingEnabled(false);
                            } else {
                                setScrollingEnabled(true);
                                this.snapToPage(true);
                            }
                        }
                    }

                    //if up / down.
                    if (scrollingEnabled) {
                        super.onTouchEvent(ev);
                    } else { //if left / right
                        // toProgress maps distance to progress. On a 1000-pixel-wide seek bar with
                        // max 100, a 250-pixel drag adds 25, and a drag left subtracts.
                        seekBar.setProgress(startProgress + toProgress(dX));
                        // Horizontal moves return false instead of reporting the event as handled.
                        result = false;
                    }

                    break;

                case MotionEvent.ACTION_UP:

                    touchMoved = false;
                    if (scrollingEnabled) {
                        Log.i("TAG", "TouchUp");
                        // The delay lets a fling started by this release, inside
                        // super.onTouchEvent below, set flinging first, so the snap does not fight
                        // the fling.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!flinging)
                                    snapToPage(false);
                            }
                        }, 40);
                    }
                    // Re-enabled so the next gesture and onInterceptTouchEvent start from the
                    // scrolling state.
                    scrollingEnabled = true;
                    result = super.onTouchEvent(ev);
                    break;

                default:
                    result = super.onTouchEvent(ev);
                    break;
            }
        } else {
            result = false;
        }

        return result;
    }


    public void snapToPage(boolean fade)
    {
        if (!fade) {
            // Rounds to the nearest page, with halves going up. With snapHeight 1000, scrollY 1300
            // goes to 1000 and 1600 goes to 2000.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollY", ((getScrollY() + snapHeight / 2) / snapHeight) * snapHeight);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Once snapped, the view fades to transparent over 100 ms.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(LockableScrollView.this, View.ALPHA, 0);
                    animator.setDuration(100);
                    animator.start();
                    // Cleared here so touches are accepted again after the snap.
                    animating = false;

                    if(callback != null){
                        callback.onSnapFinished();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.start();
        } else {
            // The fade branch only brings the view to full opacity and reports the start of a
            // seek; it does not scroll.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.ALPHA, 1.0f);
            animator.setDuration(100);
            animator.start();

            if(callback != null){
                callback.onSeekStarted();
            }
        }
    }

    private int toProgress(float dX)
    {
        float width = seekBar.getWidth();
        float max = seekBar.getMax();


        // Proportional mapping from pixels to progress; truncation toward zero drops fractional
        // steps.
        return  (int)(max * dX / width);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When scrolling has been disabled, a down event is not intercepted, so children
                // receive it.
                if (scrollingEnabled) {
                    result = super.onInterceptTouchEvent(ev);
                } else {
                    result = scrollingEnabled;
                }
                break;

            default:
                result = super.onInterceptTouchEvent(ev);
                break;
        }

        return result;
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        Log.i("TAG","Fling");

        // Once set, onTouchEvent ignores touches and the delayed snap is skipped.
        flinging = true;
    }

    public interface ScrollCallback{
        void onSeekStarted();
        void onSnapFinished();
    }

    private ScrollCallback callback;

    public void setCallback(ScrollCallback callback){
        this.callback = callback;
    }
}
