// The start command's host: Robolectric stands in for the Android device. It gives the device a
// back and a front camera, starts the app (UIApplication, then the launcher activity that the
// manifest names), grants what the app asks for as a user would, creates the preview surface,
// and writes a PNG screenshot of the first screen, whose path it prints.
// Run: mvn -q test-compile exec:exec@start
package com.zallalin.aplication.template.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;


import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

public class AppLauncher {

    public static void main(String[] args) {
        System.setProperty("launcher.out", args.length > 0 ? args[0] : "target/screenshots");
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public static class Start {

        @Test
        public void start() throws Exception {
            addCameras();
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("application: " + app.getClass().getName());
            System.out.println("launcher:    " + launch.getComponent().getClassName());

            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
            Activity activity = controller.get();
            shadowOf(activity.getMainLooper()).idle();

            String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                    : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                System.out.println("asks for:    " + Arrays.toString(asked));
                shadowOf(activity.getApplication()).grantPermissions(asked);
                // Each entry stays 0, which is PackageManager.PERMISSION_GRANTED, so the app hears
                // every permission it asked for as granted, with no dialog and no choice as on a
                // device.
                int[] granted = new int[asked.length];
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, granted);
                System.out.println("granted:     " + Arrays.toString(asked));
            }
            controller.pause().resume();
            createSurfaces(activity.getWindow().getDecorView());
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

            View root = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(shot));
            File dir = new File(System.getProperty("launcher.out"));
            dir.mkdirs();
            File file = new File(dir, activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot:  " + file.getAbsolutePath());
        }

        /** The device's cameras: 0 faces back, 1 faces front. */
        public static void addCameras() {
            for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                info.facing = facing;
                ShadowCamera.addCameraInfo(facing, info);
            }
        }

        /** The host creates each preview surface, which the app waits for before it starts the camera. */
        public static void createSurfaces(View view) {
            if (view instanceof SurfaceView) {
                ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    // The host calls surfaceCreated itself, where on a device the system calls it
                    // once the surface exists.
                    callback.surfaceCreated(holder);
                }
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    createSurfaces(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
