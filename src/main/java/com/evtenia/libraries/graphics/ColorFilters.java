package com.evtenia.libraries.graphics;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters built from a ColorMatrix; a value of 0 leaves the colours as they are.
 */
public final class ColorFilters {

    /**
     * Adds value to the red, green and blue channels.
     */
    public static ColorFilter brightness(float value) {
        return new ColorMatrixColorFilter(new ColorMatrix(new float[] {
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0 }));
    }

    /**
     * Scales the red, green and blue channels around mid-grey by value percent more or less: -100
     * turns the image grey.
     */
    public static ColorFilter contrast(float value) {
        float scale = (100 + value) / 100;
        float shift = 128 * (1 - scale);
        return new ColorMatrixColorFilter(new ColorMatrix(new float[] {
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0 }));
    }
}
