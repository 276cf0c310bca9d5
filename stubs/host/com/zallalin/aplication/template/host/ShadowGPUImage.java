// Stand-in for GPUImage's GL renderer, which cannot run on this host (no EGL): a Robolectric shadow
// of jp.co.cyberagent.android.gpuimage.GPUImage, registered in robolectric.properties. It keeps
// the filter and the image it is given and hands back a copy of the image as it came; the filters
// themselves are GPUImage's own classes.
package com.zallalin.aplication.template.host;

import android.content.Context;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    private GPUImageFilter filter;
    private Bitmap image;

    /**
     * Empty, so GPUImage's check for OpenGL ES 2.0, which throws without it, never runs.
     */
    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** The filter the app set last. */
    public GPUImageFilter getFilter() {
        return filter;
    }
}
