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

}
