/*
 * Robolectric tests of the CMS layer: loading the native-ad configuration from the bundled asset
 * or from an HTTP server, caching the server's answer in SharedPreferences, the device query sent
 * with each request, XML parsing into CmsNativeAd entries, the cross-promotion switch, and how
 * screens behave when no ad exists. A local HttpServer replies with whatever answer holds,
 * gzip-compressed when gzip is set, and records every raw query string. CmsConfig's static state
 * carries across tests, so setUp calls TestApp.reset first and tearDown puts the server address
 * back and stops any server.
 */
package com.melteVan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;
import com.melteVan.data.model.CmsNativeAd;
import com.melteVan.remote.MainConfigLoader;
import com.sun.net.httpserver.HttpServer;
import com.zallalin.aplication.template.BaseActivity;
import com.zallalin.aplication.template.TestApp;
import com.zallalin.aplication.template.TuneFilterActivity;
import com.zallalin.aplication.template.utils.EditorState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.ParserAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Robolectric runner simulates activities, resources and the main looper on the JVM, so real
 * CMS code runs without a device.
 */
@RunWith(RobolectricTestRunner.class)
public class CmsTest {

    /** A screen that records what the CMS tells it. */
    public static class Screen extends BaseActivity {
        /**
         * The callbacks are recorded in the order they arrive, and the tests compare against exact
         * lists, so both the order and the count matter.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Every Screen starts a CMS load for the cms_back resource as soon as it is created.
            // This is what produces the callbacks recorded below.
            initCms(getString(R.string.cms_back));
        }

        @Override
        public void onLoadingStarted(String type) {
            calls.add("started " + type);
        }

        @Override
        public void onCmsDataLoaded(String type) {
            calls.add("data " + type);
        }

        @Override
        public void onLoadingFinished(String type) {
            calls.add("finished " + type);
        }
    }

    private Context app;
    private String address;
    private HttpServer server;
    /**
     * The server's handler thread reads answer and gzip while the test thread changes them between
     * loads, so both are volatile.
     */
    private volatile String answer;
    private volatile boolean gzip;
    /**
     * The handler thread adds to this list and the test thread reads it, so every access locks on
     * the list itself.
     */
    private final List<String> queries = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        app = RuntimeEnvironment.getApplication();
        // The configuration address resource serves several roles: it is the key of the stored
        // answer, and it appears in the started and finished callbacks.
        address = app.getString(R.string.cmsGetOptionAddress);
    }

