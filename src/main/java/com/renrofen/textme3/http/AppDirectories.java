package com.renrofen.textme3.http;

import android.content.Context;
import android.util.Log;

import com.renrofen.sdk.base.feature.storage.StorageHelper;
import com.renrofen.textme3.R;

import java.io.File;
import java.util.UUID;

/**
 * Utility class to define the application private storage directories and shared storage.
 */
public class AppDirectories extends StorageHelper {

    /**
     * Gets the directory holding the sticker packages.
     */
    private static File getStickersDirectory(Context context) {
        // getDir creates the private directory when missing, so the parent exists before any child
        // mkdir.
        return context.getDir(
                context.getString(R.string.internal_directory_stickers_name), Context.MODE_PRIVATE);
    }

    protected static File getStickersPackageDirectory(Context context, String packageId) {
        File parent = getStickersDirectory(context);
        File child = null;
        if (parent != null) {
            // packageId is used as-is as one path segment.
            child = new File(parent.getPath() + "/" + packageId);
            if (!child.exists()) {
                Log.d(TAG, "try create stickers package directory -> " + child.getPath());
                // mkdir creates only this last level. That is enough because getDir already made
                // the parent.
                if (child.mkdir()) {
                    Log.d(TAG, "Stickers package directory created");
                } else {
                    Log.e(TAG, "Unable to create Stickers Package directory " + child.getPath());
                }
            }
        }
        // The File is returned even when mkdir failed, so callers can get a path that does not
        // exist on disk.
        return child;
    }

    protected static File getStickersThumbsDirectory(Context context, String packageId) {

        File parent = getStickersPackageDirectory(context, packageId);
        File child = null;
        if (parent != null) {
            // The resource text is appended with no separator, so it must begin with one to name a
            // folder inside the package directory.
            child = new File(parent.getPath() + context.getString(R.string.internal_directory_stickers_thumbs));
            if (!child.exists()) {
                Log.d(TAG, "try create stickers package thumbs directory -> " + child.getPath());

                // The package directory may itself be missing if its mkdir failed, in which case
                // this mkdir fails too.
                if (child.mkdir()) {
                    Log.d(TAG, "stickers package thumbs directory created");
                } else {
                    Log.e(TAG, "Unable to create Stickers Package Thumb directory " + child.getPath());
                }
            }
        }

        return child;
    }

    /**
     * Despite its name, this returns the stickers directory path.
     */
    public static String getInternalAccountsDir(Context context) {
        return getStickersDirectory(context).getPath();
    }

    public static String getStickersPackagePath(Context context, String packageUuid) {
        return getStickersPackageDirectory(context, packageUuid).getPath();
    }

    public static String getStickersThumbsPath(Context context, String packageUuid) {
        return getStickersThumbsDirectory(context, packageUuid).getPath();
    }

    /**
     * Moves the user voicemails from the external storage to the internal storage.
     * 
     * @param context
     *            used to convert resource ids into strings.
     */
    public static void transferVoicemailDirectory(Context context) {

        Log.d(TAG, "transferAccountVoiceMailDirectory");
        File outFile = getExternalSubDir(context, context.getString(R.string.external_directory_accounts_voicemails));
        // Nothing is moved when the external source is null or does not exist.
        if (outFile != null) {
            if (outFile.exists()) {
                // Perform the move
                File destinationFile = getInternalAccountSubDir(context,
                        context.getString(R.string.internal_directory_accounts_voicemails));
                moveDirectoryContents(context, outFile, destinationFile, true);
            }
        }
    }

    public static String getWallpaperPath(Context context) {
        File wallpaper = getInternalAccountSubDir(context,
                context.getString(R.string.internal_directory_accounts_wallpaper));
        return wallpaper.getPath();
    }

