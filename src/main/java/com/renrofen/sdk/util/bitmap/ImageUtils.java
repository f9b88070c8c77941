/*
 * Turns bitmaps into circular, bordered or rounded-rectangle copies, decodes downsampled bitmaps
 * from files through a keyed in-memory cache, and loads images into ImageViews with Picasso. The
 * loading paths keep a disk copy at a caller-given path: when that file exists it is shown,
 * otherwise the URL is fetched and the displayed bitmap is written back to that path on a
 * background thread. A token adds an Authorization header through a one-off OkHttp client and
 * Picasso instance. Every OkHttp and Picasso call passes through a static wrapper that logs it,
 * checks whether that library is enabled, and times it.
 */
package com.renrofen.sdk.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Has only static members; the one shared field is the log tag used by every log line below.
 */
public class ImageUtils {

    /**
     * Public and not final, so assigning it changes the tag of every later log call made by this
     * class.
     */
    public static String TAG = "d";

    /**
     * Returns a new bitmap that is the source clipped to a circle and ringed by a stroke of
     * borderColor; returns null when bitmap is null. Example: density 2.0 and borderWidthDp 3 give
     * borderWidth 6, so a 100x100 source yields a 106x106 output whose circle has radius 53, with
     * a stroke spanning radii 47 to 53.
     */
    public static Bitmap addCircleBorder(Context context, Bitmap bitmap, int borderColor, int borderWidthDp){
        Bitmap output = null;
        // Converts the dp width into pixels with the screen density, so the ring keeps the same
        // physical thickness on every screen.
        final float scale = context.getResources().getDisplayMetrics().density;
        final float borderWidth = borderWidthDp * scale;
        if (bitmap != null) {
            // The output grows by one border width in total, not one per side, and the float sum
            // is truncated to an int.
            int w = (int) (bitmap.getWidth() + borderWidth);
            int h = (int) (bitmap.getHeight() + borderWidth);

            output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The shader draws the source from the output's top-left corner; CLAMP repeats the
            // source's last row and column across the extra pixels the border adds, so no
            // transparent gap appears under the circle.
            BitmapShader shader = new BitmapShader(bitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);

            Canvas c = new Canvas(output);

            // Integer division picks the centre and radius, so the filled circle touches the left
            // and right edges of the output.
            c.drawCircle(w / 2, h / 2, w / 2, paint);
            // Removing the shader makes the stroke below use the flat border colour instead of the
            // image.
            paint.setShader(null);

            // Move in the stroke
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            paint.setAntiAlias(true);
            // A stroke is centred on its path, so pulling the radius in by half the width keeps
            // its outer edge on w/2. With w = 106 and borderWidth 6 the path radius is 50 and the
            // ring covers radii 47 to 53.
            c.drawCircle(w / 2, h / 2, (w/2) - (borderWidth / 2), paint);
        }

        return output;
    }

    /**
     * Returns an ARGB_8888 copy of the same size with everything outside a centred circle left
     * transparent, or null when bitmap is null.
     */
    public static Bitmap cropToCircle(Bitmap bitmap) {
        Bitmap output = null;
        if (bitmap != null) {
            output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
            BitmapShader shader = new BitmapShader(bitmap,
                    Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);

            Canvas c = new Canvas(output);
            // The radius is half the height. For a 200x100 source the circle is centred at (100,
            // 50) with radius 50, so it fills the full height and leaves both side strips
            // transparent.
            c.drawCircle(output.getWidth() / 2, output.getHeight() / 2, output.getHeight() / 2, paint);
        }
        return output;
    }