    @After
    public void tearDown() {
        // CmsConfig.serverAddress is static. Without resetting it, a later test would keep
        // pointing at this test's stopped port.
        CmsConfig.serverAddress = "acme.example";
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Builds a native config holding one ad. The link's path is the title's length, for example 11
     * for "Server Game".
     */
    private static String config(String title) {
        return "<cms><native><ad><title>" + title + "</title><buttonTitle>Get</buttonTitle>"
                + "<horizontalImageUrl>assets://promo_puzzle.png</horizontalImageUrl><link>https://example.com/" + title.length() + "</link></ad></native></cms>";
    }

    private void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The chosen port is read back when the server
        // address is set below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (queries) {
                queries.add(exchange.getRequestURI().getRawQuery());
            }
            // The answer is read when each request arrives, not when the server starts, so a test
            // can swap it between two loads.
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The body is compressed and marked with Content-Encoding gzip. The second test then
            // checks that the stored copy is the plain XML, which shows the loader decompressed
            // it.
            if (gzip) {
                ByteArrayOutputStream packed = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(packed)) {
                    out.write(body);
                }
                body = packed.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            // The full body is built before the headers are sent, so its exact length can be
            // declared instead of using chunked transfer.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // CmsConfig is pointed at this server before init runs, so the loads that follow ask the
        // local server.
        CmsConfig.serverAddress = "127.0.0.1:" + server.getAddress().getPort();
        CmsConfig.init(true, true);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Passes a null activity and the plain "native" key, and collects titles in the order the
        // config listed them.
        for (CmsNativeAd ad : CmsConfig.getAds(null, "native")) {
            titles.add(ad.getTitle());
        }
        return titles;
    }

    @Test
    public void theAssetConfigLoadsOnceOffTheMainThreadAndEachScreenIsTold() throws Exception {
        Screen first = Robolectric.buildActivity(Screen.class).create().get();
        assertTrue(first.calls.isEmpty());
        TestApp.waitFor(() -> first.calls.size() == 3);
        assertEquals(List.of("started " + address, "finished " + address, "data native"), first.calls);
        assertEquals(List.of("Snap Puzzle", "Star Runner"), titles());

        // After the entries are cleared, a second screen gets started and finished but no data
        // callback. This holds even after the sleep and a main-looper idle let late posts run, so
        // the config is not parsed again.
        CmsConfig.setEntries(new HashMap<String, ArrayList<CmsNativeAd>>());
        Screen second = Robolectric.buildActivity(Screen.class).create().get();
        TestApp.waitFor(() -> second.calls.size() == 2);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("started " + address, "finished " + address), second.calls);
    }

    @Test
    public void aServerAnswerIsStoredAndParsedUnzippedAndKeptWhenTheServerIsGone() throws Exception {
        startServer();
        android.content.SharedPreferences stored = app.getSharedPreferences("com.cms.kovacnica", Context.MODE_PRIVATE);
        answer = config("Server Game");
        new MainConfigLoader(app).loadConfig(address);
        assertEquals(answer, stored.getString(address, null));
        assertEquals(List.of("Server Game"), titles());

        answer = config("Zipped Game");
        gzip = true;
        new MainConfigLoader(app).loadConfig(address);
        assertEquals(config("Zipped Game"), stored.getString(address, null));
        assertEquals(List.of("Zipped Game"), titles());

        // An answer with no ads does not replace the stored config, which stays the zipped one.
        answer = "<cms/>";
        gzip = false;
        new MainConfigLoader(app).loadConfig(address);
        assertEquals(config("Zipped Game"), stored.getString(address, null));

        // With the server stopped and the entries cleared, loading still produces the stored
        // title, so the kept answer is the fallback.
        server.stop(0);
        server = null;
        CmsConfig.setEntries(new HashMap<String, ArrayList<CmsNativeAd>>());
        new MainConfigLoader(app).loadConfig(address);
        assertEquals(List.of("Zipped Game"), titles());
    }

    /**
     * Decodes the latest recorded query into a map. The split with a limit of 2 keeps any '='
     * inside a value, and URLDecoder turns %XX escapes and '+' back into text.
     */
    private Map<String, String> lastQuery() throws Exception {
        Map<String, String> values = new HashMap<>();
        synchronized (queries) {
            for (String pair : queries.get(queries.size() - 1).split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return values;
    }

    @Test
    public void theServerIsAskedWithTheDeviceQuery() throws Exception {
        startServer();
        answer = config("Any Game");
        new MainConfigLoader(app).loadConfig(address);
        Map<String, String> query = lastQuery();
        assertEquals(app.getPackageName(), query.get("identity"));
        assertEquals(com.melteVan.util.DeviceInfo.getDeviceName(), query.get("device"));
        assertEquals(android.os.Build.VERSION.RELEASE, query.get("systemVersion"));
        assertEquals("1.0", query.get("cmsVersion"));
        assertEquals("phone", query.get("family"));
        assertEquals("NO", query.get("fromstore"));
        assertEquals("UNKNOWN", query.get("storeName"));
        assertEquals(java.util.Locale.getDefault().getCountry(), query.get("country"));
        assertEquals(String.valueOf(app.getResources().getDisplayMetrics().densityDpi), query.get("density"));
        assertEquals(app.getResources().getDisplayMetrics().widthPixels + "x" + app.getResources().getDisplayMetrics().heightPixels, query.get("resolution"));
        assertEquals(String.valueOf(com.melteVan.util.DeviceInfo.getNetworkType(app)), query.get("netType"));
        assertEquals("1", query.get("appVersion"));

        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        // Adding the sw600dp qualifier gives the simulated screen a smallest width of 600dp. The
        // loader reports that as tablet.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        new MainConfigLoader(app).loadConfig(address);
        query = lastQuery();
        assertEquals("YES", query.get("fromstore"));
        assertEquals("com.android.vending", query.get("storeName"));
        assertEquals("tablet", query.get("family"));
    }

    /**
     * Drives MainConfigLoader as a SAX ContentHandler directly, with no network. ParserAdapter
     * wraps the factory's SAX1 Parser as an XMLReader.
     */
    private static void parse(String xml) throws Exception {
        ParserAdapter reader = new ParserAdapter(SAXParserFactory.newInstance().newSAXParser().getParser());
        MainConfigLoader loader = new MainConfigLoader(RuntimeEnvironment.getApplication());
        reader.setContentHandler(loader);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void eachConfigElementIsParsedAndBadXmlLeavesTheCmsEmpty() throws Exception {
        String[] fields = {"title", "buttonTitle", "iconUrl", "verticalImageUrl", "horizontalImageUrl", "gifUrl", "customCreative1Url", "customCreative2Url"};
        StringBuilder xml = new StringBuilder("<cms><native><ad>");
        // Each value is wrapped in spaces, yet the assertions expect it without them, so the
        // parser trims text. The unknown element must not break the ad.
        for (String field : fields) xml.append('<').append(field).append("> ").append(field).append("-value </").append(field).append('>');
        xml.append("<link>https://example.com/x</link><unknown>?</unknown></ad></native></cms>");
        parse(xml.toString());
        CmsNativeAd ad = CmsConfig.getAds(null, "native").get(0);
        String[] values = {ad.getTitle(), ad.getButtonTitle(), ad.getIconUrl(), ad.getVerticalImageUrl(), ad.getHorizontalImageUrl(), ad.getGifUrl(), ad.getCustomCreative1Url(), ad.getCustomCreative2Url()};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i] + "-value", values[i]);
        }

        // The entries are cleared first so that the emptiness checked afterwards comes from the
        // broken parse alone.
        CmsConfig.setEntries(new HashMap<String, ArrayList<CmsNativeAd>>());
        try {
            // The missing closing ad tag makes the XML not well-formed. No part of the half-read
            // ad may reach the entries.
            parse("<cms><native><ad><title>Broken</title></native></cms>");
        } catch (SAXException expected) {
            // not well-formed
        }
        assertTrue(CmsConfig.getAds(null, "native").isEmpty());
    }

    @Test
    public void crossPromotionGivesTheConfigsEntriesOnlyWhenOn() throws Exception {
        // Loads the bundled asset with cross promotion on. The second entry's fields are checked,
        // and clicking a view registered with it starts ACTION_VIEW on its link. Turning cross
        // promotion off then makes getAds empty for the same activity.
        CmsConfig.init(false, true);
        new MainConfigLoader(app).loadConfig(address);
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<CmsNativeAd> ads = CmsConfig.getAds(activity, app.getString(R.string.cms_native));
        assertEquals(2, ads.size());
        assertEquals("Star Runner", ads.get(1).getTitle());
        assertEquals("Install", ads.get(1).getButtonTitle());
        assertEquals("assets://promo_runner.png", ads.get(1).getHorizontalImageUrl());
        View view = new View(activity);
        ads.get(1).registerView(activity, view);
        view.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(Uri.parse("https://example.com/apps/star-runner"), open.getData());
        assertNull(ads.get(1).getMustView(activity));

        CmsConfig.init(false, false);
        assertTrue(CmsConfig.getAds(activity, app.getString(R.string.cms_native)).isEmpty());
    }

    @Test
    public void withNoAdToShowTheTuneListGetsTheBannersRoomAndBackLeavesAtOnce() {
        // TuneFilterActivity needs an edited bitmap in EditorState before setup. Any size works
        // here.
        EditorState.getInstance().edited = android.graphics.Bitmap.createBitmap(30, 40, android.graphics.Bitmap.Config.ARGB_8888);
        ActivityController<TuneFilterActivity> controller = Robolectric.buildActivity(TuneFilterActivity.class).setup();
        TuneFilterActivity tune = controller.get();
        View root = tune.findViewById(R.id.root);
        // The item size is the longer side of the root view divided by itemsPerScreen.
        assertEquals(Math.max(root.getWidth(), root.getHeight()) / TuneFilterActivity.itemsPerScreen, tune.itemSize);
        assertTrue((boolean) TestApp.get(tune, "layoutUpdated"));
        // With no ad to show, both the interstitial call and the finish event return false. That
        // is why back then finishes the screen at once.
        assertFalse(CmsConfig.showInterstitial(tune, app.getString(R.string.cms_back)));
        assertFalse(CmsConfig.handleEvent(tune, app.getString(R.string.cms_finish)));

        tune.findViewById(R.id.back).performClick();
        assertTrue(tune.isFinishing());
        Screen screen = Robolectric.setupActivity(Screen.class);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void releaseModeFollowsTheDebuggableFlag() {
        ApplicationInfo info = app.getApplicationInfo();
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(CmsConfig.isReleaseMode(app));
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(CmsConfig.isReleaseMode(app));
    }
}
