package com.renrofen.sdk.base.feature.image;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

/**
 * An extended key target to provide the last bitmapKeyIdentifier through target,
 * and listen for the bitmap callback
 */

public interface BitmapKeyTarget extends KeyedTarget {

    /**
     * Sets the bitmap key identifier
     *
     * @param bitmapKeyIdentifier the bitmap key
     */
    void setBitmapKeyIdentifier(String bitmapKeyIdentifier);

    /**
     * When the bitmap is ready, return the response
     *
     * @param bitmapKeyIdentifier generated new identifier
     */
    void onBitmapReady(Bitmap bitmap, Picasso.LoadedFrom from, String bitmapKeyIdentifier);


}
