/*
 * Makes a thumbnail from an image file in stages. A bounds-only decode picks a power-of-two
 * sample, a sampled decode reads the pixels, and a matrix scales and rotates them. The result is
 * then compressed and decoded again, so the returned bitmap carries the chosen format's encoding.
 */
package com.renrofen.sdk.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Makes thumbnails of image files.
 */
public class ImageUtils {

    /**
     * Decodes the file scaled to fit width x height, rotates it by orientation degrees, and
     * re-encodes it in the given format and quality. Returns null when the file can't be decoded.
     */
    public static Bitmap createThumbnail(File file, int width, int height, int orientation, Bitmap.CompressFormat format, int quality) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sample = 1;
        // The sample doubles while halving again still leaves both sides at or above the target. A
        // 4000x3000 file for a 500x500 box stops at sample 4, which decodes about 1000x750.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        if (bitmap == null) {
            return null;
        }
        // The smaller ratio fits the whole image inside the box: 1000x750 into 500x500 gives
        // min(0.5, 0.667) = 0.5, so the result is 500x375.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        // Images already inside the box keep their size and are never scaled up.
        if (scale < 1f) {
            matrix.postScale(scale, scale);
        }
        if (orientation != 0) {
            // Rotation is added after the scale, so a 90 degree turn of 500x375 comes out as
            // 375x500.
            matrix.postRotate(orientation);
        }
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(format, quality, out);
        byte[] bytes = out.toByteArray();
        // Decoding the compressed bytes means the returned bitmap shows the effects of the chosen
        // format and quality, such as JPEG artefacts at a low quality.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
