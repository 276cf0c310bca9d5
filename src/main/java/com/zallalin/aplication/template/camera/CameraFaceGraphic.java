/*
 * Holds drawing state for one detected face shown on a GraphicOverlay. Each new instance takes the
 * next color from a palette shared by all instances and builds three paints in that color: a fill,
 * 40-pixel text and a 5-pixel stroke. setFace stores the latest face and asks the overlay to
 * redraw.
 */
package com.zallalin.aplication.template.camera;

import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.vision.face.Face;
import com.zallalin.aplication.template.GraphicOverlay;

public class CameraFaceGraphic extends GraphicOverlay.OverlayGraphic{
    private static final int[] COLORS = new int[] {
            Color.BLUE,
            Color.CYAN,
            Color.GREEN,
            Color.MAGENTA,
            Color.RED,
            Color.WHITE,
            Color.YELLOW
    };

    /**
     * Shared by every instance. The constructor advances it before reading it, so the first
     * graphic gets index 1 (CYAN), and the seventh wraps back to 0 (BLUE).
     */
    private static int colorIndex = 0;

    private Paint facePaint;
    private Paint textPaint;
    private Paint outlinePaint;

    private int mode;

    /** The detector's id of the face shown. */
    private int id;

    public CameraFaceGraphic(GraphicOverlay overlay) {
        super(overlay);
        colorIndex = (colorIndex + 1) % COLORS.length;
        int color = COLORS[colorIndex];

        facePaint = new Paint();
        facePaint.setColor(color);
        textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setTextSize(40.0f);

        outlinePaint = new Paint();
        outlinePaint.setColor(color);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(5.0f);
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Volatile so that a face stored by setFace on one thread is seen by a thread reading this
     * field.
     */
    public volatile Face face;

    public void setFace(Face face)
    {
        this.face = face;
        invalidateOverlay();
    }

}
