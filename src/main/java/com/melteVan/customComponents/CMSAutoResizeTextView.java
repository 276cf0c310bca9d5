/*
 * Refits the text size each time the view is laid out or its text changes, using the width left
 * inside the compound paddings. fitText measures the text with a copy of the view's paint and
 * steps down from the size found at construction.
 */
package com.melteVan.customComponents;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A one-line TextView that shrinks its text size, down to a third, until the text fits its width. */
public class CMSAutoResizeTextView extends TextView {

    private float maxTextSize;

    public CMSAutoResizeTextView(Context context) {
        this(context, null);
    }

    public CMSAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from XML or the theme is the ceiling. Later setTextSize calls from fitText
        // don't change it, so the text grows back when shorter text arrives.
        maxTextSize = getTextSize();
        setMaxLines(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fitText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before the first layout, getWidth is 0, so fitText returns and onLayout does the fit.
        fitText(getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
    }

    private void fitText(int width) {
        // maxTextSize is still 0 when TextView's constructor sets the initial text, because this
        // class's fields are set only after super returns.
        if (width <= 0 || maxTextSize == 0) {
            return;
        }
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        paint.setTextSize(size);
        String text = getText().toString();
        // Example: with a 30 px maximum, the size drops one pixel at a time until the text fits or
        // the size reaches 10 px, where it stops even if the text is still too wide.
        while (size > maxTextSize / 3 && paint.measureText(text) > width) {
            size -= 1;
            paint.setTextSize(size);
        }
        // Skipping an unchanged size avoids a setTextSize call, which would request another layout
        // and call onLayout again.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
