/*
 * Re-exports the app's generated resource ids for the CMS strings and the tablet flag as named
 * constants.
 */
package com.melteVan;

import com.Cool.Girl.Wink.Selfie.Cam.Photo.Filters.App.R;

/** The app resources that the CMS code reads. */
public final class CmsResourceIds {

    /**
     * The nested classes mirror R's own names, so callers write CmsResourceIds.string.x just as
     * they would write R.string.x.
     */
    public static final class string {
        public static final int cmsVersionName = R.string.cmsVersionName;
        public static final int cmsGetOptionAddress = R.string.cmsGetOptionAddress;
    }

    public static final class bool {
        public static final int isTablet = R.bool.isTablet;
    }
}
