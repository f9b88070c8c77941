package com.renrofen.sdk.base.feature.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.jpegkit.R;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.renrofen.sdk.util.file.FileUtils;
import com.renrofen.textme3.TextMeUp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers for the app's file locations. They cover an app-named folder on shared external
 * storage, private dirs from Context.getDir, and copies of content URIs into files. Most getters
 * return null when storage is unavailable, so callers must check.
 */
public class StorageHelper {

    protected static final String TAG = "a";

    /**
     * Gets application external storage dir
     *
     * @param context Application or Activity
     * @return Valid File object or null
     */
    public static File getExternalAppDir(@NonNull Context context) {
        // The external folder is only used when storage reports MEDIA_MOUNTED. Any other state
        // returns null.
        if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState())) {
            File publicDir = Environment.getExternalStorageDirectory();
            if (publicDir != null) {
                // The folder name comes from the app_name string, e.g. "<external
                // root>/<app_name>".
                File appPath = new File(publicDir.getPath() + "/" + context.getString(R.string.app_name));
                return appPath;
            }
        }
        return null;
    }

    /**
     * The path of the application external storage dir, null when storage is not mounted.
     */
    public static String getExternalPath(@NonNull Context context) {
        File dir = getExternalAppDir(context);
        return dir != null ? dir.getPath() : null;
    }

    /**
     * Ensures application external storage dir
     *
     * @param context Application or Activity
     * @return Valid File object or null
     */
    public static File ensureExternalAppDir(@NonNull Context context) {
        File dir = getExternalAppDir(context);
        if (dir != null) {
            // mkdir creates one level only and its result is ignored, so the returned File may
            // still not exist.
            if (!dir.exists()) dir.mkdir();
        }
        return dir;
    }

    /**
     * Gets application internal storage dir which is the default for Android
     *
     * @param context Application or Activity
     * @return Valid File object or null
     */
    public static File getInternalFilesDir(@NonNull Context context) {
        return context.getFilesDir();
    }

    /**
     * Creates external sub-directory for app storage
     *
     * @param context   Application or Activity
     * @param subDirRes Sub dir resource name e.g. '/logs'
     * @return Valid File object or null
     */
    public static File createExternalSubDir(@NonNull Context context, String subDirRes) {
        File dir = getExternalSubDir(context, subDirRes);
        if (dir != null) {
            // mkdirs also creates any missing levels inside subDirRes. Its result is ignored as
            // well.
            if (!dir.exists()) dir.mkdirs();
        }
        return dir;
    }

    /**
     * Gets external sub-directory for app storage
     *
     * @param context   Application or Activity
     * @param subDirRes Sub dir resource name e.g. '/R.string.external_directory_accounts_covers'
     * @return Valid File object or null
     */
    public static File getExternalSubDir(@NonNull Context context, String subDirRes) {
        File dir = ensureExternalAppDir(context);
        if (dir != null) {
            if (dir.exists()) {
                // subDirRes is appended with no separator, so it must start with '/', e.g. "/logs"
                // gives "<app dir>/logs". The sub dir itself is not created here.
                File subDir = new File(dir.getPath() + subDirRes);
                return subDir;
            }
        }
        return null;
    }

    /**
     * Get contacts internal dir or creates it when it doesn't exists
     */
    public static String getContactsDirPath(@NonNull Context context) {
        // getDir creates the private directory when it is missing. The name comes from a string
        // resource.
        File dir = context.getDir(context.getString(com.renrofen.textme3.R.string.internal_directory_contacts_name), Context.MODE_PRIVATE);

        if (dir != null) {
            return dir.getPath();
        }
        return null;
    }


    /**
     * Delete external contacts dir
     */
    public static void deleteExternalContacts(@NonNull Context context) {
        File externalContactsDir = getExternalSubDir(context, context.getString(com.renrofen.textme3.R.string.external_directory_contacts));
        if (externalContactsDir != null) {
            if (externalContactsDir.exists()) deleteRecursive(externalContactsDir);
        }
    }


    /**
     * Get accounts directory as internal app data
     */
    private static File getInternalAccountsDir(@NonNull Context context) {
        File dir = context.getDir(context.getString(com.renrofen.textme3.R.string.internal_directory_accounts_name), Context.MODE_PRIVATE);
        return dir;
    }

    /**
     * Get a sub-directory of the internal accounts directory, creating it when it doesn't exist
     */
    public static File getInternalAccountSubDir(@NonNull Context context, @NonNull String relativePath) {
        File dir = getInternalAccountsDir(context);
        File subDir = null;
        if (dir != null) {
            // relativePath is appended with no separator and must begin with '/'. mkdir creates
            // only this last level under the accounts dir.
            subDir = new File(dir.getPath() + relativePath);
            if (!subDir.exists()) subDir.mkdir();
        }
        return subDir;
    }


    /**
     * Get account avatars internal dir path or creates the dir when it doesn't exists
     */
    public static String getAccountAvatarsDirPath(@NonNull Context context) {
        if (context != null) {
            File avatarsDir = getInternalAccountSubDir(context, context.getString(com.renrofen.textme3.R.string.internal_directory_accounts_avatars));
            return avatarsDir.getPath();
        }
        return null;
    }

    /**
     * Delete external account avatars dir
     */
    public static void deleteExternalAccountAvatars(@NonNull Context context) {
        File externalAvatarsDir = getExternalSubDir(context, context.getString(com.renrofen.textme3.R.string.external_directory_accounts_avatars));
        if (externalAvatarsDir != null) {
            if (externalAvatarsDir.exists()) deleteRecursive(externalAvatarsDir);
        }
    }

    /**
     * Delete external account covers dir
     */
    public static void deleteExternalAccountCovers(@NonNull Context context) {
        File externalCoversDir = getExternalSubDir(context, context.getString(com.renrofen.textme3.R.string.external_directory_accounts_covers));
        if (externalCoversDir != null) {
            if (externalCoversDir.exists()) deleteRecursive(externalCoversDir);
        }
    }

    private static void deleteRecursive(@NonNull File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }

    /**
     * Copy the content of the specified directory to the specified new directory
     *
     * @param oldDirs Directory to copy
     * @param newDir  A directory to copy into
     */
    public static void moveDirectoryContents(@NonNull Context context,
                                             @NonNull File oldDirs, @NonNull File newDir, boolean deleteSource) {

        // listFiles returns null when oldDirs is not a listable directory, and then nothing is
        // copied. Each entry is copied on its own, so one failed copy does not stop the rest.
        File files[] = oldDirs.listFiles();
        if (files != null && files.length > 0) {
            for (File oldFile : files) {
                try {
                    copyFileToDirectory(context, oldFile, newDir);
                    if (deleteSource) oldFile.delete();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        //Deletes the old
        if (oldDirs.exists() && deleteSource) {
            // Runs once the loop ends, whether or not every copy succeeded.
            oldDirs.delete();
        }
    }

    /**
     * Copies a local file into the specified directory
     *
     * @param srcFile  Source file
     * @param destFile a directory to copy into
     */
    public static void copyFileToDirectory(@NonNull Context context, @NonNull File srcFile, @NonNull File destFile) throws IOException {
        if (srcFile.exists()) {
            String srcFileName = srcFile.getName();
            Uri srcUri = Uri.fromFile(srcFile);
            InputStream inStream = context.getContentResolver().openInputStream(srcUri);
            if (inStream != null) {
                OutputStream outStream = new FileOutputStream(destFile.getPath() + "/" + srcFileName);
                copyStream(inStream, outStream);
                inStream.close();
                outStream.flush();
                outStream.close();
            }
        }
    }


    private static void copyStream(@NonNull InputStream inStream, @NonNull OutputStream outStream) throws IOException {
        // Copies in 1024-byte chunks until read returns -1. Only the bytes read in each pass are
        // written.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, length);
        }
    }

    /**
     * Gets account Avatar file
     */
    public static File getAccountAvatarFile(@NonNull Context context, long accountId) {
        // The path is "<avatars dir>/<accountId>.jpg", e.g. account 42 gives ".../42.jpg".
        File file = new File(String.format(Locale.getDefault(), "%s/%d.jpg", StorageHelper.getAccountAvatarsDirPath(context), accountId));
        return file;
    }

    /**
     * Create file for saving file from camera
     */
    public static File createCameraImageFile() {
        // The timestamp is to the second. createTempFile adds a unique part after the prefix, so
        // two calls in the same second still get different files. The result goes to the shared
        // Pictures folder.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File cameraImageFile = null;
        try {
            cameraImageFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            // createTempFile has already created the file, so this only runs if it disappeared in
            // between. The method returns null when creation threw.
            if (!cameraImageFile.exists()) {
                try {
                    cameraImageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cameraImageFile;
    }

    public static File getWallpaperFile(@NonNull Context context, @NonNull String accountId) {
        File file = new File(String.format(Locale.getDefault(), "%s/%s.jpg", StorageHelper.getWallpaperDirPath(context), accountId));
        return file;
    }

    public static String getWallpaperDirPath(@NonNull Context context) {
        // The wallpaper sub dir name must start with '/'. The dir is created on first use.
        return getInternalAccountSubDir(context, context.getResources().getString(com.renrofen.textme3.R.string.internal_directory_accounts_wallpaper)).getPath();

    }

    /**
     * @param uri - receives the Uri of an image that should be saved to a local file
     */
    public static String saveAttachmentFromUri(Uri uri) {
        // Copies the URI content into a new "attachment_<time>…jpg" file in the shared Pictures
        // folder. On IOException it logs to Crashlytics and returns null; otherwise it returns the
        // new file's path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File attachmentContentFile = null;
        try {
            InputStream is = TextMeUp.getAppContext().getContentResolver().openInputStream(uri);
            attachmentContentFile = File.createTempFile("attachment_" + timeStamp,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            FileUtils.writeStreamToFile(is, attachmentContentFile);
        } catch (IOException fnfe) {
            fnfe.printStackTrace();
            logCrashlyticsException(fnfe);
            return null;
        }

        return attachmentContentFile.getPath();
    }


    public static String saveProfilePicFromUri(@NonNull Context context, @NonNull Uri uri)
    {
        try {
            InputStream is = context.getContentResolver().openInputStream(uri);
            // The two-argument createTempFile places the file in the default temp directory, not
            // in an app folder. Any exception is logged and turns into null.
            File profilePicFile = File.createTempFile(
                    "profilepic",  /* prefix */
                    ".jpg"         /* suffix */
            );
            FileUtils.writeStreamToFile(is, profilePicFile);
            return profilePicFile.getPath();
        } catch (Exception fnfe) {
            Log.e(TAG, Log.getStackTraceString(fnfe));
            return null;
        }
    }

    /**
     * Creates copy of specified file if exists or does nothing
     * @param srcFile
     * @param destFile
     * @return Destination file
     */
    public static File copyFileIfExists(@NonNull File srcFile, @NonNull File destFile)
    {
        try {
            // destFile is returned either way, so only destFile.exists() tells whether a copy
            // happened.
            if (srcFile.exists()) {
                FileUtils.copyFile(srcFile, destFile);
                return destFile;
            }
        } catch (IOException ioe){
            ioe.printStackTrace();
        }
        return destFile;
    }

    /**
     * Logs the exception to Crashlytics when that SDK is enabled, measuring the call
     * @param th
     */
    public static void logCrashlyticsException(Throwable th) {
        Logger.d("Crashlytics|SafeDK: Call> Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        // Nothing is logged when the Crashlytics SDK is disabled. Otherwise the call is timed
        // between startMeasure and stopMeasure under the same method key.
        if (!DexBridge.isSDKEnabled("com.crashlytics")) {
            return;
        }
        StartTimeStats startTimeStats = StartTimeStats.getInstance();
        startTimeStats.startMeasure("com.crashlytics",
                "Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
        Crashlytics.logException(th);
        startTimeStats.stopMeasure("Lcom/crashlytics/android/Crashlytics;->logException(Ljava/lang/Throwable;)V");
    }
}
