/*
 * A Picasso Transformation that center-crops the source to a square and paints it through a shader
 * as a circle on a new bitmap. It recycles every intermediate bitmap, so only the returned one
 * stays usable.
 */
package com.renrofen.sdk.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops a bitmap to the largest centered circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The shorter side sets the square: a 300x200 source gives size 200, x 50 and y 0.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);
        // createBitmap can return the source itself when the crop covers all of it, so the source
        // is recycled only when a new copy was made.
        if (squared != source) {
            source.recycle();
        }
        // getConfig can be null, and then ARGB_8888 is used; that config has alpha, which keeps
        // the corners outside the circle transparent.
        Bitmap config = Bitmap.createBitmap(size, size, squared.getConfig() != null ? squared.getConfig() : Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(config);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        // The circle has already been drawn from squared, so squared can be recycled; for a square
        // source it is the source bitmap.
        squared.recycle();
        return config;
    }

    @Override
    public String key() {
        // Picasso uses this key in its cache key, so it must stay the same whenever the output
        // would be the same.
        return "circle";
    }
}
