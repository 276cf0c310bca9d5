/*
 * Robolectric tests of the camera screen: the permission flows, the shutter, the self-timer, wink
 * capture, flash, zoom, camera switching, tap to focus, hardware keys, display rotation, the
 * orientation listener and auto-save. Shared state lives in EditorState statics and
 * PreferenceStore, which is why setUp calls TestApp.reset before each test and some tests clear a
 * static before restarting the screen. The open Camera is reached by reflection through the
 * activity's cameraSource. Time-based behaviour is driven by idle, which advances the main
 * looper's clock so delayed posts run.
 */
package com.zallalin.aplication.template;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.SeekBar;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.face.Face;
import com.zallalin.aplication.template.customComponents.VerticalSeekBar;
import com.zallalin.aplication.template.host.AppLauncher;
import com.zallalin.aplication.template.utils.EditorState;
import com.zallalin.aplication.template.utils.FileStorage;
import com.zallalin.aplication.template.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.io.File;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private ActivityController<CameraActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // The cameras are added before any activity is built, so each screen finds them when it
        // opens its source.
        AppLauncher.Start.addCameras();
    }

    /** The camera screen with the permission granted and the preview surface created. */
    private CameraActivity start() {
        // The permission is granted before setup, so no request is made. Surfaces are created
        // after setup because the camera opens only once the preview surface exists, as the
        // early-swap case in the camera-switch test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        AppLauncher.Start.createSurfaces(controller.get().getWindow().getDecorView());
        return controller.get();
    }

    private static void idle(long millis) {
        // Moves the simulated clock forward by millis and runs every main-thread task due by then.
        // idle(0) runs only what is already queued.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Camera camera(CameraActivity activity) {
        // Reads the private cameraSource field, then its private camera field. The result is null
        // until the preview surface has been created.
        return TestApp.get(TestApp.get(activity, "cameraSource"), "camera");
    }

    private static void shoot(CameraActivity activity) {
        activity.findViewById(R.id.capture).performClick();
    }

    @Test
    public void grantingTheCameraPermissionStartsThePreview() {
        // With no grant, setup asks only for CAMERA. The pause, result and resume sequence mirrors
        // how the activity is paused around the system dialog.
        controller = Robolectric.buildActivity(CameraActivity.class).setup();
        CameraActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        idle(1000);  // the user reads the question

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        AppLauncher.Start.createSurfaces(activity.getWindow().getDecorView());

        assertNotNull(camera(activity));
        GraphicOverlay overlay = activity.findViewById(R.id.faceOverlay);
        // The front camera's 480x640 preview size, read from the overlay, is the size later
        // pictures have.
        assertEquals(480, (int) TestApp.get(overlay, "previewWidth"));
        assertEquals(640, (int) TestApp.get(overlay, "previewHeight"));
        assertEquals(CameraSource.CAMERA_FACING_FRONT, (int) TestApp.get(overlay, "cameraFacing"));
        idle(200);
        // this camera cannot zoom
        assertEquals(View.GONE, activity.findViewById(R.id.zoom).getVisibility());
    }

    @Test
    public void deniedOrCancelledCameraPermissionShowsADialogWhoseOkClosesTheScreen() {
        // Both a denial and an empty result array (a cancelled request) must show the same dialog
        // and leave cameraSource null.
        for (int[] results : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
            CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
            // Request code 2 is the code the rationale test sees the screen use, so this result is
            // handled as its own request.
            activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, results);

            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.no_camera_permission), shadowOf(dialog).getMessage().toString());
            assertNull(TestApp.get(activity, "cameraSource"));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle(0);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void whenARationaleIsDueItIsShownFirstAndItsOkAsksForTheCamera() {
        // When a rationale is due, no request is made during setup. The request is made only after
        // the dialog's OK, and then with code 2.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        CameraActivity activity = Robolectric.buildActivity(CameraActivity.class).setup().get();
        assertNull(shadowOf(activity).getLastRequestedPermission());

        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_camera_permission), shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(2, request.requestCode);
    }

    @Test
    public void shutterTakesThePictureAndOpensTheCurvesScreen() {
        // After the shutter and 500 ms the picture is stored in EditorState, the curves screen has
        // been started, and this screen is finishing.
        CameraActivity activity = start();
        idle(200);
        shoot(activity);
        idle(500);

        Bitmap picture = EditorState.getInstance().picture;
        assertEquals(480, picture.getWidth());
        assertEquals(640, picture.getHeight());
        // 470 / 640 of the screen, then 80 %
        assertEquals(282, EditorState.getInstance().thumbnail.getWidth());
        assertEquals(376, EditorState.getInstance().thumbnail.getHeight());
        assertEquals(CurveFiltersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Quadrants of a landscape picture: red, green on top; blue, white below. */
    private static Bitmap quadrants() {
        // Colour index: the top half adds 0 and the bottom adds 2, the left half adds 0 and the
        // right adds 1. For example, pixel (40, 30) gets 2 + 1 = 3, which is white.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.WHITE};
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                picture.setPixel(x, y, colors[(y < 24 ? 0 : 2) + (x < 32 ? 0 : 1)]);
            }
        }
        return picture;
    }

    private static int[] corners(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // Samples the centre of each quadrant in the order top-left, top-right, bottom-left,
        // bottom-right. On the 48x64 turned picture that is (12, 16), (36, 16), (12, 48) and (36,
        // 48).
        int[] points = {bitmap.getPixel(w / 4, h / 4), bitmap.getPixel(3 * w / 4, h / 4), bitmap.getPixel(w / 4, 3 * h / 4), bitmap.getPixel(3 * w / 4, 3 * h / 4)};
        for (int i = 0; i < 4; i++) {
            // JPEG: round each channel to 0 or 255
            int c = points[i];
            // Each channel is rounded at 127, so compression noise cannot change which of the four
            // pure colours a sample matches.
            points[i] = Color.rgb(Color.red(c) > 127 ? 255 : 0, Color.green(c) > 127 ? 255 : 0, Color.blue(c) > 127 ? 255 : 0);
        }
        return points;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPortraitPictureIsTurnedAndMirroredForTheFrontCameraOnlyTurnedForTheBack() {
        CameraSource.setScene(quadrants());
        CameraActivity front = start();
        // Trace for the front camera: turning left moves green to top-left, white to top-right,
        // red to bottom-left and blue to bottom-right. Mirroring then swaps each row, giving
        // white, green, blue, red.
        shoot(front);
        idle(500);
        // a quarter turn left, then mirrored
        assertArrayEquals(new int[]{Color.WHITE, Color.GREEN, Color.BLUE, Color.RED}, corners(EditorState.getInstance().picture));
        // The first screen is destroyed so its camera is released before the back camera opens.
        controller.pause().stop().destroy();

        // Start reads the static facing, so setting it here makes the next screen use the back
        // camera.
        EditorState.cameraFacing = CameraSource.CAMERA_FACING_BACK;
        CameraActivity back = start();
        shoot(back);
        idle(10);
        // a quarter turn right
        assertArrayEquals(new int[]{Color.BLUE, Color.RED, Color.WHITE, Color.GREEN}, corners(EditorState.getInstance().picture));
    }

    @Test
    public void selfTimerCyclesItsSettingsTurnsWinkOffAndIsSaved() {
        CameraActivity activity = start();
        View timer = activity.findViewById(R.id.timer);
        for (String icon : new String[]{"self_timer_5", "self_timer_10", "self_timer_15", "self_timer_30", "self_timer_off"}) {
            timer.performClick();
            assertEquals(icon, TestApp.drawableName(timer));
        }
        timer.performClick();
        timer.performClick();
        assertEquals("wink_off", TestApp.drawableName(activity.findViewById(R.id.blink)));
        assertFalse(EditorState.winkEnabled);
        controller.pause().stop().destroy();

        // The static index is zeroed, yet the new screen shows 10 seconds. The choice therefore
        // comes back from saved preferences, not from EditorState.
        EditorState.timerIndex = 0;
        CameraActivity next = start();
        assertEquals("self_timer_10", TestApp.drawableName(next.findViewById(R.id.timer)));
        assertEquals(10, EditorState.timerSeconds);
    }

    @Test
    public void selfTimerCountdownShrinksTheBarTakesThePictureAtTheEndAndStopsWhenLeaving() {
        // One click sets a 5-second timer. At 2.5 s the bar is scaled to 2.5 / 5 = 0.5 and no
        // picture exists yet, and by 5.1 s one has been taken.
        CameraActivity activity = start();
        activity.findViewById(R.id.timer).performClick();
        shoot(activity);
        View bar = activity.findViewById(R.id.countDown);
        idle(2500);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(0.5f, bar.getScaleX(), 0.01f);
        assertNull(EditorState.getInstance().picture);
        idle(2600);
        assertNotNull(EditorState.getInstance().picture);
        idle(500);
        controller.pause().stop().destroy();

        EditorState.getInstance().picture = null;
        CameraActivity leaving = start();
        shoot(leaving);
        idle(1000);
        // Pausing during a countdown hides the bar and cancels the countdown. No picture appears
        // even 6 s after resuming.
        controller.pause();
        assertEquals(View.GONE, leaving.findViewById(R.id.countDown).getVisibility());
        controller.resume();
        idle(6000);
        assertNull(EditorState.getInstance().picture);
    }

    @Test
    public void winkButtonTurnsWinkOnAndAWinkTakesThePictureAfterAShortCountdown() {
        CameraActivity activity = start();
        View wink = activity.findViewById(R.id.blink);
        // The timer click turns wink off. Clicking wink turns it back on, sets the timer to off
        // and saves a timer value of 0.
        activity.findViewById(R.id.timer).performClick();
        assertEquals("wink_off", TestApp.drawableName(wink));
        wink.performClick();
        assertEquals("wink_on", TestApp.drawableName(wink));
        assertEquals("self_timer_off", TestApp.drawableName(activity.findViewById(R.id.timer)));
        assertEquals(0, PreferenceStore.getInstance(activity).getInt("timerValue", -1));

        // A detected face whose two probabilities are 0.9 and 0.2 counts as a wink. It shows the
        // countdown, and the picture comes between 1.4 s and 1.6 s later.
        CameraSource.setScene(null, new Face(7, 0.9f, 0.2f));
        TestApp.drawFrame(activity.findViewById(R.id.faceOverlay));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.countDown).getVisibility());
        idle(1400);
        assertNull(EditorState.getInstance().picture);
        idle(200);
        assertNotNull(EditorState.getInstance().picture);
    }

    @Test
    public void noPictureForEyesUnderTheWinkThresholdUncomputedEyesOrWinkOff() {
        CameraActivity activity = start();
        View overlay = activity.findViewById(R.id.faceOverlay);
        // With wink on, neither the 0.8 / 0.4 face nor a face with an uncomputed probability
        // starts a countdown.
        CameraSource.setScene(null, new Face(1, 0.8f, 0.4f));
        TestApp.drawFrame(overlay);
        CameraSource.setScene(null, new Face(2, Face.UNCOMPUTED_PROBABILITY, 0.9f));
        TestApp.drawFrame(overlay);
        // Wink is switched off here, so the 0.9 / 0.1 face, which would otherwise count, is
        // ignored as well.
        activity.findViewById(R.id.blink).performClick();
        CameraSource.setScene(null, new Face(3, 0.9f, 0.1f));
        TestApp.drawFrame(overlay);
        idle(3000);
        assertNull(EditorState.getInstance().picture);
        assertEquals(View.GONE, activity.findViewById(R.id.countDown).getVisibility());
    }

    @Test
    public void flashCyclesOffAutoOnAndIsRestoredOnTheNextStart() {
        CameraActivity activity = start();
        idle(200);
        View flash = activity.findViewById(R.id.flash);
        // Starting from off, the button cycles auto, on, off. The icon name is "flash_" followed
        // by the camera's mode string.
        String[] modes = {Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON};
        for (String mode : modes) {
            flash.performClick();
            assertEquals(mode, camera(activity).getParameters().getFlashMode());
            assertEquals("flash_" + mode, TestApp.drawableName(flash));
        }
        controller.pause().stop().destroy();

        // flashMode is cleared, yet the next camera comes up with flash on. The mode is restored
        // from saved preferences.
        EditorState.flashMode = 0;
        CameraActivity next = start();
        idle(200);
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(next).getParameters().getFlashMode());
        assertEquals("flash_on", TestApp.drawableName(next.findViewById(R.id.flash)));
    }

    @Test
    public void flashSkipsModesTheCameraLacksAndStopsOnACameraWithNone() {
        CameraActivity activity = start();
        idle(200);
        Camera.Parameters parameters = camera(activity).getParameters();
        // With only off and on supported, a click from off skips auto and goes straight to on.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON);
        camera(activity).setParameters(parameters);
        View flash = activity.findViewById(R.id.flash);
        flash.performClick();
        assertEquals("flash_on", TestApp.drawableName(flash));
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(activity).getParameters().getFlashMode());

        parameters = camera(activity).getParameters();
        // With no supported modes, a click falls back to off and leaves flashAttempts at 0.
        shadowOf(parameters).setSupportedFlashModes();
        camera(activity).setParameters(parameters);
        flash.performClick();
        assertEquals("flash_off", TestApp.drawableName(flash));
        assertEquals(0, (int) TestApp.get(activity, "flashAttempts"));
    }

    /**
     * Sets the raw "zoom-supported" and "max-zoom" parameters, which Camera.Parameters reads for
     * isZoomSupported and getMaxZoom.
     */
    private static void makeZoomable(Camera camera, int maxZoom) {
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", maxZoom);
        camera.setParameters(parameters);
    }

    @Test
    public void zoomBarRangeIsTheCamerasMaxZoomAndMovingItZooms() {
        CameraActivity activity = start();
        makeZoomable(camera(activity), 30);
        idle(200);
        VerticalSeekBar zoom = activity.findViewById(R.id.zoom);
        assertEquals(30, zoom.getMax());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.plus).getVisibility());

        // a touch a third of the way down the bar's track
        int top = (int) (15 * activity.getResources().getDisplayMetrics().density);
        float y = top + (zoom.getHeight() - 2 * top) / 3f;
        long now = SystemClock.uptimeMillis();
        zoom.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, zoom.getWidth() / 2f, y, 0));
        // The bar's maximum is at the top. A touch one third of the way down the track gives 30 -
        // 30 / 3 = 20, and the same value reaches the camera's zoom.
        assertEquals(20, zoom.getProgress());
        assertEquals(20, camera(activity).getParameters().getZoom());
    }

    @Test
    public void switchingCameraTurnsToTheBackCameraWithFlashOffAndItsZoom() {
        CameraActivity activity = start();
        makeZoomable(camera(activity), 30);
        idle(200);
        // Flash is set to auto on the front camera so the swap can show it being reset to off.
        activity.findViewById(R.id.flash).performClick();
        Camera front = camera(activity);

        activity.findViewById(R.id.cameraSwap).performClick();

        assertEquals(CameraSource.CAMERA_FACING_BACK, EditorState.cameraFacing);
        CameraSource source = TestApp.get(activity, "cameraSource");
        assertEquals(CameraSource.CAMERA_FACING_BACK, source.getCameraFacing());
        // The swap opens a new Camera object. The back camera was never made zoomable, so all
        // three zoom controls are hidden.
        assertNotSame(front, camera(activity));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(activity).getParameters().getFlashMode());
        assertEquals("flash_off", TestApp.drawableName(activity.findViewById(R.id.flash)));
        // the back camera cannot zoom
        assertEquals(View.GONE, activity.findViewById(R.id.zoom).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.plus).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.minus).getVisibility());
        controller.pause().stop().destroy();

        // a screen whose preview surface is not ready yet has no open camera to read
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // This screen's preview surface does not exist yet. A swap on it changes nothing and the
        // facing stays front, and the camera still opens once surfaces are created.
        CameraActivity early = Robolectric.buildActivity(CameraActivity.class).setup().get();
        early.findViewById(R.id.cameraSwap).performClick();
        assertEquals(CameraSource.CAMERA_FACING_FRONT, EditorState.cameraFacing);
        AppLauncher.Start.createSurfaces(early.getWindow().getDecorView());
        assertNotNull(camera(early));
    }

    @Test
    public void tapOnThePreviewFocusesAroundThePoint() {
        CameraActivity activity = start();
        Camera camera = camera(activity);
        Camera.Parameters parameters = camera.getParameters();
        // With one focus area allowed, the screen may set the tapped region.
        shadowOf(parameters).setMaxNumFocusAreas(1);
        camera.setParameters(parameters);
        idle(200);

        long now = SystemClock.uptimeMillis();
        // a quarter of the way across the screen, halfway down
        activity.findViewById(R.id.faceOverlay).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, UIApplication.screenWidth / 4f, UIApplication.screenHeight / 2f, 0));

        parameters = camera.getParameters();
        assertEquals(Camera.Parameters.FOCUS_MODE_AUTO, parameters.getFocusMode());
        assertEquals(new Rect(-501, -1, -499, 1), parameters.getFocusAreas().get(0).rect);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void volumeDownTakesOnePictureAndBackClosesTheScreen() {
        CameraActivity activity = start();
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN);
        // Two volume-down presses in a row give exactly one picture and one started screen. The
        // second getNextStartedActivity being null proves that.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume);
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, volume);
        idle(500);
        assertNotNull(EditorState.getInstance().picture);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());

        CameraActivity other = Robolectric.setupActivity(CameraActivity.class);
        // A separate screen is used, and back finishes it at once.
        other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(other.isFinishing());
    }

    @Test
    public void turningTheDisplayTo270SwapsTheLayoutAndRestartsTheCamera() {
        CameraActivity activity = start();
        idle(200);
        // Two clicks move the flash from off through auto to on. The camera rebuilt after rotation
        // must keep that mode.
        activity.findViewById(R.id.flash).performClick();
        activity.findViewById(R.id.flash).performClick();
        Object oldSource = TestApp.get(activity, "cameraSource");

        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_270);
        // The listener is told 270 while the display reports ROTATION_270. The screen swaps to the
        // landscape layout with a plain SeekBar for zoom and records the rotation.
        activity.orientationListener.onOrientationChanged(270);
        AppLauncher.Start.createSurfaces(activity.getWindow().getDecorView());
        idle(200);

        assertFalse(activity.findViewById(R.id.zoom) instanceof VerticalSeekBar);
        assertTrue(activity.findViewById(R.id.zoom) instanceof SeekBar);
        assertTrue(activity.findViewById(R.id.capture).hasOnClickListeners());
        assertEquals(Surface.ROTATION_270, CameraActivity.lastRotation);
        // A new camera source replaces the old one, and surfaces are created again above so it can
        // open.
        assertNotSame(oldSource, TestApp.get(activity, "cameraSource"));
        assertNotNull(camera(activity));
        // the new camera gets the chosen flash mode
        assertEquals(Camera.Parameters.FLASH_MODE_ON, camera(activity).getParameters().getFlashMode());
        assertEquals("flash_on", TestApp.drawableName(activity.findViewById(R.id.flash)));
    }

    @Test
    public void theOrientationListenerIsOffWhileTheScreenIsAway() {
        // An accelerometer is added first, because the orientation listener registers only when
        // that sensor exists.
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        start();
        ShadowSensorManager sensors = shadowOf((SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE));
        // The listener is registered on resume and removed on pause, so exactly one listener
        // exists only while the screen is in front.
        assertEquals(1, sensors.getListeners().size());
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        assertEquals(1, sensors.getListeners().size());
    }

    @Test
    public void autoSaveAsksForStorageSavesWhenGrantedAndOpensCurvesEitherWay() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        PreferenceStore.getInstance(app).putBoolean("autoSaveValue", true);
        // The target folder is taken from the parent of any name built by FileStorage, so the test
        // can list what was written there.
        File folder = new FileStorage(app).fileFor("x").getParentFile();
        // The denied round and then the granted round each ask for storage after the shutter, and
        // each opens the curves screen whatever the answer.
        for (int result : new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            CameraActivity activity = start();
            shoot(activity);
            idle(10);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
            idle(500);
            assertEquals(CurveFiltersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            controller.pause().stop().destroy();
        }
        // the picture is saved in the background: the media scanner is told last
        TestApp.waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        // ImageSaver names files with the current time in milliseconds plus ".png". Exactly one
        // such file shows that only the granted round saved a picture.
        String[] saved = folder.list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].matches("\\d+\\.png"));
    }
}
