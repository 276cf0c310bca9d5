/*
 * Shows the edited picture on the final screen and lets the user save it to storage or send it
 * through a share flow, while a native-ads pager fills the rest of the layout. Both paths build
 * their output the same way: createFilteredBitmap scales the shared EditorState picture, runs its
 * filters and stamps the watermark. Saving goes through the storage permission check first.
 * SaveImageTask then builds savedBitmap on the UI thread and writes it with saveImage in the
 * background. The isSaving flag is shared by both paths: onClick sets it, and the end of the task,
 * the permission result, the return from settings or onShareEnded clears it.
 */
package com.zallalin.aplication.template;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.melteVan.CmsConfig;
import com.zallalin.aplication.template.utils.BitmapUtils;
import com.zallalin.aplication.template.utils.EditorState;
import com.zallalin.aplication.template.utils.FileStorage;
import com.zallalin.aplication.template.utils.MediaScanNotifier;
import com.zallalin.aplication.template.utils.StorageTarget;
import com.zallalin.aplication.template.utils.share.ShareManager;
import com.zallalin.aplication.template.customComponents.NativeAdsPager;
import com.zallalin.aplication.template.customComponents.TuneImageView;
import com.wang.avi.AVLoadingIndicatorView;
import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class FinishActivity extends BaseActivity implements View.OnClickListener, ShareManager.ShareListener {

    private RelativeLayout rootLayout;
    private RelativeLayout adContainer;
    private LinearLayout contentContainer;
    private ImageView backButton;
    private ImageView homeButton;
    private TuneImageView imagePreview;
    private NativeAdsPager nativeAdsPager;
    private ImageView galleryButton;
    private ImageView instagramButton;
    private ImageView facebookButton;
    private ImageView messengerButton;
    private ImageView whatsappButton;
    private ImageView smsButton;
    private ImageView viberButton;
    private ImageView twitterButton;
    private ImageView shareButton;
    private AVLoadingIndicatorView progressBar;
    /**
     * The bitmap shown in imagePreview, kept as this screen's own mutable copy.
     */
    Bitmap previewBitmap;
    /**
     * Set by SaveImageTask.onPreExecute and then recycled and set to null by saveImage, so it is
     * non-null only during one save.
     */
    Bitmap savedBitmap;
    /**
     * The file written by the last save, or null when that save hit an I/O error.
     */
    File savedFile;

    // Prevent duplicate save/share operations triggered by rapid taps.
    boolean isSaving = false;

    private void initViews() {
        rootLayout = findViewById(R.id.root);
        adContainer = findViewById(R.id.adView);
        contentContainer = findViewById(R.id.container);
        backButton = findViewById(R.id.back);
        homeButton = findViewById(R.id.home);
        imagePreview = findViewById(R.id.imagePreview);
        nativeAdsPager = findViewById(R.id.nativeAdsPager);
        galleryButton = findViewById(R.id.gallery);
        instagramButton = findViewById(R.id.instagram);
        facebookButton = findViewById(R.id.facebook);
        messengerButton = findViewById(R.id.messenger);
        whatsappButton = findViewById(R.id.whatsapp);
        smsButton = findViewById(R.id.sms);
        viberButton = findViewById(R.id.viber);
        twitterButton = findViewById(R.id.twitter);
        shareButton = findViewById(R.id.share);
        progressBar = findViewById(R.id.progressBar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);
        initViews();


        // A mutable copy of the shared preview, so anything drawn on this screen's bitmap never
        // reaches EditorState; the shared preview must be non-null here or copy throws.
        previewBitmap = EditorState.getInstance().preview.copy(EditorState.getInstance().preview.getConfig(), true);
        initCms(getString(R.string.cms_back));
        imagePreview.setImageBitmap(previewBitmap);
        setClickListeners();

        int textColor = Color.WHITE;
        // The stored value is used as hex digits after a prepended hash; a missing or malformed
        // value makes parseColor throw, and the text color stays white.
        try {
            textColor = Color.parseColor("#" + EditorState.getInstance().getValue("nativeAdsTextColor"));
        } catch (Exception e) {
        }
        nativeAdsPager.configureDefault(this,0,NativeAdsPager.PlaceholderType.LOGO, getResourceId("logo"),false,textColor,textColor,Color.WHITE);
    }

    /**
     * Draws the shared watermark into the bottom-left corner of target and returns that same
     * bitmap, so target must be mutable to back the Canvas. The box side along target's shorter
     * side is a quarter of it, and the other side follows the watermark's aspect ratio with
     * integer division. Example: a 1000x1500 target and a 400x100 watermark give width 250 and
     * height 100*250/400 = 62, drawn at y = 1438. With no watermark or a null target, target comes
     * back untouched.
     */
    public Bitmap applyWatermark(Bitmap target) {

        if (EditorState.getInstance().watermark != null && target != null) {
            int placeWidth = Math.min(target.getWidth(), target.getHeight()) / 4;
            int placeHeight;

            if (target.getWidth() < target.getHeight()) {
                placeHeight = EditorState.getInstance().watermark.getHeight() * placeWidth / EditorState.getInstance().watermark.getWidth();
            } else {
                placeHeight = placeWidth;
                placeWidth = EditorState.getInstance().watermark.getWidth() * placeHeight / EditorState.getInstance().watermark.getHeight();
            }

            Canvas c = new Canvas(target);

            // Each call scales the shared watermark itself, which stays as it was loaded.
            Bitmap watermark = Bitmap.createScaledBitmap(EditorState.getInstance().watermark, placeWidth, placeHeight, true);

            c.drawBitmap(watermark, 0, target.getHeight() - placeHeight, new Paint());
        }

        return target;
    }

    @Override
    protected void onLayoutReady() {
        imagePreview.measureImage();
    }

    private void setClickListeners() {
        facebookButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        messengerButton.setOnClickListener(this);
        galleryButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        viberButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Home closes every editor screen still held in EditorState and clears both filters, so
        // the next edit starts unfiltered; onBackPressed then closes this screen too.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EditorState.getInstance().cameraActivity != null) {
                    EditorState.getInstance().cameraActivity.finish();
                }
                if (EditorState.getInstance().galleryActivity != null) {
                    EditorState.getInstance().galleryActivity.finish();
                }
                if (EditorState.getInstance().tuneActivity != null) {
                    EditorState.getInstance().tuneActivity.finish();
                }
                if (EditorState.getInstance().curveActivity != null) {
                    EditorState.getInstance().curveActivity.finish();
                }
                EditorState.getInstance().filterInstance = null;
                EditorState.getInstance().gpuFilter = null;
                onBackPressed();
            }
        });
    }

    @Override
    public void onCmsDataLoaded(String type) {
        // Only the native-ads data type changes the layout; a null or empty ad list leaves the
        // default layout and the pager as they are.
        if (type.equalsIgnoreCase(getString(R.string.cms_native))) {
            EditorState.getInstance().nativeAds = CmsConfig.getAds(this,type);
            if(EditorState.getInstance().nativeAds!=null && EditorState.getInstance().nativeAds.size()>0) {
                Configuration configuration = getResources().getConfiguration();
                // Landscape places image and ads side by side, each half of
                // UIApplication.screenHeight wide. Portrait keeps the vertical LinearLayout and
                // splits it by weights 510:530, so the image gets 510/1040 of the weighted space;
                // both views must then have LinearLayout parents for the casts.
                if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    findViewById(R.id.nativeContainer).setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (UIApplication.screenHeight / 2.0F), RelativeLayout.LayoutParams.MATCH_PARENT);

                    findViewById(R.id.imageContainer).setLayoutParams(layoutParams);

                    layoutParams = new RelativeLayout.LayoutParams((int) (UIApplication.screenHeight / 2.0F), RelativeLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.imageContainer);
                    findViewById(R.id.nativeContainer).setLayoutParams(layoutParams);
                } else {
                    ((LinearLayout.LayoutParams) (findViewById(R.id.imageContainer).getLayoutParams())).weight = 510;
                    ((LinearLayout.LayoutParams) (findViewById(R.id.nativeAdsPager).getLayoutParams())).weight = 530;
                    contentContainer.invalidate();
                }
                // The pager gets a clone of the list so later changes to the shared list do not
                // alter the pager's copy.
                nativeAdsPager.setAds(this, (ArrayList) EditorState.getInstance().nativeAds.clone());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (nativeAdsPager != null) {
            nativeAdsPager.stop();
        }
    }

    // Apply all active filters to the preview bitmap, scaled down to at most 2048px,
    // and draw the watermark on the result.
    private Bitmap createFilteredBitmap() {
        // The source is the full EditorState picture, not previewBitmap. Example: 4000x3000 gives
        // ratio 2048/4000 = 0.512 and a 2048x1536 result; a picture whose sides are both at most
        // 2048 keeps its size.
        int bitmapWidth = EditorState.getInstance().picture.getWidth();
        int bitmapHeight = EditorState.getInstance().picture.getHeight();
        float ratio = 1;
        int MaximumDimension = 2048;
        if (bitmapWidth > MaximumDimension || bitmapHeight > MaximumDimension) {
            float maxInDim = Math.max(bitmapWidth, bitmapHeight);
            ratio = MaximumDimension / maxInDim;

            bitmapWidth = (int) (ratio * bitmapWidth);
            bitmapHeight = (int) (ratio * bitmapHeight);
        }
        Bitmap dst = BitmapUtils.scaleBitmap(EditorState.getInstance().picture, bitmapWidth, bitmapHeight);


        // One GPUImage instance runs the two filters in turn, each on the previous output, so
        // filterInstance is always applied before gpuFilter.
        GPUImage pipeline = new GPUImage(getApplicationContext());

        boolean hasFilter = false;
        if (EditorState.getInstance().filterInstance != null) {
            hasFilter = true;
            pipeline.setFilter(EditorState.getInstance().filterInstance);
            dst = pipeline.getBitmapWithFilterApplied(dst);
        }

        if (EditorState.getInstance().gpuFilter != null) {
            hasFilter = true;
            pipeline.setFilter(EditorState.getInstance().gpuFilter);
            dst = pipeline.getBitmapWithFilterApplied(dst);
        }

        // With no filter, the result is a mutable copy of the scaled bitmap, so the watermark is
        // never drawn on the editor bitmap itself.
        if (!hasFilter)
            dst = dst.copy(dst.getConfig(), true);

        dst = applyWatermark(dst);

        return dst;
    }

    @Override
    public void onClick(View view) {
        // Ignore click if a save/share operation is already running.
        if (isSaving)
            return;

        // Set before dispatch. For the share buttons it is cleared by onShareEnded. For the
        // gallery button it is cleared by the permission result, the return from settings or the
        // end of the save task.
        isSaving = true;

        switch (view.getId()) {
            case R.id.gallery:
                // The gallery button saves to storage instead of sharing, after the permission
                // check.
                checkStoragePermission();
                break;
            case R.id.instagram:
                // Each share button builds a fresh filtered bitmap and sends it with the store
                // link for this package and the message and title strings, then sets the allowed
                // target packages. The SMS button uses ShareManager's smsPackages list, and the
                // generic share button passes an empty array.
                ShareManager.getInstance().shareImage(this, createFilteredBitmap(),
                        "https://play.google.com/store/apps/details?id=" + getPackageName(),
                        getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().setTargetPackages(new String[]{"com.instagram.android"});
                break;
            case R.id.facebook:
                ShareManager.getInstance().shareImage(this, createFilteredBitmap(),
                        "https://play.google.com/store/apps/details?id=" + getPackageName(),
                        getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().setTargetPackages(new String[]{"com.facebook.katana"});
                break;
            case R.id.messenger:
                ShareManager.getInstance().shareImage(this, createFilteredBitmap(),
                        "https://play.google.com/store/apps/details?id=" + getPackageName(),
                        getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().setTargetPackages(new String[]{"com.facebook.orca"});
                break;
            case R.id.whatsapp:
                ShareManager.getInstance().shareImage(this, createFilteredBitmap(),
                        "https://play.google.com/store/apps/details?id=" + getPackageName(),
                        getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().setTargetPackages(new String[]{"com.whatsapp"});
                break;
            case R.id.sms:

                ShareManager.getInstance().shareImage(this, createFilteredBitmap(),
                        "https://play.google.com/store/apps/details?id=" + getPackageName(),
                        getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().setTargetPackages(ShareManager.getInstance().smsPackages);
                break;
            case R.id.viber:
                ShareManager.getInstance().shareImage(this, createFilteredBitmap(),
                        "https://play.google.com/store/apps/details?id=" + getPackageName(),
                        getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().setTargetPackages(new String[]{"com.viber.voip"});
                break;
            case R.id.twitter:
                ShareManager.getInstance().shareImage(this, createFilteredBitmap(),
                        "https://play.google.com/store/apps/details?id=" + getPackageName(),
                        getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().setTargetPackages(new String[]{"com.twitter.android"});
                break;
            case R.id.share:
                ShareManager.getInstance().shareImage(this, createFilteredBitmap(),
                        "https://play.google.com/store/apps/details?id=" + getPackageName(),
                        getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().setTargetPackages(new String[]{});
                break;
            default:
                break;
        }
    }

    /**
     * Writes savedBitmap to storage, notifies the media scanner, then recycles the bitmap and
     * clears the field, so savedBitmap must be set again before the next call. On an I/O error the
     * bitmap is kept and null is returned.
     */
    public File saveImage(boolean isShare) {
        // Hints the collector to free memory before the full-size bitmap is compressed.
        System.gc();
        StorageTarget storageTarget = new FileStorage(this);

        // Saved files get a millisecond-timestamp name, so repeated saves do not overwrite each
        // other; the share name is fixed, so each share replaces the last one.
        String name = "";
        try {
            if (isShare) {
                name = ".share.jpg";
            } else {
                name = System.currentTimeMillis() + ".png";
            }
            try (OutputStream outStream = storageTarget.openStream(name)) {
                // PNG is lossless, so the quality value of 100 is ignored; try-with-resources
                // closes the stream even when compress or flush throws.
                savedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);

                outStream.flush();
            }

            new MediaScanNotifier(this, storageTarget.fileFor(name));

            savedBitmap.recycle();
            savedBitmap = null;
        } catch (IOException e) {
            e.printStackTrace();
            // On failure savedBitmap is not recycled, and the caller sees null; only IOException
            // is caught here.
            return null;
        }

        return storageTarget.fileFor(name);
    }

    public void checkStoragePermission() {

        // Without the permission, the answer comes to onRequestPermissionsResult under request
        // code 102, the same code the settings screen uses in onActivityResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);

        } else {
            startSaveTask();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String perm[], int[] grantResults) {
        // Clearing the flag here lets the user tap again when the permission was not granted; a
        // granted save sets it again until its task ends.
        isSaving = false;
        super.onRequestPermissionsResult(requestCode, perm, grantResults);
        // An empty grantResults, which the platform uses for an interrupted request, does nothing
        // beyond clearing the flag.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (requestCode == 102) {
                    startSaveTask();
                }
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (requestCode == 102) {
                    // A true rationale means the user denied the permission but may be asked
                    // again, so the dialog offers a new request. Otherwise the system will not
                    // show the prompt, and only the app's settings page can grant the permission.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage));
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(FinishActivity.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_save_settings));
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // Started for a result with code 102, so onActivityResult checks
                                // the permission again when the user comes back.
                                startActivityForResult(intent, 102);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Restarts the pager that onStop stopped.
        if (nativeAdsPager != null) {
            nativeAdsPager.restore();
        }
        super.onResume();
        ShareManager.getInstance().resumeTracking();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on any result; if the permission is now granted, startSaveTask sets it again for
        // the new save.
        isSaving = false;
        if (requestCode == 102) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                startSaveTask();
            }
        }
    }

    // Run the save task on the thread pool executor on API 11+,
    // or fall back to the default executor on older versions.
    private void startSaveTask() {
        // Taps are ignored until the task ends, as a second task would replace savedBitmap.
        isSaving = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SaveImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            new SaveImageTask().execute((Void) null);
        }
    }

    @Override
    public void onShareEnded(boolean sent, String file) {
        // The finish event fires for every share end, sent or not. A failed share shows the file
        // string it received as a toast.
        CmsConfig.handleEvent(this,getString(R.string.cms_finish));
        if (!sent) {
            Toast.makeText(this, file, Toast.LENGTH_SHORT).show();
        }
        isSaving = false;
    }

    /**
     * Runs one save. onPreExecute builds savedBitmap on the UI thread, doInBackground writes it
     * through saveImage and records the toast text, and onPostExecute or onCancelled hides the
     * spinner and clears isSaving. As an inner class it reads and writes the activity's fields
     * directly.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Boolean> {
        String savedMessage = "";

        @Override
        protected void onPreExecute() {
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);

            // The filter pass and watermark run on the UI thread before the background step, so
            // savedBitmap is ready when saveImage reads it.
            savedBitmap = createFilteredBitmap();

            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            System.gc();

            savedFile = saveImage(false);
            // A failed write returns false and leaves savedMessage empty.
            if (savedFile == null)
                return false;

            savedMessage = getString(R.string.messageSaved);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            findViewById(R.id.progressBar).setVisibility(View.GONE);

            // The message stays empty if doInBackground did not finish or the image was not
            // saved, so no toast is shown in those cases.
            if (!savedMessage.equals("")) {
                Toast.makeText(getApplicationContext(), savedMessage, Toast.LENGTH_SHORT).show();
            }
            // The finish event fires after every completed save, whether it succeeded or not.
            CmsConfig.handleEvent(FinishActivity.this,getString(R.string.cms_finish));
            isSaving = false;
        }

        @Override
        protected void onCancelled() {
            // A cancelled task shows no toast and sends no finish event, but it still clears
            // isSaving so the buttons work again.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            isSaving = false;
        }
    }


    @Override
    public void onLoadingStarted(String type) {
        // The pager is refreshed when loading starts and resumed after BaseActivity handles the
        // end of loading.
        if (nativeAdsPager != null) {
            nativeAdsPager.refresh();
        }
    }

    @Override
    public void onLoadingFinished(String type) {
        super.onLoadingFinished(type);

        if (nativeAdsPager != null) {
            nativeAdsPager.resume();
        }
    }

}
