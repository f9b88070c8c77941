package com.renrofen.sdk.util;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

public class SwatchPicker {

    /**
     * Return the first available swatch of the bitmap's palette, in the order dark vibrant,
     * dark muted, light muted, light vibrant
     *
     * @param bitmap
     * @return the picked swatch, or null if none is available
     */
    public static Palette.Swatch pickSwatch(Bitmap bitmap) {
        Palette palette = Palette.from(bitmap).generate();
        Palette.Swatch result = palette.getDarkVibrantSwatch();

        if (result == null) {
            result = palette.getDarkMutedSwatch();
        }

        if (result == null) {
            result = palette.getLightMutedSwatch();
        }

        if (result == null) {
            result = palette.getLightVibrantSwatch();
        }
        return result;
    }
}