    /**
     * Centre-crops the source to the output aspect ratio, scales it to output_w by output_h and
     * clips it to a rounded rectangle with corner radius roundedValue in pixels on both axes.
     * Returns null when bitmap is null.
     */
    public static Bitmap cropRoundedRect(Bitmap bitmap, int output_w, int output_h, float roundedValue) {
        // Verify params
        if( bitmap == null ) {

            return null;
        }

        // Only the case where both sizes are zero falls back to the source size. If just one is
        // zero it stays zero, and Bitmap.createBitmap rejects a zero width or height.
        if( output_w == 0 && output_h == 0 ) {
            // Takes the same size as bitmap
            output_w = bitmap.getWidth();
            output_h = bitmap.getHeight();
        }

        Bitmap output = Bitmap.createBitmap(output_w, output_h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();

        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();

        // r is the larger of the two scale factors, so the source region, once scaled by r, covers
        // the whole output. Example: a 400x200 source into 100x100 gives rx 0.25, ry 0.5, r 0.5,
        // hence dst_w and dst_h are both 200.
        float rx = (float) output_w / src_w, ry = (float) output_h / src_h, r = Math.max(rx, ry);
        int dst_w = (int) (output_w / r), dst_h = (int) (output_h / r);

        // Centres the dst_w by dst_h region inside the source; for the 400x200 example it is (100,
        // 0, 300, 200), the middle square, which drawBitmap then scales down to 100x100.
        final Rect srcRect = new Rect((src_w - dst_w) / 2, (src_h - dst_h) / 2,
                (src_w - dst_w) / 2 + dst_w, (src_h - dst_h) / 2 + dst_h);
        final Rect dstRect = new Rect(0, 0, output_w, output_h);
        final RectF rectF = new RectF(dstRect);

        paint.setAntiAlias(true);

        // Clears the new bitmap to fully transparent so that only the rounded rectangle drawn next
        // has any alpha.
        canvas.drawARGB(0, 0, 0, 0);

        // Only this colour's alpha matters: it makes the rounded rectangle fully opaque, and
        // SRC_IN below replaces its colour with the image.
        int color = 0xFF424242;
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundedValue, roundedValue, paint);
        // SRC_IN keeps source pixels only where the destination already has alpha, so the bitmap
        // shows inside the rounded rectangle and stays transparent outside it.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
        return output;
    }

