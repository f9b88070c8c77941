package com.renrofen.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilePathUtils {

    /**
     * Tag used by every Log.e call in this class.
     */
    private static final String logTag = "r";

    /**
     * Returns null when the query gives no cursor, the cursor is empty, the DATA column is
     * missing, or the resolver throws SecurityException; the last two are logged rather than
     * rethrown.
     */
    @Nullable
    public static String getRealPathFromUri(@NonNull Context context, @NonNull Uri contentUri) {
        Cursor cursor = null;
        String result = null;
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, projection, null, null, null);
            if (cursor != null) {
                try {
                    // getColumnIndexOrThrow raises IllegalArgumentException for a missing column,
                    // which the inner catch turns into a null result.
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // This early return still passes through the finally block, so the cursor is
                    // closed on every path.
                    if (!cursor.moveToFirst()) {
                        return null;
                    }
                    result = cursor.getString(column_index);
                    if (result == null) {
                        // A row whose DATA value is null still has content, so its bytes are
                        // copied into a cache file and that file's path is returned instead.
                        result = copyUriToCache(context, contentUri);
                    }
                } catch (IllegalArgumentException e) {
                    Log.e(logTag, "Cursor don't have data " + e.getMessage());
                }
            }
        } catch (SecurityException e) {
            Log.e(logTag, "Cannot get the real path");
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Gives the file path for the Uri, or a cache copy's path when the provider exposes no usable
     * path.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String path = uri.getPath();

        if (path != null) {
            if (path.contains("external") && !path.contains("content")) {
                uri = Uri.parse("content://media" + path);
            }
        }


        // A Uri counts as content either by its scheme or by "content" appearing anywhere in its
        // path.
        if ("content".equalsIgnoreCase(uri.getScheme()) || uri.getPath().contains("content")) {
            if (isGooglePhotosUri(uri)) {
                return uri.getLastPathSegment();
            }

            if (isGooglePhotosContentProviderUri(uri)) {
                return copyUriToCache(context, uri);
            }

            if (isGalleryUri(uri)) {
                return copyUriToCache(context, uri);
            }

            return getRealPathFromUri(context, uri);
        } else if (uri != null) {
            return uri.getPath();

        } else {
            return null;
        }

    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos ContentProvider
     */
    public static boolean isGooglePhotosContentProviderUri(Uri uri) {
        return "com.google.android.apps.photos.contentprovider".equals(uri.getAuthority());
    }

    /**
     * False for a null Uri or an empty authority; the match is by prefix, so any authority
     * starting with either gallery package name qualifies.
     */
    private static boolean isGalleryUri(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getAuthority()) &&
                (uri.getAuthority().startsWith("com.android.gallery3d") || uri.getAuthority().startsWith("com.google.android.gallery3d"));
    }

    /**
     * Streams the Uri's content into a new temp file under the cache directory and returns that
     * file's absolute path, or an empty path when opening, creating or reading fails.
     */
    private static String copyUriToCache(Context context, Uri uri) {
        InputStream input = null;
        BufferedOutputStream outputStream = null;

        String destinationPath = "";
        try {
            input = context.getContentResolver().openInputStream(uri);
            // createTempFile adds a unique part between "attachment_" and "photo", so every call
            // writes a separate file.
            File photo = File.createTempFile("attachment_", "photo", context.getCacheDir());
            destinationPath = photo.getAbsolutePath();
            outputStream = new BufferedOutputStream(new FileOutputStream(photo));
            byte[] buffer = new byte[2048];
            int size;
            // Copies in 2048-byte chunks until read stops returning a positive count, which
            // happens at end of stream.
            while ((size = input.read(buffer)) > 0) {
                outputStream.write(buffer, 0, size);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            // Resetting the path keeps a partly written file's name from being returned after a
            // read error.
            destinationPath = "";
        } finally {
            // Each stream is closed in its own try, so a failure closing the input still lets the
            // buffered output flush and close.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return destinationPath;
    }
}
