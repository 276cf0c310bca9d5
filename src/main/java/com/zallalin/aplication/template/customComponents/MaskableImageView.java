/*
 * Shows the current filtered image and lets a horizontal swipe reveal a neighboring preview.
 * prepareNeighbors builds the previous and next previews by applying tone-curve presets to
 * EditorState's thumbnail, scaled to the on-screen image size found by measureImage. During a
 * drag, drawNextFrame or drawPreviousFrame paints a black rectangle over the revealed part of the
 * image area into an offscreen frame. The preview is then drawn through SRC_IN, so it shows only
 * inside that rectangle, and onDraw paints the frame over the image. On release, an animator
 * completes or reverts the reveal depending on whether the drag passed half the width. A completed
 * swipe sets the new image, stores the chosen filter in EditorState and notifies the listener. The
 * expected order is: set the image, call measureImage, then call prepareNeighbors.
 */
package com.zallalin.aplication.template.customComponents;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.zallalin.aplication.template.utils.EditorState;
import com.zallalin.aplication.template.tonecurve.ToneCurvePresets;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Custom image view for swiping between filtered previews with masked transitions
 */

public class MaskableImageView extends ImageView {

    /**
     * SRC_IN keeps source pixels only where the destination already has pixels, which limits the
     * preview to the black rectangle.
     */
    private PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    /**
     * Offscreen overlay the size of the view; null when no reveal is in progress.
     */
    Bitmap frame;
    Bitmap transitionBitmap;
    Paint maskPaint;
    /**
     * Recolored black by the reveal methods and also used to draw the frame in onDraw.
     */
    Paint clearPaint = new Paint();

    /**
     * Positive means a drag to the right, which reveals the next preview; negative reveals the
     * previous one.
     */
    float dragOffset;
    float downX;
    /**
     * Set on release and read when the swipe animation ends, to decide whether to switch images.
     */
    boolean committed;
    GPUImage gpuImage;
    GPUImageToneCurveFilter prevFilter;
    GPUImageToneCurveFilter nextFilter;

    Bitmap nextFrame;
    Bitmap prevFrame;

    int imageWidth;
    int imageHeight;

