/*
 * Fetches a configuration document over HTTP, caches it in private SharedPreferences and parses
 * XML with this object as its own SAX content handler. loadConfig picks the source. When remote
 * config is on, a MainConfigLoader first downloads and stores the raw body, then parses that
 * cached copy. Any loader next tries a direct download-and-parse, and a MainConfigLoader finally
 * falls back to a bundled asset. Each parse path rebuilds the parser and routes element text into
 * textBuffer, and success is read from the parsed flag, which only setParsed changes.
 */
package com.melteVan.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;

import com.melteVan.CmsConfig;
import com.melteVan.CmsResourceIds;
import com.melteVan.util.DeviceInfo;
import com.melteVan.util.GzipResponseEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

/**
 * Every load method calls setContentHandler(this), so the SAX callbacks below receive the events
 * of whichever source is being parsed at the time.
 */
public class ConfigLoader extends DefaultHandler {
    /**
     * The preferences file is opened once here and its editor is reused by every store and delete
     * below, so the context must be non-null at construction.
     */
    ConfigLoader(Context _context) {
        super();
        context = _context;

        // get shared preferences from the context, and then grab the preferences editor so we can save and
        // retrieve the saved configuration info
        prefs = context.getSharedPreferences(
                "com.cms.kovacnica", Context.MODE_PRIVATE);
        // A single editor is kept for the object's lifetime; each write below is followed by its
        // own commit.
        prefsEditor = prefs.edit();
    }


    /**
     * Maps each cmsUri to the raw response body saved by requestConfig; an absent key means there
     * is no cached copy for that address.
     */
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Returned as the result of every successful parse in requestConfig, loadCachedConfig and
     * loadAssetConfig, so a parse that throws nothing still reports false until setParsed(true) is
     * called.
     */
    private boolean parsed = false; // have we successfully parsed yet?

    public Context context = null;
    private SAXParserFactory parserFactory; // For parsing the xml from the server, the cache or the assets
    private SAXParser saxParser = null;
    private ParserAdapter xmlReader;

    /**
     * Stays null until the first start tag is seen.
     */
    private StringBuffer textBuffer = null;

