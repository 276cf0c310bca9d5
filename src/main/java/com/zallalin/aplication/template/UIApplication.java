/*
 * Application start-up: computes screen size and density into static fields that activities read,
 * loads settings through SettingsLoader, registers ad test devices and initialises CmsConfig with
 * two flags taken from string resources.
 */
package com.zallalin.aplication.template;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.facebook.ads.AdSettings;
import com.melteVan.CmsConfig;
import com.zallalin.aplication.template.settings.SettingsLoader;

/**
 * Central point where application runs, implements application that starts first.
 */
public class UIApplication extends Application {

    /**
     * Static screen metrics filled by computeScreenMetrics in onCreate; they stay zero until then.
     */
    public static double screenDiagonal;
    public static double displayDiagonal;
    public static float density;
    public static float screenWidth;
    public static float screenHeight;

    @Override
    public void onCreate() {
        super.onCreate();
        screenDiagonal = computeScreenMetrics(getApplicationContext());
        try {
            // A failure while loading settings is logged and start-up continues.
            new SettingsLoader(this).loadSettings();
        } catch (Exception e) {
            Log.e("UIApplication", "Could not read settings.xml", e);
        }
        // Registers device identifiers with the ads SDK's AdSettings as test devices.
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_1");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_2");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_3");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_4");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_5");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_6");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_7");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_8");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_9");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_10");
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH_11");
        // Each flag is true only when its string resource equals YES, in any letter case.
        boolean fromServer = getString(R.string.CMSfromServer).equalsIgnoreCase("YES");
        boolean crosspromotion = getString(R.string.crossPromotion).equalsIgnoreCase("YES");
        CmsConfig.init(fromServer, crosspromotion);
    }

    /**
     * Returns the diagonal in inches from the default display's pixels and densityDpi; 1080x1920
     * at 480dpi gives sqrt(2.25² + 4²) ≈ 4.59. displayDiagonal repeats this with the resources'
     * metrics. Density is doubled when that diagonal exceeds 9 inches and multiplied by 1.5 above
     * 6; 1600x2560 at 320dpi is about 9.43 inches, so density doubles.
     */
    public static double computeScreenMetrics(Context context) {

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        int screenDpi = displayMetrics.densityDpi; // dpi
        double x = Math.pow((double) screenWidth / screenDpi, 2);
        double y = Math.pow((double) screenHeight / screenDpi, 2);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double diag = Math.sqrt((dm.widthPixels * dm.widthPixels) + (dm.heightPixels * dm.heightPixels)) / (dm.densityDpi);
        displayDiagonal = diag;
        UIApplication.density = dm.density;
        if(diag > 9){
            UIApplication.density *= 2;
        }else if(diag > 6){
            UIApplication.density *= 1.5;
        }
        Display display = windowManager.getDefaultDisplay();
        // Raw pixel width and height of the default display, read elsewhere for animation and
        // sizing.
        UIApplication.screenWidth = display.getWidth();
        UIApplication.screenHeight = display.getHeight();
        return Math.sqrt(x + y);
    }
}
