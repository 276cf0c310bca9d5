/*
 * Robolectric tests of the filter-tuning screen. Each test starts from fresh process state and
 * gives the editor a 300x400 image, then drives the screen with drags, seek bar changes and
 * simulated 16 ms frames. The tests check which item is picked, item scale and alpha, seek bar
 * progress, the GPU filter group the renderer shows, and the stored tutorial flag. start() opens a
 * screen whose tutorial has already been seen, and the shared helpers read what it shows; the last
 * test checks the filter adjusters alone, with no screen.
 */
package com.zallalin.aplication.template;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.zallalin.aplication.template.customComponents.LockableScrollView;
import com.zallalin.aplication.template.host.ShadowGPUImage;
import com.zallalin.aplication.template.utils.EditorState;
import com.zallalin.aplication.template.utils.FilterTools;
import com.zallalin.aplication.template.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TuneFilterActivityTest {

    /**
     * Kept so a test can pause, stop and destroy one screen before opening a second one.
     */
    private ActivityController<TuneFilterActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Runs before the bitmap is set, because reset drops the stored EditorState instance.
        TestApp.reset();
        // The screen needs an edited image to work on; the filters and the finish step use it.
        EditorState.getInstance().edited = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
    }

    /** The tune screen on a later visit, once its intro scroll has played. */
    private TuneFilterActivity start() {
        // Marks the tutorial as seen, so the screen skips it; the tutorial test leaves this out
        // and gets the tutorial.
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putBoolean("tutorialFilter1Values", true);
        controller = Robolectric.buildActivity(TuneFilterActivity.class).setup();
        // 1500 ms of frames lets the intro scroll finish, as in the tutorial test, where the list
        // is only checked after that long.
        TestApp.frames(controller.get(), 1500);
        return controller.get();
    }

    private static SeekBar seekBar(TuneFilterActivity activity) {
        return activity.findViewById(R.id.gradientSeekBar);
    }

    /** A slow vertical drag on the list by the given number of items (positive: up), then let go. */
    private static void scrollItems(TuneFilterActivity activity, float items) {
        LockableScrollView list = activity.findViewById(R.id.filtersContainer);
        // The drag distance in pixels: for example, 2.3 items with an itemSize of 60 is 138 px.
        float dy = items * activity.itemSize;
        long now = SystemClock.uptimeMillis();
        // The finger starts at y 300; moving it up by dy scrolls the list toward later items.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves spaced 1000 ms apart keep the drag slow. At step 5 with dy 138, y is 300 -
            // 69 = 231.
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000 * step, MotionEvent.ACTION_MOVE, 100, 300 - dy * step / 10, 0));
            // One frame after each move lets the scroll listeners see each position.
            TestApp.frames(activity, 16);
        }
        // Lifts the finger 2000 ms after the last move, at the full distance.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 12000, MotionEvent.ACTION_UP, 100, 300 - dy, 0));
        // Gives the list a second to settle and snap onto an item.
        TestApp.frames(activity, 1000);
    }

    private static GPUImageFilterGroup shownGroup(TuneFilterActivity activity) {
        ShadowGPUImage renderer = Shadow.extract(activity.gpuImage);
        // Same object, not just an equal one: the renderer shows exactly the filter that
        // EditorState holds.
        assertSame(EditorState.getInstance().gpuFilter, renderer.getFilter());
        return (GPUImageFilterGroup) renderer.getFilter();
    }

    @Test
    public void scrollingPicksTheItemInTheMiddleAndShowsItsStrengthAndIcon() {
        TuneFilterActivity activity = start();
        assertEquals(0, activity.currentIndex);
        assertEquals(500, seekBar(activity).getProgress());
        assertEquals("brightness", TestApp.drawableName(activity.findViewById(R.id.currentFilter)));

        // 2.3 items must settle on item 2, with scrollY snapped to exactly 2 * itemSize.
        scrollItems(activity, 2.3f);
        LockableScrollView list = activity.findViewById(R.id.filtersContainer);
        assertEquals(2, activity.currentIndex);
        assertEquals(2 * activity.itemSize, list.getScrollY());
        View middle = ((android.view.ViewGroup) activity.findViewById(R.id.filtersList)).getChildAt(2);
        // The item in the middle is drawn at full size.
        assertEquals(1f, middle.getScaleX(), 0.001f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.currentFilter).getVisibility());
        assertEquals("saturation", TestApp.drawableName(activity.findViewById(R.id.currentFilter)));
        assertEquals(500, seekBar(activity).getProgress());
    }

    @Test
    public void strengthAddsEachAdjustmentOnceToOneGroupAndIsRememberedUntilTheScreenOpensAgain() {
        TuneFilterActivity activity = start();
        seekBar(activity).setProgress(750);
        // Two changes still leave one brightness filter in the group: a repeat replaces the value
        // rather than adding another filter.
        seekBar(activity).setProgress(300);
        List<GPUImageFilter> filters = shownGroup(activity).getFilters();
        assertEquals(1, filters.size());
        // Progress 300 is strength 30, and brightness spans -1..1, so -1 + 2 * 0.30 = -0.4.
        assertEquals(-0.4f, (float) TestApp.get(filters.get(0), "brightness"), 0.001f);
        assertEquals(30, EditorState.filterStrengths[0]);

        // 1.3 items settles on item 1, contrast, which starts at the neutral 500.
        scrollItems(activity, 1.3f);
        assertEquals(1, activity.currentIndex);
        assertEquals(500, seekBar(activity).getProgress());
        // a sideways drag on the list moves the seek bar by the drag's share of its width
        LockableScrollView list = activity.findViewById(R.id.filtersContainer);
        // A drag across 30% of the bar's width moves the progress by 300, from 500 to 800.
        float dx = seekBar(activity).getWidth() * 0.3f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        // The finger moves only 2 px vertically, so the drag counts as sideways.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10 + dx, 302, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10 + dx, 302, 0));
        assertEquals(800, seekBar(activity).getProgress(), 2);
        filters = shownGroup(activity).getFilters();
        // Contrast joins the same group as a second filter; brightness stays first.
        assertEquals(2, filters.size());
        assertTrue(filters.get(1) instanceof GPUImageContrastFilter);
        // Strength 80 on contrast's 0..2 range gives 0 + 2 * 0.80 = 1.6.
        assertEquals(1.6f, (float) TestApp.get(filters.get(1), "contrast"), 0.01f);

        scrollItems(activity, -1.3f);
        // Going back to item 0 shows its remembered 300.
        assertEquals(300, seekBar(activity).getProgress());
        controller.pause().stop().destroy();

        // A new screen starts every strength over at 50.
        TuneFilterActivity next = start();
        assertEquals(50, EditorState.filterStrengths[0]);
        assertEquals(500, seekBar(next).getProgress());
    }

    @Test
    public void tutorialTakesTwoTapsIsRememberedAndThenTheIntroScrollPlays() {
        // Built without start(), so the tutorial flag is unset and the tutorial shows.
        controller = Robolectric.buildActivity(TuneFilterActivity.class).setup();
        TuneFilterActivity activity = controller.get();
        View tutorial = activity.findViewById(R.id.tutorial);
        View layer = activity.findViewById(R.id.tutorialContainer);
        assertEquals("tutorial1", TestApp.drawableName(tutorial));
        assertEquals(View.VISIBLE, layer.getVisibility());
        // The list stays hidden while the tutorial layer covers it.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.filtersContainer).getVisibility());

        long now = SystemClock.uptimeMillis();
        // The first touch swaps tutorial1 for tutorial2; only the second touch, 500 ms later,
        // closes the layer.
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals("tutorial2", TestApp.drawableName(tutorial));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertEquals(View.GONE, layer.getVisibility());
        assertEquals(View.GONE, tutorial.getVisibility());
        // The flag is saved on close, so the next visit skips the tutorial.
        assertTrue(PreferenceStore.getInstance(activity).getBoolean("tutorialFilter1Values", false));
        // The intro scroll plays only after the tutorial closes; then the list and the current
        // icon appear.
        TestApp.frames(activity, 1500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filtersContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.currentFilter).getVisibility());
        controller.pause().stop().destroy();

        TuneFilterActivity next = start();
        assertEquals(View.GONE, next.findViewById(R.id.tutorialContainer).getVisibility());
        assertEquals(View.VISIBLE, next.findViewById(R.id.filtersContainer).getVisibility());
    }

    @Test
    public void finishHandsOnTheAdjustedImageAndBackLeaves() {
        TuneFilterActivity activity = start();
        seekBar(activity).setProgress(900);
        activity.findViewById(R.id.finish).performClick();
        // Finish opens FinishActivity as the next screen.
        assertEquals(FinishActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap preview = EditorState.getInstance().preview;
        // The preview handed on has the same width as the image the renderer holds.
        assertEquals(((Bitmap) TestApp.get(Shadow.extract(activity.gpuImage), "image")).getWidth(), preview.getWidth());

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void itemsAreSizedFromTheScreenInPortraitAndLandscape() {
        TuneFilterActivity activity = start();
        View root = activity.findViewById(R.id.root);
        LockableScrollView list = activity.findViewById(R.id.filtersContainer);
        int longSide = Math.max(root.getWidth(), root.getHeight());
        int shortSide = Math.min(root.getWidth(), root.getHeight());
        // In portrait the long side holds 13 items. With a long side of 1300, an item is 100 and
        // the top padding 600, so item 0 spans 600..700 around the middle at 650.
        assertEquals(longSide / 13, activity.itemSize);
        assertEquals(longSide * 6 / 13, list.getPaddingTop());
        // The list snaps in steps of one item.
        assertEquals(activity.itemSize, list.snapHeight);

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Only the orientation flag changes; the views keep their portrait size.
        activity.onConfigurationChanged(landscape);
        assertTrue(activity.isLandscape);
        // Landscape fits 6.5 items on the short side. With 650 px, an item is 100 and the padding
        // (int) 275 = 275; the casts truncate.
        assertEquals((int) (shortSide / 6.5f), activity.itemSize);
        assertEquals((int) (shortSide * 2.75f / 6.5f), list.getPaddingTop());
        // The list keeps one child per filter name after the relayout.
        assertEquals(EditorState.filterNames.length, ((android.view.ViewGroup) activity.findViewById(R.id.filtersList)).getChildCount());
    }

    @Test
    public void scrollIndexAndScaleRampFollowTheItemEdgesAndAFlingEndsInASnap() {
        TuneFilterActivity activity = start();
        LockableScrollView list = activity.findViewById(R.id.filtersContainer);
        int half = activity.itemSize / 2;
        android.view.ViewGroup items = activity.findViewById(R.id.filtersList);
        // centred: full size; a quarter item off: 0.8; at the edge: the next item, smallest
        float[][] cases = {{0, 0, 1f, 1f}, {half / 2f, 0, 0.8f, 0.65f}, {half, 1, 0.6f, 0.3f}};
        for (float[] c : cases) {
            list.scrollTo(0, (int) c[0]);
            // One frame so the scroll listeners update the index and the item sizes.
            TestApp.frames(activity, 16);
            assertEquals((int) c[1], activity.currentIndex);
            assertEquals(c[2], items.getChildAt((int) c[1]).getScaleX(), 0.03f);
            assertEquals(c[3], items.getChildAt((int) c[1]).getAlpha(), 0.05f);
        }

        // Sets the fling flag by hand, then stops 5 px past item 2.
        list.flinging = true;
        list.scrollTo(0, 2 * activity.itemSize + 5);
        TestApp.frames(activity, 16);
        // One frame does not end the fling.
        assertTrue(list.flinging);
        TestApp.frames(activity, 1000);
        assertFalse(list.flinging);
        // Once the motion stops, the fling flag clears and the list snaps back to exactly item 2.
        assertEquals(2 * activity.itemSize, list.getScrollY());
    }

    @Test
    public void adjusterMapsZeroToHundredOntoEachFiltersRangeWithNeutralAtItsDefault() {
        String[] fields = {"brightness", "contrast", "saturation", "exposure", "sharpness"};
        float[] neutral = {0, 1, 1, 0, 0};
        float[][] ranges = {{-1, 1}, {0, 2}, {0, 2}, {-2, 2}, {-4, 4}};
        FilterTools.FilterType[] types = FilterTools.FilterType.values();
        for (int i = 0; i < types.length; i++) {
            GPUImageFilter filter = FilterTools.createFilter(RuntimeEnvironment.getApplication(), types[i]);
            FilterTools.FilterAdjuster adjuster = new FilterTools.FilterAdjuster(filter);
            // Each type's neutral setting must leave its filter unchanged, for example contrast at
            // 1.
            adjuster.adjust(types[i].neutral);
            assertEquals(fields[i], neutral[i], (float) TestApp.get(filter, fields[i]), 0.0001f);
            // 0 and 100 reach the two ends of each range, for example sharpness -4 and 4.
            adjuster.adjust(0);
            assertEquals(fields[i], ranges[i][0], (float) TestApp.get(filter, fields[i]), 0.0001f);
            adjuster.adjust(100);
            assertEquals(fields[i], ranges[i][1], (float) TestApp.get(filter, fields[i]), 0.0001f);
        }
        assertTrue(FilterTools.createFilter(RuntimeEnvironment.getApplication(), types[0]) instanceof GPUImageBrightnessFilter);
    }
}
