/*
 * Holds one process-wide SharedPreferences file, named after the package, behind typed getters and
 * putters. Each put commits with apply, so the write to disk happens in the background while later
 * reads already see the new value.
 */
package com.zallalin.aplication.template.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's saved options (flash, timer, auto-save, tutorials seen) in SharedPreferences. */
public class PreferenceStore {

    private static PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName() + ".preferences", Context.MODE_PRIVATE);
    }

    /**
     * The method is synchronized so that racing first callers cannot build two stores. Only the
     * first caller's context is used, and then only its application context, so no activity is
     * held.
     */
    public static synchronized PreferenceStore getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceStore(context.getApplicationContext());
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // A fresh editor is used for each put. Two puts in a row are therefore two separate apply
        // calls, not one batch.
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
