package com.zallalin.aplication.template.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** Saves a picture to the gallery folder as a timestamped PNG and tells the media scanner. */
public class ImageSaver {

    private final Context context;
    private final Bitmap bitmap;

    public ImageSaver(Context context, Bitmap bitmap) {
        // The application context is kept so a save running on a background thread holds no
        // screen.
        this.context = context.getApplicationContext();
        this.bitmap = bitmap;
    }

    /** Writes the picture on the calling thread; the file, or null when it could not be written. */
    public File save() {
        StorageTarget target = new FileStorage(context);
        String name = System.currentTimeMillis() + ".png";
        try (OutputStream out = target.openStream(name)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.e("ImageSaver", "Could not save " + name, e);
            return null;
        }
        // The stream is closed by this point, so the scanner sees the whole file. Nothing is
        // scanned when writing failed.
        new MediaScanNotifier(context, target.fileFor(name));
        return target.fileFor(name);
    }

    /**
     * The result is dropped here, and a failure only shows in the log.
     */
    public void saveAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                save();
            }
        }).start();
    }
}
