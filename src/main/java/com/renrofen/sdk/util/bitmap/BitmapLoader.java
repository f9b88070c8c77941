package com.renrofen.sdk.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.squareup.picasso.Picasso;
import com.renrofen.sdk.model.contact.DeviceContact;
import com.renrofen.sdk.util.device.DeviceHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An helper class to load bitmap conveniently
 */
@SuppressWarnings("unused")
public class BitmapLoader {

    //region fields

    public static boolean debugLogging = false;
    /**
     * Log tag for every message here; debugLogging gates only the verbose debug lines, while error
     * lines are always written.
     */
    public static String tag = "b";

    //endregion

    //region methods

    /**
     * Decode the image file and perform the EXIF rotation, the file is then cached in the project cache
     *
     * @param imagePath The image file path
     * @return The Bitmap along with the loadedFrom information
     */
    @NonNull
    public static BitmapResult decodeFile(@NonNull String imagePath) {
        return decodeAndCache(imagePath);
    }

    /**
     * Decode the image file and perform the EXIF rotation in a scaled and cached manner
     *
     * @param imagePath The image file path
     * @param height    The height the Bitmap should take
     * @param width     The width the Bitmap should take
     * @return The Bitmap along with the loadedFrom information
     */
    @NonNull
    public static BitmapResult decodeFileScaled(@NonNull String imagePath, int height, int width) {
        return decodeScaledAndCache(imagePath, height, width);
    }

    @NonNull
    public static BitmapResult decode(@NonNull String imagePath, int height, int width) {
        return decodeFileScaled(imagePath, height, width);
    }

    /**
     * Decode the image file in a cached manner
     *
     * @param imagePath The image file path
     * @param height    The height the Bitmap should take
     * @param width     The width the Bitmap should take
     * @param key       The key to store the bitmap
     * @return The Bitmap along with the loadedFrom information
     */
    @NonNull
    public static BitmapResult decodeFileCached(@NonNull String imagePath, int height, int width, String key) {
        return decodeKeyedAndCache(imagePath, height, width, key);
    }

    /**
     * Decode the file image into a bitmap
     *
     * @param applicationContext The application context
     * @param pictureFile        The picture file
     * @param requiredHeight     The required height of the Bitmap
     * @param requiredWidth      The required width of the Bitmap
     * @return A bitmap from the picture file
     */
    @Nullable
    public static Bitmap decodeFileBitmap(@NonNull Context applicationContext, @NonNull File pictureFile, int requiredHeight, int requiredWidth) {
        return decodeFileImpl(applicationContext, pictureFile, requiredHeight, requiredWidth);
    }

    /**
     * Decode the contact profile picture (uri, typically) if existing
     *
     * @param applicationContext The Application Context
     * @param deviceContact      The Device contact Object
     * @return Bitmap of the contact picture
     */
    @Nullable
    public static Bitmap decodeProfilePicture(@NonNull Context applicationContext, @NonNull DeviceContact deviceContact) {
        return decodeProfileImpl(applicationContext, deviceContact);
    }

    /**
     * Decode the contact profile picture (uri, typically) if existing
     *
     * @param applicationContext The Application Context
     * @param deviceContact      The Device contact Object
     * @param requiredHeight     The required height of the Bitmap
     * @param requiredWidth      The required width of the Bitmap
     * @return Bitmap of the contact picture
     */
    @Nullable
    public static Bitmap decodeProfilePictureScaled(@NonNull Context applicationContext, @NonNull DeviceContact deviceContact, int requiredHeight, int requiredWidth) {
        return decodeProfileScaledImpl(applicationContext, deviceContact, requiredHeight, requiredWidth);
    }

