package com.renrofen.sdk.base.feature.image;

import com.squareup.picasso.Target;

/**
 * A Picasso target that is notified of the image key
 */

public interface KeyedTarget extends Target {

    /**
     *  The image key for the current target
     *
     * @param bitmapKey the image bitmap key
     */
    void onImageKey(String bitmapKey);

}