	/**
	 * Decodes the file downsampled towards the requested size, optionally writes the decoded
	 * bitmap to output_tmp in the given format and quality, and keeps it in BitmapCache. Returns
	 * null if the file cannot be opened.
	 */
	public static Bitmap loadScaledBitmap(File file, int reqWidth, int reqHeight, String output_tmp,
			Bitmap.CompressFormat compFormat, int nQuality) {
		FileInputStream stream = null;
		BitmapFactory.Options options = null;
		Bitmap bmp = null;

		try {
            // Try first to find this image inside cache and if it does not exist create it
            String uuid = String.format(Locale.getDefault(), "%s_w%d_h%d", file.getPath(), reqWidth, reqHeight);
            Log.d(TAG, "Looking for " + uuid + " into cache");
            // On a cache hit the file is not read and output_tmp is not written; the cached bitmap
            // itself is returned to the caller.
            Bitmap bitmap = BitmapCache.getBitmap(uuid);
            if (bitmap != null) {
                Log.d(TAG, uuid +" found in cache");
                return bitmap;
            } else {
                options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, the first decode only fills in the image's width
                // and height in options and returns no pixels.
                options.inJustDecodeBounds = true;
                stream = new FileInputStream(file);
                BitmapFactory.decodeStream(stream, null, options);
                // The first stream has been consumed by the bounds pass, so it is closed and a
                // fresh stream is opened for the real decode.
                closeStream(stream);
                // The sample size computed from the bounds makes the second decode return a
                // reduced bitmap instead of a full-size one.
                options.inSampleSize = BitmapLoader.calculateInSampleSize(options, reqHeight, reqWidth);
                // Must be reset, otherwise the second decode would again return only bounds.
                options.inJustDecodeBounds = false;
                stream = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(stream, null, options);
                // Write failures are printed and ignored, so the decoded bitmap is still cached
                // and returned even if output_tmp could not be written.
                if (output_tmp != null) {
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(output_tmp);
                        bitmap.compress(compFormat, nQuality, out);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A failed decode (null bitmap) is not cached, so the next call with the same key
                // tries the file again.
                if (bitmap != null) {
                    BitmapCache.putBitmap(uuid, bitmap);
                }
                bmp = bitmap;
            }
		} catch (FileNotFoundException e) {
			// Only a missing or unopenable file is caught here and turned into a null result;
			// other exceptions reach the caller after the finally block runs.
			e.printStackTrace();
			bmp = null;
		} finally {
			// Closes the second decode stream; on a cache hit, or when the first open failed,
			// stream is still null and closeStream does nothing.
			closeStream(stream);
		}

		return bmp;
	}

    /**
     * Ignores a null stream and only prints an IOException from close, so callers may use it from
     * finally blocks without extra handling.
     */
    private static void closeStream(FileInputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes bitmap to cacheFile only if the file is absent, then shows that file in imageView
     * through the shared Picasso instance, resized to 500x500 and centre-cropped. The save runs on
     * the calling thread before the load is queued.
     */
    public static void cacheAndShow(Context context, ImageView imageView, Bitmap bitmap, File cacheFile) {
        if (!cacheFile.exists()) {
            saveBitmap(bitmap, cacheFile);
        }

        // The call chain reads inside out: get Picasso, load the file, resize to 500x500,
        // centre-crop, then load into the view.
        safedk_RequestCreator_into_ef23ca8aef0e439a131dc071977dd675(safedk_RequestCreator_centerCrop_c332ecd1131eeab98aac7b77136ae34d(safedk_RequestCreator_resize_7c04baab748ed2d0d9cf8069fdcc8419(safedk_Picasso_load_d091f8f7122b9c0aa92cc84d0179a83f(safedk_Picasso_with_97e8d72af8512545b83807c076a01e2b(context), cacheFile), 500, 500)),
                imageView);
    }

    /**
     * Same as the full overload with a null token, so the shared Picasso instance is used and no
     * Authorization header is added.
     */
    public static void loadImage(Context context, String id, ImageView imageView, ImageView.ScaleType scaleType,
                                 final String url, final String output_tmp, int placeholder, Transformation transformation, boolean putInCache) {
        loadImage(context, id, imageView, scaleType, url, output_tmp, placeholder, transformation, putInCache, null);
    }

    /**
     * Shows the image at output_tmp if that file exists; otherwise downloads url, shows it and
     * saves the displayed bitmap to output_tmp. Placeholder, transformation, scale type and
     * memory-cache policy are applied the same way on both paths.
     */
    public static void loadImage(Context context, String id, final ImageView imageView, ImageView.ScaleType scaleType,
                                 final String url, final String output_tmp, int placeholder, Transformation transformation, boolean putInCache, String token) {
        // output_tmp must not be null, because the File constructor throws NullPointerException
        // for a null path; its existence decides which branch runs.
        final File cacheFile = new File(output_tmp);

        RequestCreator requestCreator;

        // The shared instance from Picasso.with; the token branch below may replace it with a
        // private one.
        Picasso picasso = safedk_Picasso_with_97e8d72af8512545b83807c076a01e2b(context);

        Log.d(TAG, "load image for " + id);

        // In this branch the file is only read; its contents are never rewritten.
        if (cacheFile.exists()) {
            Log.d(TAG, "load image from Existing file");
            requestCreator = safedk_Picasso_load_d091f8f7122b9c0aa92cc84d0179a83f(picasso, cacheFile);
            if(!putInCache) {
                // NO_CACHE with NO_STORE makes Picasso neither read from nor write to its memory
                // cache, so the file is decoded again on every call. The creator is rebuilt from a
                // fresh load before any other option is set.
                requestCreator = safedk_RequestCreator_memoryPolicy_5115eed6f8fd56d9f95eec32ace3c3c5(safedk_Picasso_load_d091f8f7122b9c0aa92cc84d0179a83f(picasso, cacheFile), safedk_getSField_MemoryPolicy_NO_CACHE_406d7388e4d0542b9ae08961370c2485(), new MemoryPolicy[]{safedk_getSField_MemoryPolicy_NO_STORE_1e772953fbc19578f64b1d2fa5b59991()});
            } else {
                Log.d(TAG, "Put image in cache requested");
            }
            // A positive value is a resource to show until the load ends; zero or negative
            // explicitly turns the placeholder off.
            if( placeholder > 0 ) {
                // Picasso's RequestCreator methods change the creator they are called on and
                // return it, so the setting applies even though the return value is dropped.
                safedk_RequestCreator_placeholder_6be4495063ab4fb6070c9ff9df387c29(requestCreator, placeholder);
            } else {
                safedk_RequestCreator_noPlaceholder_4ccc510af5411c112a0f18375b719094(requestCreator);
            }

            if( transformation != null) {
                safedk_RequestCreator_transform_6cfb7a8a1ec6b6c169f62384681fce0b(requestCreator, transformation);
            }

            // Adds resize, crop or fit settings from the view's scale type; a null scale type
            // leaves the request as it is.
            requestCreator = applyScaleType(requestCreator, scaleType);

            // Both callbacks only log; a failed load of an existing file leaves it on disk and
            // does not fall back to the url.
            safedk_RequestCreator_into_e35802f3a6cdf12af63c81513de1c71d(requestCreator, imageView, new Callback() {
                @Override
                public void onSuccess() {
                    Log.d(TAG, "onSuccess ");
                }

                @Override
                public void onError() {
                    Log.e(TAG, "onError ");
                }
            });
        } else {
            // No file on disk yet, so the image comes from url and is saved to cacheFile after a
            // successful display.
            Log.d(TAG, "load image from Url : " + url);
            // The token is captured by the interceptor, so each request that Picasso sends through
            // this client carries it.
            if( token != null ) {
                OkHttpClient okHttpClient = safedk_OkHttpClient_init_f58d398c254c538ab9bbf654b80f552f();
                List<com.squareup.okhttp.Interceptor> interceptorList = safedk_OkHttpClient_interceptors_c2fc6b129117aeaa7fa7ba9526d53d81(okHttpClient);
                interceptorList.add(new com.squareup.okhttp.Interceptor() {
                    @Override
                    public com.squareup.okhttp.Response intercept(Chain chain) throws IOException {

                        // OkHttp requests are immutable; the interceptor copies the outgoing
                        // request into a builder, adds the header to the copy and sends that copy
                        // on.
                        com.squareup.okhttp.Request originalRequest = safedk_Interceptor$Chain_request_d03e7fc89878c1192597efa25626926a(chain);
                        com.squareup.okhttp.Request.Builder builder = safedk_Request_newBuilder_85730e72611287a3245ddb20cd25d2c1(originalRequest);
                        // authorization token
                        builder = safedk_Request$Builder_addHeader_6845f450312a2f529424518b6c046836(builder, "Authorization", "JWT " + token);

                        // addHeader appends rather than replaces, so an Authorization header
                        // already on the request would be sent alongside this one.
                        com.squareup.okhttp.Request request = safedk_Request$Builder_build_7a2fff9976ecbedf02624c8872ea21ec(builder);

                        return safedk_Interceptor$Chain_proceed_d7c62eba8d51ae605df413028f4692f9(chain,request);
                    }
                });

                // A new client, downloader and Picasso are created on each call with a token. None
                // of them is shared or reused afterwards: that Picasso is shut down once its load
                // ends.
                Picasso.Builder picassoBuilder = safedk_Picasso$Builder_init_a88efca2154e303816979e38f37977c2(context);
                OkHttpDownloader okHttpDownloader = safedk_OkHttpDownloader_init_221d7bf960b6688838447c1b4c7ef893(okHttpClient);
                picassoBuilder = safedk_Picasso$Builder_downloader_6c49d4fef9974372844e4216f167342f(picassoBuilder, okHttpDownloader);
                picasso = safedk_Picasso$Builder_build_844f57e0cbea720ce321aee917976488(picassoBuilder);
            }

            // Uses the private Picasso when a token was given, otherwise the shared one.
            requestCreator = safedk_Picasso_load_d97368331abef2da89bcfffedb5e1ffb(picasso, url);
            if(!putInCache) {

                // Same memory policy as the file branch, applied to a fresh load of the url before
                // the other options.
                requestCreator = safedk_RequestCreator_memoryPolicy_5115eed6f8fd56d9f95eec32ace3c3c5(safedk_Picasso_load_d97368331abef2da89bcfffedb5e1ffb(picasso, url), safedk_getSField_MemoryPolicy_NO_CACHE_406d7388e4d0542b9ae08961370c2485(), new MemoryPolicy[]{safedk_getSField_MemoryPolicy_NO_STORE_1e772953fbc19578f64b1d2fa5b59991()});
            } else {
                Log.d(TAG, "Put image in cache requested");
            }

            if( placeholder > 0 ) {
                safedk_RequestCreator_placeholder_6be4495063ab4fb6070c9ff9df387c29(requestCreator, placeholder);
            } else {
                safedk_RequestCreator_noPlaceholder_4ccc510af5411c112a0f18375b719094(requestCreator);
            }

            if( transformation != null) {
                safedk_RequestCreator_transform_6cfb7a8a1ec6b6c169f62384681fce0b(requestCreator, transformation);
            }

            requestCreator = applyScaleType(requestCreator, scaleType);

            // picasso is reassigned above, so the anonymous callback needs this separate final
            // copy to capture it.
            final Picasso loader = picasso;
            safedk_RequestCreator_into_e35802f3a6cdf12af63c81513de1c71d(requestCreator, imageView, new Callback() {

                @Override
                public void onSuccess() {
                    // Only the one-off instance built for a token is shut down; the shared
                    // instance from Picasso.with stays running for other callers.
                    if (token != null) {
                        loader.shutdown();
                    }
                    // Saving runs on a new thread so the PNG encode and file write stay off the
                    // callback's thread; it reads the bitmap Picasso has just set on the view.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            saveBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap(), cacheFile);
                        }
                    }).start();
                }

                @Override
                public void onError() {
                    if (token != null) {
                        loader.shutdown();
                    }
                    // On failure nothing is written, so the next call with the same output_tmp
                    // tries the url again.
                    Log.e(TAG, "Unable to download image from url : " + url);
                }
            });
        }
    }

    /**
     * Writes bitmap as PNG to file only when file does not yet exist; null arguments are ignored
     * and IO errors are only printed.
     */
    private static void saveBitmap(Bitmap bitmap, File file) {
        if (file != null && bitmap != null) {
            try {
                // createNewFile returns false when the file already exists, so an existing copy is
                // never overwritten and only the error below is logged.
                if (file.createNewFile()) {
                    FileOutputStream out = new FileOutputStream(file);
                    // PNG is lossless, so the quality value 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                            out);
                    out.flush();
                    out.close();
                } else {
                    Log.e(TAG, "Unable to create file " + file.getPath()
                            + " for image");
                }
            } catch (IOException e) {
                // An IOException from creating, writing or closing ends up here; a failure after
                // creation leaves the created file behind, which later calls treat as an existing
                // copy.
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps an ImageView scale type onto Picasso sizing options and returns the same creator it was
     * given.
     */
    private static RequestCreator applyScaleType(RequestCreator requestCreator, ImageView.ScaleType scaleType ) {
        // Null means the caller wants the image unsized, at whatever size Picasso decodes it.
        if( scaleType == null ) {
            return requestCreator;
        }

        switch(scaleType) {
            // CENTER and CENTER_INSIDE both fit the image inside 500x500 keeping its aspect ratio,
            // e.g. a 1000x600 image becomes 500x300.
            case CENTER:
                safedk_RequestCreator_resize_7c04baab748ed2d0d9cf8069fdcc8419(requestCreator, 500, 500);
                safedk_RequestCreator_centerInside_f9924b365509fcc64621021cc0e4cbc6(requestCreator);
                break;
            // Scales to cover 500x500 and crops the overflow around the centre, so a 1000x600
            // image yields a 500x500 centre crop.
            case CENTER_CROP:
                safedk_RequestCreator_resize_7c04baab748ed2d0d9cf8069fdcc8419(requestCreator, 500, 500);
                safedk_RequestCreator_centerCrop_c332ecd1131eeab98aac7b77136ae34d(requestCreator);
                break;
            case CENTER_INSIDE:
                safedk_RequestCreator_resize_7c04baab748ed2d0d9cf8069fdcc8419(requestCreator, 500, 500);
                safedk_RequestCreator_centerInside_f9924b365509fcc64621021cc0e4cbc6(requestCreator);
                break;
            // All fit and matrix types let Picasso size the image to the view's measured bounds
            // instead of a fixed 500x500.
            case FIT_CENTER:
                safedk_RequestCreator_fit_5420450ee50dec70b31c21996a162df0(requestCreator);
                break;
            case FIT_END:
                safedk_RequestCreator_fit_5420450ee50dec70b31c21996a162df0(requestCreator);
                break;
            case FIT_START:
                safedk_RequestCreator_fit_5420450ee50dec70b31c21996a162df0(requestCreator);
                break;
            case FIT_XY:
                safedk_RequestCreator_fit_5420450ee50dec70b31c21996a162df0(requestCreator);
                break;
            case MATRIX:
                safedk_RequestCreator_fit_5420450ee50dec70b31c21996a162df0(requestCreator);
                break;
            default:
                break;
        }

        // The switch edits the creator in place, so returning the argument carries every setting
        // made above.
        return requestCreator;
    }

    /**
     * Each wrapper below follows one pattern: log the wrapped call with Logger.d, return null or a
     * placeholder object from DexBridge when DexBridge.isSDKEnabled reports the library off, else
     * run the call between startMeasure and stopMeasure. When the library is off, no wrapper
     * touches its arguments, so a null passed on from an earlier wrapper does not throw.
     */
    public static OkHttpClient safedk_OkHttpClient_init_f58d398c254c538ab9bbf654b80f552f(){
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        if(!DexBridge.isSDKEnabled("okhttp3")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("okhttp3","Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        OkHttpClient result = new OkHttpClient();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/OkHttpClient;-><init>()V");
        return result;
    }

    /**
     * OkHttp's client hands back its own mutable interceptor list, which is why loadImage
     * registers its interceptor by adding to it; when OkHttp is reported off an object from
     * DexBridge.generateEmptyObject is returned instead.
     */
    public static List safedk_OkHttpClient_interceptors_c2fc6b129117aeaa7fa7ba9526d53d81(OkHttpClient okHttpClient){
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/OkHttpClient;->interceptors()Ljava/util/List;");
        if(!DexBridge.isSDKEnabled("okhttp3")){
            return (List) DexBridge.generateEmptyObject("Ljava/util/List;");
        }
        StartTimeStats.getInstance().startMeasure("okhttp3","Lcom/squareup/okhttp/OkHttpClient;->interceptors()Ljava/util/List;");
        List result = okHttpClient.interceptors();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/OkHttpClient;->interceptors()Ljava/util/List;");
        return result;
    }

    /**
     * Sends the request on down the interceptor chain and returns the response; an IOException
     * from proceed propagates, and stopMeasure then does not run.
     */
    public static com.squareup.okhttp.Response safedk_Interceptor$Chain_proceed_d7c62eba8d51ae605df413028f4692f9(Interceptor.Chain chain, Request request) throws IOException {
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Interceptor$Chain;->proceed(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Response;");
        if(!DexBridge.isSDKEnabled("okhttp3")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("okhttp3","Lcom/squareup/okhttp/Interceptor$Chain;->proceed(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Response;");
        com.squareup.okhttp.Response result = chain.proceed(request);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Interceptor$Chain;->proceed(Lcom/squareup/okhttp/Request;)Lcom/squareup/okhttp/Response;");
        return result;
    }

    /**
     * Gives the request currently travelling through the chain, which the interceptor copies
     * before adding its header.
     */
    public static Request safedk_Interceptor$Chain_request_d03e7fc89878c1192597efa25626926a(Interceptor.Chain chain){
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Interceptor$Chain;->request()Lcom/squareup/okhttp/Request;");
        if(!DexBridge.isSDKEnabled("okhttp3")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("okhttp3","Lcom/squareup/okhttp/Interceptor$Chain;->request()Lcom/squareup/okhttp/Request;");
        Request result = chain.request();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Interceptor$Chain;->request()Lcom/squareup/okhttp/Request;");
        return result;
    }

    /**
     * Appends a header with name str and value str2 and returns the builder for chaining.
     */
    public static com.squareup.okhttp.Request.Builder safedk_Request$Builder_addHeader_6845f450312a2f529424518b6c046836(com.squareup.okhttp.Request.Builder builder, String str, String str2){
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->addHeader(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        if(!DexBridge.isSDKEnabled("okhttp3")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("okhttp3","Lcom/squareup/okhttp/Request$Builder;->addHeader(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        com.squareup.okhttp.Request.Builder result = builder.addHeader(str, str2);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request$Builder;->addHeader(Ljava/lang/String;Ljava/lang/String;)Lcom/squareup/okhttp/Request$Builder;");
        return result;
    }

    /**
     * Starts a builder prefilled with everything from request, leaving request itself unchanged.
     */
    public static com.squareup.okhttp.Request.Builder safedk_Request_newBuilder_85730e72611287a3245ddb20cd25d2c1(Request request){
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request;->newBuilder()Lcom/squareup/okhttp/Request$Builder;");
        if(!DexBridge.isSDKEnabled("okhttp3")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("okhttp3","Lcom/squareup/okhttp/Request;->newBuilder()Lcom/squareup/okhttp/Request$Builder;");
        com.squareup.okhttp.Request.Builder result = request.newBuilder();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request;->newBuilder()Lcom/squareup/okhttp/Request$Builder;");
        return result;
    }

    /**
     * Turns the builder into a new immutable Request.
     */
    public static com.squareup.okhttp.Request safedk_Request$Builder_build_7a2fff9976ecbedf02624c8872ea21ec(com.squareup.okhttp.Request.Builder builder){
        Logger.d("OkHttp|SafeDK: Call> Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        if(!DexBridge.isSDKEnabled("okhttp3")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("okhttp3","Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        com.squareup.okhttp.Request result = builder.build();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/okhttp/Request$Builder;->build()Lcom/squareup/okhttp/Request;");
        return result;
    }

    /**
     * Wraps the given client so Picasso downloads through it, and hence through its interceptors.
     */
    public static OkHttpDownloader safedk_OkHttpDownloader_init_221d7bf960b6688838447c1b4c7ef893(OkHttpClient okHttpClient){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/OkHttpDownloader;-><init>(Lcom/squareup/okhttp/OkHttpClient;)V");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/OkHttpDownloader;-><init>(Lcom/squareup/okhttp/OkHttpClient;)V");
        OkHttpDownloader result = new OkHttpDownloader(okHttpClient);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/OkHttpDownloader;-><init>(Lcom/squareup/okhttp/OkHttpClient;)V");
        return result;
    }

    /**
     * Starts building a Picasso instance separate from the shared one.
     */
    public static Picasso.Builder safedk_Picasso$Builder_init_a88efca2154e303816979e38f37977c2(Context context){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso$Builder;-><init>(Landroid/content/Context;)V");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/Picasso$Builder;-><init>(Landroid/content/Context;)V");
        Picasso.Builder result = new Picasso.Builder(context);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/Picasso$Builder;-><init>(Landroid/content/Context;)V");
        return result;
    }

    /**
     * Makes the instance under construction fetch images through the given downloader.
     */
    public static Picasso.Builder safedk_Picasso$Builder_downloader_6c49d4fef9974372844e4216f167342f(Picasso.Builder builder, Downloader downloader){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso$Builder;->downloader(Lcom/squareup/picasso/Downloader;)Lcom/squareup/picasso/Picasso$Builder;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/Picasso$Builder;->downloader(Lcom/squareup/picasso/Downloader;)Lcom/squareup/picasso/Picasso$Builder;");
        Picasso.Builder result = builder.downloader(downloader);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/Picasso$Builder;->downloader(Lcom/squareup/picasso/Downloader;)Lcom/squareup/picasso/Picasso$Builder;");
        return result;
    }

    /**
     * Creates the configured instance; the caller owns it and must shut it down when done.
     */
    public static Picasso safedk_Picasso$Builder_build_844f57e0cbea720ce321aee917976488(Picasso.Builder builder){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso$Builder;->build()Lcom/squareup/picasso/Picasso;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/Picasso$Builder;->build()Lcom/squareup/picasso/Picasso;");
        Picasso result = builder.build();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/Picasso$Builder;->build()Lcom/squareup/picasso/Picasso;");
        return result;
    }

    /**
     * Starts a request for an image named by a string, here the url.
     */
    public static RequestCreator safedk_Picasso_load_d97368331abef2da89bcfffedb5e1ffb(Picasso picasso, String str){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = picasso.load(str);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/Picasso;->load(Ljava/lang/String;)Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Starts a request for an image stored in a local file.
     */
    public static RequestCreator safedk_Picasso_load_d091f8f7122b9c0aa92cc84d0179a83f(Picasso picasso, File file){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->load(Ljava/io/File;)Lcom/squareup/picasso/RequestCreator;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/Picasso;->load(Ljava/io/File;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = picasso.load(file);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/Picasso;->load(Ljava/io/File;)Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Returns Picasso's process-wide shared instance, created on first use from the given context.
     */
    public static Picasso safedk_Picasso_with_97e8d72af8512545b83807c076a01e2b(Context context){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        Picasso result = Picasso.with(context);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/Picasso;->with(Landroid/content/Context;)Lcom/squareup/picasso/Picasso;");
        return result;
    }

    /**
     * Crops the image to the resize target, keeping its centre; Picasso expects a resize to be set
     * for this.
     */
    public static RequestCreator safedk_RequestCreator_centerCrop_c332ecd1131eeab98aac7b77136ae34d(RequestCreator requestCreator){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->centerCrop()Lcom/squareup/picasso/RequestCreator;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/RequestCreator;->centerCrop()Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = requestCreator.centerCrop();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->centerCrop()Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Scales the image to fit inside the resize target without cropping.
     */
    public static RequestCreator safedk_RequestCreator_centerInside_f9924b365509fcc64621021cc0e4cbc6(RequestCreator requestCreator){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->centerInside()Lcom/squareup/picasso/RequestCreator;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/RequestCreator;->centerInside()Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = requestCreator.centerInside();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->centerInside()Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Defers sizing until the target view has been measured and then resizes to its bounds.
     */
    public static RequestCreator safedk_RequestCreator_fit_5420450ee50dec70b31c21996a162df0(RequestCreator requestCreator){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->fit()Lcom/squareup/picasso/RequestCreator;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/RequestCreator;->fit()Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = requestCreator.fit();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->fit()Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Queues the load into imageView and reports the result through callback; returns without
     * loading when Picasso is reported off.
     */
    public static void safedk_RequestCreator_into_e35802f3a6cdf12af63c81513de1c71d(RequestCreator requestCreator, ImageView imageView, Callback callback){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
        requestCreator.into(imageView, callback);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;Lcom/squareup/picasso/Callback;)V");
    }

    /**
     * Queues the load into imageView with no result callback.
     */
    public static void safedk_RequestCreator_into_ef23ca8aef0e439a131dc071977dd675(RequestCreator requestCreator, ImageView imageView){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
        requestCreator.into(imageView);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->into(Landroid/widget/ImageView;)V");
    }

    /**
     * Sets the memory-cache rules for this request: memoryPolicy plus any extra policies in the
     * array.
     */
    public static RequestCreator safedk_RequestCreator_memoryPolicy_5115eed6f8fd56d9f95eec32ace3c3c5(RequestCreator requestCreator, MemoryPolicy memoryPolicy, MemoryPolicy[] memoryPolicies){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->memoryPolicy(Lcom/squareup/picasso/MemoryPolicy;[Lcom/squareup/picasso/MemoryPolicy;)Lcom/squareup/picasso/RequestCreator;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/RequestCreator;->memoryPolicy(Lcom/squareup/picasso/MemoryPolicy;[Lcom/squareup/picasso/MemoryPolicy;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = requestCreator.memoryPolicy(memoryPolicy, memoryPolicies);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->memoryPolicy(Lcom/squareup/picasso/MemoryPolicy;[Lcom/squareup/picasso/MemoryPolicy;)Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Shows nothing in the view while the load is in progress.
     */
    public static RequestCreator safedk_RequestCreator_noPlaceholder_4ccc510af5411c112a0f18375b719094(RequestCreator requestCreator){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->noPlaceholder()Lcom/squareup/picasso/RequestCreator;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/RequestCreator;->noPlaceholder()Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = requestCreator.noPlaceholder();
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->noPlaceholder()Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Shows the drawable resource i in the view while the load is in progress.
     */
    public static RequestCreator safedk_RequestCreator_placeholder_6be4495063ab4fb6070c9ff9df387c29(RequestCreator requestCreator, int i){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->placeholder(I)Lcom/squareup/picasso/RequestCreator;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/RequestCreator;->placeholder(I)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = requestCreator.placeholder(i);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->placeholder(I)Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Sets the target size to i by i2 pixels.
     */
    public static RequestCreator safedk_RequestCreator_resize_7c04baab748ed2d0d9cf8069fdcc8419(RequestCreator requestCreator, int i, int i2){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->resize(II)Lcom/squareup/picasso/RequestCreator;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/RequestCreator;->resize(II)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = requestCreator.resize(i, i2);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->resize(II)Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    /**
     * Adds a custom transformation that is applied to the decoded bitmap.
     */
    public static RequestCreator safedk_RequestCreator_transform_6cfb7a8a1ec6b6c169f62384681fce0b(RequestCreator requestCreator, Transformation transformation){
        Logger.d("Picasso|SafeDK: Call> Lcom/squareup/picasso/RequestCreator;->transform(Lcom/squareup/picasso/Transformation;)Lcom/squareup/picasso/RequestCreator;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return null;
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/RequestCreator;->transform(Lcom/squareup/picasso/Transformation;)Lcom/squareup/picasso/RequestCreator;");
        RequestCreator result = requestCreator.transform(transformation);
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/RequestCreator;->transform(Lcom/squareup/picasso/Transformation;)Lcom/squareup/picasso/RequestCreator;");
        return result;
    }

    public static MemoryPolicy safedk_getSField_MemoryPolicy_NO_CACHE_406d7388e4d0542b9ae08961370c2485(){
        Logger.d("Picasso|SafeDK: SField> Lcom/squareup/picasso/MemoryPolicy;->NO_CACHE:Lcom/squareup/picasso/MemoryPolicy;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return (MemoryPolicy) DexBridge.generateEmptyObject("Lcom/squareup/picasso/MemoryPolicy;");
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/MemoryPolicy;->NO_CACHE:Lcom/squareup/picasso/MemoryPolicy;");
        MemoryPolicy result = MemoryPolicy.NO_CACHE;
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/MemoryPolicy;->NO_CACHE:Lcom/squareup/picasso/MemoryPolicy;");
        return result;
    }

    /**
     * Supplies Picasso's policy that skips storing the result in its memory cache; paired with
     * NO_CACHE in loadImage.
     */
    public static MemoryPolicy safedk_getSField_MemoryPolicy_NO_STORE_1e772953fbc19578f64b1d2fa5b59991(){
        Logger.d("Picasso|SafeDK: SField> Lcom/squareup/picasso/MemoryPolicy;->NO_STORE:Lcom/squareup/picasso/MemoryPolicy;");
        if(!DexBridge.isSDKEnabled("com.squareup.picasso")){
            return (MemoryPolicy) DexBridge.generateEmptyObject("Lcom/squareup/picasso/MemoryPolicy;");
        }
        StartTimeStats.getInstance().startMeasure("com.squareup.picasso","Lcom/squareup/picasso/MemoryPolicy;->NO_STORE:Lcom/squareup/picasso/MemoryPolicy;");
        MemoryPolicy result = MemoryPolicy.NO_STORE;
        StartTimeStats.getInstance().stopMeasure("Lcom/squareup/picasso/MemoryPolicy;->NO_STORE:Lcom/squareup/picasso/MemoryPolicy;");
        return result;
    }
}