    /**
     * The non scaled case of the decode and cache
     *
     * @param imagePath The image to be decoded
     * @return The decoded Bitmap
     */
    @NonNull
    private static BitmapResult decodeAndCache(@NonNull String imagePath) {

        if (imagePath == null) {
            Log.e(tag, "Image path was null");
            return null;
        }

        if (debugLogging) {
            Log.d(tag, "decodeFile -> " + imagePath);
        }

        try {

            // Decode the file image bounds, clamped to the screen size
            InputStream imageStream = new FileInputStream(new File(imagePath));
            // BitmapFactory consumes the stream it reads, so each pass over the file opens a new
            // one. This first pass gives the target size: the raw bounds clamped to half the
            // screen.
            BitmapFactory.Options options = readScaledBounds(imageStream);
            imageStream.close();

            // Open the file again to read the raw bounds
            InputStream t2Stream = new FileInputStream(new File(imagePath));
            // The second pass keeps the unclamped bounds, which calculateInSampleSize compares
            // against the clamped target from the first pass.
            BitmapFactory.Options t2Options = readBoundsOptions(t2Stream);
            t2Stream.close();

            // Retrieve the image file as InputStream
            InputStream rotateStream = new FileInputStream(new File(imagePath));

            // Get cached first
            Bitmap decoded = BitmapCache.getScaledBitmap(imagePath, options.outHeight, options.outWidth);

            if (decoded != null) {
                rotateStream.close();
                return new BitmapResult(decoded, getLoadedFromMemory());
            }

            if (debugLogging) Log.d(tag, "decodeAndCloseInputStream -> height:" + options.outHeight + " width:" + options.outWidth);

            decoded = decodeSampled(rotateStream, t2Options, options.outHeight, options.outWidth);

            if (decoded != null) {
                // Rotation happens after decoding and before caching, so cached bitmaps are
                // already upright.
                decoded = applyExifData(decoded, imagePath); // Rotate image if needed
                BitmapCache.putScaledBitmap(decoded, imagePath, options.outHeight, options.outWidth);
            } else {
                Log.e(tag, "Unable to decode bitmap");
            }

            return new BitmapResult(decoded, getLoadedFromDisk());

        } catch (IOException exception) {
            Log.e(tag, exception.toString());
        }

        // Reached only when opening or closing the file throws; both the bitmap and loadedFrom are
        // null.
        return new BitmapResult();
    }

    /**
     * The scaled case of the decode and cache
     *
     * @param imagePath The image to be decoded
     * @param height    The target height
     * @param width     The target width
     * @return The decoded Bitmap
     */
    private static BitmapResult decodeScaledAndCache(@NonNull String imagePath, int height, int width) {

        if (debugLogging) {
            Log.d(tag, "decodeFile -> " + imagePath);
        }

        if (imagePath == null) {
            return null;
        }

        try {

            // Decode the file image bounds
            InputStream imageStream = new FileInputStream(new File(imagePath));
            // Only raw bounds here; the target is the caller's height and width instead of a
            // screen clamp.
            BitmapFactory.Options options = readBoundsOptions(imageStream);
            imageStream.close();

            // Retrieve the image file as InputStream
            InputStream rotateStream = new FileInputStream(new File(imagePath));

            // Get cached first
            Bitmap decoded = BitmapCache.getScaledBitmap(imagePath, height, width);

            if (decoded != null) {
                rotateStream.close();
                return new BitmapResult(decoded, getLoadedFromMemory());
            }

            // createOptions carries the requested size in outHeight/outWidth, where
            // decodeWithOptions reads it.
            decoded = decodeWithOptions(rotateStream, options, createOptions(height, width));

            if (decoded != null) {
                decoded = applyExifData(decoded, imagePath); // Rotate image if needed
                BitmapCache.putScaledBitmap(decoded, imagePath, height, width);
            } else {
                Log.e(tag, "Unable to decode bitmap");
            }

            return new BitmapResult(decoded, getLoadedFromDisk());

        } catch (IOException exception) {
            Log.e(tag, exception.toString());
        }

        return new BitmapResult();
    }

    /**
     * The keyed case of the decode and cache
     *
     * @param imagePath The image to be decoded
     * @param height    The target height
     * @param width     The target width
     * @param key       The key to store the bitmap
     * @return The decoded Bitmap
     */
    private static BitmapResult decodeKeyedAndCache(@NonNull String imagePath, int height, int width, String key) {

        if (debugLogging) {
            Log.d(tag, "decodeFile -> " + imagePath);
        }

        if (imagePath == null) {
            return null;
        }

        try {

            // Decode the file image bounds
            InputStream imageStream = new FileInputStream(new File(imagePath));
            BitmapFactory.Options options = readBoundsOptions(imageStream);
            imageStream.close();

            // Retrieve the image file as InputStream
            InputStream rotateStream = new FileInputStream(new File(imagePath));

            // Get cached first
            Bitmap decoded = BitmapCache.getBitmap(key);

            if (decoded != null) {
                rotateStream.close();
                return new BitmapResult(decoded, getLoadedFromMemory());
            }

            decoded = decodeWithOptions(rotateStream, options, createOptions(height, width));

            if (decoded != null) {
                decoded = applyExifData(decoded, imagePath); // Rotate image if needed
                // Stored under the key only, not under the path and size.
                BitmapCache.putBitmap(key, decoded);
            } else {
                Log.e(tag, "Unable to decode bitmap");
            }

            return new BitmapResult(decoded, getLoadedFromDisk());

        } catch (IOException exception) {
            Log.e(tag, exception.toString());
        }

        return new BitmapResult();
    }

