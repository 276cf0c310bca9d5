// Stand-in for Google Play services vision's CameraSource (not served on Maven Central): the
// camera device. It opens android.hardware.Camera for its facing (kept in a private field), shows
// the preview on the given surface, and hands its detector what stands in front of the camera:
// the faces of the scene that a run or a test sets with setScene. takePicture answers with a JPEG
// of the scene's picture, or of a plain frame of the preview size when the scene has none.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.face.Face;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

public class CameraSource {
    public static final int CAMERA_FACING_BACK = 0;
    public static final int CAMERA_FACING_FRONT = 1;

    private static Bitmap scenePicture;
    private static Face[] sceneFaces = new Face[0];
    private static CameraSource running;

    private Camera camera;
    private final Detector<?> detector;
    private int facing = CAMERA_FACING_BACK;
    private int requestedWidth = 1024;
    private int requestedHeight = 768;
    private Size previewSize;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    /** What stands in front of the camera; a running source shows its faces to the detector at once. */
    public static void setScene(Bitmap picture, Face... faces) {
        scenePicture = picture;
        sceneFaces = faces;
        if (running != null) {
            running.detect();
        }
    }

    @SuppressWarnings("unchecked")
    private void detect() {
        SparseArray<Face> items = new SparseArray<>();
        for (Face face : sceneFaces) {
            items.put(face.getId(), face);
        }
        ((Detector<Face>) detector).receiveItems(items);
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        synchronized (this) {
            if (camera != null) {
                return this;
            }
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            if (id < 0) {
                throw new IOException("Could not find requested camera.");
            }
            try {
                camera = Camera.open(id);
            } catch (RuntimeException e) {
                throw new IOException("Could not open camera " + id, e);
            }
            Camera.Parameters parameters = camera.getParameters();
            previewSize = choosePreviewSize(parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            running = this;
        }
        // Hands the scene's faces to the detector once, on the calling thread, instead of feeding
        // it camera frames on a thread of its own as the real source does.
        detect();
        return this;
    }

    /** The supported size nearest to the requested one, or the requested one when none is listed. */
    private Size choosePreviewSize(List<Camera.Size> sizes) {
        Size best = new Size(requestedWidth, requestedHeight);
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - requestedWidth) + Math.abs(size.height - requestedHeight);
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = new Size(size.width, size.height);
                }
            }
        }
        return best;
    }

    public void stop() {
        synchronized (this) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            if (running == this) {
                running = null;
            }
        }
    }

    public void release() {
        stop();
        detector.release();
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    public int getCameraFacing() {
        return facing;
    }

    public void takePicture(final ShutterCallback shutter, final PictureCallback jpeg) {
        synchronized (this) {
            if (camera == null) {
                return;
            }
        }
        // The picture is the scene's bitmap, or a gray frame of the preview size, sent as a JPEG
        // at quality 90 rather than a frame the camera captured.
        Bitmap frame = scenePicture;
        if (frame == null) {
            frame = Bitmap.createBitmap(previewSize.getWidth(), previewSize.getHeight(), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        final byte[] data = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(data);
                }
            }
        });
    }

    public interface ShutterCallback {
        void onShutter();
    }

    public interface PictureCallback {
        void onPictureTaken(byte[] data);
    }

    public static class Builder {
        private final CameraSource source;

        public Builder(Context context, Detector<?> detector) {
            source = new CameraSource(detector);
        }

        /**
         * The flag is ignored in this stub, whereas the real builder uses it to pick the camera's
         * focus mode.
         */
        public Builder setAutoFocusEnabled(boolean enabled) {
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            source.requestedWidth = width;
            source.requestedHeight = height;
            return this;
        }

        public Builder setFacing(int facing) {
            source.facing = facing;
            return this;
        }

        /**
         * The frame rate is ignored in this stub, whereas the real source asks the camera for a
         * preview fps range near it.
         */
        public Builder setRequestedFps(float fps) {
            return this;
        }

        public CameraSource build() {
            return source;
        }
    }
}
