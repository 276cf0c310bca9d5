package com.zallalin.aplication.template.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** A copy of the bitmap at the given size, filtered; at least 1x1. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Sizes of 0 or less would make createScaledBitmap throw, so they are raised to 1.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), true);
    }
}
