package com.zallalin.aplication.template.customComponents;

import android.content.Context;
import android.util.AttributeSet;

/** The tune and finish screens' preview: measures the shown image and draws the watermark over it. */
public class TuneImageView extends MaskableImageView {

    /**
     * Both constructors only pass on to MaskableImageView. This class adds no behaviour of its
     * own.
     */
    public TuneImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TuneImageView(Context context) {
        super(context);
    }
}
