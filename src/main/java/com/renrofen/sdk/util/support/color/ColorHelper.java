/*
 * Static helpers that resolve color resources and adjust packed ARGB colors. The resource getters
 * fall back to the application context when given a null context, and two of them pass the result
 * through darken, which scales the HSV value to 80%, or lighten, which blends each channel halfway
 * to white. getNamedColor maps a string to a color by trying theme names, then material color
 * names, then Color.parseColor, returning white for null and the accent color when nothing
 * matches.
 */
package com.renrofen.sdk.util.support.color;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.renrofen.sdk.util.MaterialColors;
import com.renrofen.textme3.R;
import com.renrofen.textme3.TextMeUp;

public class ColorHelper {


	public static int getColor(@NonNull Context context, @ColorRes int id) {
		return ContextCompat.getColor((context == null ? TextMeUp.getAppContext() : context), id);
	}

	public static int getDarkerColor(@NonNull Context context, @ColorRes int id) {
		return darken(ContextCompat.getColor((context == null ? TextMeUp.getAppContext() : context), id));
	}

	public static int getLighterColor(@NonNull Context context, @ColorRes int id) {
		return lighten(ContextCompat.getColor((context == null ? TextMeUp.getAppContext() : context), id));
	}

	/**
	 * Darken a color by 20%. <br/>
	 */
	public static int darken(@ColorInt int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// Value 0.5 becomes 0.4; hue and saturation are kept, and HSVToColor without an alpha
		// argument returns an opaque color.
		hsv[2] *= 0.80f; // value component
		color = Color.HSVToColor(hsv);
		return color;
	}


	/**
	 * Lighten a color by blending it half with white. <br/>
	 */
	private static int lighten(@ColorInt int color) {
		float coef = 0.5f;

		// Each channel becomes c / 2 + 127.5, truncated: red 100 gives 177, 0 gives 127 and 255
		// stays 255; the original alpha is kept.
		int red = (int) (((Color.red(color) * coef / 255) + (1f - coef)) * 255);
		int green = (int) (((Color.green(color) * coef / 255) + (1f - coef)) * 255);
		int blue = (int) (((Color.blue(color) * coef / 255) + (1f - coef)) * 255);

		return Color.argb(Color.alpha(color), red, green, blue);
	}


	/**
	 * Alpha a color.
	 *
	 * @param color Color to alpha
	 * @param alpha Alpha value between 0.0f to 1.0f
	 */
	@ColorInt
	public static int withAlpha(@ColorInt int color, float alpha) {
		// Scales the existing alpha rather than replacing it: alpha 200 with 0.5 gives 100.
		return Color.argb(Math.round(Color.alpha(color) * alpha),
				Color.red(color),
				Color.green(color),
				Color.blue(color));
	}

	/**
	 * Return a @ColorInt from a known value
	 */
	public static int getNamedColor(String color) {

		if (color == null) {
			return Color.WHITE;
		}


		// Names match regardless of case and resolve against the global app context.
		if (color.equalsIgnoreCase("primary")) {
			return ContextCompat.getColor(TextMeUp.getContext(), R.color.colorPrimary);
		}
		if (color.equalsIgnoreCase("accent")) {
			return ContextCompat.getColor(TextMeUp.getContext(), R.color.colorAccent);
		}
		if (color.equalsIgnoreCase("primaryDark")) {
			return ContextCompat.getColor(TextMeUp.getContext(), R.color.colorPrimaryDark);
		}
        else {
			// Maybe it's a material color.
			if(MaterialColors.getPrimaryColorRes(color, false) != -1) {
				return ContextCompat.getColor(TextMeUp.getContext(), MaterialColors.getPrimaryColorRes(color));
			}
		}

		int c;
		try {
			// Accepts what Color.parseColor accepts, such as #RRGGBB, #AARRGGBB or a few color
			// names; any parse failure falls back to the accent color.
			c = Color.parseColor(color);
		} catch (Exception e) {
			Log.e("COLOR IS UNKNOWN", color);
			c = ContextCompat.getColor(TextMeUp.getContext(), R.color.colorAccent); // Accent
		}

		return c;

	}
}