    /**
     * Same flow as decodeScaledAndCache, but it returns the bare Bitmap: null when the file is
     * missing, undecodable or unreadable. The context is not read here.
     */
    @Nullable
    private static Bitmap decodeFileImpl(@NonNull Context applicationContext, @NonNull File pictureFile, int requiredHeight, int requiredWidth) {

        if (debugLogging) {
            Log.d(tag, "decodeFile -> " + pictureFile);
        }

        // The existence check comes before any stream opens, so a missing file is logged and
        // returns null without an exception.
        if (!pictureFile.exists()) {
            Log.e(tag, "decodeFile -> PictureFile is null or file doesn't exist");
            return null;
        }

        Bitmap decoded;

        try {

            InputStream imageStream = new FileInputStream(pictureFile);

            BitmapFactory.Options options = BitmapLoader.readBoundsOptions(imageStream);
            imageStream.close();

            InputStream scaledStream = new FileInputStream(pictureFile);

            // Get cached first
            decoded = BitmapCache.getScaledBitmap(pictureFile.getPath(), requiredHeight, requiredWidth);

            if (decoded != null) {
                scaledStream.close();
                return decoded;
            }

            decoded = decodeWithOptions(scaledStream, options, createOptions(requiredHeight, requiredWidth));

            if (decoded != null) {
                decoded = applyExifData(decoded, pictureFile.getPath()); // Rotate image if needed
                BitmapCache.putScaledBitmap(decoded, pictureFile.getPath(), requiredHeight, requiredWidth);
            } else {
                Log.e(tag, "Unable to decode bitmap");
            }

            return decoded;
        } catch (IOException exception) {
            Log.e(tag, exception.toString());
        }

        return null;
    }

    /**
     * outWidth/outHeight carry the requested size into decodeWithOptions, which reads its target
     * from them; the decoder later overwrites both with the real decoded size.
     */
    @NonNull
    private static BitmapFactory.Options createOptions(int requiredHeight, int requiredWidth) {

        BitmapFactory.Options options = new BitmapFactory.Options();

        options.outWidth = requiredWidth;
        options.outHeight = requiredHeight;

        options.inScaled = true;
        options.inDither = false;
        // A 32 KB scratch buffer for the decoder, allocated on every call.
        options.inTempStorage = new byte[32 * 1024];
        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888 and has no alpha: a 1000x1000
        // bitmap takes about 2 MB instead of 4 MB.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        return options;
    }

    /**
     * Same three-pass scheme as decodeAndCache, with each stream fetched again from the contact;
     * any null stream ends in null.
     */
    @Nullable
    private static Bitmap decodeProfileImpl(@NonNull Context applicationContext, @NonNull DeviceContact deviceContact) {


        if (debugLogging) {
            Log.d(tag, "decodeProfilePicture -> " + deviceContact.toString());
        }

        try {

            InputStream imageStream = deviceContact.getPictureInputStream(applicationContext);

            if (imageStream != null) {

                BitmapFactory.Options options = BitmapLoader.readScaledBounds(imageStream);
                imageStream.close();

                InputStream t2Stream = deviceContact.getPictureInputStream(applicationContext);

                if (t2Stream != null) {

                    BitmapFactory.Options t2Options = BitmapLoader.readBoundsOptions(t2Stream);
                    t2Stream.close();

                    InputStream rotateStream = deviceContact.getPictureInputStream(applicationContext);

                    if (rotateStream != null) {

                        // Get cached first
                        Bitmap decoded = BitmapCache.getContactBitmap(applicationContext, deviceContact, options.outHeight, options.outWidth);

                        if (decoded != null) {
                            rotateStream.close();
                            return decoded;
                        }

                        decoded = decodeSampled(rotateStream, t2Options, options.outHeight, options.outWidth);

                        if (decoded != null) {
                            // EXIF is read from the contact's picture path, not from the stream
                            // that was decoded.
                            decoded = applyExifData(decoded, deviceContact.getPicturePath(applicationContext)); // Rotate image if needed

                            BitmapCache.putContactBitmap(applicationContext, decoded, deviceContact, options.outHeight, options.outWidth);
                        } else {
                            Log.e(tag, "Unable to decode bitmap");
                        }

                        return decoded;
                    }

                } else {
                    Log.e(tag, "InputStream is null");
                }
            } else {
                Log.e(tag, "InputStream is null");
            }

        } catch (IOException exception) {
            Log.e(tag, exception.toString());
        }

        return null;
    }

