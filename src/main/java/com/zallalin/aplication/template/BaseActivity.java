package com.zallalin.aplication.template;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.melteVan.CmsConfig;

/**
 * Common base of the screens: the first-layout hook, orientation hooks, resource lookup by name,
 * runtime permissions and the CMS (config callbacks, banner and the interstitial on back).
 */
public class BaseActivity extends Activity {

    protected int bannerHeight;
    protected boolean layoutUpdated;
    protected boolean instanceStateSaved;
    /**
     * Null until initCms. Back then behaves as in a plain Activity.
     */
    private String cmsBackKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View decor = getWindow().getDecorView();
        // Global layout fires after every layout pass, hence the removal below.
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Only the first layout of the screen counts.
                decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The listener is removed first, so a layout caused by onLayoutReady does not call
                // it again.
                onLayoutReady();
            }
        });
    }

    /** Called once, after the screen's first layout, when the views have their sizes. */
    protected void onLayoutReady() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only screens that handle orientation changes themselves get this call. Any orientation
        // other than landscape counts as portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            onLandscape();
        } else {
            onPortrait();
        }
    }

    protected void onLandscape() {
    }

    protected void onPortrait() {
    }

    /** The id of the drawable with the given name, 0 when there is none. */
    public int getResourceId(String name) {
        // Lookup by name, so a renamed drawable yields 0 rather than a build error.
        return getResources().getIdentifier(name, "drawable", getPackageName());
    }

    /**
     * Calls onPermissionGranted at once when the permission is held; otherwise asks for it, first
     * explaining why with the rationale when the system says one is due.
     */
    public void requestPermission(final String permission, final int requestCode, String rationale) {
        // Already granted: the callback runs at once and onRequestPermissionsResult is not
        // involved.
        if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(permission, requestCode);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            // The dialog has only an OK button. Dismissing it any other way asks nothing and calls
            // neither callback.
            new AlertDialog.Builder(this).setMessage(rationale)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
                        }
                    }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission is reported, since requestPermission asks for one at a time.
        if (permissions.length == 0) {
            return;
        }
        // A cancelled request comes back with no results and counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(permissions[0], requestCode);
        } else {
            onPermissionDenied(permissions[0], requestCode);
        }
    }

    protected void onPermissionGranted(String permission, int requestCode) {
    }

    protected void onPermissionDenied(String permission, int requestCode) {
    }

    /** Loads the CMS for this screen and its banner; backKey names the interstitial shown on back. */
    public void initCms(String backKey) {
        cmsBackKey = backKey;
        // The config callbacks may come after this method returns, the banner result before.
        CmsConfig.register(this);
        loadCmsBanner(getString(R.string.cms_banner));
    }

    public void loadCmsBanner(String cmsKey) {
        if (CmsConfig.getBanner(this, cmsKey) != null) {
            onBannerLoaded(cmsKey);
        } else {
            onBannerFailed(cmsKey);
        }
    }

    public void onBannerLoaded(String place) {
        ViewGroup banner = CmsConfig.getBanner(this, place);
        // A screen without an adView container shows no banner.
        ViewGroup adView = findViewById(R.id.adView);
        if (banner != null && adView != null) {
            adView.removeAllViews();
            adView.addView(banner);
            onAdViewAttached(place);
        }
    }

    public void onBannerFailed(String place) {
    }

    public void onAdViewAttached(String place) {
    }

    public void onCmsDataLoaded(String type) {
    }

    public void onLoadingStarted(String type) {
    }

    public void onLoadingFinished(String type) {
    }

    @Override
    public void onBackPressed() {
        // A true result means the interstitial takes over and the screen stays open.
        if (cmsBackKey == null || !CmsConfig.showInterstitial(this, cmsBackKey)) {
            super.onBackPressed();
        }
    }
}
