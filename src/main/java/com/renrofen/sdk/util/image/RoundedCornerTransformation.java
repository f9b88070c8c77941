/*
 * Picasso transformation that clips a bitmap to a rounded rectangle whose four corners each take
 * their own radius. transform delegates to roundCorners, which draws a black rounded shape on a
 * new ARGB_8888 bitmap of the same size and then draws the source through it with SRC_IN, so only
 * pixels inside the shape remain. key folds all four radii into the cache key, so images rounded
 * differently are cached apart.
 */
package com.renrofen.sdk.util.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.shapes.RoundRectShape;

import com.squareup.picasso.Transformation;

public class RoundedCornerTransformation implements Transformation {

	/**
	 * The single constructor overwrites these defaults of 15.
	 */
	int topLeftRadius = 15;
	int topRightRadius = 15;
	int bottomRightRadius = 15;
	int bottomLeftRadius = 15;

	public RoundedCornerTransformation(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {

		this.topLeftRadius = topLeftRadius;
		this.topRightRadius = topRightRadius;
		this.bottomRightRadius = bottomRightRadius;
		this.bottomLeftRadius = bottomLeftRadius;

	}

	public Bitmap roundCorners(Bitmap bitmap, boolean resize) {

		Paint paint = new Paint();

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		Rect rect = new Rect(0, 0, width, height);

		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		// RoundRectShape reads eight values, an x and a y radius per corner, clockwise from top
		// left; each pair gets the same value here, so every corner is a circular arc.
		float[] outerRadius = new float[8];

		outerRadius[0] = topLeftRadius;
		outerRadius[1] = topLeftRadius;

		outerRadius[2] = topRightRadius;
		outerRadius[3] = topRightRadius;

		outerRadius[4] = bottomRightRadius;
		outerRadius[5] = bottomRightRadius;

		outerRadius[6] = bottomLeftRadius;
		outerRadius[7] = bottomLeftRadius;

		RoundRectShape rr = new RoundRectShape(outerRadius, null, null);

		// Clears the new bitmap to fully transparent so everything outside the shape stays
		// see-through.
		canvas.drawARGB(0, 0, 0, 0);

		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);

		rr.resize(bitmap.getWidth(), bitmap.getHeight());
		rr.draw(canvas, paint);

		// SRC_IN keeps source pixels only where the black shape was drawn, taking the shape's
		// anti-aliased alpha at the edges.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		// recycle the source bitmap once it has been copied
		if (!bitmap.equals(output) && resize) {
			// Picasso expects the source to be recycled when a new bitmap is returned; with resize
			// false the caller's bitmap is left usable.
			bitmap.recycle();
		}

		return output;
	}

	@Override
	public Bitmap transform(Bitmap source) {

		return roundCorners(source, true);
	}

	@Override
	public String key() {
		// For radii 10, 10, 0, 0 the key is rounded_corner_10_10_0_0.
		return String.format("rounded_corner_%d_%d_%d_%d",
				topLeftRadius,
				topRightRadius,
				bottomRightRadius,
				bottomLeftRadius);
	}

}
