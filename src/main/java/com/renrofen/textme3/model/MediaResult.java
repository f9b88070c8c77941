/*
 * Base result for loading media: a success flag fixed at construction, a path and a Bitmap.
 * Setters return the instance typed as MediaResult, and the bitmap field is visible to subclasses.
 */
package com.renrofen.textme3.model;

import android.graphics.Bitmap;

public class MediaResult {

    private boolean success = false;
    private String path;
    protected Bitmap bitmap;

    public MediaResult(boolean success) {
        this.success = success;
    }

    public MediaResult setPath(String path) {
        this.path = path;
        return this;
    }

    public MediaResult setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPath() {
        return path;
    }
}
