/*
 * Drives the curve-filter screen under Robolectric with a blank 600 by 800 picture and a 300 by
 * 400 thumbnail placed in the EditorState singleton before each launch. It then checks what the
 * screen writes back to that singleton: the chosen tone-curve filter, the rotated picture and
 * thumbnail, and the bitmaps handed on to the next screens. Taps and swipes are sent straight to
 * the views and followed by idling the main looper, so that animations and posted work finish
 * before the assertions. Expected curves come from a fresh filter passed through
 * ToneCurvePresets.applyCurve and are compared channel by channel with assertSameCurves.
 */
package com.zallalin.aplication.template;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.zallalin.aplication.template.customComponents.MaskableImageView;
import com.zallalin.aplication.template.tonecurve.ToneCurvePresets;
import com.zallalin.aplication.template.utils.EditorState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurveFiltersActivityTest {

    /**
     * These are the names of the three per-channel control-point values compared between filters;
     * a preset counts as applied only when all three match.
     */
    private static final String[] CURVES = {"redControlPoints", "greenControlPoints", "blueControlPoints"};
    private ActivityController<CurveFiltersActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // The picture and thumbnail are set after TestApp.reset. Each test therefore starts from a
        // 600 by 800 picture and a 300 by 400 thumbnail, the sizes the rotation test expects to
        // see swapped.
        EditorState.getInstance().picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        EditorState.getInstance().thumbnail = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
    }

    private CurveFiltersActivity start() {
        // setup() takes the activity through create, start, resume and visible. The controller is
        // kept so that tests can pause, stop, destroy or recreate this same instance.
        controller = Robolectric.buildActivity(CurveFiltersActivity.class).setup();
        // Runs main-thread work that is due now, so that layout and list binding are done before
        // the first assertion.
        idle(0);
        return controller.get();
    }

    private static void idle(long millis) {
        // idleFor advances the main looper's clock by millis and runs everything due by then, so
        // idle(1000) lets a swipe, a spring-back or another delayed post complete.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static GPUImageToneCurveFilter preset(int index) {
        // A fresh filter starts with the default curves, so after applyCurve it holds only what
        // that preset sets.
        GPUImageToneCurveFilter filter = new GPUImageToneCurveFilter();
        ToneCurvePresets.applyCurve(filter, index);
        return filter;
    }

    private static void assertSameCurves(GPUImageToneCurveFilter expected, GPUImageToneCurveFilter actual) {
        for (String curve : CURVES) {
            // Each channel is read from both filters with TestApp.get and compared element by
            // element; the channel name serves as the failure message.
            assertArrayEquals(curve, (PointF[]) TestApp.get(expected, curve), (PointF[]) TestApp.get(actual, curve));
        }
    }

    private static View item(CurveFiltersActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.filtersList);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers only ask for items near the start of the list.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int frame(View item) {
        // The selection frame is the item's background colour. The tests treat transparent as
        // unselected and any other colour as selected.
        return ((ColorDrawable) item.getBackground()).getColor();
    }

    /** Drags across the preview by a fraction of its width (negative: to the left) and lets go. */
    private static void drag(CurveFiltersActivity activity, float fraction) {
        View preview = activity.findViewById(R.id.imagePreview);
        // The drag is centred on the preview. With a width of 1000 and a fraction of 0.6, from is
        // 500 - 300 = 200 and to is 800; with -0.6 it runs from 800 to 200.
        float from = preview.getWidth() / 2f - fraction * preview.getWidth() / 2f;
        float to = from + fraction * preview.getWidth();
        long now = SystemClock.uptimeMillis();
        // All three events share one down time, and the move and the up follow 50 and 100 ms later
        // at y 100.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, to, 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, to, 100, 0));
        idle(1000);
    }

    private static Bitmap shown(CurveFiltersActivity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imagePreview)).getDrawable()).getBitmap();
    }

    @Test
    public void listShowsSquareThumbnailsAndATapShowsThatPreset() {
        CurveFiltersActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.filtersList);
        // There is one item per preset, plus the unfiltered photo at position 0.
        assertEquals(EditorState.maxPreviews + 1, list.getAdapter().getItemCount());
        View unfiltered = item(activity, 0);
        assertSame(EditorState.getInstance().original, ((BitmapDrawable) ((ImageView) unfiltered).getDrawable()).getBitmap());
        // The unfiltered item shows the very bitmap stored as original, and that bitmap is square,
        // with a side equal to the list's height.
        assertEquals(list.getHeight(), EditorState.getInstance().original.getWidth());
        assertEquals(list.getHeight(), EditorState.getInstance().original.getHeight());
        assertNotEquals(Color.TRANSPARENT, frame(unfiltered));
        assertEquals(Color.TRANSPARENT, frame(item(activity, 2)));

        // Each choice must put a new bitmap object in the preview. The local assertNotSame
        // compares references.
        Bitmap before = shown(activity);
        item(activity, 2).performClick();
        idle(1000);
        assertSameCurves(preset(2), EditorState.getInstance().filterInstance);
        assertEquals(Color.TRANSPARENT, frame(item(activity, 0)));
        assertNotEquals(Color.TRANSPARENT, frame(item(activity, 2)));
        assertNotSame(before, shown(activity));

        before = shown(activity);
        item(activity, 0).performClick();
        idle(1000);
        // Choosing position 0 clears the stored filter rather than storing a neutral one.
        assertNull(EditorState.getInstance().filterInstance);
        assertNotSame(before, shown(activity));
    }

    private static void assertNotSame(Object a, Object b) {
        assertFalse(a == b);
    }

    @Test
    public void swipingLeftAndRightMovesBetweenPresetsAndAShortDragSpringsBack() {
        CurveFiltersActivity activity = start();
        drag(activity, 0.6f);   // right: there is nothing before the unfiltered photo
        assertEquals(0, activity.selectedIndex);

        // A left swipe of 0.6 moves to preset 1, and both the stored filter and the list frame
        // follow the new index.
        drag(activity, -0.6f);
        assertEquals(1, activity.selectedIndex);
        assertSameCurves(preset(1), EditorState.getInstance().filterInstance);
        assertNotEquals(Color.TRANSPARENT, frame(item(activity, 1)));

        // a tap right after a swipe moves nothing
        View preview = activity.findViewById(R.id.imagePreview);
        long now = SystemClock.uptimeMillis();
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        idle(1000);
        assertEquals(1, activity.selectedIndex);

        // A drag of 0.3 of the width, from 650 to 350 on a 1000-pixel preview, is too short, so
        // the preview springs back to the same preset.
        drag(activity, -0.3f);
        assertEquals(1, activity.selectedIndex);

        // A swipe left followed by a swipe right lands back on preset 1 with its curves restored.
        // One more swipe right reaches the unfiltered photo and clears the filter.
        drag(activity, -0.6f);
        drag(activity, 0.6f);
        assertEquals(1, activity.selectedIndex);
        assertSameCurves(preset(1), EditorState.getInstance().filterInstance);

        drag(activity, 0.6f);
        assertEquals(0, activity.selectedIndex);
        assertNull(EditorState.getInstance().filterInstance);
    }

    @Test
    public void neighboursOfAPresetAreTheNextPresetOnTheLeftAndThePreviousOnTheRight() {
        CurveFiltersActivity activity = start();
        MaskableImageView preview = activity.findViewById(R.id.imagePreview);
        // At index 5 the previous neighbour holds preset 6 and the next holds preset 4.
        preview.prepareNeighbors(5);
        assertSameCurves(preset(6), TestApp.get(preview, "prevFilter"));
        assertSameCurves(preset(4), TestApp.get(preview, "nextFilter"));

        // At the last preset no previous frame is prepared. At preset 1 the next neighbour is the
        // unfiltered photo, so it has a frame but no filter.
        preview.prepareNeighbors(EditorState.maxPreviews);
        assertNull(TestApp.get(preview, "prevFrame"));
        preview.prepareNeighbors(1);
        assertNull(TestApp.get(preview, "nextFilter"));
        assertNotNull(TestApp.get(preview, "nextFrame"));

        // From the last preset a left swipe has nowhere to go, so the index stays at maxPreviews.
        activity.onFilterSelected(EditorState.maxPreviews);
        idle(1000);
        drag(activity, -0.6f);
        assertEquals(EditorState.maxPreviews, activity.selectedIndex);
    }

    @Test
    public void rotateLeftTurnsThePhotoRebuildsTheThumbnailsAndKeepsThePreset() {
        CurveFiltersActivity activity = start();
        item(activity, 3).performClick();
        idle(1000);
        Bitmap oldOriginal = EditorState.getInstance().original;

        // Rotating left swaps the width and height of both the picture and the thumbnail, and
        // makes a new original that becomes the first item's bitmap, while the preset stays at
        // index 3.
        activity.findViewById(R.id.rotateLeft).performClick();
        idle(1000);

        assertEquals(800, EditorState.getInstance().picture.getWidth());
        assertEquals(600, EditorState.getInstance().picture.getHeight());
        assertEquals(400, EditorState.getInstance().thumbnail.getWidth());
        assertEquals(300, EditorState.getInstance().thumbnail.getHeight());
        assertNotSame(oldOriginal, EditorState.getInstance().original);
        assertSame(EditorState.getInstance().original, ((BitmapDrawable) ((ImageView) item(activity, 0)).getDrawable()).getBitmap());
        assertEquals(3, activity.selectedIndex);
        assertSameCurves(preset(3), EditorState.getInstance().filterInstance);
    }

    @Test
    public void tutorialShowsOnTheFirstVisitUntilTheFirstSwipe() {
        CurveFiltersActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorial).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bounce).getVisibility());

        // Even a short 0.2 drag hides both the tutorial and the bounce hint. A second launch
        // within the same test starts with them hidden, so the first swipe is remembered beyond
        // this activity instance.
        drag(activity, -0.2f);
        assertEquals(View.GONE, activity.findViewById(R.id.tutorial).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bounce).getVisibility());
        controller.pause().stop().destroy();

        CurveFiltersActivity next = start();
        assertEquals(View.GONE, next.findViewById(R.id.tutorial).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.bounce).getVisibility());
    }

    @Test
    public void finishAndTuneHandOnTheShownImageOnceUntilTheScreenResumes() {
        CurveFiltersActivity activity = start();
        item(activity, 3).performClick();
        idle(1000);
        View tune = activity.findViewById(R.id.tuneFilters);
        assertEquals(View.VISIBLE, tune.getVisibility());

        activity.findViewById(R.id.finish).performClick();
        // getNextStartedActivity removes the intent it returns from the queue, so the later null
        // shows that the tune and finish taps after it started nothing.
        assertEquals(FinishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Finish hands on the shown bitmap itself, by reference, as EditorState.preview.
        assertSame(shown(activity), EditorState.getInstance().preview);
        tune.performClick();
        activity.findViewById(R.id.finish).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A pause and resume frees the buttons again, and tune then hands the shown bitmap on as
        // edited.
        controller.pause().resume();
        tune.performClick();
        assertEquals(TuneFilterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertSame(shown(activity), EditorState.getInstance().edited);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tuneButtonIsHiddenWhenTheSettingsSayNo() {
        // hasTuneImage is stored as NO before the launch, and the tune button is expected to start
        // hidden.
        EditorState.getInstance().putValue("hasTuneImage", "NO");
        assertEquals(View.GONE, start().findViewById(R.id.tuneFilters).getVisibility());
    }

    @Test
    public void theChosenPresetSurvivesRecreation() {
        CurveFiltersActivity activity = start();
        item(activity, 3).performClick();
        idle(1000);
        // recreate rebuilds the activity, and controller.get() then returns the new instance,
        // which must restore index 3 and its curves.
        controller.recreate();
        idle(0);
        assertEquals(3, controller.get().selectedIndex);
        assertSameCurves(preset(3), EditorState.getInstance().filterInstance);
    }

    @Test
    public void presetsOneToThirtyFiveSetThreeCurvesOtherNumbersNone() {
        GPUImageToneCurveFilter untouched = new GPUImageToneCurveFilter();
        // Every preset from 1 to 35 must differ from the default filter on all three channels,
        // while -1, 0 and 36 must leave all three at the default.
        for (int index = 1; index <= 35; index++) {
            GPUImageToneCurveFilter filter = preset(index);
            for (String curve : CURVES) {
                assertFalse(index + " " + curve, java.util.Arrays.equals((PointF[]) TestApp.get(untouched, curve), (PointF[]) TestApp.get(filter, curve)));
            }
        }
        for (int index : new int[]{-1, 0, 36}) {
            assertSameCurves(untouched, preset(index));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkIsAQuarterOfTheShownImagesShorterSide() {
        CurveFiltersActivity activity = start();
        MaskableImageView preview = activity.findViewById(R.id.imagePreview);
        int width = TestApp.get(preview, "imageWidth"), height = TestApp.get(preview, "imageHeight");
        Bitmap watermark = EditorState.getInstance().watermark;
        // The mark is a quarter of the shown image's shorter side wide, and its height keeps the
        // watermark's aspect ratio; a shown image of 600 by 800, for example, gives a mark 150
        // wide.
        int markWidth = Math.min(width, height) / 4;
        int markHeight = markWidth * watermark.getHeight() / watermark.getWidth();
        Bitmap screen = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLACK);
        preview.draw(new Canvas(screen));
        // in the bottom-left corner of the shown image
        int left = (preview.getWidth() - width) / 2, bottom = (preview.getHeight() + height) / 2;
        // The shown image is centred in the preview. The mark's centre must be drawn, while points
        // 5 pixels to the right of the mark and 5 above it stay black.
        assertNotEquals(Color.BLACK, screen.getPixel(left + markWidth / 2, bottom - markHeight / 2));
        assertEquals(Color.BLACK, screen.getPixel(left + markWidth + 5, bottom - markHeight / 2));
        assertEquals(Color.BLACK, screen.getPixel(left + markWidth / 2, bottom - markHeight - 5));
        // Drawing uses the stored watermark without replacing it.
        assertSame(watermark, EditorState.getInstance().watermark);
    }
}
