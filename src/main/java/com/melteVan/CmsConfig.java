package com.melteVan;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.melteVan.data.model.CmsNativeAd;
import com.melteVan.remote.MainConfigLoader;
import com.zallalin.aplication.template.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The CMS: its settings, the config (loaded once per process, off the main thread, by
 * MainConfigLoader) and the ad slots. The screens register through initCms and are told when the
 * config is there. Banners and interstitials come from ad networks that are not part of this
 * app: here they are a plain stand-in that has none to show.
 */
public class CmsConfig {

    /** Ask the CMS server for the config before falling back to the cached one and the assets. */
    public static boolean useRemoteConfig;
    /** Show the config's cross-promotion entries in the native ad slots. */
    public static boolean crossPromotion;
    /** Host (and port) of the CMS server. */
    public static String serverAddress = "acme.example";

    /**
     * Keyed by ad type in config order, so screens get onCmsDataLoaded in that order. Every access
     * holds the class lock.
     */
    private static final Map<String, ArrayList<CmsNativeAd>> entries = new LinkedHashMap<>();
    /**
     * Emptied by each delivery, so a screen hears once for each register call.
     */
    private static final List<BaseActivity> waiting = new ArrayList<>();
    /**
     * True only while the loading thread runs. Later register calls just wait for its delivery.
     */
    private static boolean loading;
    /**
     * Never set back to false, so the config is loaded at most once per process.
     */
    private static boolean loaded;
    /**
     * Set back to 0 at each delivery and counted up by canLoadNextImage.
     */
    private static int nextImageLoads;

    public static void init(boolean fromServer, boolean crossPromotion) {
        useRemoteConfig = fromServer;
        CmsConfig.crossPromotion = crossPromotion;
    }

    /** Called by MainConfigLoader with the entries of a config it parsed whole. */
    public static synchronized void setEntries(Map<String, ArrayList<CmsNativeAd>> parsed) {
        entries.clear();
        entries.putAll(parsed);
    }

    /**
     * Has the screen told of the config: at once (on the main thread) when it is loaded, or when
     * the first load, started here, ends.
     */
    public static void register(BaseActivity screen) {
        // The thread keeps only the application context, so it holds on to no screen.
        final Context context = screen.getApplicationContext();
        synchronized (CmsConfig.class) {
            waiting.add(screen);
            if (loading) {
                return;
            }
            if (loaded) {
                // Posted, not called, so the callbacks run on the main thread after register has
                // returned.
                new Handler(Looper.getMainLooper()).post(CmsConfig::deliver);
                return;
            }
            loading = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Once loadConfig returns, loaded is set even if no root element closed. The load
                // is then not tried again.
                new MainConfigLoader(context).loadConfig(context.getString(CmsResourceIds.string.cmsGetOptionAddress));
                synchronized (CmsConfig.class) {
                    loading = false;
                    loaded = true;
                }
                new Handler(Looper.getMainLooper()).post(CmsConfig::deliver);
            }
        }, "cms-config").start();
    }

    private static void deliver() {
        List<BaseActivity> screens;
        List<String> types;
        synchronized (CmsConfig.class) {
            // Copies are taken under the lock, so the screen callbacks run without holding it.
            screens = new ArrayList<>(waiting);
            waiting.clear();
            types = new ArrayList<>(entries.keySet());
            nextImageLoads = 0;
        }
        for (BaseActivity screen : screens) {
            if (screen.isDestroyed()) {
                continue;
            }
            String address = screen.getString(CmsResourceIds.string.cmsGetOptionAddress);
            // Started and finished come back to back, with the config address in place of a type.
            screen.onLoadingStarted(address);
            screen.onLoadingFinished(address);
            for (String type : types) {
                screen.onCmsDataLoaded(type);
            }
        }
    }

    /** The config's cross-promotion entries of the type, none when cross-promotion is off. */
    public static synchronized ArrayList<CmsNativeAd> getAds(Activity activity, String type) {
        // A new list on every call, so callers may change it without touching the config.
        ArrayList<CmsNativeAd> ads = new ArrayList<>();
        if (crossPromotion && entries.containsKey(type)) {
            ads.addAll(entries.get(type));
        }
        return ads;
    }

    /** Whether the native pager may fetch one more image: one try for each entry per load. */
    public static synchronized boolean canLoadNextImage(Context context) {
        int count = 0;
        for (ArrayList<CmsNativeAd> ads : entries.values()) {
            count += ads.size();
        }
        // With 3 entries, the first 3 calls after a delivery return true and the rest return
        // false.
        return nextImageLoads++ < count;
    }

    /** Ad-network stand-in: there is no interstitial to show, so the caller goes on at once. */
    public static boolean showInterstitial(Activity activity, String key) {
        return false;
    }

    /** Ad-network stand-in: there is no banner. */
    public static ViewGroup getBanner(Activity activity, String key) {
        return null;
    }

    /** An app event (such as a finished save) runs the CMS action set for it: its interstitial. */
    public static boolean handleEvent(Activity activity, String key) {
        return showInterstitial(activity, key);
    }

    /** A build that is not debuggable is a release. */
    public static boolean isReleaseMode(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
