/*
 * Built step by step: the constructor fixes only whether the selection is a video, and every
 * setter returns this so setters can be chained. Any field left unset stays null. ComposerFragment
 * shows a pending photo only once its preview is set.
 */
package com.renrofen.textme3.event;

/**
 * A picture or video chosen in the composer, with its preview images.
 */
public class MediaSelection {

    private boolean video;
    private android.graphics.Bitmap preview;
    private android.graphics.Bitmap thumbnail;

    public MediaSelection(boolean video) {
        this.video = video;
    }

    public boolean isVideo() {
        return video;
    }

    public android.graphics.Bitmap getPreview() {
        return preview;
    }

    public android.graphics.Bitmap getThumbnail() {
        return thumbnail;
    }

    public MediaSelection setPreview(android.graphics.Bitmap preview) {
        this.preview = preview;
        return this;
    }

    public MediaSelection setThumbnail(android.graphics.Bitmap thumbnail) {
        this.thumbnail = thumbnail;
        return this;
    }


    /**
     * Where the media lives, as a file path or a URI string, plus an optional full bitmap; nothing
     * here checks that these agree with each other.
     */
    private String path;
    private String uri;
    private android.graphics.Bitmap bitmap;

    public MediaSelection setPath(String path) {
        this.path = path;
        return this;
    }

    public String getPath() {
        return path;
    }

    public MediaSelection setUri(String uri) {
        this.uri = uri;
        return this;
    }

    public String getUri() {
        return uri;
    }

    public MediaSelection setBitmap(android.graphics.Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public android.graphics.Bitmap getBitmap() {
        return bitmap;
    }
}
