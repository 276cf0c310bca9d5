package com.melteVan.remote;

import android.content.Context;

import com.melteVan.CmsConfig;
import com.melteVan.data.model.CmsNativeAd;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Parses the CMS config into CmsConfig. The root element holds one element per ad type (such as
 * native), each with its entries (ad), each with its fields (title, buttonTitle, iconUrl,
 * horizontalImageUrl, link, ...). CmsConfig gets the entries only once the root has closed.
 */
public class MainConfigLoader extends ConfigLoader {

    private final LinkedHashMap<String, ArrayList<CmsNativeAd>> entries = new LinkedHashMap<>();
    /**
     * Open elements: 1 root, 2 ad type, 3 entry, 4 field.
     */
    private int depth;
    private String type;
    private CmsNativeAd entry;

    public MainConfigLoader(Context context) {
        super(context);
    }

    @Override
    public void startElement(String nsURI, String strippedName, String tagName, Attributes attributes) {
        super.startElement(nsURI, strippedName, tagName, attributes);
        // Counted before the checks, so the root itself is depth 1.
        depth++;
        if (depth == 1) {
            // A new root starts from no entries.
            entries.clear();
        } else if (depth == 2) {
            type = strippedName;
        } else if (depth == 3) {
            entry = new CmsNativeAd();
        }
    }

    @Override
    public void endElement(String uri, String name, String qName) {
        if (depth == 4 && entry != null) {
            // The field's text, trimmed of surrounding whitespace.
            entry.set(name, getTextBuffer().toString().trim());
        } else if (depth == 3 && entry != null) {
            // Entries are grouped by type in the order the config gives them.
            if (!entries.containsKey(type)) {
                entries.put(type, new ArrayList<CmsNativeAd>());
            }
            entries.get(type).add(entry);
            entry = null;
        } else if (depth == 1) {
            // Only a root that closes reaches CmsConfig. A parse that stops early leaves the
            // previous entries in place.
            CmsConfig.setEntries(entries);
            setParsed(true);
        }
        // Counted down last, so the checks above see the depth of the element that is closing.
        depth--;
    }
}
