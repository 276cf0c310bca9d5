/*
 * Exercises the final screen under Robolectric: saving the finished picture as a PNG into the
 * gallery folder, the storage-permission flow, share buttons that write the picture and then start
 * an intent for one app, the home button, the native-ads pager, and the watermark and scaling
 * applied to saved images. setUp fills the EditorState singleton with a picture, a preview and a
 * watermark, and finds the gallery folder through FileStorage; the tests count the folder's files
 * after each save. Saving and sharing run in the background and set the activity's isSaving flag.
 * The tests therefore poll with TestApp.waitFor for a toast, a started intent or the flag to
 * clear, and after a share it is a pause and resume of the controller that clears the flag.
 */
package com.zallalin.aplication.template;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.zallalin.aplication.template.customComponents.NativeAdsPager;
import com.zallalin.aplication.template.utils.EditorState;
import com.zallalin.aplication.template.utils.FileStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishActivityTest {

    /**
     * This store link is appended after the share message text and is kept here so that EXTRA_TEXT
     * can be checked exactly.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App";
    private ActivityController<FinishActivity> controller;
    private File gallery;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        EditorState state = EditorState.getInstance();
        state.picture = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        state.preview = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        state.loadWatermark(RuntimeEnvironment.getApplication());
        // The gallery folder is taken as the parent of the path FileStorage gives for a file named
        // x; setUp writes nothing there.
        gallery = new FileStorage(RuntimeEnvironment.getApplication()).fileFor("x").getParentFile();
    }

    private FinishActivity start() {
        controller = Robolectric.buildActivity(FinishActivity.class).setup();
        return controller.get();
    }

    private static void grantStorage() {
        // Robolectric grants the permission to the application, so the activity's later permission
        // checks succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private List<String> saved() {
        String[] names = gallery.list();
        // File.list returns null when the folder does not exist yet, which counts here as nothing
        // saved.
        return names == null ? new ArrayList<String>() : Arrays.asList(names);
    }

    @Test
    public void galleryButtonSavesTheFinalImageAsAPngAndTellsTheUser() throws Exception {
        grantStorage();
        FinishActivity activity = start();
        // a file where the gallery folder belongs: nothing can be saved, and no toast says so
        gallery.getParentFile().mkdirs();
        // createNewFile must succeed, which proves no folder existed yet. The save then fails,
        // isSaving clears, and neither a toast nor a media-scan path appears.
        assertTrue(gallery.createNewFile());
        activity.findViewById(R.id.gallery).performClick();
        TestApp.waitFor(() -> !activity.isSaving);
        assertNull(ShadowToast.getLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        assertTrue(gallery.delete());

        // With the blocking file deleted, the same button saves normally. The progress bar shows
        // while the work runs and is hidden again once the saved toast appears.
        activity.findViewById(R.id.gallery).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
        assertEquals(1, saved().size());
        // Exactly one file is expected, named with digits followed by .png, and its absolute path
        // must have been passed to the media scanner.
        assertTrue(saved().get(0).matches("\\d+\\.png"));
        File file = new File(gallery, saved().get(0));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));
        assertFalse(activity.isSaving);
    }

    @Test
    public void withoutStorageItAsksAgainOrSendsToSettingsAndSavesOnReturn() throws Exception {
        FinishActivity activity = start();
        View save = activity.findViewById(R.id.gallery);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        save.performClick();
        // Without the permission, a tap requests storage with request code 102 instead of saving.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        // When a rationale should be shown, a denial brings up a dialog whose positive button asks
        // again. The request objects are compared by reference, so a repeated request with the
        // same code still counts as new.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], true);
        activity.onRequestPermissionsResult(102, storage, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_storage), shadowOf(again).getMessage().toString());
        Object first = shadowOf(activity).getLastRequestedPermission();
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.frames(activity, 16);
        assertTrue(first != shadowOf(activity).getLastRequestedPermission());
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Once no rationale should be shown, a denial offers this package's app-details settings
        // screen instead, and nothing has been saved yet.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage[0], false);
        activity.onRequestPermissionsResult(102, storage, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_storage_save_settings), shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.frames(activity, 16);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        assertEquals(Uri.fromParts("package", activity.getPackageName(), null), open.getData());
        assertTrue(saved().isEmpty());

        // Returning from settings with the permission granted starts the save whatever the result
        // code, here RESULT_CANCELED. The tap made while isSaving is set leaves exactly one file.
        grantStorage();
        shadowOf(activity).receiveResult(open, Activity.RESULT_CANCELED, null);
        // a second tap while the save runs starts no other save
        assertTrue(activity.isSaving);
        save.performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null && !activity.isSaving);
        assertEquals(1, saved().size());
    }

    /** The intent the screen sends once the share's background work has written the picture. */
    private static Intent sent(FinishActivity activity) throws InterruptedException {
        Intent[] sent = new Intent[1];
        // Polls until an intent has been started. The one-element array lets the lambda keep the
        // intent it takes off the queue, since getNextStartedActivity removes it.
        TestApp.waitFor(() -> (sent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return sent[0];
    }

    /** The intent a share button sends, once its picture is written. */
    private static Intent share(FinishActivity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        return sent(activity);
    }

    private static void install(String name) {
        // Registering a bare PackageInfo makes the package manager report that package as
        // installed.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void eachShareButtonSendsTheImageTextAndLinkToItsAppAndComingBackFreesTheButtons() throws Exception {
        // The two arrays are parallel: each button's intent must name the package at the same
        // index.
        int[] buttons = {R.id.instagram, R.id.facebook, R.id.messenger, R.id.whatsapp, R.id.viber, R.id.twitter, R.id.sms};
        String[] apps = {"com.instagram.android", "com.facebook.katana", "com.facebook.orca", "com.whatsapp", "com.viber.voip", "com.twitter.android", "com.android.mms"};
        for (String app : apps) install(app);
        FinishActivity activity = start();
        for (int i = 0; i < buttons.length; i++) {
            Intent intent = share(activity, buttons[i]);
            assertEquals(Intent.ACTION_SEND, intent.getAction());
            assertEquals(apps[i], intent.getPackage());
            // The text extra is the message resource, one space, then the store link. The image
            // goes as a content Uri from the app's fileprovider authority.
            assertEquals(activity.getString(R.string.message) + " " + STORE, intent.getStringExtra(Intent.EXTRA_TEXT));
            assertEquals(activity.getString(R.string.title), intent.getStringExtra(Intent.EXTRA_SUBJECT));
            Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals(activity.getPackageName() + ".fileprovider", stream.getAuthority());
            // After a share, isSaving stays set until the screen is paused and resumed, and that
            // frees the buttons for the next share.
            assertTrue(activity.isSaving);
            controller.pause().resume();
            assertFalse(activity.isSaving);
        }

        // The general share button wraps a send with no package in a chooser. Every share writes
        // its own file, so the seven app buttons plus this one leave eight.
        Intent chooser = share(activity, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(inner.getPackage());
        assertEquals(buttons.length + 1, saved().size());
    }

    @Test
    public void aShareToAMissingAppShowsTheSavedFileAndATapWhileBusyDoesNothing() throws Exception {
        // Only the first app is installed. The gallery tap and the second share tap come while the
        // first share is busy, so just one intent is sent and one file is written.
        install("com.instagram.android");
        FinishActivity activity = start();
        activity.findViewById(R.id.instagram).performClick();
        activity.findViewById(R.id.gallery).performClick();
        activity.findViewById(R.id.whatsapp).performClick();
        assertEquals("com.instagram.android", sent(activity).getPackage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, saved().size());
        controller.pause().resume();

        // Once the buttons are freed, a share to an app that is not installed starts nothing; it
        // shows a toast whose text begins with the gallery folder's path.
        activity.findViewById(R.id.whatsapp).performClick();
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(gallery.getAbsolutePath()));
        assertFalse(activity.isSaving);
    }

    @Test
    public void homeClosesTheEarlierScreensClearsTheFiltersAndLeaves() {
        EditorState state = EditorState.getInstance();
        // After home, each of the three earlier screens stored in EditorState must be finishing,
        // both filters must be null, and the screen itself must finish.
        state.cameraActivity = Robolectric.buildActivity(Activity.class).create().get();
        state.curveActivity = Robolectric.buildActivity(Activity.class).create().get();
        state.tuneActivity = Robolectric.buildActivity(Activity.class).create().get();
        state.filterInstance = new GPUImageToneCurveFilter();
        state.gpuFilter = new GPUImageBrightnessFilter();
        FinishActivity activity = start();
        activity.findViewById(R.id.home).performClick();
        assertTrue(state.cameraActivity.isFinishing());
        assertTrue(state.curveActivity.isFinishing());
        assertTrue(state.tuneActivity.isFinishing());
        assertNull(state.filterInstance);
        assertNull(state.gpuFilter);
        assertTrue(activity.isFinishing());
    }

    private static RecyclerView.ViewHolder page(NativeAdsPager pager, int position) {
        return pager.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void pagerShowsTheLogoThenTheCrossPromotionAdsScrollingUntilTouched() throws Exception {
        // The colour is stored without a leading hash, and the title's colour below shows that it
        // is read as #ff4081.
        EditorState.getInstance().putValue("nativeAdsTextColor", "ff4081");
        FinishActivity activity = start();
        NativeAdsPager pager = activity.findViewById(R.id.nativeAdsPager);
        // the first ad is shown and, once its image has loaded in the background, the pager scrolls on its own
        TestApp.waitFor(() -> pager.getAdapter().getItemCount() == 2 && page(pager, 0) != null
                && ((android.widget.ImageView) page(pager, 0).itemView.findViewById(R.id.imgNativeAd)).getDrawable() != null
                && TestApp.get(pager, "autoScrollTask") != null);

        // In portrait the image container and the pager split the column by layout weights of 510
        // and 530.
        assertEquals(510f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.imageContainer).getLayoutParams()).weight, 0f);
        assertEquals(530f, ((LinearLayout.LayoutParams) pager.getLayoutParams()).weight, 0f);
        TextView title = page(pager, 0).itemView.findViewById(R.id.txtNativeAdTitle);
        TextView button = page(pager, 0).itemView.findViewById(R.id.txtNativeAdButtonTitle);
        assertEquals("Snap Puzzle", title.getText().toString());
        assertEquals("Play now", button.getText().toString());
        assertEquals(Color.parseColor("#ff4081"), title.getCurrentTextColor());

        // Tapping the ad's registration view starts an activity for the ad's link.
        page(pager, 0).itemView.findViewById(R.id.viewForRegistration).performClick();
        assertEquals(Uri.parse("https://example.com/apps/snap-puzzle"), shadowOf(activity).getNextStartedActivity().getData());

        // After 4500 ms of frames the pager has moved on its own from the first ad to position 1.
        // A down and up touch then stops the auto scroll, so 9000 more ms leave it there.
        TestApp.frames(activity, 4500);
        assertEquals(1, pager.getActualCurrentPosition());
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        TestApp.frames(activity, 9000);
        assertEquals(1, pager.getActualCurrentPosition());

        // After a stop, restart and resume, the pager holds a single item that shows the logo
        // drawable.
        controller.pause().stop();
        controller.restart().resume();
        TestApp.frames(activity, 100);
        assertEquals(1, pager.getAdapter().getItemCount());
        assertEquals("logo", TestApp.drawableName(page(pager, 0).itemView.findViewById(R.id.imgLogo)));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheAdsGetTheSidePanel() throws Exception {
        FinishActivity activity = start();
        NativeAdsPager pager = activity.findViewById(R.id.nativeAdsPager);
        TestApp.waitFor(() -> pager.getAdapter().getItemCount() == 2);
        // In landscape the ads panel is visible, and both the panel and the image container are
        // half the screen height wide.
        View panel = activity.findViewById(R.id.nativeContainer);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals((int) (UIApplication.screenHeight / 2), panel.getLayoutParams().width);
        assertEquals((int) (UIApplication.screenHeight / 2), activity.findViewById(R.id.imageContainer).getLayoutParams().width);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void watermarkTakesAQuarterOfTheShorterSideInTheBottomLeftCorner() {
        FinishActivity activity = start();
        Bitmap source = BitmapFactory.decodeResource(activity.getResources(), activity.getResourceId("watermark"));
        // Each row holds the target width, the target height, then the expected mark width and
        // height. A quarter of the shorter side is 250 and the other side keeps the watermark's
        // ratio, so the mark is 250 wide on a 1000 by 2000 target and 250 high on a 2000 by 1000
        // one.
        int[][] sizes = {{1000, 2000, 250, 250 * source.getHeight() / source.getWidth()}, {2000, 1000, 250 * source.getWidth() / source.getHeight(), 250}};
        for (int[] size : sizes) {
            EditorState.getInstance().watermark = source;
            Bitmap target = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            target.eraseColor(Color.BLACK);
            // applyWatermark draws into the bitmap passed in and leaves the stored watermark
            // object in place. The mark's centre is drawn, while points 5 pixels above it and 5 to
            // its right stay black.
            activity.applyWatermark(target);
            assertSame(source, EditorState.getInstance().watermark);
            assertTrue(target.getPixel(size[2] / 2, size[1] - size[3] / 2) != Color.BLACK);
            assertEquals(Color.BLACK, target.getPixel(size[2] / 2, size[1] - size[3] - 5));
            assertEquals(Color.BLACK, target.getPixel(size[2] + 5, size[1] - size[3] / 2));
        }
    }

    @Test
    public void aLargeImageIsScaledTo2048WithNoFilterOneOrBoth() throws Exception {
        grantStorage();
        EditorState state = EditorState.getInstance();
        // A 4096 by 3072 picture is saved three times: with no filter, with a tone curve only, and
        // with a tone curve plus brightness.
        state.picture = Bitmap.createBitmap(4096, 3072, Bitmap.Config.ARGB_8888);
        FinishActivity activity = start();
        Object[][] filters = {{null, null}, {new GPUImageToneCurveFilter(), null}, {new GPUImageToneCurveFilter(), new GPUImageBrightnessFilter()}};
        for (Object[] pair : filters) {
            state.filterInstance = (GPUImageToneCurveFilter) pair[0];
            state.gpuFilter = (GPUImageBrightnessFilter) pair[1];
            state.watermark = BitmapFactory.decodeResource(activity.getResources(), activity.getResourceId("watermark"));
            int before = saved().size();
            activity.findViewById(R.id.gallery).performClick();
            // Each pass waits for exactly one new file and for the flag to clear before the next
            // tap.
            TestApp.waitFor(() -> saved().size() == before + 1 && !activity.isSaving);
        }
        for (String name : saved()) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(new File(gallery, name).getPath(), bounds);
            // Every saved file is 2048 by 1536: the longer side becomes 2048, and 3072 × 2048 /
            // 4096 = 1536 keeps the 4:3 shape, while the stored picture itself stays at 4096 wide.
            assertEquals(2048, bounds.outWidth);
            assertEquals(1536, bounds.outHeight);
        }
        assertEquals(4096, state.picture.getWidth());
    }

    @Test
    public void pagerListsOnlyTheAdsOnceLoadedAndCutsLongTitles() throws Exception {
        FinishActivity activity = start();
        // A new pager configured before any ads are set holds a single placeholder item of type 0.
        // The screen's pager, once loaded, holds two items of type 1 and no placeholder.
        NativeAdsPager waiting = new NativeAdsPager(activity);
        waiting.configureDefault(activity, 0, NativeAdsPager.PlaceholderType.LOGO, activity.getResourceId("logo"), false, Color.WHITE, Color.WHITE, Color.WHITE);
        assertEquals(Arrays.asList(0), TestApp.get(TestApp.get(waiting, "adapter"), "itemTypes"));
        NativeAdsPager pager = activity.findViewById(R.id.nativeAdsPager);
        TestApp.waitFor(() -> pager.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList(1, 1), TestApp.get(TestApp.get(pager, "adapter"), "itemTypes"));

        com.melteVan.data.model.CmsNativeAd ad = new com.melteVan.data.model.CmsNativeAd();
        ad.set("title", "A title that is much too long");
        ad.set("buttonTitle", "A button title that is far too long");
        ad.set("horizontalImageUrl", "assets://promo_runner.png");
        // With cutting on, the title keeps its first 20 characters plus an ellipsis, and the
        // button title keeps its first 25 with no ellipsis.
        pager.setCutText(true);
        pager.setAds(activity, new ArrayList<>(Arrays.asList(ad)));
        TestApp.frames(activity, 100);
        TextView title = page(pager, 0).itemView.findViewById(R.id.txtNativeAdTitle);
        TextView button = page(pager, 0).itemView.findViewById(R.id.txtNativeAdButtonTitle);
        assertEquals("A title that is much\u2026", title.getText().toString());
        assertEquals("A button title that is fa", button.getText().toString());
    }

    @Test
    public void aLoopingPagerShowsEachAdAfterTheLogoInItsColorsAndNewAdsShowTheFirstAgain() throws Exception {
        FinishActivity activity = start();
        NativeAdsPager screen = activity.findViewById(R.id.nativeAdsPager);
        // the screen's own pager has loaded its first image: the loader would drop one of two
        // loads of the same image at once
        TestApp.waitFor(() -> TestApp.get(screen, "autoScrollTask") != null);
        NativeAdsPager pager = new NativeAdsPager(activity);
        ((ViewGroup) activity.findViewById(R.id.root)).addView(pager, new ViewGroup.LayoutParams(400, 300));
        // With looping on, the logo item comes first, so the ads sit at positions 1 and 2. The
        // sixth argument, red, colours the button text and the seventh, blue, colours the title.
        pager.configureDefault(activity, 0, NativeAdsPager.PlaceholderType.LOGO, activity.getResourceId("logo"), true, Color.RED, Color.BLUE, Color.WHITE);
        pager.setAds(activity, new ArrayList<>(EditorState.getInstance().nativeAds));
        // the first ad's image is loaded in the background, then the pager shows it
        TestApp.waitFor(() -> TestApp.get(pager, "autoScrollTask") != null && pager.getActualCurrentPosition() == 1);
        assertEquals(Arrays.asList(0, 1, 1), TestApp.get(TestApp.get(pager, "adapter"), "itemTypes"));
        TestApp.frames(activity, 16);
        TextView title = page(pager, 1).itemView.findViewById(R.id.txtNativeAdTitle);
        TextView button = page(pager, 1).itemView.findViewById(R.id.txtNativeAdButtonTitle);
        assertEquals("Snap Puzzle", title.getText().toString());
        assertEquals(Color.BLUE, title.getCurrentTextColor());
        assertEquals(Color.RED, button.getCurrentTextColor());

        // new ads bring the first one back into view, well before the pager would scroll on its own
        pager.scrollToPosition(2);
        TestApp.frames(activity, 16);
        assertEquals(2, pager.getActualCurrentPosition());
        pager.setAds(activity, new ArrayList<>(EditorState.getInstance().nativeAds));
        // Polls up to 40 times, each time with 50 ms of sleep plus 50 ms of frames, for the pager
        // to return to position 1 after the new ads.
        for (int i = 0; i < 40 && pager.getActualCurrentPosition() != 1; i++) {
            Thread.sleep(50);
            TestApp.frames(activity, 50);
        }
        assertEquals(1, pager.getActualCurrentPosition());
    }
}
