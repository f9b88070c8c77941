/*
 * Resolves storage paths and holds the app's single UserPicture. getInstance creates the shared
 * manager on first use, and getUserPicture builds the picture through initUserPicture only when it
 * is first asked for. resolvePath puts the external storage root in front of a relative path when
 * that storage is mounted, and otherwise the application's files directory.
 */
package com.renrofen.textme.storage;

import android.os.Environment;

import com.renrofen.textme.storage.cache.ContactPicture;
import com.renrofen.textme.storage.cache.UserPicture;
import com.renrofen.textme3.TextMeUp;

public class StorageManager {

    private static StorageManager instance;
    private static Integer cachedValue;

    private ContactPicture contactPicture = null;
    private UserPicture userPicture = null;

    public static StorageManager getInstance() {
        if (StorageManager.instance == null) {
            StorageManager.instance = new StorageManager();
        }
        return StorageManager.instance;
    }

    public UserPicture getUserPicture() {

        if (userPicture == null) {
            initUserPicture();
        }

        return userPicture;

    }

    // Uses external storage when mounted, unless the app's internal files directory is forced
    public static String resolvePath(String path, boolean fallback) {

        String root = null;

        boolean mounted = false;

        // The state string is compared ignoring case; with fallback true, external storage is
        // skipped even when it is mounted.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState()) && !fallback) {
            mounted = true;
        }

        if (mounted) {
            root = Environment.getExternalStorageDirectory().toString();
            return root + path;
        } else if (TextMeUp.getInstance().getApplicationContext() != null) {
            // Example: "/textme/user/" on unmounted storage becomes the files directory followed
            // by "/textme/user/". Null is returned only when the application context is null.
            return TextMeUp.getInstance().getApplicationContext().getFilesDir() + path;
        }

        return null;
    }

    public static String getPath(String path) {
        return resolvePath(path, false);
    }

    /**
     * Passes a null name, so this picture's path is the default user picture path.
     */
    public void initUserPicture() {
        if (userPicture == null) {
            userPicture = new UserPicture(TextMeUp.getInstance().getApplicationContext(), null);
        }
    }
}
