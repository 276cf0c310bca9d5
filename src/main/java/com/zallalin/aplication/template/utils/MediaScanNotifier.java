package com.zallalin.aplication.template.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/** Tells the media scanner about a new picture, so the gallery shows it. */
public class MediaScanNotifier {

    /**
     * The scan starts in the constructor and the object holds nothing. No callback is given, so
     * the caller never learns when it ends.
     */
    public MediaScanNotifier(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }
}
