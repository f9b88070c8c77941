/*
 * Delegates the uri-to-path lookup to FilePathUtils.getPathFromUri and adds no checks of its own.
 */
package com.renrofen.sdk.util;

import android.content.Context;
import android.net.Uri;

/**
 * Resolves a content or file uri to a path on disk.
 */
public class FileUtil {

    public static String getPath(Context context, Uri uri) {
        return FilePathUtils.getPathFromUri(context, uri);
    }
}
