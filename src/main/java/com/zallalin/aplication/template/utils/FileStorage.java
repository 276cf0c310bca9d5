/*
 * Opens output streams for named files in a folder named after the app under the shared Pictures
 * directory, creating the folder when it is missing.
 */
package com.zallalin.aplication.template.utils;

import android.content.Context;
import android.os.Environment;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The gallery folder: Pictures/<app name> on the shared storage. */
public class FileStorage implements StorageTarget {

    private final File folder;

    public FileStorage(Context context) {
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
    }

    @Override
    public OutputStream openStream(String name) throws IOException {
        // If the folder is missing and mkdirs fails, the write stops here with an IOException that
        // names the folder.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        return new FileOutputStream(fileFor(name));
    }

    @Override
    public File fileFor(String name) {
        // Only builds the path and checks nothing on disk, so it can be called before any file is
        // written.
        return new File(folder, name);
    }
}
