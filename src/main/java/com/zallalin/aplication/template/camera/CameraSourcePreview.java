/*
 * Lays out a SurfaceView so it fills this view while keeping the camera preview's aspect ratio,
 * cropping the overflow evenly on both sides. It starts a CameraSource only when three things hold
 * together: a source is pending, the surface exists and the CAMERA permission is granted.
 * setCameraSource, surfaceCreated and every onLayout all retry the start, so whichever of them
 * comes last starts the camera. When an overlay is registered, a wink it reports triggers
 * takePicture. takePicture rotates and mirrors the decoded photo to match the screen and camera
 * facing, then hands it to the PictureListener.
 */
package com.zallalin.aplication.template.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.zallalin.aplication.template.CameraActivity;
import com.zallalin.aplication.template.GraphicOverlay;
import com.zallalin.aplication.template.UIApplication;
import com.zallalin.aplication.template.utils.EditorState;

import java.io.IOException;

public class CameraSourcePreview extends ViewGroup implements GraphicOverlay.OverlayListener {
    private static final String TAG = "CameraSourcePreview";

    private Context context;
    private SurfaceView surfaceView;
    private boolean startPending;
    private boolean surfaceReady;
    private CameraSource cameraSource;
    private GraphicOverlay overlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startPending = false;
        surfaceReady = false;
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new PreviewSurfaceCallback());
        addView(surfaceView);
    }

    public void setCameraSource(CameraSource source) throws IOException
    {
        // A null source stops the current one before the field is cleared, and no start is
        // scheduled.
        if (source == null) {
            stop();
        }

        cameraSource = source;

        if (cameraSource != null) {
            // Stays true until a start actually succeeds, so a later surface or layout callback
            // can still start the camera.
            startPending = true;
            startIfReady();
        }
    }

    /**
     * The overlay must be non-null. Registering with it means onWinkDetected takes a picture.
     */
    public void setCameraSourceWithOverlay(CameraSource source, GraphicOverlay overlay) throws IOException {
        this.overlay = overlay;
        this.overlay.addListener(this);
        setCameraSource(source);
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private void startIfReady() throws IOException {
        // If any condition fails, nothing happens and a later trigger retries. If start throws,
        // startPending stays true.
        if (startPending && surfaceReady && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ) {
            cameraSource.start(surfaceView.getHolder());

            if (overlay != null) {
                Size size = cameraSource.getPreviewSize();
                // The portrait case passes the short side as the width whatever order the preview
                // size reports. A 1280x720 preview gives setCameraInfo(720, 1280, facing) in
                // portrait and (1280, 720) otherwise.
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                if (isPortraitMode()) {
                    overlay.setCameraInfo(min, max, cameraSource.getCameraFacing());
                } else {
                    overlay.setCameraInfo(max, min, cameraSource.getCameraFacing());
                }

                // Clears graphics left on the overlay from before this start.
                overlay.clear();
            }

            // Cleared only after a successful start, so the repeated onLayout calls do not start
            // the camera again.
            startPending = false;
        }
    }

    @Override
    public void onWinkDetected() {
        // The picture is taken as soon as the overlay reports a wink.
        takePicture();
    }

    private class PreviewSurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Set before retrying, so startIfReady sees the surface as usable.
            surfaceReady = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e(TAG, "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Blocks further starts until the surface is created again; this does not stop the
            // camera source itself.
            surfaceReady = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Until the source reports a preview size, the screen dimensions stand in, with the longer
        // side taken as the width, as for landscape.
        int previewWidth = (int)Math.max(UIApplication.screenWidth, UIApplication.screenHeight);
        int previewHeight = (int)Math.min(UIApplication.screenWidth, UIApplication.screenHeight);


        if (cameraSource != null) {
            Size size = cameraSource.getPreviewSize();
            if (size != null) {
                previewWidth = size.getWidth();
                previewHeight = size.getHeight();
            }
        }

        // Preview sizes are handled here as landscape, so portrait swaps them to match the view's
        // shape.
        if (isPortraitMode()) {
            int tmp = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        final int viewWidth = right - left;
        final int viewHeight = bottom - top;

        int childWidth;
        int childHeight;
        int childXOffset = 0;
        int childYOffset = 0;
        float widthRatio = (float) viewWidth / (float) previewWidth;
        float heightRatio = (float) viewHeight / (float) previewHeight;

        // The larger ratio wins so the child covers the whole view. For example, a 1080x2160 view
        // with a 720x1280 preview gives ratios 1.5 and 1.6875. The else branch then makes the
        // child 1215x2160 with an x offset of 67, so it spans from -67 to 1148 and is cropped on
        // both sides.
        if (widthRatio > heightRatio) {
            childWidth = viewWidth;

            childHeight = (int) ((float) previewHeight * widthRatio);

            childYOffset = (childHeight - viewHeight) / 2;
        } else {
            childWidth = (int) ((float) previewWidth * heightRatio);
            childHeight = viewHeight;

            childXOffset = (childWidth - viewWidth) / 2;
        }

        // Every child gets the same bounds, shifted left or up by the offset to center the crop.
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(
                    -1 * childXOffset, -1 * childYOffset,
                    childWidth - childXOffset, childHeight - childYOffset);
        }

        // Layout is one of the start triggers, covering the case where the surface and source were
        // ready before sizes were known.
        try {
            startIfReady();
        } catch (IOException e) {
            Log.e(TAG, "Could not start camera source.", e);
        }
    }

    private boolean isPortraitMode() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        // Any orientation other than landscape or portrait is treated as landscape.
        Log.d(TAG, "isPortraitMode returning false by default");
        return false;
    }

    public void takePicture() {
        CameraSource.ShutterCallback shutterCallback = new CameraSource.ShutterCallback() {
            @Override
            public void onShutter() {

            }
        };

        CameraSource.PictureCallback pictureCallback = new CameraSource.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data) {
                // Decodes the JPEG bytes returned by the camera into a bitmap.
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);


                Matrix correction = new Matrix();
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                // True when the photo and this view are both portrait-shaped or both
                // landscape-shaped.
                boolean sameOrientation = (width < height) == (CameraSourcePreview.this.getWidth() < CameraSourcePreview.this.getHeight());

                // A shape mismatch needs a quarter turn. For the back camera (degree -1), the turn
                // is -90 when the last rotation was ROTATION_90 and the photo is landscape, and
                // +90 otherwise. The front camera flips both signs.
                if(!sameOrientation) {
                    // For the front camera, the quarter turn goes the opposite
                    // direction and the result is mirrored below.
                    int degree = EditorState.cameraFacing == CameraSource.CAMERA_FACING_FRONT ? 1 : -1;
                    if ((CameraActivity.lastRotation == Surface.ROTATION_90) && (width > height))
                        correction.postRotate(degree * 90);
                    else
                        correction.postRotate(degree * -90);
                } else if (CameraActivity.lastRotation == Surface.ROTATION_180) {
                    if(width > height)
                        correction.postRotate(180);
                }

                if(EditorState.cameraFacing == CameraSource.CAMERA_FACING_FRONT) {
                    Matrix mirroring = new Matrix();
                    // A scale of -1 on x mirrors the image horizontally, after any rotation.
                    float values [] = {-1f, 0, 0, 0, 1, 0, 0, 0, 1f};
                    mirroring.setValues(values);
                    correction.postConcat(mirroring);
                }


                // Applies the combined rotation and mirroring in one pass with filtering.
                bitmap = Bitmap.createBitmap(bitmap,0,0, bitmap.getWidth(),bitmap.getHeight(),correction,true);


                if(listener != null){
                    listener.onPictureCaptured(bitmap);
                }
            }
        };

        // If takePicture throws, for instance because no source is set, the exception is caught
        // here and the listener is not called.
        try {
            cameraSource.takePicture(shutterCallback, pictureCallback);
        } catch (Exception e) {

        }
    }

    public interface PictureListener {
        void onPictureCaptured(Bitmap picture);
    }

    /**
     * When this is null, pictures are decoded and corrected but not delivered.
     */
    PictureListener listener;

    public void setListener(PictureListener listener){
        this.listener = listener;
    }
}
