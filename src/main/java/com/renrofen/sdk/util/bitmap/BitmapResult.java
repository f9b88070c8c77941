package com.renrofen.sdk.util.bitmap;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;

/**
 * A helper class that is used to return the BitmapLoader operations bitmap and information
 *
 */

public class BitmapResult {

    /**
     * The bitmap that was returned
     */
    Bitmap bitmap;

    /**
     * Defines how the bitmap was loaded
     */
    Picasso.LoadedFrom loadedFrom;

    /**
     * Default empty constructor
     */
    public BitmapResult() {

    }

    /**
     * Create a BitmapResult with immediate data
     *
     * @param bitmap     The decoded bitmap
     * @param loadedFrom How the bitmap was loaded
     */
    public BitmapResult(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Either field may be null: a failed decode still yields a result with a null bitmap and
        // the DISK source.
        this.bitmap = bitmap;
        this.loadedFrom = loadedFrom;
    }

    /**
     * Return the loaded bitmap
     *
     * @return The loaded bitmap
     */
    public Bitmap getBitmap() {
        // Null when decoding failed or the file could not be opened, so check it before use.
        return bitmap;
    }

    /**
     * Get the {@link com.squareup.picasso.Picasso.LoadedFrom} value for this bitmap
     *
     * @return The LoadedFrom value
     */
    public Picasso.LoadedFrom getLoadedFrom() {
        return loadedFrom;
    }
}
