package com.zallalin.aplication.template.utils.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.zallalin.aplication.template.utils.ImageSaver;

import java.io.File;

/**
 * Shares a picture with another app: the picture is written to the gallery folder in the
 * background and handed over through the FileProvider with the message, the title and the link.
 * The intent goes out once both the file and the target packages are known.
 */
public class ShareManager {

    /** Told when the share has ended: the user came back, or no target app could take it. */
    public interface ShareListener {
        void onShareEnded(boolean sent, String file);
    }

    /**
     * One shared instance, so its fields carry over between shares until shareImage resets them.
     */
    private static ShareManager instance;

    /**
     * When this list is passed to setTargetPackages, its order decides which installed app is
     * used.
     */
    public String[] smsPackages = {"com.google.android.apps.messaging", "com.android.mms",
            "com.samsung.android.messaging", "com.android.messaging"};

    private Activity activity;
    private String text;
    private String title;
    private File file;
    private String[] targets;
    private boolean sharing;

    public static synchronized ShareManager getInstance() {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    /**
     * The sent text is the message, one space, then the link.
     */
    public void shareImage(final Activity activity, final Bitmap bitmap, String link, String message, String title) {
        this.activity = activity;
        this.text = message + " " + link;
        this.title = title;
        // Both are cleared so the intent waits for this share's file and targets, not ones left
        // from an earlier share.
        this.file = null;
        this.targets = null;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File written = new ImageSaver(activity, bitmap).save();
                // If the save fails, nothing is sent and no listener is told.
                if (written == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Set on the main thread, the same thread that calls setTargetPackages and
                        // send.
                        file = written;
                        send();
                    }
                });
            }
        }).start();
    }

    /** The apps to share with, the first installed one is used; none leaves the choice to the user. */
    public void setTargetPackages(String[] packages) {
        // This may come before or after the picture is written. Whichever comes last lets send()
        // go out.
        targets = packages;
        send();
    }

    private void send() {
        // It returns until the file, the targets and the screen are all present.
        if (file == null || targets == null || activity == null) {
            return;
        }
        // The authority must match the FileProvider declared for the package name plus
        // ".fileprovider".
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The read grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String target = installedTarget(targets);
        String[] requested = targets;
        // Cleared so a later send() with the same file starts nothing. Each share needs its own
        // setTargetPackages call.
        targets = null;
        // An empty list means the user picks the app from the chooser.
        if (requested.length == 0) {
            // Set only when an activity is started, so resumeTracking reports just shares that
            // went out.
            sharing = true;
            activity.startActivity(Intent.createChooser(intent, title));
        } else if (target != null) {
            sharing = true;
            intent.setPackage(target);
            activity.startActivity(intent);
        } else if (activity instanceof ShareListener) {
            // The app is not installed: the picture stays saved, and the user is shown where.
            ((ShareListener) activity).onShareEnded(false, file.getAbsolutePath());
        }
    }

    /**
     * The first name in array order that the package manager knows, or null when none is
     * installed.
     */
    private String installedTarget(String[] packages) {
        PackageManager pm = activity.getPackageManager();
        for (String name : packages) {
            try {
                pm.getPackageInfo(name, 0);
                return name;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next one
            }
        }
        return null;
    }

    /** Called when the sharing screen shows again: a share that went out has ended. */
    public void resumeTracking() {
        // Reset first so each share is reported once.
        if (sharing) {
            sharing = false;
            if (activity instanceof ShareListener) {
                ((ShareListener) activity).onShareEnded(true, file.getAbsolutePath());
            }
        }
    }
}
