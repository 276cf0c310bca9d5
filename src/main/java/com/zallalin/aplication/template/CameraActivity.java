/*
 * Runs a face-tracking camera screen. A Mobile Vision face detector, fed by a camera source, draws
 * one graphic per face on an overlay. The capture button or a wink callback starts a countdown
 * that ends in a picture, and the volume-down key takes one at once. Flash, self-timer, wink and
 * camera facing live in static editor-state fields and are persisted through the preference store.
 * The views are re-bound and the camera rebuilt whenever the display rotation changes. The
 * captured bitmap is copied into shared state, optionally saved, scaled to a thumbnail and handed
 * to the filter screen. Zoom, focus and flash are set on the raw Camera object, which is read by
 * reflection from the camera source.
 */
package com.zallalin.aplication.template;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.zallalin.aplication.template.utils.BitmapUtils;
import com.zallalin.aplication.template.utils.EditorState;
import com.zallalin.aplication.template.utils.ImageSaver;
import com.zallalin.aplication.template.utils.PreferenceStore;
import com.zallalin.aplication.template.camera.CameraFaceGraphic;
import com.zallalin.aplication.template.camera.CameraSourcePreview;
import com.zallalin.aplication.template.customComponents.VerticalSeekBar;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends BaseActivity implements GraphicOverlay.OverlayListener, CameraSourcePreview.PictureListener {

    /**
     * Static, so it outlives this instance; it is written only when the orientation listener swaps
     * layouts.
     */
    public static int lastRotation;
    private CameraSourcePreview cameraPreview;
    private GraphicOverlay graphicOverlay;

    /**
     * Stays null until createCameraSource builds it, and is set back to null when starting the
     * preview fails.
     */
    private CameraSource cameraSource = null;

    /**
     * Length of the running countdown; onTick divides by it to scale the countdown bar.
     */
    long countDownMillis;

    OrientationEventListener orientationListener;
    View lastView;

    private ImageView backButton;
    private ImageView captureButton;
    private ImageView cameraSwapButton;
    private ImageView flashButton;
    private ImageView blinkButton;
    private ImageView timerButton;

    private RelativeLayout rootLayout;
    private RelativeLayout containerLayout;
    private RelativeLayout adLayout;

    private View countDownView;

    private SeekBar zoomBar;
    private ImageView zoomOutButton;
    private ImageView zoomInButton;

    public void clearOverlay() {
        graphicOverlay.removeListener(this);
    }

    /**
     * Must run after every setContentView, because references taken before it point at views of
     * the replaced layout. The zoom view is a VerticalSeekBar in some layouts and a plain SeekBar
     * in others, and both are kept in the SeekBar field.
     */
    private void bindViews(boolean isLandscape) {
        rootLayout = findViewById(R.id.root);
        adLayout = findViewById(R.id.adView);
        containerLayout = findViewById(R.id.container);
        cameraPreview = findViewById(R.id.preview);
        graphicOverlay = findViewById(R.id.faceOverlay);
        backButton = findViewById(R.id.back);
        cameraSwapButton = findViewById(R.id.cameraSwap);
        flashButton = findViewById(R.id.flash);
        blinkButton = findViewById(R.id.blink);
        captureButton = findViewById(R.id.capture);
        timerButton = findViewById(R.id.timer);

        if (findViewById(R.id.zoom) instanceof VerticalSeekBar)
            zoomBar = (VerticalSeekBar) findViewById(R.id.zoom);
        else
            zoomBar = (SeekBar) findViewById(R.id.zoom);

        zoomInButton = findViewById(R.id.plus);
        zoomOutButton = findViewById(R.id.minus);
        countDownView = findViewById(R.id.countDown);
    }

    @Override
    public void onCreate(Bundle icicle) {

        // Set before the base onCreate runs, so the shared reference already exists while it runs.
        EditorState.getInstance().cameraActivity = this;

        super.onCreate(icicle);

        setContentView(R.layout.activity_camera);

        // Passes true unless the configuration reports an undefined orientation.
        bindViews(getResources().getConfiguration().orientation != Configuration.ORIENTATION_UNDEFINED);

        // A VerticalSeekBar is styled through its chained setters, with the zoom_scale image as
        // background. A plain SeekBar gets that same image decoded and turned 90 degrees as its
        // background.
        if (zoomBar instanceof VerticalSeekBar)
            ((VerticalSeekBar) zoomBar)
                    .setTrackColor(0)
                    .setProgressColor(0)
                    .setThumbSize(30)
                    .setTrackWidth(10)
                    .setThumbResource(getResourceId("zoom_slider"))
                    .setInsetLeft(0)
                    .setInsetTop(0)
                    .setInsetRight(0)
                    .setInsetBottom(0)
                    .setBackgroundResource(getResourceId("zoom_scale"));
        else
            zoomBar.setBackgroundDrawable(new BitmapDrawable(rotateBitmap(BitmapFactory.decodeResource(getResources(), getResourceId("zoom_scale")), 90)));


        // Order matters: preferences set button icons, so views must be bound first. The
        // permission check then builds the camera source only if the permission is already
        // granted; the preview itself starts in onResume.
        loadPreferences();

        attachListeners();

        checkCameraPermission();

        setupClickListeners();

        setupTouchFocus();

        initCms(getString(R.string.cms_back));

        final WindowManager windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        // Sensor callbacks come often, but work is done only when the display rotation differs
        // from the one last seen. Each change inflates a layout (the reverse layout for 270
        // degrees) and runs applyOrientation, which re-binds the views and rebuilds the camera.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {

            @Override
            public void onOrientationChanged(int orientation) {
                // Callbacks arriving while the screen is finishing are ignored, so no layout is
                // loaded into a closing screen.
                if (!isFinishing()) {
                    int rotation = windowManager.getDefaultDisplay().getRotation();
                    if (rotation != lastDisplayRotation) {
                        lastView = adLayout;
                        switch (rotation) {
                            case Surface.ROTATION_0:
                                setContentView(R.layout.activity_camera);
                                applyOrientation(false);
                                break;
                            case Surface.ROTATION_90:
                                setContentView(R.layout.activity_camera);
                                applyOrientation(true);
                                break;
                            case Surface.ROTATION_180:
                                setContentView(R.layout.activity_camera);
                                applyOrientation(false);
                                break;
                            case Surface.ROTATION_270:
                                setContentView(R.layout.activity_camera_reverse);
                                applyOrientation(true);
                                break;
                        }
                        lastRotation = rotation;
                    }
                    // Updated on every callback, not only when the layout changed.
                    lastDisplayRotation = rotation;
                }
            }
        };

        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /**
     * Starts at 0, which equals ROTATION_0, so the first callback in an upright display rebuilds
     * nothing.
     */
    int lastDisplayRotation;

    /**
     * Returns a new bitmap turned by angle degrees, with filtering on. At 90 degrees width and
     * height swap, so a 100x40 source becomes 40x100.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Repeats the onCreate setup against the freshly inflated views. It then stops the preview,
     * releases the old camera source and builds and starts a new one. A failing release is
     * swallowed so the rebuild still happens.
     */
    public void applyOrientation(boolean isLandscape) {
        bindViews(isLandscape);

        if (zoomBar instanceof VerticalSeekBar)
            ((VerticalSeekBar) zoomBar)
                    .setTrackColor(0)
                    .setProgressColor(0)
                    .setThumbSize(30)
                    .setTrackWidth(10)
                    .setThumbResource(getResourceId("zoom_slider"))
                    .setInsetLeft(0)
                    .setInsetTop(0)
                    .setInsetRight(0)
                    .setInsetBottom(0)
                    .setBackgroundResource(getResourceId("zoom_scale"));
        else
            zoomBar.setBackgroundDrawable(new BitmapDrawable(rotateBitmap(BitmapFactory.decodeResource(getResources(), getResourceId("zoom_scale")), 90)));

        loadPreferences();

        attachListeners();
        if (cameraPreview != null)
            cameraPreview.stop();
        if (cameraSource != null) {
            try {
                cameraSource.release();
            } catch (Exception e) {

            }
        }
        createCameraSource();
        startCameraSource();

        setupClickListeners();

        setupTouchFocus();


        loadCmsBanner(getString(R.string.cms_banner));


        // The new camera is read 200 ms later. If it is not open by then, only the zoom progress
        // is reset and the zoom range stays as it was.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getCamera() != null) {
                    zoomBar.setMax(getCamera().getParameters().getMaxZoom());
                    // A maximum zoom of 0 means the camera cannot zoom, so the bar and both zoom
                    // buttons are hidden.
                    if (zoomBar.getMax() == 0) {
                        zoomBar.setVisibility(View.GONE);
                        zoomInButton.setVisibility(View.GONE);
                        zoomOutButton.setVisibility(View.GONE);
                    } else {
                        zoomBar.setVisibility(View.VISIBLE);
                        zoomInButton.setVisibility(View.VISIBLE);
                        zoomOutButton.setVisibility(View.VISIBLE);
                    }
                    cycleFlash(EditorState.flashMode);
                }
                zoomBar.setProgress(0);
            }
        }, 200);
    }

    /**
     * Only builds the source; starting it is left to onResume, or to the permission result when a
     * request is needed.
     */
    private void checkCameraPermission() {
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }
    }

    /**
     * Each stored value falls back to the current static value when its key is absent. Timer index
     * 0..4 maps to 0, 5, 10, 15 and 30 seconds. Any nonzero index turns wink off, so wink and
     * self-timer are never both on. An index outside 0..4 leaves the seconds and the timer icon
     * untouched.
     */
    private void loadPreferences() {

        EditorState.flashMode = PreferenceStore.getInstance(getApplicationContext()).getInt("flashValue", EditorState.flashMode);
        EditorState.timerIndex = PreferenceStore.getInstance(getApplicationContext()).getInt("timerValue", EditorState.timerIndex);

        // set the self-timer and wink button images
        switch (EditorState.timerIndex) {
            case 0:
                EditorState.timerSeconds = 0;
                timerButton.setImageResource(getResourceId("self_timer_off"));
                break;
            case 1:
                EditorState.timerSeconds = 5;
                timerButton.setImageResource(getResourceId("self_timer_5"));
                EditorState.winkEnabled = false;
                break;
            case 2:
                EditorState.timerSeconds = 10;
                timerButton.setImageResource(getResourceId("self_timer_10"));
                EditorState.winkEnabled = false;
                break;
            case 3:
                EditorState.timerSeconds = 15;
                timerButton.setImageResource(getResourceId("self_timer_15"));
                EditorState.winkEnabled = false;
                break;
            case 4:
                EditorState.timerSeconds = 30;
                timerButton.setImageResource(getResourceId("self_timer_30"));
                EditorState.winkEnabled = false;
                break;
            default:
                EditorState.winkEnabled = false;
                break;
        }


        if (EditorState.winkEnabled)
            blinkButton.setImageResource(getResourceId("wink_on"));
        else
            blinkButton.setImageResource(getResourceId("wink_off"));


        // The color comes from the editor-state value timerLineColor with a leading #; if it is
        // missing or cannot be parsed, the exception selects the fixed fallback color.
        try {
            countDownView.setBackgroundColor(Color.parseColor("#" + EditorState.getInstance().getValue("timerLineColor")));
        } catch (Exception e) {
            countDownView.setBackgroundColor(Color.parseColor("#fecc34"));
        }
    }

    /**
     * Runs after every re-bind, because the preview and overlay are new view objects each time.
     */
    private void attachListeners() {
        cameraPreview.setListener(this);
        graphicOverlay.addListener(this);
    }

    /**
     * On finger down, the touch point becomes a small focus rectangle and the camera switches to
     * auto focus on that one area. Once focus completes, the camera returns to continuous-picture
     * mode if supported and clears the area. Every touch event is consumed.
     */
    private void setupTouchFocus() {
        graphicOverlay.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (getCamera() != null) {
                        // Uses the field that getCamera has just refreshed.
                        camera.cancelAutoFocus();
                        Rect touchRect = toFocusRect(event.getX(), event.getY(), 1.0f);

                        Camera.Parameters parameters = camera.getParameters();
                        if (parameters.getFocusMode() != Camera.Parameters.FOCUS_MODE_AUTO) {
                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        }

                        if (parameters.getMaxNumFocusAreas() > 0) {
                            List<Camera.Area> mylist = new ArrayList<Camera.Area>();
                            // 1000 is the highest weight a Camera.Area accepts (1..1000).
                            mylist.add(new Camera.Area(touchRect, 1000));
                            parameters.setFocusAreas(mylist);
                        }

                        try {
                            camera.cancelAutoFocus();
                            camera.setParameters(parameters);

                            camera.startPreview();
                            camera.autoFocus(new Camera.AutoFocusCallback() {
                                public void onAutoFocus(boolean success, Camera camera) {
                                    if (camera.getParameters()
                                            .getFocusMode() != Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) {
                                        Camera.Parameters parameters = camera.getParameters();
                                        if (parameters.getSupportedFocusModes().contains(
                                                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                                            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                                            if (parameters.getMaxNumFocusAreas() > 0) {
                                                parameters.setFocusAreas(null);
                                            }
                                            try {
                                                camera.setParameters(parameters);
                                            } catch (Exception ex) {

                                            }
                                            camera.startPreview();
                                        }
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Any failure while focusing is only logged; the touch is still
                            // consumed.
                            e.printStackTrace();
                        }
                    }
                }

                return true;
            }
        });
    }

    /**
     * Maps a screen point into the camera's focus-area space, which spans -1000..1000 on each
     * axis, e.g. x=540 on a 1080-wide screen gives left -1 and right 1; coefficient is ignored.
     */
    private Rect toFocusRect(float x, float y, float coefficient) {
        return new Rect(
                (int) (x * 2000 / UIApplication.screenWidth - 1000 - 1),
                (int) (y * 2000 / UIApplication.screenHeight - 1000 - 1),
                (int) (x * 2000 / UIApplication.screenWidth - 1000 + 1),
                (int) (y * 2000 / UIApplication.screenHeight - 1000 + 1)
        );
    }

    @Override
    protected void onLayoutReady() {
        super.onLayoutReady();
        // The camera opens once the preview surface exists, after the first layout, so the zoom
        // range and the saved flash mode are applied 200 ms later, as after a rotation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                applyCameraSettings();
            }
        }, 200);
    }

    /**
     * Same steps as the delayed block in applyOrientation: zoom range, zoom visibility, the saved
     * flash mode and zoom progress 0.
     */
    private void applyCameraSettings() {
        if (getCamera() != null) {
            zoomBar.setMax(getCamera().getParameters().getMaxZoom());
            if (zoomBar.getMax() == 0) {
                zoomBar.setVisibility(View.GONE);
                zoomInButton.setVisibility(View.GONE);
                zoomOutButton.setVisibility(View.GONE);
            } else {
                zoomBar.setVisibility(View.VISIBLE);
                zoomInButton.setVisibility(View.VISIBLE);
                zoomOutButton.setVisibility(View.VISIBLE);
            }
            cycleFlash(EditorState.flashMode);
        }

        zoomBar.setProgress(0);
    }

    /**
     * Counts cycleFlash calls within one press; reset on a successful mode or when the limit is
     * hit.
     */
    int flashAttempts = 0;

    /**
     * Toggles flash modes for the FLASH button.
     */
    private void cycleFlash(int index) {
        // Counts the tries in one press; after five failed attempts the cycle stops with
        // the off icon, which bounds the recursion on a camera with no flash modes.
        flashAttempts++;
        if (flashAttempts > 4) {
            flashButton.setImageResource(getResourceId("flash_off"));
            flashAttempts = 0;
        } else {
            // -1 advances to the next mode modulo 3 (0 off, 1 auto, 2 on), so mode 2 gives (2 + 1)
            // % 3 = 0, which is off. Any other index is taken directly, as when the saved mode is
            // restored.
            if (index != -1) EditorState.flashMode = index;
            else
                EditorState.flashMode = (EditorState.flashMode + 1) % 3;

            // An unsupported mode recurses with -1 to try the next. For example, on a camera that
            // supports only off, a press from 0 tries auto, fails, tries on, fails, then sets off.
            switch (EditorState.flashMode) {
                case 0:
                    if (setFlashMode(Camera.Parameters.FLASH_MODE_OFF)) {
                        flashButton.setImageResource(getResourceId("flash_off"));
                        flashAttempts = 0;
                    } else
                        cycleFlash(-1);
                    break;
                case 1:
                    if (setFlashMode(Camera.Parameters.FLASH_MODE_AUTO)) {
                        flashButton.setImageResource(getResourceId("flash_auto"));
                        flashAttempts = 0;
                    } else
                        cycleFlash(-1);
                    break;
                case 2:
                    if (setFlashMode(Camera.Parameters.FLASH_MODE_ON)) {
                        flashButton.setImageResource(getResourceId("flash_on"));
                        flashAttempts = 0;
                    } else
                        cycleFlash(-1);
                    break;
            }
            // Each call, recursive ones included, stores the mode it tried; the capped branch
            // stores nothing.
            PreferenceStore.getInstance(getApplicationContext()).putInt("flashValue", EditorState.flashMode);
        }
    }

    /**
     * Blocks a second countdown while one runs; it is reset in onPause.
     */
    boolean timerRunning = false;
    CountDownTimer countDownTimer;

    /**
     * A seen wink uses a fixed 1.5 s and consumes the winkSeen flag; otherwise the selected
     * self-timer length is used. The bar shrinks from the left edge every 10 ms, and the picture
     * is taken when the timer finishes. A zero length hides the bar and the timer finishes at
     * once.
     */
    private void startCountDown() {
        if (!timerRunning) {

            timerRunning = true;

            countDownView.setPivotX(0);
            countDownView.setVisibility(View.VISIBLE);
            if (EditorState.winkSeen) {
                countDownMillis = 1500;
                EditorState.winkSeen = false;
            } else
                countDownMillis = EditorState.timerSeconds * 1000; // in milliseconds

            if (countDownMillis == 0) {
                countDownView.setVisibility(View.GONE);
            }

            countDownTimer = new CountDownTimer(countDownMillis, 10) {

                public void onTick(long millisUntilFinished) {
                    // For a 5000 ms countdown with 2500 ms left, the bar is drawn at scale 0.5.
                    countDownView.setScaleX(millisUntilFinished / (float) countDownMillis);
                }

                public void onFinish() {
                    cameraPreview.takePicture();
                }

            };
            countDownTimer.start();
        }
    }

    /**
     * Runs after every re-bind, since each layout brings new button objects.
     */
    private void setupClickListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCountDown();
            }
        });

        cameraSwapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCamera();
            }
        });

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cycleFlash(-1);
            }
        });

        blinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Turning wink on switches the self-timer off and persists timer index 0; turning
                // it off leaves the timer as it is.
                EditorState.winkEnabled = !EditorState.winkEnabled;

                if (EditorState.winkEnabled) {
                    blinkButton.setImageResource(getResourceId("wink_on"));

                    EditorState.timerSeconds = 0;
                    EditorState.timerIndex = 0;

                    PreferenceStore.getInstance(getApplicationContext()).putInt("timerValue", EditorState.timerIndex);

                    timerButton.setImageResource(getResourceId("self_timer_off"));
                } else {
                    blinkButton.setImageResource(getResourceId("wink_off"));
                }
            }
        });

        timerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cycles 0, 1, 2, 3, 4 and back, so index 4 gives (4 + 1) % 5 = 0, which is off.
                EditorState.timerIndex = ((EditorState.timerIndex + 1) % 5);

                switch (EditorState.timerIndex) {
                    case 0:
                        EditorState.timerSeconds = 0;
                        timerButton.setImageResource(getResourceId("self_timer_off"));
                        break;
                    case 1:
                        EditorState.timerSeconds = 5;
                        timerButton.setImageResource(getResourceId("self_timer_5"));
                        EditorState.winkEnabled = false;
                        break;
                    case 2:
                        EditorState.timerSeconds = 10;
                        timerButton.setImageResource(getResourceId("self_timer_10"));
                        EditorState.winkEnabled = false;
                        break;
                    case 3:
                        EditorState.timerSeconds = 15;
                        timerButton.setImageResource(getResourceId("self_timer_15"));
                        EditorState.winkEnabled = false;
                        break;
                    case 4:
                        EditorState.timerSeconds = 30;
                        timerButton.setImageResource(getResourceId("self_timer_30"));
                        EditorState.winkEnabled = false;
                        break;
                    default:
                        EditorState.winkEnabled = false;
                        break;
                }

                if (EditorState.winkEnabled)
                    blinkButton.setImageResource(getResourceId("wink_on"));
                else
                    blinkButton.setImageResource(getResourceId("wink_off"));
                // Stored so that loadPreferences restores the choice after a rotation or restart.
                PreferenceStore.getInstance(getApplicationContext()).putInt("timerValue", EditorState.timerIndex);
            }
        });

        zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Progress is used as the zoom step, from 0 to the max set from getMaxZoom; a
                // rejected setParameters is ignored.
                if (getCamera() != null) {
                    Camera.Parameters p = camera.getParameters();
                    p.setZoom(progress);
                    if (p != null) {
                        try {
                            camera.setParameters(p);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        });


    }

    /**
     * Returns true only when the mode appears in the supported list and was applied. A null list
     * (no flash) or a runtime exception from the camera gives false. It also refreshes the camera
     * field.
     */
    private boolean setFlashMode(String mode) {
        boolean isSuccess = false;

        try {

            camera = getCamera();

            if (camera != null) {
                Camera.Parameters parameters = camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();

                if (flashModes != null) {
                    for (String s : flashModes) {
                        if (s.equals(mode)) {
                            parameters.setFlashMode(mode);
                            camera.setParameters(parameters);
                            return true;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }

        return isSuccess;
    }

    /**
     * Cached raw camera, refreshed by getCamera.
     */
    Camera camera;

    /**
     * Probes the camera with getParameters; any exception, such as the one a released camera
     * throws, marks it unusable.
     */
    public boolean isCameraUsable(Camera cam) {
        boolean res = false;
        try {
            cam.getParameters();
            res = true;
        } catch (Exception e) {
            res = false;
        }

        return res;
    }

    // reads the camera that CameraSource keeps in a private field
    private Camera getCamera() {

        // The cached camera is returned while it still answers. Otherwise the first declared field
        // of type Camera is read from the current source. A null source makes field.get throw,
        // which is caught, and the field then keeps its previous value. If no such field exists,
        // null is returned.
        if (camera != null && isCameraUsable(camera)) {
            return camera;
        } else {
            Field[] declaredFields = null;
            try {
                declaredFields = CameraSource.class.getDeclaredFields();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (declaredFields != null) {
                for (Field field : declaredFields) {
                    if (field.getType().getName().equals(Camera.class.getName())) {
                        field.setAccessible(true);
                        try {
                            camera = (Camera) field.get(cameraSource);
                        } catch (IllegalAccessException | RuntimeException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
                return camera;
            } else {
                return null;
            }
        }

    }

    /**
     * After the first volume-down capture, further presses do nothing for the life of this
     * instance.
     */
    boolean volumeKeyEnabled = true;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (volumeKeyEnabled) {
                volumeKeyEnabled = false;
                cameraPreview.takePicture();
                captureRequested = true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Request code 2 is the one onRequestPermissionsResult matches.
     */
    private void requestCameraPermission() {
        Log.w("FACE", "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // Requests directly when no rationale is needed; otherwise the rationale is shown first
        // and its OK button runs the listener below, which makes the request.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, 2);
            return;
        }

        final Activity thisActivity = this;

        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        2);
            }
        };
        new AlertDialog.Builder(this).setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onClick(null);
                    }
                }).show();
    }

    /**
     * Starts the preview on every resume and re-enables the orientation listener that onPause
     * turned off.
     */
    @Override
    public void onResume() {
        super.onResume();
        startCameraSource();
        if (orientationListener != null && orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }
    }

    /**
     * Stops the preview and cancels any countdown, so no picture is taken while paused, and clears
     * the running flag so the next press can start a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        cameraPreview.stop();
        timerRunning = false;

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownView.setVisibility(View.GONE);
        }
        // The orientation listener is disabled while the screen is away and enabled again on
        // resume, so a paused screen does not rebuild its layout or reopen the camera.
        if (orientationListener != null) orientationListener.disable();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraSource != null) {
            cameraSource.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Codes other than 2 go to the base class.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions,
                    grantResults);
            return;
        }

        // An empty result array, as when the request is interrupted, is treated as a denial.
        if (grantResults.length != 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
            // The camera opens on resume: its zoom range and flash are applied then, as after the
            // first layout.
            onLayoutReady();
            return;
        }

        // On denial a dialog is shown whose OK button closes the screen.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
                clearOverlay();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("").setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, listener).show();
    }

    /**
     * Creates the face detector and the camera source that feeds it.
     */
    private void createCameraSource() {

        Context context = getApplicationContext();
        // ALL_CLASSIFICATIONS makes the detector estimate eye-open and smiling probabilities for
        // each face.
        FaceDetector detector = new FaceDetector.Builder(context)
                .setClassificationType(FaceDetector.ALL_CLASSIFICATIONS)
                .build();

        // The multiprocessor asks TrackerFactory for one tracker per newly detected face.
        MultiProcessor<Face> processor = new MultiProcessor.Builder<>(new TrackerFactory()).build();
        detector.setProcessor(processor);

        // The source is still built when the detector is not operational; faces are found only
        // once its dependencies are ready.
        if (!detector.isOperational()) {
            Log.w("FACE", "Face detector dependencies are not yet available.");
        }

        // Preview size and frame rate are requests; the facing comes from shared state, so a
        // switch survives a rebuild.
        cameraSource = new CameraSource.Builder(context, detector)
                .setAutoFocusEnabled(true)
                .setRequestedPreviewSize(1280, 960)
                .setFacing(EditorState.cameraFacing)
                .setRequestedFps(30.0f)
                .build();

    }

    /**
     * Flips the facing and rebuilds and restarts the source. Flash is then set to off, and the
     * icon changes only if that succeeds. The stored flash mode is not changed here.
     */
    private void switchCamera() {

        cameraPreview.stop();
        if (cameraSource != null) {
            cameraSource.release();
        }

        if (EditorState.cameraFacing == CameraSource.CAMERA_FACING_BACK) {
            EditorState.cameraFacing = CameraSource.CAMERA_FACING_FRONT;
        } else {
            EditorState.cameraFacing = CameraSource.CAMERA_FACING_BACK;
        }
        createCameraSource();
        startCameraSource();

        // reset flash light to off
        if (setFlashMode(Camera.Parameters.FLASH_MODE_OFF)) {
            flashButton.setImageResource(getResourceId("flash_off"));
        }

        // The new camera may not be open yet (its preview surface is not ready): the zoom range
        // is then left as it was, as in the other zoom setups.
        if (getCamera() != null)
            zoomBar.setMax(getCamera().getParameters().getMaxZoom());

        if (zoomBar.getMax() == 0) {
            zoomBar.setVisibility(View.GONE);
            zoomInButton.setVisibility(View.GONE);
            zoomOutButton.setVisibility(View.GONE);
        } else {
            zoomBar.setVisibility(View.VISIBLE);
            zoomInButton.setVisibility(View.VISIBLE);
            zoomOutButton.setVisibility(View.VISIBLE);
        }

        zoomBar.setProgress(0);
    }

    /**
     * Google Play services being unavailable shows an error dialog, but starting is still
     * attempted. An IOException releases the source and nulls it, so later calls see no source.
     */
    private void startCameraSource() {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, 9001);
            dlg.show();
        }

        if (cameraSource != null) {
            try {
                cameraPreview.setCameraSourceWithOverlay(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e("FACE", "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    /**
     * One tracker per tracked face, owning a single graphic. The graphic is added to the overlay
     * on each update, removed when the face goes missing or tracking ends, and gets the tracking
     * id when the face first appears.
     */
    private class FaceTracker extends Tracker<Face> {
        private GraphicOverlay overlay;
        private CameraFaceGraphic graphic;

        FaceTracker(GraphicOverlay overlay) {
            this.overlay = overlay;
            graphic = new CameraFaceGraphic(overlay);
        }

        @Override
        public void onNewItem(int faceId, Face item) {
            graphic.setId(faceId);
        }

        @Override
        public void onUpdate(Detector.Detections<Face> detectionResults, Face face) {
            overlay.add(graphic);
            graphic.setFace(face);

        }


        @Override
        public void onMissing(Detector.Detections<Face> detectionResults) {
            overlay.remove(graphic);
        }

        @Override
        public void onDone() {
            overlay.remove(graphic);
        }
    }

    /**
     * Every new face gets its own tracker drawing on the same overlay.
     */
    private class TrackerFactory implements MultiProcessor.Factory<Face> {
        @Override
        public Tracker<Face> create(Face face) {
            return new FaceTracker(graphicOverlay);
        }
    }

    boolean captureRequested;

    /**
     * The countdown is 1.5 s only if shared state has winkSeen set; otherwise the self-timer
     * length applies.
     */
    @Override
    public void onWinkDetected() {
        captureRequested = true;
        startCountDown();
    }

    @Override
    public void onPictureCaptured(Bitmap bitmap) {
        // The captured bitmap is drawn onto a new bitmap of the same size and config, so the
        // shared picture is a separate bitmap. With auto-save on, storage permission is requested
        // with code 104. A grant saves and animates, and a denial only animates.
        EditorState.getInstance().picture = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(EditorState.getInstance().picture);
        canvas.drawBitmap(bitmap, 0, 0, new Paint());
        if (PreferenceStore.getInstance(getApplicationContext()).getBoolean("autoSaveValue", false))
            requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 104, getString(R.string.permission_storage));
        else playCaptureAnimation();
    }


    /**
     * Dims the preview toward half opacity and back over 100 ms. 150 ms after the animation ends,
     * a thumbnail is built and the filter screen is opened while this one finishes.
     */
    public void playCaptureAnimation() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(cameraPreview, View.ALPHA, 1, 0.5f);
        animator.setInterpolator(new CycleInterpolator(1));
        animator.setDuration(100);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        float scale;
                        int width = EditorState.getInstance().picture.getWidth();
                        int height = EditorState.getInstance().picture.getHeight();

                        // An image with either side over 2048 is scaled to 0.9 of the factor that
                        // fits 2048. For 4000x3000, 2048 / 4000 * 0.9 = 0.4608, and with the extra
                        // 0.8 the thumbnail is 1474x1105.
                        if (width > 2048 || height > 2048)
                            scale = (float) 2048 / Math.max(width, height) * 0.9f;
                        else
                            scale = Math.max(UIApplication.screenWidth, UIApplication.screenHeight) / Math.max(width, height);

                        // The factor is capped at 1, so the 0.8 step always leaves the thumbnail
                        // smaller than the picture.
                        if (scale > 1.0f) scale = 1.0f;

                        width = (int) (width * scale * 0.8f);
                        height = (int) (height * scale * 0.8f);

                        EditorState.getInstance().thumbnail = BitmapUtils.scaleBitmap(EditorState.getInstance().picture, width, height);

                        // Picture and thumbnail travel through shared editor state, not as intent
                        // extras.
                        Intent intent = new Intent(CameraActivity.this, CurveFiltersActivity.class);

                        startActivity(intent);
                        // Unregisters this screen from the overlay before finishing.
                        clearOverlay();
                        finish();
                    }
                }, 150);


            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    @Override
    protected void onPermissionGranted(String permission, int requestCode) {

        // Only the storage request made for auto-save (code 104) saves the picture.
        if (requestCode == 104) {
            new ImageSaver(this, EditorState.getInstance().picture).saveAsync();
            playCaptureAnimation();
        }
    }

    /**
     * A denied permission still moves on to the filter screen, without saving.
     */
    @Override
    public void onPermissionDenied(String permission, int requestCode) {
        playCaptureAnimation();
    }

    /**
     * Left empty, so the banner requested after each rotation is not loaded here.
     */
    @Override
    public void loadCmsBanner(String cmsKey) {

    }
}
