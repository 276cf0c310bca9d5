package com.melteVan.data.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** One cross-promotion entry of the CMS config. */
public class CmsNativeAd {

    /**
     * All fields are null until the config sets them.
     */
    private String title, buttonTitle, link;
    private String iconUrl, verticalImageUrl, horizontalImageUrl, gifUrl, customCreative1Url, customCreative2Url;

    /** Sets the field named by a config element; other names are left out. */
    public void set(String field, String value) {
        // Names must match case exactly. A repeated element overwrites the earlier value.
        switch (field) {
            case "title": title = value; break;
            case "buttonTitle": buttonTitle = value; break;
            case "link": link = value; break;
            case "iconUrl": iconUrl = value; break;
            case "verticalImageUrl": verticalImageUrl = value; break;
            case "horizontalImageUrl": horizontalImageUrl = value; break;
            case "gifUrl": gifUrl = value; break;
            case "customCreative1Url": customCreative1Url = value; break;
            case "customCreative2Url": customCreative2Url = value; break;
            default: break;
        }
    }

    public String getTitle() { return title; }

    public String getButtonTitle() { return buttonTitle; }

    public String getIconUrl() { return iconUrl; }

    public String getVerticalImageUrl() { return verticalImageUrl; }

    public String getHorizontalImageUrl() { return horizontalImageUrl; }

    public String getGifUrl() { return gifUrl; }

    public String getCustomCreative1Url() { return customCreative1Url; }

    public String getCustomCreative2Url() { return customCreative2Url; }

    /** A tap on the view opens the entry's link. */
    public void registerView(final Activity activity, View view) {
        // Replaces any earlier click listener on the view. The listener keeps the activity.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry without a link ignores taps.
                if (link == null) {
                    return;
                }
                // The link is opened by whatever app handles ACTION_VIEW for it.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                } catch (ActivityNotFoundException e) {
                    // nothing on the device opens the link
                }
            }
        });
    }

    /** A cross-promotion entry has no ad network's view that must be shown with it. */
    public View getMustView(Context context) {
        // Always null, so callers must show the entry without such a view.
        return null;
    }
}
