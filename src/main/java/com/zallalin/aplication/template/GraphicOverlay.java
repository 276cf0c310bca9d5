/*
 * Tracks face graphics laid over a camera preview and watches them for a wink. Graphics and camera
 * info are added, removed or replaced under one lock, possibly from a detector thread. Each change
 * calls postInvalidate, which may be called off the UI thread, so onDraw runs again. Under the
 * same lock, onDraw recomputes the preview-to-canvas scales and checks every graphic's face, and
 * the first wink notifies the registered listeners once.
 */
package com.zallalin.aplication.template;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.face.Face;
import com.melteVan.util.DeviceInfo;
import com.zallalin.aplication.template.utils.EditorState;
import com.zallalin.aplication.template.camera.CameraFaceGraphic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class GraphicOverlay extends View {
    /**
     * Guards graphics and the preview size and facing fields between the threads that update them
     * and onDraw.
     */
    private final Object lock = new Object();
    private int previewWidth;
    /**
     * Canvas size divided by preview size, set in onDraw; for example, a 1080-wide canvas over a
     * 480-wide preview gives 2.25. It stays 1.0 until both preview sizes are non-zero.
     */
    private float widthScale = 1.0f;
    private int previewHeight;
    private float heightScale = 1.0f;
    private int cameraFacing = CameraSource.CAMERA_FACING_FRONT;
    ArrayList<OverlayListener> listeners;
    /**
     * A set, so a graphic added twice is kept once, and iteration order is not defined.
     */
    private Set<OverlayGraphic> graphics = new HashSet<>();
    boolean canNotify = true;

    /**
     * Keeps its overlay so a graphic can ask for a redraw from any thread through
     * invalidateOverlay.
     */
    public static abstract class OverlayGraphic {
        private GraphicOverlay overlay;

        public OverlayGraphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public void invalidateOverlay() {
            overlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public void add(OverlayGraphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
        postInvalidate();
    }

    public void remove(OverlayGraphic graphic) {
        synchronized (lock) {
            graphics.remove(graphic);
        }
        postInvalidate();
    }

    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.cameraFacing = facing;
        }
        postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            if ((previewWidth != 0) && (previewHeight != 0)) {
                widthScale = (float) canvas.getWidth() / (float) previewWidth;
                heightScale = (float) canvas.getHeight() / (float) previewHeight;
            }

            // Notify the listeners once the two eyes' open probabilities differ by more than 0.5.
            for (OverlayGraphic graphic : graphics) {
                // Every graphic is cast to CameraFaceGraphic, so only that type may be added.
                // Example: probabilities of 0.9 and 0.2 differ by 0.7 and count as a wink; 0.6 and
                // 0.3 do not.
                if (((CameraFaceGraphic) graphic).face != null && EditorState.winkEnabled) {
                    if (((CameraFaceGraphic) graphic).face.getIsLeftEyeOpenProbability() != Face.UNCOMPUTED_PROBABILITY &&
                            ((CameraFaceGraphic) graphic).face.getIsRightEyeOpenProbability() != Face.UNCOMPUTED_PROBABILITY) {
                        if (Math.abs(((CameraFaceGraphic) graphic).face.getIsLeftEyeOpenProbability() -
                                ((CameraFaceGraphic) graphic).face.getIsRightEyeOpenProbability()) > 0.5f) {
                            EditorState.winkSeen = true;
                            notifyOnce();
                        }
                    }
                }


                if (!DeviceInfo.isCmsEnabled(getContext())) {
                }
            }
        }
    }

    /**
     * Listeners are notified only once per overlay instance; nothing resets canNotify, so later
     * winks are ignored.
     */
    private void notifyOnce() {
        if (canNotify) {
            canNotify = false;
            if (listeners != null) {
                notifyListeners();
            }
        }
    }

    public interface OverlayListener {
        public void onWinkDetected();
    }

    /**
     * The list is created on first use; the same listener may be added more than once.
     */
    public void addListener(OverlayListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    private void notifyListeners() {
        // Only listeners that are CameraActivity instances are called; any others are skipped.
        for (OverlayListener listener : listeners) {
            if (listener != null) {
                if (listener instanceof CameraActivity){
                    listener.onWinkDetected();
                }
            }
        }
    }

    /**
     * Removes the first entry that is the same instance; the break ends the loop right after the
     * list changes, so iteration never continues over the modified list.
     */
    public void removeListener(OverlayListener listener) {
        if (listeners != null) {
            for (OverlayListener l : listeners) {
                if (l == listener) {
                    listeners.remove(l);
                    break;
                }
            }
        }
    }
}