    /**
     * Single bounds pass: raw bounds go straight to calculateInSampleSize against the caller's
     * size. A failed close of the first stream is only logged and decoding goes on.
     */
    @Nullable
    private static Bitmap decodeProfileScaledImpl(@NonNull Context applicationContext, @NonNull DeviceContact deviceContact, int requiredHeight, int requiredWidth) {
        if (debugLogging) Log.d(tag, "try decodeProfilePicture");
        Bitmap result = null;
        if (debugLogging) {
            Log.d(tag, "decodeProfilePicture -> " + deviceContact.toString());
        }

        InputStream imageStream = deviceContact.getPictureInputStream(applicationContext);

        if (imageStream == null) {
            Log.e(tag, "InputStream is null");
        } else {
            BitmapFactory.Options options = BitmapLoader.readBounds(imageStream);
            try {
                imageStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            InputStream t2Stream = deviceContact.getPictureInputStream(applicationContext);
            if (t2Stream == null) {
                Log.e(tag, "InputStream is null");
            } else {
                // Get cached first
                Bitmap decoded = BitmapCache.getContactBitmap(applicationContext, deviceContact, requiredHeight, requiredWidth);

                if (decoded != null) {
                    try {
                        t2Stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return decoded;
                }
                // decodeSampled closes t2Stream itself.
                decoded = decodeSampled(t2Stream, options, requiredHeight, requiredWidth);
                if (decoded != null) {
                    decoded = applyExifData(decoded, deviceContact.getPicturePath(applicationContext)); // Rotate image if needed
                    BitmapCache.putContactBitmap(applicationContext, decoded, deviceContact, requiredHeight, requiredWidth);
                } else {
                    Log.e(tag, "Unable to decode bitmap");
                }
                return decoded;
            }
        }

        return result;
    }

    /**
     * Subsamples from the raw bounds in options against outHeight x outWidth, decodes and closes
     * the stream. The result is null when the data cannot be decoded.
     */
    private static Bitmap decodeSampled(@NonNull InputStream imageStream, @NonNull BitmapFactory.Options options, int outHeight, int outWidth) {

        if (debugLogging) {
            Log.d(tag, "decodeAndCloseInputStream - outHeight:" + outHeight + " outWidth:" + outWidth);
        }

        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        // Compute the sample size for the target dimensions
        decodeOptions.inSampleSize = BitmapLoader.calculateInSampleSize(options, outHeight, outWidth);
        if (debugLogging) {
            Log.d(tag, "SampleSize: " + decodeOptions.inSampleSize);
        }

        // The decoder overwrites these with the actual decoded size; the sample size has already
        // been computed.
        decodeOptions.outWidth = outWidth;
        decodeOptions.outHeight = outHeight;
        decodeOptions.inJustDecodeBounds = false;

        return decodeAndClose(imageStream, decodeOptions);
    }

    private static Bitmap decodeWithOptions(@NonNull InputStream imageStream, @NonNull BitmapFactory.Options options, @NonNull BitmapFactory.Options decodeOptions) {

        // Compute the sample size for the target dimensions
        decodeOptions.inSampleSize = BitmapLoader.calculateInSampleSize(options, decodeOptions.outHeight, decodeOptions.outWidth);
        decodeOptions.inJustDecodeBounds = false;

        return decodeAndClose(imageStream, decodeOptions);
    }

    private static Bitmap decodeAndClose(@NonNull InputStream imageStream, @NonNull BitmapFactory.Options decodeOptions) {

        // Decode the bitmap using those options
        Bitmap toReturn = BitmapFactory.decodeStream(imageStream, null, decodeOptions);

        try {
            imageStream.close();
        } catch (IOException e) {
            Log.e(tag, "unable to close inputStream");
            e.printStackTrace();
        }

        return toReturn;
    }

    /**
     * Read the bounds from an input stream.
     *
     * @param data The data input stream
     * @return The bounds
     */
    @NonNull
    private static BitmapFactory.Options readBoundsOptions(@NonNull InputStream data) {
        return readBounds(data);
    }

    /**
     * Read the scaled bounds from an input stream. Scaled bounds means that those options will be scaled onto the screen. Prevents and {@link OutOfMemoryError}
     *
     * @param data The data input stream
     * @return The scaled bounds
     */
    private static BitmapFactory.Options readScaledBounds(@NonNull InputStream data) {
        // The options object from readBounds is clamped in place and returned.
        return clampBounds(readBounds(data), screenSizeOptions());
    }

    /**
     * Check if those options does not exceed the display size. Prevents and {@link OutOfMemoryError}
     *
     * @param options          The options to clamp
     * @param screenSizeOption The screen size options
     * @return Clamped bounds
     */
    private static BitmapFactory.Options clampBounds(@NonNull BitmapFactory.Options options, @NonNull BitmapFactory.Options screenSizeOption) {

        // Scale the rect to the display width
        if (options.outWidth > screenSizeOption.outWidth || options.outHeight > screenSizeOption.outHeight) {

            options.outWidth = screenSizeOption.outWidth;
            options.outHeight = screenSizeOption.outHeight;
        }

        return options;
    }

    @NonNull
    private static BitmapFactory.Options screenSizeOptions() {

        final BitmapFactory.Options screenSizeOption = new BitmapFactory.Options();

        // Half the screen on each side: a 1080x1920 screen gives a 540x960 box.
        screenSizeOption.outHeight = DeviceHelper.ScreenMetrics.getScreenHeight() / 2;
        screenSizeOption.outWidth = DeviceHelper.ScreenMetrics.getScreenWidth() / 2;

        return screenSizeOption;
    }

    /**
     * Read the bounds from an input Stream.
     *
     * @param data The data input stream
     * @return The bounds
     */
    @NonNull
    private static BitmapFactory.Options readBounds(@NonNull InputStream data) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size fields and mime type are filled and no pixels are allocated, but the
        // stream is read and cannot be reused for decoding. For undecodable data both sizes are
        // -1, which leads to a sample size of 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(data, null, options);
        return options;
    }

    /**
     * Null in, null out; otherwise the result of rotateByExif, which may have recycled the input.
     */
    private static Bitmap applyExifData(Bitmap bitmap, String path) {

        Bitmap bitmapResult = null;

        if (bitmap != null) {

            if (debugLogging) {
                Log.d(tag, "applyExifData on -> " + bitmap.toString());
            }

            bitmapResult = rotateByExif(path, bitmap);
        }

        return bitmapResult;
    }

    /**
     * Rotate the BitMap based on the image EXIF orientation
     */
    public static Bitmap rotateByExif(String file, Bitmap bitmap) {

        // When a rotation is applied the input bitmap is recycled, so callers must keep only the
        // returned bitmap. If createBitmap runs out of memory, the original unrotated bitmap is
        // returned.
        if (debugLogging) {
            Log.d(tag, "Rotate -> " + file);
        }
        Bitmap rotated;

        final int orientation = readExifOrientation(file);

        // No transformation is necessary
        if (orientation == ExifInterface.ORIENTATION_NORMAL) {
            if (debugLogging) Log.d(tag, "No Rotation necessary");
            return bitmap;
        }

        if (debugLogging) {
            Log.d(tag, "rotate for orientation " + orientationName(orientation));
        }

        final Matrix transformation = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                transformation.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                transformation.postScale(-1, 1);
                break;
        }

        try {

            final int degree = orientationToDegrees(orientation);

            if (degree != 0) {

                if (debugLogging) {
                    Log.d(tag, "Try rotate -> " + degree + " degrees");
                }

                transformation.setRotate(degree);
                if (debugLogging) Log.d(tag, "Rotation data in Matrix");
                if (debugLogging) {
                    Log.d(tag, "createBitmap -> height: " + bitmap.getHeight() + " width:" + bitmap.getWidth());
                }
                // Filtering smooths the rotated pixels; width and height swap for 90 and -90.
                rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transformation, true);
                if (debugLogging) Log.d(tag, "Recycle bitmap");
                bitmap.recycle();
                bitmap = rotated;
            } else {
                if (debugLogging) Log.d(tag, "No rotation necessary");
            }

        } catch (OutOfMemoryError error) {
            Log.e(tag, "Unable to rotate bitmap");
            error.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Read the EXIF orientation from a file path
     *
     * @param picturePath The picture file path
     * @return The picture file orientation
     */
    @SuppressWarnings("all")
    private static int readExifOrientation(@NonNull String picturePath) {

        try {
            // Files without an orientation tag read as NORMAL, and so do unreadable ones, so
            // neither is rotated.
            return new ExifInterface(picturePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Log.e(tag, "File not found @ -> " + picturePath);
            e.printStackTrace();
        }

        return ExifInterface.ORIENTATION_NORMAL;
    }


    /**
     * Calculate the inSampleSize for the decoding
     *
     * @param options   The initial options
     * @param reqHeight The target height
     * @param reqWidth  The target width
     * @return The ratio / SampleSize
     */
    public static int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqHeight, int reqWidth) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // A zero in either requested side means no subsampling, which also avoids dividing by
        // zero. Example: raw 4000x3000 (h x w) against 1000x1000 gives ratios 4 and 3, and the
        // smaller, 3, is used; BitmapFactory rounds it down to the power of two 2 and decodes
        // 2000x1500. Rounding can land under the target: 2600/1000 rounds to 3.
        if (reqHeight != 0 && reqWidth != 0 && (height > reqHeight || width > reqWidth)) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // Use the smaller of both ratios
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Convert the EXIF interface constants to degrees
     *
     * @param orientation The current orientation
     * @return degrees the orientation should be set in
     */
    private static int orientationToDegrees(int orientation) {
        // For Matrix.setRotate, -90 is the same turn as 270. Unknown and undefined orientations
        // map to 0. Mirrored orientations carry the turn of their rotated counterpart.
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return 0;
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return -90;
        }

        return 0;
    }

