package com.zallalin.aplication.template.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.vision.CameraSource;
import com.melteVan.data.model.CmsNativeAd;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * State shared by the screens of one editing session: the settings read from settings.xml, the
 * pictures on their way from the camera to the finish screen, the chosen filters and the camera
 * options.
 */
public class EditorState {

    /**
     * Created lazily, one per process.
     */
    private static EditorState instance;

    /** Wink capture on. */
    public static boolean winkEnabled = true;
    /** A wink was seen: the next countdown is the short one. */
    public static boolean winkSeen = false;
    /** Flash mode: 0 off, 1 auto, 2 on. */
    public static int flashMode = 0;
    /** Self-timer setting 0..4 (off, 5, 10, 15, 30 s). */
    public static int timerIndex = 0;
    /** Self-timer seconds of timerIndex. */
    public static int timerSeconds = 0;
    /** Camera facing, front or back. */
    public static int cameraFacing = CameraSource.CAMERA_FACING_FRONT;
    /** The last tone-curve preset. */
    public static int maxPreviews = 35;

    /** The tune list: type, drawable name and strength (0..100) of each adjustment. */
    public static final FilterTools.FilterType[] filterTypes = FilterTools.FilterType.values();
    /**
     * filterNames, filterStrengths and filterTypes share indexes. The names are the enum constant
     * names.
     */
    public static final String[] filterNames = new String[filterTypes.length];
    public static final int[] filterStrengths = new int[filterTypes.length];

    static {
        for (int i = 0; i < filterTypes.length; i++) {
            filterNames[i] = filterTypes[i].name();
        }
        // Runs at class load, so the strengths start neutral.
        resetDefaults();
    }

    /**
     * Setting texts from settings.xml, keyed by element name.
     */
    private final HashMap<String, String> values = new HashMap<>();

    public Bitmap picture, thumbnail, original, preview, edited, watermark;
    public GPUImageToneCurveFilter filterInstance;
    public GPUImageFilter gpuFilter;
    public ArrayList<CmsNativeAd> nativeAds;
    public Activity cameraActivity, curveActivity, tuneActivity, galleryActivity;

    /**
     * Synchronized, so two threads cannot create two instances.
     */
    public static synchronized EditorState getInstance() {
        if (instance == null) {
            instance = new EditorState();
        }
        return instance;
    }

    /** Sets every adjustment back to its neutral strength. */
    public static void resetDefaults() {
        for (int i = 0; i < filterTypes.length; i++) {
            filterStrengths[i] = filterTypes[i].neutral;
        }
    }

    public void putValue(String key, String value) {
        values.put(key, value);
    }

    /** The setting's text, "" when settings.xml does not have it. */
    public String getValue(String key) {
        String value = values.get(key);
        // Never null, so callers can compare the text directly.
        return value == null ? "" : value;
    }

    public void loadWatermark(Context context) {
        // Looked up by name, so the drawable must stay named watermark.
        int id = context.getResources().getIdentifier("watermark", "drawable", context.getPackageName());
        watermark = BitmapFactory.decodeResource(context.getResources(), id);
    }
}
