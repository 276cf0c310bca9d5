package com.zallalin.aplication.template;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.google.android.gms.vision.CameraSource;
import com.melteVan.CmsConfig;
import com.zallalin.aplication.template.settings.SettingsLoader;
import com.zallalin.aplication.template.utils.EditorState;
import com.zallalin.aplication.template.utils.PreferenceStore;
import com.zallalin.aplication.template.utils.share.ShareManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: a fresh process state for each test, and reading what the screens show. */
public final class TestApp {

    private TestApp() {
    }

    /** The app's singletons and statics as a new process has them. */
    public static void reset() throws Exception {
        // a screen of the last test may still be loading the CMS: let the load end and tell no screen
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Each such thread is waited on for at most 10 s; one still running after that is left
            // running.
            if (thread.getName().equals("cms-config")) {
                thread.join(10000);
            }
        }
        ((List<?>) getStatic(CmsConfig.class, "waiting")).clear();
        // Runs the callbacks already posted to the main looper now, so none of them runs later
        // against the state reset below.
        shadowOf(Looper.getMainLooper()).idle();
        EditorState.winkEnabled = true;
        EditorState.winkSeen = false;
        EditorState.flashMode = 0;
        EditorState.timerIndex = 0;
        EditorState.timerSeconds = 0;
        EditorState.cameraFacing = 1;
        CameraActivity.lastRotation = 0;
        EditorState.resetDefaults();
        setStatic(EditorState.class, "instance", null);
        new SettingsLoader(RuntimeEnvironment.getApplication()).loadSettings();
        setStatic(PreferenceStore.class, "instance", null);
        setStatic(ShareManager.class, "instance", null);
        setStatic(CmsConfig.class, "loading", false);
        setStatic(CmsConfig.class, "loaded", false);
        ((Map<?, ?>) getStatic(CmsConfig.class, "entries")).clear();
        CmsConfig.init(false, true);
        CameraSource.setScene(null);
        // as on a device, the public folders lie in the external storage
        ((Map<?, ?>) getStatic(FileProvider.class, "sCache")).clear();
        // The Pictures folder is resolved before the storage root is set, so the root becomes that
        // folder's parent.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    /** The name of the drawable resource an ImageView shows. */
    public static String drawableName(View view) {
        int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
        return view.getResources().getResourceEntryName(id);
    }

    /** Draws the view once, as the display does for each frame. */
    public static void drawFrame(View view) {
        // Bitmap.createBitmap rejects a zero width or height, which a view not yet laid out has,
        // so each side is at least 1 pixel.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /** Lets time pass frame by frame, drawing the screen and telling scroll listeners, as a device does. */
    public static void frames(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        try {
            // The method is not public, so it is reached by reflection, once per call rather than
            // once per frame.
            Method scrolled = ViewTreeObserver.class.getDeclaredMethod("dispatchOnScrollChanged");
            scrolled.setAccessible(true);
            // One step per 16 ms frame, rounding up: 1500 ms gives 94 frames, 16 ms gives one, and
            // 0 gives none.
            for (long t = 0; t < millis; t += 16) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                drawFrame(root);
                scrolled.invoke(root.getViewTreeObserver());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before any wait, so one that already holds returns at once; 200
        // rounds of 50 ms make the 10 s limit.
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 200) {
                throw new AssertionError("timed out");
            }
            // The real sleep lets background threads work; idleFor then moves the looper clock on
            // by the same 50 ms.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Reads a field declared on the object's class or a superclass. The cast is unchecked, so a
     * wrong T fails at the caller.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object target, String name) {
        try {
            Field field = findField(target.getClass(), name);
            return (T) field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object getStatic(Class<?> type, String name) {
        try {
            return findField(type, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            findField(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field findField(Class<?> type, String name) throws NoSuchFieldException {
        // Walks up from the given class so private fields of superclasses are found; a field
        // redeclared lower down wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
