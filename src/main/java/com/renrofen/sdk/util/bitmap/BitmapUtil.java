/*
 * Provides three independent decoders that read from a content uri: one frame of a video through
 * MediaMetadataRetriever, a full image, and a downsampled image. The downsampled decode reads the
 * stream twice, once for the bounds and once for the pixels. Each returns null instead of throwing
 * when the source can't be read.
 */
package com.renrofen.sdk.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes images and video frames from content uris.
 */
public class BitmapUtil {

    /**
     * The first frame of the video, or null when it can't be read.
     */
    public static Bitmap getVideoThumbnail(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // For an unreadable uri, setDataSource throws IllegalArgumentException or
            // SecurityException, both RuntimeExceptions, and the catch turns them into null.
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // The retriever holds native resources, so it is released on every path. A failure
                // inside release is swallowed so it can't replace the value being returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The full image, or null when it can't be decoded (or is too large to fit in memory).
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * The image decoded with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels. The first
        // stream is used up by this pass, so a second one is opened for the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // If the first open fails, the method returns null before any sample size is worked
            // out.
            return null;
        }
        // calculateInSampleSize picks the factor from the bounds just read. The decoder skips
        // pixels by that step, so a sample of 4 on a 4000x3000 image decodes to about 1000x750.
        options.inSampleSize = BitmapLoader.calculateInSampleSize(options, reqHeight, reqWidth);
        // The flag must be switched off here, otherwise the second decode would again return only
        // bounds and no bitmap.
        options.inJustDecodeBounds = false;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