    /**
     * Moves the user wallpapers from the external storage to the internal storage.
     * 
     * @param context
     *            used to convert resource ids into strings.
     * 
     */
    public static void transferWallpapersDirectory(Context context) {
        Log.d(TAG, "transferWallpapersDirectory");
        // Source is the external conversations subdirectory, and destination the internal
        // wallpaper subdirectory.
        File outFile = getExternalSubDir(context, context.getString(R.string.external_directory_accounts_conversations));
        if (outFile != null) {
            if (outFile.exists()) {
                // Perform the move
                File destinationFile = getInternalAccountSubDir(context,
                        context.getString(R.string.internal_directory_accounts_wallpaper));
                moveDirectoryContents(context, outFile, destinationFile, true);
            }
        }
    }

    /**
     * Get the attachments directory.
     * 
     * @param context
     *            the context to find external dir or convert resource ids into string.
     * @return the File instance of the attachments directory.
     * 
     * @see AppDirectories#createExternalSubDir(android.content.Context, String)
     */
    public static File getAttachmentsDirectory(Context context) {

        return createExternalSubDir(context, context.getString(R.string.external_directory_attachments));
    }

    /**
     * Gets the path where the attachments should be stored.
     * 
     */
    public static String getAttachmentsPath(Context context) {
        String path = null;
        File file = getAttachmentsDirectory(context);
        // Null is passed back when no attachments directory could be obtained, so callers must
        // check.
        if (file != null) {
            path = file.getPath();
        }
        return path;
    }

    /**
     * Gets the directory where the attachment thumbs should be stored.
     * 
     */
    public static File getAttachmentsThumbsDirectory(Context context) {
        return createExternalSubDir(context, context.getString(R.string.external_directory_attachments_thumbs));
    }

    /**
     * Gets the path where the attachment thumbs should be stored.
     * 
     */
    public static String getAttachmentsThumbsPath(Context context) {
        String path = null;
        File file = getAttachmentsThumbsDirectory(context);
        if (file != null) {
            path = file.getPath();
        }
        return path;
    }

    /**
     * Gets the directory where the links should be stored.
     * 
     */
    public static File getLinksDirectory(Context context) {
        return createExternalSubDir(context, context.getString(R.string.external_directory_attachments_links));
    }

    /**
     * Gets the path where the links should be stored.
     * 
     */
    public static String getLinksPath(Context context) {
        String path = null;
        File file = getLinksDirectory(context);
        if (file != null) {
            path = file.getPath();
        }
        return path;
    }

    /**
     * Gets the the directory where sounds should be stored.
     * 
     */
    public static File getSoundsDirectory(Context context) {
        return createExternalSubDir(context, context.getString(R.string.external_directory_attachments_sounds));
    }

    /**
     * Gets the path where sounds should be stored.
     */
    public static String getSoundsPath(Context context) {
        String path = null;
        File file = getSoundsDirectory(context);
        if (file != null) {
            path = file.getPath();
        }
        return path;
    }

    /**
     * Gets a file object ready to store sound data in it.
     */
    public static File createSoundFile(Context context) {
        String path = getSoundsPath(context);

        // A random UUID name keeps recordings from overwriting one another. Only the File object
        // is built, and nothing is written to disk.
        String fileName = UUID.randomUUID() + ".m4a";
        File file = new File(path + "/" + fileName);

        return file;
    }

    /**
     * Gets the directory where to store voicemails.
     * 
     */
    public static File getVoicemailDirectory(Context context) {
        // Voicemails live in internal account storage, unlike attachments, thumbs, links and
        // sounds, which use external subdirectories.
        return getInternalAccountSubDir(context, context.getString(R.string.internal_directory_accounts_voicemails));
    }

    /**
     * Gets the path where to store voicemails.
     * 
     */
    public static String getVoicemailPath(Context context) {
        final File directory = getVoicemailDirectory(context);

        return directory.getPath();
    }

    /** Creates the external cache directory when missing. */
    public static File ensureCacheDir(Context context) {
        return createExternalSubDir(context, "/cache");
    }

    /** Creates the external media directory when missing. */
    public static File ensureMediaDir(Context context) {
        return createExternalSubDir(context, "/media");
    }
}
