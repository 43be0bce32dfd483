/*
 * A span that draws its text in the given typeface.
 */
package com.raldania.surveysdk.custom;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Makes spanned text use one given typeface, replacing the paint's typeface outright.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    /**
     * Used for both measuring and drawing, so line widths are computed with the same glyphs that
     * get drawn.
     */
    private void apply(Paint paint) {
        paint.setTypeface(typeface);
    }
}