    @Override
    public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) {
        // Replaced on every start tag, so it holds only the text after the most recent opening
        // tag: for <a>x<b>y</b></a> it holds y after </b> and still y after </a>.
        textBuffer = new StringBuffer();
    }

    @Override
    public void endElement(String uri, String name, String qName) {
    }

    // read characters between xml open and close tags...
    @Override
    public void characters(char[] buf, int offset, int len) {
        // A parser may deliver one run of text in several calls, so each chunk is appended rather
        // than assigned.
        textBuffer.append(buf, offset, len);
    }

    /**
     * Makes a one-off GET to a fixed lookup address and feeds the XML reply through the same
     * handler; every network and parse failure ends quietly with nothing parsed.
     */
    void loadIpInfo() {
        parserFactory = SAXParserFactory.newInstance();
        saxParser = null;
        xmlReader = null;

        try {
            saxParser = parserFactory.newSAXParser();
            xmlReader = new ParserAdapter(saxParser.getParser());
            xmlReader.setContentHandler(this);

            BasicHttpParams httpParameters = new BasicHttpParams();

            // Set the timeout in milliseconds until a connection is established.
            // The default value is ZERO, that means the timeout is not used.
            int timeoutConnection = 3000;
            // Allows 3 s to connect.
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 7000;
            // Allows 7 s between received data before the read fails.
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClient = null;

            try {
                httpClient = new DefaultHttpClient(httpParameters);

                String url = "http://ip-api.com/xml/";
                HttpGet method = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(method);

                Boolean success = false;
                // Only status 200 counts; any other status, including a redirect, leaves the body
                // unread.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    success = true;
                }

                if (success) {
                    InputStream instream = httpResponse.getEntity().getContent();
                    if (instream != null) {
                        BufferedReader r = new BufferedReader(new InputStreamReader(instream));
                        StringBuilder total = new StringBuilder();
                        String line;
                        if (r != null) {
                            // readLine drops line terminators, so the XML is parsed as one joined
                            // line.
                            while ((line = r.readLine()) != null) {
                                total.append(line);
                            }

                            // An empty body is skipped instead of being handed to the parser.
                            if (total.toString().length() >= 1) {
                                try {
                                    xmlReader.parse(new InputSource(new StringReader(
                                            total.toString())));
                                } catch (SAXException e) {
                                }
                            }
                        }
                    }
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            } finally {
                // A new client is built for each call, and shutting down its connection manager
                // here releases its connections even when execute threw.
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }


    // load the xml configuration file
    public void loadConfig(String cmsUri) {
        // Sources are tried in order and the first one that reports parsed ends the search.
        if (CmsConfig.useRemoteConfig) {
            if (this instanceof MainConfigLoader) {
                // The result is not needed: a successful download has already overwritten the
                // cached copy, and a failed one leaves any older copy for loadCachedConfig to
                // parse.
                if (fetchConfig(cmsUri)) {
                    // the raw response has been stored in prefs
                }

                // try to recall a previous download of the cms config
                if (loadCachedConfig(cmsUri)) {
                    return;
                }
            }

            // Reached by non-main loaders first, and by the main loader when its cached copy did
            // not parse, which means a second request to the same address.
            if (fetchXmlConfig(cmsUri)) {
                return;
            }
        }



        // The asset fallback applies only to the main loader and also runs when remote config is
        // off.
        if(this instanceof MainConfigLoader) {
            if (loadAssetConfig(cmsUri)) {
                return;
            }
        }
    }

    /**
     * @param cmsUri       url extension
     * @param acceptingXml false = store the raw response in prefs, true = parse the response as xml
     * @return successfully loaded/parsed data?
     */
    private boolean requestConfig(String cmsUri, boolean acceptingXml) {
        // Builds the query as name=value pairs joined by &, such as
        // identity=<package>&device=<encoded name>&systemVersion=<encoded release>&…; only device,
        // systemVersion and storeName go through URLEncoder, and the other values are appended as
        // returned.
        StringBuilder URLEncoding = new StringBuilder();

        URLEncoding.append("identity=" + context.getPackageName() + "&");
        URLEncoding.append("device=");

        try {
            // UTF-8 support is required on every Java platform, so the fallback text is not
            // expected to be used.
            URLEncoding.append(URLEncoder.encode(DeviceInfo.getDeviceName(), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            URLEncoding.append("Acme_Unknown_Device");
        }

        URLEncoding.append("&systemVersion=");

        try {
            URLEncoding.append(URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8"));
        } catch (UnsupportedEncodingException u) {
            URLEncoding.append("Acme_Unknown_SystemVersion");
        }

        URLEncoding.append("&cmsVersion=" + context.getString(CmsResourceIds.string.cmsVersionName));
        URLEncoding.append("&family=");

        // Read from a resource boolean, so the family follows whichever resource configuration the
        // device matches.
        if (context.getResources().getBoolean(CmsResourceIds.bool.isTablet)) {
            URLEncoding.append("tablet");
        } else {
            URLEncoding.append("phone");
        }

        URLEncoding.append("&fromstore=");

        // The value is the literal YES or NO.
        if (!DeviceInfo.isFromStore(context)) {
            URLEncoding.append("NO");
        } else {
            URLEncoding.append("YES");
        }

        URLEncoding.append("&country=" + DeviceInfo.getCountry(context));
        URLEncoding.append("&density=" + DeviceInfo.getDensity(context));
        URLEncoding.append("&resolution=" + DeviceInfo.getResolution(context));
        URLEncoding.append("&storeName=");

        // A null storeName still sends the parameter, as UNKNOWN, so the server always receives
        // the full set of keys.
        if (DeviceInfo.storeName != null) {
            try {
                URLEncoding.append(URLEncoder.encode(DeviceInfo.storeName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                URLEncoding.append("UNKNOWN");
            }
        } else {
            // Still hit the server with no storeName...
            URLEncoding.append("UNKNOWN");
        }

        URLEncoding.append("&netType=" + DeviceInfo.getNetworkType(context));
        URLEncoding.append("&appVersion=");

        try {
            // Looks up this app's own package, so the version code is normally found; 0 is sent
            // otherwise.
            URLEncoding.append(String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            URLEncoding.append("0");
        }

        URI fullConfigUri = null;
        try {
            // The query is already encoded: the one-string form keeps its escapes as they are.
            fullConfigUri = new URI(
                    "http://" +
                    CmsConfig.serverAddress +
                    cmsUri + "?" +
                    URLEncoding.toString()
            );
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (fullConfigUri != null) {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Allows 7 s to connect and 11 s between data, longer than the lookup in loadIpInfo.
            int timeoutConnection = 7000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = 11000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            DefaultHttpClient httpClient = null;

            try {
                httpClient = new DefaultHttpClient(httpParameters);
                HttpGet method = new HttpGet(fullConfigUri.toString());
                // The User-Agent carries the same CMS version name and package name as the query.
                method.setHeader(
                        "User-Agent", "Acme " +
                                context.getString(CmsResourceIds.string.cmsVersionName) + " " +
                                context.getPackageName()
                );

                HttpResponse httpResponse = httpClient.execute(method);

                Boolean success = false;

                if (httpResponse != null) {
                    // was OK?
                    if (httpResponse.getStatusLine().getStatusCode() == 200) {
                        success = true;
                    }
                }

                if (success) {
                    HttpEntity httpEntity = httpResponse.getEntity();
                    if (httpEntity != null) {
                        // compressed response?
                        Header contentEncoding = httpEntity.getContentEncoding();
                        // Only a declared gzip codec changes the entity; the loop stops at the
                        // first match, and other encodings are read as sent.
                        if (contentEncoding != null) {
                            try {
                                HeaderElement[] codecs =
                                        contentEncoding.getElements();
                                if (codecs != null) {
                                    for (int i = 0; i < codecs.length; i++) {
                                        if (codecs[i].getName().equalsIgnoreCase("gzip")) {
                                            httpEntity =
                                                    new GzipResponseEntity(httpEntity);
                                            break;
                                        }
                                    }
                                }
                            } catch (ParseException e) {
                            }
                        }

                        // save data to prefs
                        if (!acceptingXml) {
                            // Reads the whole body into one string using the entity's declared
                            // charset.
                            String response = EntityUtils.toString(httpEntity);

                            // Bodies under 40 characters count as failures: a 39-character reply
                            // returns false and leaves the previous cached value in place.
                            if ((response != null) && (response.length() >= 40)) {
                                prefsEditor.putString(cmsUri, response);
                                // commit writes synchronously, so loadCachedConfig, which
                                // loadConfig calls next, sees the new value.
                                prefsEditor.commit();

                                return true;
                            }
                        } else {
                            // otherwise parse the response as xml
                            parserFactory = SAXParserFactory.newInstance();
                            saxParser = null;

                            try {
                                saxParser = parserFactory.newSAXParser();
                                xmlReader = new ParserAdapter(saxParser.getParser());
                                xmlReader.setContentHandler(this);
                            } catch (ParserConfigurationException e) {
                                return false;
                            } catch (SAXException e) {
                                return false;
                            }

                            InputStream instream = httpEntity.getContent();
                            if (instream != null) {
                                // No charset is given, so the stream is decoded with the platform
                                // default rather than the entity's charset.
                                BufferedReader r = new BufferedReader(new InputStreamReader(instream));
                                StringBuilder total = new StringBuilder();
                                String line;
                                if (r != null) {
                                    while ((line = r.readLine()) != null) {
                                        total.append(line);
                                    }

                                    // valid response?
                                    if (total.toString().length() >= 40) {
                                        try {
                                            xmlReader.parse(new InputSource(new StringReader(
                                                    total.toString())));

                                            // A SAXException skips this return and falls through
                                            // to false.
                                            return parsed;
                                        } catch (SAXException e) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ClientProtocolException e) {
            } catch (UnsupportedEncodingException e) {
            } catch (IOException e) {
            } finally {
                if (httpClient != null)
                    httpClient.getConnectionManager().shutdown();
            }
        }

        // Every failure path ends here; network and parse exceptions are caught without being
        // reported.
        return false;
    }

    private boolean fetchConfig(String cmsUri) {
        // Stores the raw reply under cmsUri instead of parsing it.
        return (requestConfig(cmsUri, false));
    }

    boolean fetchXmlConfig(String cmsUri) {
        // Parses the reply directly and stores nothing.
        return (requestConfig(cmsUri, true));
    }

    /**
     * Parses the copy that fetchConfig stored for cmsUri; it needs a context and CMS to be
     * enabled.
     */
    private boolean loadCachedConfig(String cmsUri) {

        if (context == null) {
            return false;
        }

        if (!DeviceInfo.isCmsEnabled(context)) {
            return false;
        }

        parserFactory = SAXParserFactory.newInstance();
        saxParser = null;

        try {
            saxParser = parserFactory.newSAXParser();
            xmlReader = new ParserAdapter(saxParser.getParser());
            xmlReader.setContentHandler(this);
        } catch (ParserConfigurationException e) {
            return false;
        } catch (SAXException e) {
            return false;
        }

        // hasCachedConfig rejects only a missing value, so an empty stored string gets past it and
        // is then skipped by the length check.
        if (hasCachedConfig(cmsUri)) {
            try {
                // do we have pref stored for this params?
                if ((prefs.getString(cmsUri, "")).length() > 0) {
                    xmlReader.parse(new InputSource(new StringReader(prefs.getString(cmsUri, ""))));

                    return parsed;
                }
            } catch (IOException e) {
                // Storing null removes the key, so hasCachedConfig is false next time and the
                // unparsable data is not tried again.
                prefsEditor.putString(cmsUri, null); // "delete" the bad xml data
                prefsEditor.commit();
            } catch (SAXException e1) {
                prefsEditor.putString(cmsUri, null); // "delete" the bad xml data
                prefsEditor.commit();
            }
        }

        return false;
    }

    /**
     * Parses the packaged cmsData.xml, but only for the one address named by the
     * cmsGetOptionAddress string; any other cmsUri returns false.
     */
    private boolean loadAssetConfig(String cmsUri) {
        if (context == null) {
            return false;
        }

        if (!DeviceInfo.isCmsEnabled(context)) {
            return false;
        }

        // parse the xml file "cmsData.xml" from the assets
        AssetManager assetManager = context.getAssets();
        SAXParserFactory factory = SAXParserFactory.newInstance();

        try {
            // These locals shadow the fields, so the field parser and reader keep whatever the
            // last network or cache load left there.
            SAXParser saxParser = factory.newSAXParser();
            ParserAdapter xmlReader = new ParserAdapter(saxParser.getParser());
            xmlReader.setContentHandler(this);

            try {
                if (cmsUri.equalsIgnoreCase(context.getString(CmsResourceIds.string.cmsGetOptionAddress))) {
                    // try-with-resources closes the asset stream even when the parse throws.
                    try (InputStream is = assetManager.open("cmsData.xml")) {
                        xmlReader.parse(new InputSource(is));
                    }

                    return parsed;
                }
            } catch (IOException e) {
            }
        } catch (SAXException e) {
        } catch (ParserConfigurationException e) {
        }

        return false;
    }

    private boolean hasCachedConfig(String cmsUri) {
        // do we have pref stored for this params?
        return (prefs.getString(cmsUri, null) != null);
    }

    public boolean isParsed() {
        return parsed;
    }

    void setParsed(boolean parsed) {
        this.parsed = parsed;
    }

    /**
     * Gives code in this package the text gathered since the most recent start tag.
     */
    StringBuffer getTextBuffer() {
        return textBuffer;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Setting null makes loadCachedConfig and loadAssetConfig return false straight away.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
