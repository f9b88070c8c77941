/*
 * Describes an image element from store JSON and applies it to an ImageView. The getters convert
 * raw values for display: alpha percentages scale to 0–1, dp values become pixels, and color
 * strings become ints. loadInto fetches an http source with Picasso or resolves any other source
 * as a drawable resource, then overrides tint and background unless they are white. Each static
 * Picasso and Crashlytics wrapper returns early while its SDK is reported disabled. That check
 * runs before any argument is used, so a null Picasso from picassoWith passes through picassoLoad
 * and picassoInto without being dereferenced.
 */
package com.renrofen.textme3.store.billing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.renrofen.sdk.util.support.color.DensityUtil;
import com.renrofen.textme3.http.ViewUtils;

/**
 * Image Response Object
 */

public class ImageResponse {

    @Expose
    @SerializedName("image")
    String image;

    @Expose
    @SerializedName("background_color")
    String backgroundColor;

    @Expose
    @SerializedName("tint_color")
    String tintColor;

    /**
     * The value -1 is a sentinel that getRadius maps to 0; any other value is in dp.
     */
    @Expose
    @SerializedName("radius")
    int radius = 0;

    @Expose
    @SerializedName("padding")
    int padding = 0;

    @Expose
    @SerializedName("text")
    String text;

    @Expose
    @SerializedName("size")
    int size = 0;

    @Expose
    @SerializedName("position")
    RibbonPosition position = RibbonPosition.POSITION_START;

    /**
     * The default of 1.0 keeps the background fully opaque.
     */
    @Expose
    @SerializedName("background_color_alpha")
    float backgroundColorAlpha = 1.0f;

    @Expose
    @SerializedName("margin")
    int margin;

    // Names the layouts' bindings read.

    public String getUrl() { return getImage(); }

    public String getSrc() { return getImage(); }

    public int getTint() { return getTintColor(); }

    public int getBackgroundTintColor() { return getBackgroundColor(); }

    public int getMargin() { return margin; }

    public int getSize() {
        return size;
    }

    /**
     * Values above 1 are read as percentages, so 50 gives 0.5. Exactly 1.0 and anything below it
     * pass through unchanged.
     */
    public float getBackgroundAlpha() {
        if (backgroundColorAlpha > 1.0f) {
            return backgroundColorAlpha / 100; // Alpha is authorized between 0.0 and 1.0
        } else {
            return backgroundColorAlpha;
        }
    }

    public String getText() {
        return text;
    }

    /**
     * Padding and radius are stored in dp and converted to pixels on every call.
     */
    public int getPadding() {
        return DensityUtil.dpToPx(padding);
    }

    public String getImage() {
        return image;
    }

    /**
     * Passes the normalized alpha to ViewUtils.parseColorWithAlpha, for example 0.5 for a stored
     * 50.
     */
    public int getBackgroundColor() {
        return ViewUtils.parseColorWithAlpha(backgroundColor, getBackgroundAlpha());
    }


    /**
     * A parsed result of 0 is replaced by white, which loadInto treats as no tint, so a tint that
     * parses to 0 can never be applied.
     */
    public int getTintColor() {
        if (ViewUtils.parseColor(tintColor) == 0) {
            return Color.WHITE;
        }
        return ViewUtils.parseColor(tintColor);
    }

    public int getRadius() {
        if (radius == -1) {
            return 0;
        } else {
            return DensityUtil.dpToPx(radius);
        }
    }

    public RibbonPosition getPosition() {
        return position;
    }

    /**
     * Requires image to be non-null. An "http" prefix, which also covers https, sends the source
     * to Picasso, whose load is asynchronous, so the tint and background below reach the view
     * before the download ends.
     */
    public void loadInto(Context context, ImageView imageView) {

        if (image.startsWith("http")) {
            picassoInto(picassoLoad(picassoWith(context), image), imageView, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    Log.d("StoreImageResponse", "Success");
                }

                @Override
                public void onError() {
                    Log.d("StoreImageResponse", "Error");
                }
            });
        } else {
            // Hyphens become underscores to form a resource name, so "ribbon-red" looks up the
            // drawable "ribbon_red". A missing resource (id 0) hides the view instead.
            if (ViewUtils.getResourceId(context, image.replace("-", "_"), "drawable") > 0) {
                int ribbonResource = ViewUtils.getResourceId(context, image.replace("-", "_"), "drawable");
                if (ribbonResource != 0) {

                    try {
                        // The cast fails for drawables that are not bitmaps. That exception is
                        // caught below and logged, and the view is left without the image.
                        BitmapDrawable ribbon = (BitmapDrawable) context.getResources().getDrawable(ribbonResource);
                        Bitmap ribbonBitmap = ribbon.getBitmap();

                        // The pixel read's result is discarded. If it throws, for example on a
                        // bitmap narrower than two pixels, the catch logs it and setImageBitmap is
                        // skipped.
                        ribbonBitmap.getPixel(1, ribbonBitmap.getHeight() / 2);

                        imageView.setImageBitmap(ribbonBitmap);
                    } catch (Exception ex) {
                        crashlyticsLogException(ex);
                    }
                }
            } else {
                imageView.setVisibility(View.GONE);
            }
        }

        // Override tint existing
        if (getTintColor() != Color.WHITE) {
            imageView.setColorFilter(getTintColor());
        }

        // White counts as no change here, so this method never applies a white background.
        if (getBackgroundColor() != Color.WHITE){
            imageView.setBackgroundColor(getBackgroundColor());
        }
    }

    @Override
    public String toString() {
        // Leaves out backgroundColorAlpha and margin.
        return "StoreImageResponse{" +
                "image='" + image + '\'' +
                ", backgroundColor='" + backgroundColor + '\'' +
                ", tintColor='" + tintColor + '\'' +
                ", radius=" + radius +
                ", padding=" + padding +
                ", text='" + text + '\'' +
                ", size=" + size +
                ", position=" + position +
                '}';
    }

    // SafeDK-instrumented calls: skipped while the SDK is disabled, otherwise timed.
    public static void crashlyticsLogException(Throwable throwable) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(throwable);
        instance.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }

    public static RequestCreator picassoLoad(Picasso picasso, String path) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator creator = picasso.load(path);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        return creator;
    }

    public static Picasso picassoWith(Context context) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        Picasso picasso = Picasso.with(context);
        instance.stopMeasure("Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        return picasso;
    }

    public static void picassoInto(RequestCreator creator, ImageView imageView, Callback callback) {
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
        creator.into(imageView, callback);
        instance.stopMeasure("Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
    }
}
