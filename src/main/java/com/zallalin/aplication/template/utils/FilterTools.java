/*
 * Builds the GPUImage filter for each of five tune adjustments and turns a 0..100 slider strength
 * into that filter's own parameter. A caller gets a filter from createFilter with a FilterType,
 * wraps it in a FilterAdjuster, and calls adjust whenever the strength changes. The adjuster
 * checks the filter's concrete class to pick both the setter and the target range, and range maps
 * the strength onto it linearly. Feeding a type's neutral value to adjust lands on the unchanged
 * setting for each of the five ranges.
 */
package com.zallalin.aplication.template.utils;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/** The tune screen's adjustments, made from GPUImage's filters. */
public class FilterTools {

    /** Each adjustment with the strength (0..100) at which it leaves the image as it is. */
    public enum FilterType {
        /**
         * All five share 50 because each range is symmetric about its neutral setting. Brightness
         * -1..1 gives 0, contrast and saturation 0..2 give 1, exposure -2..2 gives 0 and sharpen
         * -4..4 gives 0.
         */
        BRIGHTNESS(50), CONTRAST(50), SATURATION(50), EXPOSURE(50), SHARPEN(50);

        public final int neutral;

        FilterType(int neutral) {
            this.neutral = neutral;
        }
    }

    /**
     * The enum constants not named in a case fall to default, which here is only SHARPEN. As with
     * any Java switch on an enum, a null type throws NullPointerException.
     */
    public static GPUImageFilter createFilter(Context context, FilterType type) {
        switch (type) {
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case CONTRAST:
                return new GPUImageContrastFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            default:
                return new GPUImageSharpenFilter();
        }
    }

    /** Maps a strength of 0..100 onto the filter's own range; 50 is the filter's neutral value. */
    public static class FilterAdjuster {
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        /**
         * The instanceof chain decides what happens, so a filter of any other class is left
         * untouched. Strengths outside 0..100 are passed through unclamped, so 150 on contrast
         * sets 3.0.
         */
        public void adjust(int percentage) {
            if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1f, 1f));
            } else if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0f, 2f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percentage, -2f, 2f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4f, 4f));
            }
        }

        /**
         * Linear interpolation from start to end. The product is float times int before the
         * division, so no integer truncation occurs; for example, range(75, -2, 2) gives -2 + 4 *
         * 75 / 100 = 1.0.
         */
        private static float range(int percentage, float start, float end) {
            return start + (end - start) * percentage / 100f;
        }
    }
}