    /**
     * The animated value is the right edge of the revealed rectangle for the next preview.
     */
    ValueAnimator.AnimatorUpdateListener nextUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int)animation.getAnimatedValue();
            drawNextFrame(value, nextFrame);
            invalidate();
        }
    };

    ValueAnimator.AnimatorUpdateListener prevUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int value = (int)animation.getAnimatedValue();
            // The animated value counts down toward 0 for a full reveal and is converted back into
            // the offset drawPreviousFrame expects. On a 1000-pixel-wide view, a -300 drag
            // animates from 700; at 700 the call is drawPreviousFrame(300), which gives leftOffset
            // 700, matching the drag. At 0 it gives leftOffset 0, which is clamped to the image's
            // left edge, revealing the whole image.
            drawPreviousFrame(getWidth() - value, prevFrame);
            invalidate();
        }
    };

    boolean interactive = true;

    Animator.AnimatorListener swipeListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // Touches are ignored until the animation ends or is cancelled.
            interactive = false;

        }

        @Override
        public void onAnimationEnd(Animator animation) {

            // The sign of the drag that was released chooses which neighbor becomes current.
            if(committed){
                if(dragOffset < 0){
                    transitionTo(prevFrame, TransitionType.NONE);
                    EditorState.getInstance().filterInstance = prevFilter;
                    if(listener != null){
                        listener.onPreviousShown();
                    }
                } else {
                    transitionTo(nextFrame, TransitionType.NONE);
                    EditorState.getInstance().filterInstance = nextFilter;
                    if(listener != null){
                        listener.onNextShown();
                    }
                }
            }

            // Dropping the frame leaves only the base image, which now holds the new picture if
            // the swipe was committed.
            frame = null;
            interactive  = true;

            invalidate();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancelling restores touch handling but keeps the last frame drawn.
            interactive = true;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };



    public MaskableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public MaskableImageView(Context context) {
        super(context);
        initPaints();
    }

     private void initPaints() {
        maskPaint = new Paint();
        maskPaint.setDither(false);
        maskPaint.setXfermode(xfermode);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (frame != null) {
            // Drawn at the origin because the frame matches the view's size.
            canvas.drawBitmap(frame, 0, 0, clearPaint);

        }
        drawOverlay(canvas);
    }

    public void drawOverlay(Canvas canvas){


        // The watermark is drawn only after measureImage has set a nonzero image size.
        if(EditorState.getInstance().watermark != null && imageWidth > 0 && imageHeight > 0) {
            // The watermark's short-side edge is a quarter of the image's shorter side. For a
            // 1080x1440 image and a 400x200 watermark, that edge is 270, giving a 270x135
            // watermark. Multiplying before dividing keeps the integer result exact to the pixel.
            int overlay_height_width = 0;
            int minWidthOrHeight = Math.min(imageWidth,imageHeight);
            overlay_height_width = minWidthOrHeight / 4;

            int new_watermark_height = 0;
            int new_watermark_width = 0;
            //scale the watermark along the shorter side of the image
            if(imageWidth < imageHeight) {
                new_watermark_width = overlay_height_width;
                new_watermark_height = overlay_height_width * EditorState.getInstance().watermark.getHeight()/EditorState.getInstance().watermark.getWidth();
            }else {
                new_watermark_height = overlay_height_width;
                new_watermark_width = overlay_height_width * EditorState.getInstance().watermark.getWidth()/EditorState.getInstance().watermark.getHeight();
            }


            // Each draw scales EditorState's watermark itself, which stays as it was loaded.
            Bitmap watermark = Bitmap.createScaledBitmap(EditorState.getInstance().watermark,new_watermark_width,new_watermark_height,true);
            // lower border
            canvas.drawBitmap(watermark,(getWidth() - imageWidth) /2,(getHeight() + imageHeight) /2 - new_watermark_height,new Paint());
        }
    }

    public enum TransitionType {
        NONE,
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(interactive) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Records the start point that later moves measure from.
                    downX = event.getX(0);
                    // A tap without a move must not reuse the last swipe's offset.
                    dragOffset = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    dragOffset = event.getX(0) - downX;

                    if (dragOffset < 0) {
                        if(prevFrame != null) {
                            drawPreviousFrame((int) (dragOffset), prevFrame);
                            invalidate();
                            // Called without a null check, so a listener must be set before a
                            // leftward drag with a previous frame.
                            listener.onDragProgress();
                        }
                    } else {
                        if(nextFrame != null) {
                            drawNextFrame((int) dragOffset, nextFrame);
                            invalidate();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP: {

                    // On a 1000-pixel-wide view, a 600-pixel drag commits and animates from 600 to
                    // 1000 for the next image. A 400-pixel drag reverts, animating from 400 back
                    // to 0.
                    if (Math.abs(dragOffset) > getWidth() / 2) {
                        committed = true;
                        if (dragOffset < 0) {
                            if (prevFrame != null)
                                animateTo((int) (getWidth() - Math.abs(dragOffset)), 0, prevUpdateListener, swipeListener);
                        } else {
                            if(nextFrame != null)
                                animateTo((int) Math.abs(dragOffset), getWidth(), nextUpdateListener, swipeListener);
                        }
                    } else {
                        committed = false;
                        if (dragOffset < 0) {
                            if (prevFrame != null)
                                animateTo((int) (getWidth() - Math.abs(dragOffset)), getWidth(), prevUpdateListener, swipeListener);
                        } else {
                           if(nextFrame != null)
                                animateTo((int) Math.abs(dragOffset), 0, nextUpdateListener, swipeListener);
                        }
                    }
                    break;
                }
            }
       }
        // Always consumes the event, including while an animation blocks interaction.
        return true;
    }

    /**
     * Builds a new animator on each call; the update and swipe listeners are shared between calls.
     */
    private void animateTo(int from, int to, ValueAnimator.AnimatorUpdateListener listener, Animator.AnimatorListener swipeListener) {
        ValueAnimator anim = ValueAnimator.ofInt(from, to);
        anim.addUpdateListener(listener);
        anim.addListener(swipeListener);
        anim.start();
    }

    private void drawPreviousFrame(int left, Bitmap image) {
        // Reallocated on every call, and needs a view width and height above zero.
        frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.TRANSPARENT);

        int imageStart = (getWidth() - imageWidth) / 2;
        int imageEnd = imageWidth + imageStart;

        // The sign of left is ignored; a larger magnitude moves the reveal edge further left,
        // exposing more of the previous preview.
        int leftOffset = getWidth() - Math.abs(left);

        int verticalOffset = (getHeight() - imageHeight) / 2;
        int verticalEnd = getHeight() - verticalOffset;

        //right to left
        if(imageEnd > leftOffset) {

            // Clamps the reveal so the rectangle never starts left of the image.
            if(leftOffset < (getWidth() - imageWidth) / 2){
                leftOffset = (getWidth() - imageWidth) / 2;
            }

            Rect rect = new Rect(leftOffset, verticalOffset, imageEnd, verticalEnd);
            clearPaint.setColor(Color.BLACK);

            Canvas canvas = new Canvas(frame);
            canvas.drawRect(rect, clearPaint);

            // The preview is centered in the view, so it lines up with the rectangle when its size
            // equals imageWidth by imageHeight.
            int offset = (getWidth() - image.getWidth()) / 2;
            canvas.drawBitmap(image, offset, (getHeight() - image.getHeight()) / 2, maskPaint);
        }
    }



    private void drawNextFrame(int left, Bitmap image) {
        frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.TRANSPARENT);

        // The rectangle grows from the image's left edge to this x, clamped to the image's right
        // edge.
        int leftOffset = Math.abs(left);
        int startOffset = (getWidth() - imageWidth) / 2;

        int verticalOffset = (getHeight() - imageHeight) / 2;
        int verticalEnd = getHeight() - verticalOffset;

                //left to right
                if(leftOffset > startOffset) {
                    if(leftOffset > (getWidth() - imageWidth) / 2 + imageWidth){
                        leftOffset =   (getWidth() - imageWidth) / 2 + imageWidth;
                    }
                    Rect rect = new Rect(startOffset, verticalOffset, leftOffset, verticalEnd);
                    clearPaint.setColor(Color.BLACK);

                    Canvas canvas = new Canvas(frame);
                    canvas.drawRect(rect, clearPaint);

                    int offset = (getWidth() - image.getWidth()) / 2;
                    canvas.drawBitmap(image, offset, (getHeight() - image.getHeight()) / 2, maskPaint);
                }

    }

    public void transitionTo(Bitmap nextImage, TransitionType transitionType){
        if(imageWidth !=0 && imageHeight != 0){
            // A copy scaled to the measured image size is used once the image has been measured;
            // otherwise the bitmap is used as given.
            this.transitionBitmap =  Bitmap.createScaledBitmap(nextImage,imageWidth,imageHeight,true);
        } else {
            this.transitionBitmap =  nextImage;
        }

        if(transitionType == TransitionType.NONE){
            // With no animation, the unscaled bitmap is shown at once.
            setImageBitmap(nextImage);
        } else {
            ValueAnimator transition;
            if (transitionType == TransitionType.LEFT_TO_RIGHT) {
                // The reveal grows from the left edge across the full width.
                transition = ValueAnimator.ofInt(0, getWidth());
                transition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        drawNextFrame(value, transitionBitmap);
                        invalidate();
                    }
                });
            } else {
                // The value runs down from the width so the reveal grows from the right.
                transition = ValueAnimator.ofInt(getWidth(), 0);
                transition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        drawPreviousFrame(getWidth() - value, transitionBitmap);
                        invalidate();
                    }
                });
            }
            transition.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    interactive = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The scaled copy becomes the image once the reveal finishes.
                    setImageBitmap(transitionBitmap);
                    frame = null;
                    interactive = true;
                    invalidate();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    interactive = true;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            transition.start();
        }
    }

    /**
     * Position 0 has no next preview. Position 1's next preview is the unfiltered thumbnail.
     * Other positions use preset newPosition-1 for
     * next and newPosition+1 for previous, but only below maxPreviews. imageWidth and imageHeight
     * must be positive, or createScaledBitmap throws.
     */
    public void prepareNeighbors(int newPosition) {
        // A position without a neighbor leaves that frame null, and drags in that direction then
        // draw nothing.
        prevFrame = null;
        nextFrame = null;

        if(newPosition == 1) {
            nextFrame = EditorState.getInstance().thumbnail;
            nextFrame = Bitmap.createScaledBitmap(nextFrame,imageWidth,imageHeight,true);
            nextFilter = null;
        } else if(newPosition != 0) {
            // The filter is kept in nextFilter so that a committed swipe can store it in
            // EditorState. For newPosition 3, the next preview uses preset 2.
            gpuImage = new GPUImage(this.getContext());
            nextFilter = new GPUImageToneCurveFilter();
            ToneCurvePresets.applyCurve(nextFilter,newPosition - 1);
            gpuImage.setFilter(nextFilter);
            nextFrame = gpuImage.getBitmapWithFilterApplied(EditorState.getInstance().thumbnail);
            nextFrame = Bitmap.createScaledBitmap(nextFrame,imageWidth,imageHeight,true);
        }

        // For newPosition 3 with maxPreviews above 3, the previous preview uses preset 4.
        if(newPosition < EditorState.maxPreviews) {
            gpuImage = new GPUImage(this.getContext());
            prevFilter = new GPUImageToneCurveFilter();
            ToneCurvePresets.applyCurve(prevFilter,(newPosition + 1));
            gpuImage.setFilter(prevFilter);
            prevFrame = gpuImage.getBitmapWithFilterApplied(EditorState.getInstance().thumbnail);
            prevFrame = Bitmap.createScaledBitmap(prevFrame,imageWidth,imageHeight,true);
        }
    }

    public void measureImage(){
        Drawable imageDrawable = this.getDrawable();

        Matrix matrix = new Matrix();
        matrix.set(getImageMatrix());
        float[] metrics = new float[9];
        matrix.getValues(metrics);

        // The matrix scale times the drawable's intrinsic size gives the displayed size; a 0.5
        // scale on a 2160x2880 drawable gives 1080x1440. Translation is ignored because the
        // drawing code re-centers the image in the view. A drawable must be set.
        imageWidth = (int)( metrics[Matrix.MSCALE_X] * imageDrawable.getIntrinsicWidth());
        imageHeight = (int) (metrics[Matrix.MSCALE_Y] * imageDrawable.getIntrinsicHeight());
    }

    public interface MaskableImageListener {
        void onPreviousShown();
        void onDragProgress();
        void onNextShown();
    }

    private MaskableImageListener listener;

    public void setListener(MaskableImageListener listener){
        this.listener = listener;
    }
}
