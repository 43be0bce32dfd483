/*
 * Mutable style settings for a scanning overlay, exposed through plain getters and setters that do
 * no validation. By default the fill and stroke colours are parsed from hex strings, the width
 * ratio is 0.65, the aspect ratio is 16:9 and the corners have zero radius.
 */
package com.prisator.configs;

import android.graphics.Color;

public class ScanViewConfig {

    private int color = Color.parseColor("#60000000");

    private int strokeColor = Color.parseColor("#ee0033");

    /**
     * A fraction, 0.65 by default; the setter does not clamp it, so values outside 0 to 1 are
     * stored as given.
     */
    private float widthRatio = 0.65f;

    /**
     * Stored as one float quotient, so 16f / 9f is about 1.778 rather than a pair of numbers.
     */
    private float aspectRatio = (16f / 9f);

    /**
     * Zero by default; any int, including a negative one, is accepted by the setter.
     */
    private int radius = 0;

    public float getAspectRatio() {
        return aspectRatio;
    }

    public int getColor() {
        return color;
    }

    public int getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }
}
