/*
 * Resolves a video URI to a path, stores the path, and builds a thumbnail Bitmap from it through
 * loadPath. A null path leaves the bitmap unset.
 */
package com.renrofen.textme3.model;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.renrofen.sdk.util.FilePathUtils;
import com.renrofen.textme3.TextMeUp;

public class VideoLoadResult extends MediaResult {

    public VideoLoadResult(boolean success) {
        super(success);
    }

    public VideoLoadResult loadUri(Uri uri) {
        String path = FilePathUtils.getPathFromUri(TextMeUp.getInstance().getApplicationContext(), uri);

        // Cache the path
        setPath(path);

        // Create a bitmap
        loadPath(path);

        return this;
    }

    public void loadPath(String path) {
        if (path == null) {
            return;
        }
        setBitmap(createThumbnail(path));
    }

    /**
     * MINI_KIND asks the platform for its smaller thumbnail kind; the platform returns null when
     * it cannot read the video, so the bitmap can end up null.
     */
    private Bitmap createThumbnail(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
    }
}