    private static String orientationName(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                return "ORIENTATION_NORMAL";
            case ExifInterface.ORIENTATION_ROTATE_90:
                return "ORIENTATION_ROTATE_90";
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return "ORIENTATION_TRANSPOSE";
            case ExifInterface.ORIENTATION_ROTATE_180:
                return "ORIENTATION_ROTATE_180";
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return "ORIENTATION_FLIP_HORIZONTAL";
            case ExifInterface.ORIENTATION_ROTATE_270:
                return "ORIENTATION_ROTATE_270";
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return "ORIENTATION_FLIP_VERTICAL";
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return "ORIENTATION_TRANSVERSE";
            default:
                break;
        }

        // Used only in debug logs; undefined and unknown values land here.
        return "ORIENTATION_UNDEFINED";
    }

    /**
     * Read {@link Picasso.LoadedFrom#DISK} through the SafeDK bridge
     */
    public static Picasso.LoadedFrom getLoadedFromDisk() {
        Logger.d("Picasso|SafeDK: SField> Lcom/squareup/picasso/Picasso$LoadedFrom;->DISK:Lcom/squareup/picasso/Picasso$LoadedFrom;");
        // When the Picasso SDK is reported disabled, a placeholder from
        // DexBridge.generateEmptyObject is returned instead of the enum constant, so callers
        // cannot rely on identity with LoadedFrom.DISK.
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return (Picasso.LoadedFrom) DexBridge.generateEmptyObject("Lcom/squareup/picasso/Picasso$LoadedFrom;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // The constant read is wrapped in start/stop timing, keyed by the field's descriptor.
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso$LoadedFrom;->DISK:Lcom/squareup/picasso/Picasso$LoadedFrom;");
        Picasso.LoadedFrom from = Picasso.LoadedFrom.DISK;
        instance.stopMeasure("Lcom/squareup/picasso/Picasso$LoadedFrom;->DISK:Lcom/squareup/picasso/Picasso$LoadedFrom;");
        return from;
    }

    /**
     * Read {@link Picasso.LoadedFrom#MEMORY} through the SafeDK bridge
     */
    public static Picasso.LoadedFrom getLoadedFromMemory() {
        Logger.d("Picasso|SafeDK: SField> Lcom/squareup/picasso/Picasso$LoadedFrom;->MEMORY:Lcom/squareup/picasso/Picasso$LoadedFrom;");
        // Same gating and timing as getLoadedFromDisk, for MEMORY.
        if (!DexBridge.isSDKEnabled("com.squareup.picasso")) {
            return (Picasso.LoadedFrom) DexBridge.generateEmptyObject("Lcom/squareup/picasso/Picasso$LoadedFrom;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.squareup.picasso",
                "Lcom/squareup/picasso/Picasso$LoadedFrom;->MEMORY:Lcom/squareup/picasso/Picasso$LoadedFrom;");
        Picasso.LoadedFrom from = Picasso.LoadedFrom.MEMORY;
        instance.stopMeasure("Lcom/squareup/picasso/Picasso$LoadedFrom;->MEMORY:Lcom/squareup/picasso/Picasso$LoadedFrom;");
        return from;
    }

    //endregion

}
