/*
 * Turns an image URI or file path into a small Bitmap. loadUri resolves the URI to a path, stores
 * it, then hands it to loadPath, which decodes and scales the file and stores the result. The
 * bitmap stays null when there is no path or the file cannot be opened or decoded.
 */
package com.renrofen.textme3.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.renrofen.sdk.util.FilePathUtils;
import com.renrofen.sdk.util.device.DeviceHelper;
import com.renrofen.textme3.TextMeUp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageLoadResult extends MediaResult {

    public ImageLoadResult(boolean success) {
        super(success);
    }

    public ImageLoadResult loadUri(Uri uri) {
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

        // Keep bitmap
        setBitmap(decodeScaledBitmap(path));
    }


    /**
     * Decodes the full image and then scales it to a fixed size. Low-memory devices get 96 by 96
     * regardless of aspect ratio; other devices get 384 pixels high with the width kept in
     * proportion. Returns null when the file is missing or cannot be decoded.
     */
    private Bitmap decodeScaledBitmap(String path) {
        File imgFile = new  File(path);
        String filename = imgFile.getPath();

        FileInputStream fis;

        try {

            fis = new FileInputStream(imgFile);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeStream(fis);
        if (bitmap == null) {
            return null;
        }

        // Example: a 1000x500 image gives a width ratio of 2, so a 768x384 result.
        Float width = new Float(bitmap.getWidth());
        // A portrait 500x1000 image gives a ratio of 0.5 and a 192x384 result; the int cast drops
        // any fraction of a pixel.
        Float height = new Float(bitmap.getHeight());

        Bitmap scaledBitmap;

        // Show thumbnail on low memory devices
        if (DeviceHelper.getInstance(TextMeUp.getInstance().getApplicationContext()).isLowMemoryDevice(TextMeUp.getInstance().getApplicationContext())){
            // Passing false as the last argument scales without bilinear filtering.
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, 96, 96, false);

        } else {

            // Width follows the aspect ratio, height is fixed
            scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                    (int) (Float.valueOf(width.floatValue() / height.floatValue()) * 384.0F), 384, false);

        }

        ByteArrayOutputStream streamBitmap = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, streamBitmap);

        try {

            fis.close();
            streamBitmap.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        if(scaledBitmap == null) {
            return null;
        } else {

            return scaledBitmap;
        }
    }
}
